/*
 * Shows one month of days at a time in a seven-column grid, with model holding the free days and
 * page holding the month shown. When the view is created, it draws the current month and then,
 * once per fragment, asks for free days for the first MultiEntry of CreateEntryWrapper, which is
 * two fragment levels up. The answer fills model, moves the page to the smallest key's month and
 * redraws. Tapping a day passes it to the wrapper only if that day is in model.
 */
package ru.garnetix.calendar.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.fragment.wrapper.CreateEntryWrapper
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.POST
import ru.garnetix.http.Queries
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.model.CalendarModel
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Booking date step: month pages of free days (Queries.getDates); a free day goes on. */
class CalendarFragment : BaseAppFragment(), CalendarListener {

    /**
     * Casts the host activity, so this fragment throws if it is hosted outside EntryActivity.
     */
    override val context: EntryActivity
        get() = activity as EntryActivity

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    /**
     * The grandparent fragment; null when the fragment is not nested two levels under a
     * CreateEntryWrapper.
     */
    private val wrapper get() = parentFragment?.parentFragment as CreateEntryWrapper?
    private val model = CalendarModel()
    /**
     * Starts at the current month; turn moves it.
     */
    private val page: Calendar = Calendar.getInstance()

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.choose_date)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvDays).layoutManager = GridLayoutManager(context, 7)
        view.findViewById<View>(R.id.btnPrev).setOnClickListener { turn(-1) }
        view.findViewById<View>(R.id.btnNext).setOnClickListener { turn(1) }
        // Drawn before the request, so the grid appears immediately and is redrawn once the answer
        // arrives.
        showPage()
        val multiEntry = wrapper?.multiEntries?.firstOrNull() ?: return
        // A model that is already filled, as when this instance recreates its view, skips the
        // request.
        if (model.isNotEmpty()) return
        OkHttpQuery(
            Queries.getDates(multiEntry, context.workerId, context.discountID), context,
            object : HttpResponseListener {
                override fun onAnswerReceived(jsonObject: JSONObject) {
                    val days = jsonObject.optJSONObject("data") ?: return
                    // Only days with a positive value are kept: an answer of one day with 0 and
                    // one with 3 keeps only the second.
                    days.keys().forEach { if (days.optInt(it) > 0) model[it] = days.optInt(it) }
                    // Jumps to the month of the smallest key in string order.
                    model.keys.minOrNull()?.let { page.timeInMillis = DateUtil.getMillisWithTime(it) }
                    showPage()
                }

                override fun onError(error: String, code: Int) {
                    showMessage(error)
                }
            },
            POST.chooseDateParams(multiEntry.entries, context.companyId, context.discountID)
        ).execute()
    }

    private fun turn(months: Int) {
        // Calendar rolls the year: December plus one month gives January of the next year.
        page.add(Calendar.MONTH, months)
        showPage()
    }

    private fun showPage() {
        val v = view ?: return
        v.findViewById<TextView>(R.id.tvMonth).text =
            SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(page.time)
        // The saved start day is used only if it is a valid DAY_OF_WEEK value (1–7); otherwise the
        // calendar's locale default applies.
        val start = Preferences.getInstance().currentStartDayOfWeek.takeIf { it in 1..7 } ?: page.firstDayOfWeek
        // A new adapter for every page, since the month, the year and the start day are fixed when
        // the adapter is constructed.
        v.findViewById<RecyclerView>(R.id.rvDays).adapter =
            CalendarChooseAdapter(page.get(Calendar.MONTH), page.get(Calendar.YEAR), start, model).also { it.listener = this }
    }

    override fun onDateClicked(date: Long) {
        val day = DateUtil.createDate(date)
        // Days that are not in model, meaning those with no free slots, are ignored.
        if (model.containsKey(day)) wrapper?.onDateChosen(day)
    }
}
