/*
 * Lists a booking's MultiEntry items, one row each, plus a trailing add row. Only the row at index
 * expanded fetches and shows its free times. load sends one schedule request per MultiEntry and
 * date. The answer is cached in times, and the next bind turns it into time chips. Header, delete,
 * add and chip clicks go to the TimeChooseListener along with the row's position. Rows must be
 * hosted in an EntryActivity, which supplies the company, discount and fallback date.
 */
package ru.garnetix.adapter.multientry

import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.dialog.ErrorDialog
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.POST
import ru.garnetix.http.Queries
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.listener.TimeChooseListener
import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.migration.entity.Warning
import ru.garnetix.model.Worker
import java.util.IdentityHashMap

/** One row per MultiEntry (header + the free times of its date), then an "add" row. */
class OneTimeAdapter(private val listener: TimeChooseListener, private val fm: FragmentManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<MultiEntry> = arrayListOf()
    private var workers: ArrayList<Worker> = arrayListOf()
    /**
     * Matched to rows by record id when a row is bound.
     */
    private var warnings: List<Warning> = emptyList()
    /**
     * Keyed by object identity, so a MultiEntry that is equal but a different object, supplied by
     * a later setModel, has no cached times.
     */
    private val times = IdentityHashMap<MultiEntry, List<String>>()
    /**
     * The date last requested for each MultiEntry, so that repeated binds do not send the same
     * request again.
     */
    private val loaded = IdentityHashMap<MultiEntry, String>()
    /**
     * Index of the only row that loads and shows times; 0 means the first entry row starts
     * expanded.
     */
    var expanded = 0

    /**
     * Neither cache is cleared here; old keys are simply no longer looked up.
     */
    fun setModel(multiEntries: ArrayList<MultiEntry>?, workerList: ArrayList<Worker>) {
        items = multiEntries ?: arrayListOf()
        workers = workerList
        notifyDataSetChanged()
    }

    fun setWarnings(list: ArrayList<Warning>?) {
        // Does not notify; the warnings appear at the next bind.
        warnings = list.orEmpty()
    }

    /**
     * The extra row is the add row, so an empty list still shows one row: the add row at position
     * 0.
     */
    override fun getItemCount() = items.size + 1

    /**
     * View type 0 is an entry row; type 1 is the add row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) Holder(inflater.inflate(R.layout.item_one_time, parent, false))
        else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_one_time_add, parent, false)) {
            init {
                itemView.setOnClickListener {
                    // Points expanded at the add row's index, items.size. If the listener then
                    // appends a MultiEntry, that new row is the expanded one.
                    expanded = bindingAdapterPosition
                    listener.onAddClicked(bindingAdapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add row has no data to bind.
        if (holder is Holder) holder.bind(position)
    }

    /**
     * Walks base contexts until it reaches an EntryActivity; first() throws if the row is hosted
     * elsewhere.
     */
    private fun entryActivity(view: View) = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<EntryActivity>().first()

    private fun load(activity: EntryActivity, me: MultiEntry, date: String) {
        // The same date was already requested for this row, so nothing is sent.
        if (loaded[me] == date) return
        // Marked before sending, so the binds that happen while the request is pending do not send
        // another one.
        loaded[me] = date
        // With no first entry, nothing is sent, but the date stays marked.
        val entry = me.getEntryAt(0) ?: return
        OkHttpQuery(
            Queries.getWorkersSchedule(date, entry, activity.companyId, entry.workerID, activity.discountID),
            activity, object : HttpResponseListener {
                override fun onAnswerReceived(jsonObject: JSONObject) {
                    val array = jsonObject.optJSONArray("data")
                    // The data array becomes a list of time strings; a missing array gives an
                    // empty list.
                    times[me] = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }
                    // Rebinds every row, so the expanded row now draws its chips.
                    notifyDataSetChanged()
                }

                override fun onError(error: String, code: Int) {
                    // Clears the mark, so the next bind of this row requests again.
                    loaded.remove(me)
                    ErrorDialog().apply { arguments = Bundle().apply { putString("error_message", error) } }
                        .show(fm, "ErrorDialog")
                }
            },
            POST.chooseTimeParams(me.entries, date, activity.companyId, activity.discountID)
        ).execute()
    }

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        private val header = v.findViewById<TextView>(R.id.tvHeader)
        private val time = v.findViewById<TextView>(R.id.tvTime)
        private val warning = v.findViewById<TextView>(R.id.tvWarning)
        private val timesView = v.findViewById<LinearLayout>(R.id.llTimes)

        init {
            header.setOnClickListener {
                // Only records the expanded row and informs the listener; nothing is rebound here.
                expanded = bindingAdapterPosition
                listener.onHeaderClicked(bindingAdapterPosition)
            }
            v.findViewById<View>(R.id.btnDelete).setOnClickListener { listener.onDeleteClicked(bindingAdapterPosition) }
        }

        fun bind(position: Int) {
            val me = items[position]
            // One line per entry: its service names separated by commas, a dash, then the worker's
            // name, or the any_worker string when no worker in the list has that id.
            header.text = me.entries.joinToString("\n") { e ->
                val worker = workers.firstOrNull { it.id == e.workerID }?.name
                    ?: itemView.context.getString(R.string.any_worker)
                e.services.joinToString { it.name ?: "" } + " — " + worker
            }
            val activity = entryActivity(itemView)
            time.text = me.time ?: ""
            // Collects the warnings whose recordId matches an id in this row's entries, one per
            // line; with none, the view is hidden.
            val text = warnings.filter { w -> me.entries.any { it.id == w.recordId } }.joinToString("\n") { it.text ?: "" }.trim()
            warning.text = text
            warning.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            // Cleared on every bind, because recycled holders still hold the previous row's chips.
            timesView.removeAllViews()
            // The row's own date, otherwise the activity's date; with neither, no times are
            // loaded.
            val date = me.date ?: activity.date
            // Collapsed rows stop here with no chips.
            if (position != expanded || date == null) return
            // On the first bind the cache is empty, so no chips appear. The response then triggers
            // a full rebind, and that bind draws them.
            load(activity, me, date)
            times[me]?.forEach { t ->
                val chip = LayoutInflater.from(itemView.context).inflate(R.layout.item_time_chip, timesView, false) as TextView
                chip.text = t
                // Reports the date, the chosen time and the row's position at the moment of the
                // click.
                chip.setOnClickListener { listener.onTimeChoose(date, t, bindingAdapterPosition) }
                timesView.addView(chip)
            }
        }
    }
}
