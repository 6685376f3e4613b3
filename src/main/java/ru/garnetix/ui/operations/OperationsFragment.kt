/*
 * Shows one company's bonus or balance operations, loading a page of LIMIT items through
 * OperationsPresenter whenever the list reaches its bottom. The fragment owns the paging state:
 * loading, hasMore and offset. The presenter reports back through updateView, updatePaging, the
 * empty-view methods and showError. updatePaging, showEmptyView and showError end the pending
 * load. onViewCreated attaches the presenter and passes it the company id and type before the
 * first load. onDestroyView detaches it.
 */
package ru.garnetix.ui.operations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Operation

/** Bonus or balance operations of one company, a page at a time as the list scrolls. */
class OperationsFragment : BaseAppFragment(), OperationsMvpView {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Created with the fragment rather than the view, so it outlives view recreation and is
     * attached again in each onViewCreated.
     */
    private val presenter = OperationsPresenter<OperationsMvpView>()
    private val args by lazy { requireArguments() }
    /**
     * Lazy and held by the fragment, so loaded rows survive view recreation. It is built from the
     * type and currency code in the arguments.
     */
    private val adapter by lazy { OperationsAdapter(args.getString(TYPE), args.getString(ISO)) }
    /**
     * loading blocks a second request while one is pending. hasMore turns false after a short
     * page. offset is where the last requested page starts, and updatePaging uses it.
     */
    private var loading = false
    private var hasMore = true
    private var offset = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_paged_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvEmpty).setText(R.string.operations_empty)
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom, so scrolling there asks for the
                // page after the rows already shown. load ignores repeats while a page is pending.
                if (!rv.canScrollVertically(1)) load(adapter.itemCount)
            }
        })
        presenter.onAttach(this)
        // The company id is stored as an int and passed on as its string form.
        presenter.init(args.getInt(COMPANY_ID).toString(), args.getString(TYPE))
        // Also after a page that arrived while the view was away: the presenter dropped it.
        if (adapter.itemCount == 0) load(0)
    }

    override fun onResume() {
        super.onResume()
        // Uses the company name as the title, or an empty title when none was given.
        context.setCurrentTitle(args.getString(NAME) ?: "")
    }

    override fun onDestroyView() {
        presenter.onDetach()
        // A page still pending at detach may never call back into this view. Without this reset,
        // every later load would be skipped.
        loading = false
        super.onDestroyView()
    }

    private fun load(offset: Int) {
        // Does nothing while a page is pending or after a short page has ended the list.
        if (loading || !hasMore) return
        loading = true
        this.offset = offset
        presenter.loadOperations(LIMIT, offset)
    }

    override fun updateView(operations: List<Operation>) = adapter.setItems(operations)

    override fun updatePaging(totalItems: Int) {
        done()
        // With LIMIT 10 and offset 20, a totalItems of 30 gives 10 ≥ 10, so another page may be
        // requested. A totalItems of 27 gives 7, which stops paging.
        hasMore = totalItems - offset >= LIMIT
    }

    override fun showEmptyView() {
        done()
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = View.GONE
    }

    override fun showProgressBar() {
        view?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    /**
     * Ending the pending load lets a later scroll to the bottom retry the same page.
     */
    override fun showError(message: String?) {
        done()
        showMessage(message)
    }

    /** A page came or failed; the presenter hides the progress bar itself. */
    private fun done() {
        loading = false
    }

    companion object {
        const val TYPE_BONUS = "bonus"
        const val TYPE_BALANCE = "balance"
        /**
         * Page size, and also the threshold updatePaging compares against.
         */
        private const val LIMIT = 10
        private const val COMPANY_ID = "company_id"
        private const val TYPE = "type"
        private const val ISO = "iso"
        private const val NAME = "name"

        fun newInstance(companyId: Int, type: String, currencyIso: String?, name: String?) = OperationsFragment().apply {
            arguments = bundleOf(COMPANY_ID to companyId, TYPE to type, ISO to currencyIso, NAME to name)
        }
    }
}
