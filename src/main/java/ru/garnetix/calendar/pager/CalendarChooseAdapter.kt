/*
 * Colours each day cell of a month grid for a choosing screen. It uses state inherited from
 * CalendarAdapter: datesList, month, today, calendarModel, inflater and listener. onBindViewHolder
 * sends dates of the shown month to setupView, which styles days present in calendarModel as
 * enabled and the rest as disabled, then tints today. Dates from other months get a flat gray look
 * and skip the model lookup. Each cell reports its date to listener when clicked.
 */
package ru.garnetix.calendar.pager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.migration.common.getClr
import ru.garnetix.model.CalendarModel
import ru.garnetix.util.DateUtil

class CalendarChooseAdapter(month: Int, year: Int, startDayOfWeek: Int, calendarModel: CalendarModel) : CalendarAdapter(month, year, startDayOfWeek, calendarModel) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IntensityViewHolder(inflater.inflate(R.layout.gridview_item_entry_date, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as IntensityViewHolder
        val date = datesList[position]
        holder.dateText.text = DateUtil.getDayFromDate(date).toString()
        // Only the calendar month of the date is compared with month, so a cell from a
        // neighbouring month is styled neutrally even when the model holds that date.
        if (DateUtil.getCalendarMonthFromDate(date) == month) {
            setupView(date, holder)
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getClr(R.color.white_or_gray_06))
            holder.dateText.setTextColor(holder.itemView.getClr(R.color.gray_01))
        }
    }

    private fun setupDisableDate(holder: IntensityViewHolder) {
        holder.itemView.setBackgroundColor(holder.itemView.getClr(R.color.gray_07))
        holder.dateText.setTextColor(holder.itemView.getClr(R.color.gray_03))
        holder.intensity.visibility = View.GONE
    }

    private fun setupEnableDate(holder: IntensityViewHolder) {
        holder.dateText.setTextColor(holder.itemView.getClr(R.color.black_or_white))
        holder.itemView.setBackgroundColor(holder.itemView.getClr(R.color.white_or_gray_06))
    }

    private fun setupView(date: Long, holder: IntensityViewHolder) {
        if (calendarModel.containsKey(DateUtil.createDate(date))) {
            setupEnableDate(holder)
        } else {
            setupDisableDate(holder)
        }
        // This runs after the enable or disable step so that the accent text colour overrides
        // either style for today.
        if (date == today) {
            holder.dateText.setTextColor(holder.itemView.getClr(R.color.colorAccent))
        }
    }

    inner class IntensityViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        val intensity: View
        val dateText: TextView

        constructor(itemView: View) : super(itemView) {
            intensity = itemView.findViewById(R.id.worker_day_intensity)
            dateText = itemView.findViewById(R.id.day_number)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // layoutPosition indexes datesList, so cells of neighbouring months also report
            // clicks.
            listener.onDateClicked(datesList[layoutPosition])
        }
    }
}
