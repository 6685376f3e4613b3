/*
 * Helpers and two base classes for list screens built on fragment_simple_list. withArgs and
 * argCompany store and read the company under "company", companyRows turns it into text rows, and
 * fill binds the title, adapter and action button to a view. SimpleListFragment shows a list with
 * no action, scrolled to startPosition. SimpleListDialog is a bottom sheet whose rows react to
 * taps and whose button calls onAction.
 */
package ru.garnetix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.adapter.Row
import ru.garnetix.adapter.RowAdapter
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.core.BaseBottomDialog
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.company.CompanyInfo

/** Stores the company (a plain Company) and whatever [fill] adds as the fragment's arguments. */
fun <F : Fragment> F.withArgs(company: Company?, fill: Bundle.() -> Unit = {}): F = apply {
    arguments = Bundle().apply {
        // A CompanyInfo is reduced by ejectCompany before it is stored, so argCompany reads it
        // back as a plain Company.
        putParcelable("company", if (company is CompanyInfo) company.ejectCompany() else company)
        // fill runs after the company is put, so it can overwrite the "company" key.
        fill()
    }
}

/**
 * Null when there are no arguments or no stored company.
 */
fun Fragment.argCompany(): Company? = arguments?.getParcelableExtra("company", Company::class.java)

/**
 * Address, schedule and phones (one per line), in that order; null and empty values are left out,
 * so a company with only phones gives one row.
 */
fun companyRows(c: Company?): List<Row> =
    listOfNotNull(c?.addressString, c?.scheduleString, c?.phones?.joinToString("\n"))
        .filter { it.isNotEmpty() }.map { it to null }

/** fragment_simple_list: the title, the rows, and the action button when [action] is not 0. */
private fun fill(view: View, title: CharSequence?, adapter: RowAdapter, action: Int, onAction: () -> Unit) {
    view.findViewById<TextView>(R.id.tvTitle).text = title
    // rvList is looked up as nullable here, so a layout without it just gets no adapter.
    view.findViewById<RecyclerView?>(R.id.rvList)?.adapter = adapter
    // With 0, the button stays as the layout defines it.
    if (action != 0) view.findViewById<Button>(R.id.btnAction).apply {
        visibility = View.VISIBLE
        setText(action)
        setOnClickListener { onAction() }
    }
}

/** A screen that shows what its arguments carry: a title and a list of rows. */
abstract class SimpleListFragment : BaseAppFragment() {
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    protected val args: Bundle get() = requireArguments()
    protected open val header: CharSequence? get() = argCompany()?.name
    /**
     * Subclasses such as AlbumFragment override this with a getter that reads the arguments.
     */
    protected open val startPosition = 0
    protected open fun rows() = companyRows(argCompany())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Action 0 adds no button, and these rows get no click handling.
        fill(view, header, RowAdapter().also { it.rows = rows() }, 0) {}
        // Scrolls only after the adapter is set, so the position exists.
        view.findViewById<RecyclerView>(R.id.rvList).scrollToPosition(startPosition)
        header?.let { context.setCurrentTitle(it.toString()) }
    }
}

/** A bottom sheet with a title, rows and one action button (by default closing it). */
abstract class SimpleListDialog : BaseBottomDialog() {
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    protected open val layout = R.layout.fragment_simple_list
    protected open val action = R.string.ok
    /**
     * Created with the instance and kept across views; its clicks reach the subclass through
     * onRowClick.
     */
    protected val adapter = RowAdapter(onClick = { onRowClick(it) })
    protected open fun rows(): List<Row> = emptyList()
    protected open fun onRowClick(position: Int) {}
    /**
     * The default action only closes the dialog.
     */
    protected open fun onAction(view: View) = closeDialog()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are rebuilt each time a view is created, so subclass state such as selections shows
        // again.
        adapter.rows = rows()
        fill(view, title, adapter, action) { onAction(view) }
    }
}
