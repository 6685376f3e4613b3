/*
 * Renders booking summary rows. SummaryAdapter binds each SummaryRow that a subclass's rows()
 * produces, and MultiOneTimeAdapter builds those rows from a list of MultiEntries. rows() is
 * rebuilt on every getItemCount and bind, so its output must not change between a notify and the
 * binds that follow it. Button clicks go to the ChangeEntryListener with the row's own indexes.
 */
package ru.garnetix.fragment.multientry.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.migration.entity.Currency
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.model.Worker
import ru.garnetix.util.FormatUtils

/** A summary row: entry [entryPos] of multiEntries[multiPos]; deletePos < 0 hides the delete button. */
class SummaryRow(val multiPos: Int, val entryPos: Int, val entry: Entry, val deletePos: Int, val time: CharSequence?)

abstract class SummaryAdapter(private val listener: SuperEntrySummary.ChangeEntryListener) :
    RecyclerView.Adapter<SummaryAdapter.Holder>() {

    /**
     * Matched to each entry by appointmentId. setConditions and setCurrency do not notify, so
     * their values appear only on the next rebind, such as the one setWorkers triggers.
     */
    private var conditions: List<ReservationResponse.Condition> = emptyList()
    private var currency: Currency? = null
    private var workers: List<Worker> = emptyList()

    fun setConditions(list: ArrayList<ReservationResponse.Condition>?) {
        conditions = list.orEmpty()
    }

    fun setCurrency(value: Currency?) {
        currency = value
    }

    fun setWorkers(list: ArrayList<Worker>) {
        workers = list
        notifyDataSetChanged()
    }

    protected abstract fun rows(): List<SummaryRow>

    override fun getItemCount() = rows().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_summary_entry, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows()[position])

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        private val text = v.findViewById<TextView>(R.id.tvEntry)
        private val btnConditions = v.findViewById<View>(R.id.btnRowConditions)
        private val btnDelete = v.findViewById<View>(R.id.btnDelete)

        // The lines are time, service names, worker, total cost with currency, and comment.
        // listOfNotNull drops a null time and a null or empty comment, so such a row has three
        // lines. An entry whose workerID matches no worker, such as 0, shows any_worker.
        fun bind(row: SummaryRow) {
            val e = row.entry
            text.text = listOfNotNull(
                row.time, e.services.joinToString { it.name ?: "" },
                workers.firstOrNull { it.id == e.workerID }?.name ?: itemView.context.getString(R.string.any_worker),
                FormatUtils.getMoneyValue(e.services.sumOf { it.cost }) + " " + (currency?.abbr ?: ""),
                e.comment?.ifEmpty { null }
            ).joinToString("\n")
            // Listeners are set again on every bind because holders are reused for other rows.
            itemView.findViewById<View>(R.id.btnComment).setOnClickListener { listener.onCommentClicked(row.entryPos, row.multiPos) }
            val condition = conditions.firstOrNull { it.appointmentId == e.id }
            btnConditions.visibility = if (condition == null) View.GONE else View.VISIBLE
            // The condition is captured at bind time, so a click uses the list as it was then.
            btnConditions.setOnClickListener { condition?.let(listener::onConditionsClicked) }
            btnDelete.visibility = if (row.deletePos < 0) View.GONE else View.VISIBLE
            btnDelete.setOnClickListener { listener.onDelete(row.deletePos) }
        }
    }
}

/** One block per MultiEntry, all its entries at the MultiEntry's time; delete removes the MultiEntry. */
class MultiOneTimeAdapter(listener: SuperEntrySummary.ChangeEntryListener) : SummaryAdapter(listener) {
    private var multiEntries: List<MultiEntry> = emptyList()

    fun setMultiEntries(list: ArrayList<MultiEntry>) {
        multiEntries = list
        notifyDataSetChanged()
    }

    /**
     * Each MultiEntry's entries become consecutive rows, and only the first of them carries
     * delete, pointing at the MultiEntry's index. For MultiEntries of two entries and one entry
     * the rows are (0, 0, delete 0), (0, 1, none) and (1, 0, delete 1). The time is date and time
     * joined by a space, with whichever is null dropped.
     */
    override fun rows() = multiEntries.flatMapIndexed { i, me ->
        me.entries.mapIndexed { j, e -> SummaryRow(i, j, e, if (j == 0) i else -1, listOfNotNull(me.date, me.time).joinToString(" ")) }
    }
}
