/*
 * Lets the user pick a time for each multi-entry in a list, and keeps each choice in step with
 * reservations on the server. Adapter callbacks go to private handlers, which change the
 * multi-entry state held by the enclosing CreateEntryWrapper and then redraw the list. Choosing a
 * time creates a reservation when the entry's first source id is 0 and edits the existing one
 * otherwise. The chosen time is stored only after the server answers with success; errors open a
 * dialog. Deleting an entry first asks the server to cancel its non-zero source ids, and the
 * toolbar action moves on only when the wrapper validates all times.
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
import org.json.JSONObject
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.adapter.multientry.OneTimeAdapter
import ru.garnetix.databinding.FragmentEntryOneTimeBinding
import ru.garnetix.dialog.ErrorDialog
import ru.garnetix.dialog.entry.UpdateTimeDialog
import ru.garnetix.fragment.wrapper.CreateEntryWrapper
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.POST
import ru.garnetix.http.Queries
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.listener.TimeChooseListener
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.util.AnalyticsHelper
import ru.garnetix.util.GsonUnmarshaller

class OneTimeSliderFragment : BaseAppFragment(), Toolbar.OnMenuItemClickListener {

    companion object {
        private const val UPDATE_TIME_DIALOG = "UpdateTimeDialog"
        private const val ERROR_DIALOG = "ErrorDialog"
    }

    /**
     * The unchecked cast fails if the fragment is hosted by any activity other than EntryActivity,
     * or is used while detached.
     */
    override val context: EntryActivity
        get() = activity as EntryActivity

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    /**
     * Lazy, so childFragmentManager is read only on first use in onViewCreated, once the fragment
     * is attached.
     */
    private val adapter by lazy { OneTimeAdapter(createTimeChooseListener(), childFragmentManager) }
    /**
     * Cleared in onDestroyView so the inflated views are not held past the view lifecycle.
     */
    private var binding: FragmentEntryOneTimeBinding? = null
    /**
     * The wrapper is the grandparent fragment; the result is null when either parent is missing,
     * but the cast still throws if the grandparent is some other fragment type.
     */
    val wrapper: CreateEntryWrapper? get() = parentFragment?.parentFragment as CreateEntryWrapper?

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.choose_time))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEntryOneTimeBinding.inflate(inflater, container, false)
        AnalyticsHelper.sendView("Выбор времени: одно", this)
        return binding?.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Toolbar menu clicks from the host activity are routed to onMenuItemClick below; the
        // listener is set again each time the menu is rebuilt.
        context.toolbar.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.next_menu, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.hint?.setText(R.string.hint_one_time)

        binding?.timesList?.isNestedScrollingEnabled = false
        binding?.timesList?.layoutManager = LinearLayoutManager(context)
        binding?.timesList?.adapter = adapter
        // Each handler below changes wrapper state and then calls notifyDataSetChanged, so the
        // adapter redraws from the model given here.
        adapter.setModel(wrapper?.multiEntries, context.workerList)
    }

    private fun createTimeChooseListener() = object : TimeChooseListener {
        override fun onTimeChoose(date: String, time: String, position: Int) {
            timeChoose(date, time, position)
        }

        override fun onAddClicked(adapterPosition: Int) {
            addClicked(adapterPosition)
        }

        override fun onHeaderClicked(position: Int) {
            headerClicked(position)
        }

        override fun onDeleteClicked(position: Int) {
            deleteClicked(position)
        }
    }

    private fun headerClicked(position: Int) {
        wrapper?.setupVisibilities(position)
        adapter.notifyDataSetChanged()
    }

    /**
     * The cancel must come before removeMultiEntry, because cancelReservation reads
     * multiEntries[position], which would point to another entry or be out of range after removal.
     */
    private fun deleteClicked(position: Int) {
        cancelReservation(position)
        wrapper?.removeMultiEntry(position)
        adapter.notifyDataSetChanged()
    }

    private fun addClicked(adapterPosition: Int) {
        wrapper?.addMultiCopy()
        wrapper?.setupVisibilities(adapterPosition)
        adapter.notifyDataSetChanged()
    }

    private fun timeChoose(date: String, time: String, position: Int) {
        wrapper?.setupVisibilities(position)
        // For example, a first source with id 57 leads to an edit with oldId 57, while id 0 or a
        // missing wrapper yields 0 and a new reservation.
        val reservedId = wrapper?.multiEntries?.get(position)?.sources?.get(0)?.id ?: 0L
        // An id of 0 means nothing is reserved yet for this entry
        if (reservedId == 0L) {
            reserveTime(wrapper!!.multiEntries[position], date, time, position)
        } else {
            editReservation(wrapper!!.multiEntries[position].sources, date, time, position, reservedId)
        }
    }

    /**
     * All sources of the entry are sent together with the new date and time, keyed by the old
     * reservation id.
     */
    private fun editReservation(entries: ArrayList<Entry>, date: String, time: String, position: Int, oldId: Long) {
        OkHttpQuery(
            Queries.megaEditReservation(context.companyId, oldId),
            context, createEditListener(date, time, position),
            POST.createMultiEdit(date, time, entries, context.company!!.id)).execute()
    }

    private fun createEditListener(
        date: String,
        time: String,
        position: Int
    ): HttpResponseListener {
        return object : HttpResponseListener {
            /**
             * Response data and warnings are applied before the entry's time is set, so the time
             * changes only after the server accepts the edit.
             */
            override fun onAnswerReceived(jsonObject: JSONObject) {
                val response = GsonUnmarshaller.unmarshal(ReservationResponse::class.java, jsonObject.toString())
                wrapper?.setReservationData(response.data)
                adapter.setWarnings(response.data.warnings)
                wrapper?.setMultiEntryTime(date, time, position)
                adapter.notifyDataSetChanged()
            }

            override fun onError(error: String, code: Int) {
                processReservationError(error, code)
            }
        }
    }

    /**
     * Gathers only ids already reserved; for example, sources with ids 12, 0 and 15 give [12, 15],
     * and if every id is 0 no request is made.
     */
    private fun cancelReservation(position: Int) {
        val idList = ArrayList<Long>()
        for (source in wrapper!!.multiEntries[position].sources) {
            val id = source.id
            if (id != 0L) {
                idList.add(id)
            }
        }
        if (idList.isEmpty()) {
            return
        }
        OkHttpQuery(
            Queries.megaCancelReservation(),
            context, createCancelListener(),
            POST.createCancelParams(idList, context.company!!.id)
        ).execute()
    }

    /**
     * Both outcomes are ignored, so the local removal in deleteClicked goes ahead whatever the
     * server answers.
     */
    private fun createCancelListener(): HttpResponseListener {
        return object : HttpResponseListener {
            override fun onAnswerReceived(jsonObject: JSONObject) {
            }

            override fun onError(error: String, code: Int) {
            }
        }
    }

    /**
     * Passes 0 as the reservation id together with a progress text, since this entry has no
     * reservation yet.
     */
    private fun reserveTime(multiEntry: MultiEntry, date: String, time: String, position: Int) {
        OkHttpQuery(
            Queries.megaReservation(context.companyId, 0),
            context,
            createReservationListener(date, time, position),
            POST.oneTimeReservationParams(multiEntry, date, time, context.companyId, context.discountID),
            Garnetix.getStr(R.string.time_reservation)
        ).execute()
    }

    private fun createReservationListener(
        date: String,
        time: String,
        position: Int
    ): HttpResponseListener {
        return object : HttpResponseListener {
            override fun onAnswerReceived(jsonObject: JSONObject) {
                val response = GsonUnmarshaller.unmarshal(ReservationResponse::class.java, jsonObject.toString())
                wrapper?.setReservationData(response.data)
                adapter.setWarnings(response.data.warnings)
                // The returned record ids become the entry's source ids, so the next time choice
                // for this position finds a non-zero id and takes the edit path.
                saveIDs(response.data.record, date, time, position)
            }

            override fun onError(error: String, code: Int) {
                processReservationError(error, code)
            }
        }
    }

    private fun saveIDs(reservedIDs: List<Long>, date: String, time: String, position: Int) {
        val list = ArrayList(reservedIDs)
        wrapper?.setReservedIDs(list, position)
        wrapper?.setMultiEntryTime(date, time, position)
        adapter.notifyDataSetChanged()
    }

    private fun processReservationError(error: String, code: Int) {
        // Code 606 shows UpdateTimeDialog without the server message; every other code passes the
        // message to ErrorDialog under the "error_message" argument key.
        if (code == 606) {
            val dialog = UpdateTimeDialog()
            dialog.show(childFragmentManager, UPDATE_TIME_DIALOG)
        } else {
            val bundle = Bundle()
            bundle.putString("error_message", error)
            val dialog = ErrorDialog()
            dialog.arguments = bundle
            dialog.show(childFragmentManager, ERROR_DIALOG)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // A null wrapper counts as failed validation, so the step does not advance and the message
        // is shown.
        if (wrapper?.validateMultiEntryTimes() == true) {
            wrapper?.nextStep()
        } else {
            showMessage(R.string.time_not_checked)
        }
        // Returns false whether or not the step advanced.
        return false
    }

    override fun onDestroyView() {
        // Cleared before super so nothing uses the binding after the view is gone.
        binding = null
        super.onDestroyView()
    }
}
