/*
 * Builds a month grid in init. It steps back from the 1st to the nearest startDayOfWeek, then adds
 * whole weeks of seven days until a week ends outside the month. For example, a 28-day February
 * that begins on the start day gives 28 cells, while a month can also need 42. Subclasses create
 * the cell views with the inflater, which is set when the adapter is attached, and report taps
 * through listener.
 */
package ru.garnetix.calendar.pager

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.model.CalendarModel
import java.util.Calendar

fun interface CalendarListener {
    fun onDateClicked(date: Long)
}

/**
 * Month grid: whole weeks from startDayOfWeek (a Calendar.DAY_OF_WEEK value) covering the month
 * (month as Calendar.MONTH); every cell is a local-midnight millis value.
 */
abstract class CalendarAdapter(
    val month: Int,
    val year: Int,
    startDayOfWeek: Int,
    val calendarModel: CalendarModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected lateinit var inflater: LayoutInflater
    val datesList = ArrayList<Long>()
    /**
     * Captured once, when the adapter is constructed.
     */
    val today: Long = midnight(Calendar.getInstance())
    var listener: CalendarListener = CalendarListener { }

    init {
        val c = Calendar.getInstance()
        // Clearing all fields puts the time at local midnight, and adding days keeps it there.
        c.clear()
        c.set(year, month, 1)
        // For example, a month that begins on Wednesday with a Monday start steps back two days
        // into the previous month.
        while (c.get(Calendar.DAY_OF_WEEK) != startDayOfWeek) c.add(Calendar.DAY_OF_MONTH, -1)
        do {
            for (i in 0 until 7) {
                datesList.add(c.timeInMillis)
                c.add(Calendar.DAY_OF_MONTH, 1)
            }
        } while (c.get(Calendar.MONTH) == month)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Set only here, so the inflater cannot be used before the adapter is attached.
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun getItemCount() = datesList.size

    companion object {
        /**
         * Changes the Calendar passed in, as well as returning its millis.
         */
        fun midnight(c: Calendar): Long {
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.timeInMillis
        }
    }
}
