/*
 * One booking step that lists either the company's services, which toggle on and off, or its
 * workers, picked with a single tap. Choices are stored on the hosting EntryActivity (services,
 * worker, workerId), while the service list and nextStep come from the CreateEntryWrapper two
 * fragment levels up. The Rows adapter asks names() and chosen() afresh on every bind, so a click
 * only updates EntryActivity and then redraws the rows.
 */
package ru.garnetix.fragment.multientry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.fragment.wrapper.CreateEntryWrapper
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment

/** Booking step SERVICES (several, then "next") or WORKERS (one tap; the first row is any worker). */
class ChoiceFragment : BaseAppFragment(), Toolbar.OnMenuItemClickListener {

    /**
     * The fragment must sit in an EntryActivity; the cast throws anywhere else.
     */
    override val context: EntryActivity
        get() = activity as EntryActivity

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    /**
     * The parent is the StepContainerFragment and its parent the CreateEntryWrapper; with no
     * grandparent this is null, the service list shows empty and nextStep is skipped.
     */
    private val wrapper get() = parentFragment?.parentFragment as CreateEntryWrapper?
    private val workers get() = arguments?.getBoolean(WORKERS) == true

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(arguments?.getString(TITLE) ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as RecyclerView).adapter = Rows()
    }

    /**
     * Only services mode gets the next button, since in workers mode a tap already advances. The
     * toolbar listener is pointed at this fragment so that the button reaches onMenuItemClick.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (workers) return
        context.toolbar.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.next_menu, menu)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // At least one service must be chosen before the next step; the click is consumed either
        // way.
        if (context.services.isEmpty()) showMessage(R.string.choose_services) else wrapper?.nextStep()
        return true
    }

    /**
     * In workers mode row 0 is the any_worker label and row k is workerList[k - 1], so two workers
     * give three rows; null names show as empty text.
     */
    private fun names(): List<String> = if (workers)
        listOf(getString(R.string.any_worker)) + context.workerList.map { it.name ?: "" }
    else wrapper?.companyServices.orEmpty().map { it.name ?: "" }

    /**
     * Row 0 is checked when workerId is 0, and row k when workerId equals the id of workerList[k -
     * 1]. In services mode a row is checked when a chosen service has the same id.
     */
    private fun chosen(position: Int) = if (workers) context.workerId == (context.workerList.getOrNull(position - 1)?.id ?: 0)
    else context.services.any { it.id == wrapper?.companyServices?.get(position)?.id }

    private fun click(position: Int) {
        if (workers) {
            // Row 0 finds no worker at index -1, so it stores a null worker and workerId 0, the
            // value chosen() marks on the any_worker row.
            context.worker = context.workerList.getOrNull(position - 1)
            context.workerId = context.worker?.id ?: 0
            wrapper?.nextStep()
        } else {
            val service = wrapper?.companyServices?.get(position) ?: return
            // removeAll returns true when the service was already chosen, so the first tap adds it
            // and a second tap removes it.
            if (!context.services.removeAll { it.id == service.id }) context.services.add(service)
        }
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = names().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_checked, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as android.widget.CheckedTextView
            row.text = names()[position]
            row.isChecked = chosen(position)
            row.setOnClickListener {
                // The position is read at click time from bindingAdapterPosition rather than
                // captured at bind, because the bind-time value may be stale.
                click(holder.bindingAdapterPosition)
                // A worker pick or a service toggle can change the checks of other rows, so every
                // row is rebound.
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val WORKERS = "workers"
        private const val TITLE = "title"

        /**
         * The title is shown in the toolbar on every resume; a null title shows as empty.
         */
        fun newInstance(workers: Boolean, title: String?) = ChoiceFragment().apply {
            arguments = Bundle().apply {
                putBoolean(WORKERS, workers)
                putString(TITLE, title)
            }
        }
    }
}
