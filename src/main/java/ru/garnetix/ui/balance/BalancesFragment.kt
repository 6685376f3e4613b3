package ru.garnetix.ui.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Balance
import ru.garnetix.preferences.Preferences
import ru.garnetix.ui.operations.OperationsFragment
import ru.garnetix.util.GarnetixUtils

/** The user's balance at each company; a row offers its bonus or balance history. */
class BalancesFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val balances = arrayListOf<Balance>()
    private val adapter = BalanceAdapter { view, position -> balances.getOrNull(position)?.let { choose(view, it) } }
    private var progress: ProgressBar? = null
    private var empty: TextView? = null

    private var loaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signing in happens in a dialog of the child manager; the list loads once it closes.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment && !loaded && view != null && Preferences.getInstance().isUserAuthenticated) load()
            }
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_paged_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.progressBar)
        empty = view.findViewById<TextView>(R.id.tvEmpty).apply {
            setText(R.string.balances_empty)
            setOnClickListener { load() }
        }
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        load()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.title_balances)
    }

    override fun onDestroyView() {
        progress = null
        empty = null
        super.onDestroyView()
    }

    private fun load() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) {
            show(false)
            return
        }
        show(true)
        viewModel.executeQuery(viewModel.repository.apiGetBalances(), { r ->
            if (r.isError) viewModel.onError(r.error) else {
                loaded = true
                balances.clear()
                balances.addAll(r.data ?: arrayListOf())
                adapter.setItems(balances)
            }
            show(false)
        }, { t ->
            viewModel.onError(t)
            show(false)
        })
    }

    private fun show(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
        empty?.visibility = if (!loading && balances.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun choose(anchor: View, balance: Balance) {
        val menu = PopupMenu(requireContext(), anchor)
        menu.menu.add(0, 0, 0, R.string.operations_bonus)
        menu.menu.add(0, 1, 1, R.string.operations_balance)
        menu.setOnMenuItemClickListener { item ->
            val type = if (item.itemId == 0) OperationsFragment.TYPE_BONUS else OperationsFragment.TYPE_BALANCE
            replaceFragment(OperationsFragment.newInstance(balance.companyId, type, balance.currency?.iso, balance.name))
            true
        }
        menu.show()
    }
}
