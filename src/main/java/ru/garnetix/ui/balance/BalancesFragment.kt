/*
 * Shows the user's balance at each company in a list. A progress bar is shown while loading, and
 * an empty-state text when nothing came back. Every load first calls GarnetixUtils.checkAuth. When
 * it returns false, no request is sent and the loading state is cleared. A later SIGNED_IN
 * fragment result starts another load. Choosing a history type for a row hands the company id,
 * type, currency code and name to OperationsFragment through replaceFragment.
 */
package ru.garnetix.ui.balance

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.dialog.LoginDialog
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Balance
import ru.garnetix.ui.operations.OperationsFragment
import ru.garnetix.util.GarnetixUtils

/** The user's balance at each company; a row offers its bonus or balance history. */
class BalancesFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Held by the fragment and refilled on each successful load. Row clicks look up their item
     * here by position.
     */
    private val balances = arrayListOf<Balance>()
    /**
     * getOrNull ignores a click whose position is outside the current list.
     */
    private val adapter = BalanceAdapter { _, position -> balances.getOrNull(position)?.let(::choose) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_paged_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // checkAuth's sign-in prompt reports here.
        childFragmentManager.setFragmentResultListener(LoginDialog.SIGNED_IN, viewLifecycleOwner) { _, _ -> load() }
        view.findViewById<TextView>(R.id.tvEmpty).apply {
            setText(R.string.balances_empty)
            // Tapping the empty-state text retries the load.
            setOnClickListener { load() }
        }
        view.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        load()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.title_balances)
    }

    private fun load() {
        // When checkAuth returns false, no request is sent and the progress bar is hidden.
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return show(false)
        show(true)
        viewModel.executeQuery(viewModel.repository.apiGetBalances(), { r ->
            if (r.isError) viewModel.onError(r.error) else {
                balances.clear()
                // A null list in the answer clears the shown balances.
                balances.addAll(r.data ?: arrayListOf())
                adapter.setItems(balances)
            }
            // The success path and the error-answer path both end here, and the failure path below
            // does the same. So the progress bar is hidden after every outcome.
            show(false)
        }, { t ->
            viewModel.onError(t)
            show(false)
        })
    }

    private fun show(loading: Boolean) {
        // A callback that arrives after the view is destroyed stops here instead of touching
        // views.
        val view = view ?: return
        view.findViewById<View>(R.id.progress_bar).isVisible = loading
        // The empty-state text appears only when loading has ended and the list is empty, so it
        // does not show during a load.
        view.findViewById<View>(R.id.tvEmpty).isVisible = !loading && balances.isEmpty()
    }

    private fun choose(balance: Balance) {
        // Indexes match the dialog items below, 0 for bonus and 1 for balance, so which picks the
        // type directly.
        val types = arrayOf(OperationsFragment.TYPE_BONUS, OperationsFragment.TYPE_BALANCE)
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.operations_bonus), getString(R.string.operations_balance))) { _, which ->
                replaceFragment(OperationsFragment.newInstance(balance.companyId, types[which], balance.currency?.iso, balance.name))
            }
            .show()
    }
}
