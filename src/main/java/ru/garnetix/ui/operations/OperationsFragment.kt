package ru.garnetix.ui.operations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Operation

/** Bonus or balance operations of one company, a page at a time as the list scrolls. */
class OperationsFragment : BaseAppFragment(), OperationsMvpView {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val presenter = OperationsPresenter<OperationsMvpView>()
    private val adapter by lazy {
        OperationsAdapter(requireArguments().getString(TYPE) ?: TYPE_BALANCE, requireArguments().getString(ISO))
    }
    private var started = false
    private var loading = false
    private var hasMore = true
    private var requestedOffset = 0
    private var empty: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_paged_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty = view.findViewById<TextView>(R.id.tvEmpty).apply { setText(R.string.operations_empty) }
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(1)) load(adapter.itemCount)
            }
        })
        presenter.onAttach(this)
        if (!started) {
            started = true
            presenter.init(requireArguments().getInt(COMPANY_ID).toString(), requireArguments().getString(TYPE))
        }
        // Also after a page that arrived while the view was away: the presenter dropped it.
        if (adapter.itemCount == 0) load(0)
    }

    override fun onResume() {
        super.onResume()
        val title = requireArguments().getString(NAME)
        if (title != null) context.setCurrentTitle(title)
        else context.setCurrentTitle(if (requireArguments().getString(TYPE) == TYPE_BONUS) R.string.operations_bonus else R.string.operations_balance)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        loading = false
        empty = null
        super.onDestroyView()
    }

    private fun load(offset: Int) {
        if (loading || !hasMore) return
        loading = true
        requestedOffset = offset
        presenter.loadOperations(LIMIT, offset)
    }

    override fun updateView(operations: List<Operation>) = adapter.setItems(operations)

    override fun updatePaging(totalItems: Int) {
        loading = false
        hasMore = totalItems - requestedOffset >= LIMIT
    }

    override fun showEmptyView() {
        loading = false
        empty?.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        empty?.visibility = View.GONE
    }

    // hideProgressBar is BaseAppFragment's: it hides the view with id progressBar.
    override fun showProgressBar() {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    override fun showError(message: String?) {
        loading = false
        showMessage(message)
    }

    companion object {
        const val TYPE_BONUS = "bonus"
        const val TYPE_BALANCE = "balance"
        private const val LIMIT = 20
        private const val COMPANY_ID = "company_id"
        private const val TYPE = "type"
        private const val ISO = "iso"
        private const val NAME = "name"

        fun newInstance(companyId: Int, type: String, currencyIso: String?, name: String?) = OperationsFragment().apply {
            arguments = bundleOf(COMPANY_ID to companyId, TYPE to type, ISO to currencyIso, NAME to name)
        }
    }
}
