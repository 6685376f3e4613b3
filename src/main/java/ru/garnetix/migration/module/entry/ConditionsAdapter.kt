/*
 * Shows reservation condition items in a RecyclerView as a title, an optional description and a
 * block of position lines, diffing new lists through ListAdapter.
 */
package ru.garnetix.migration.module.entry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse.Item

class ConditionsAdapter : ListAdapter<Item, ConditionsAdapter.Holder>(object : DiffUtil.ItemCallback<Item>() {
    /**
     * Items count as the same only when they are the same object; contents compare title and
     * description but not positions.
     */
    override fun areItemsTheSame(a: Item, b: Item) = a === b
    override fun areContentsTheSame(a: Item, b: Item) = a.title == b.title && a.description == b.description
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_condition, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        private val title = v.findViewById<TextView>(R.id.tvTitle)
        private val description = v.findViewById<TextView>(R.id.tvDescription)
        private val positions = v.findViewById<TextView>(R.id.tvPositions)

        fun bind(item: Item) {
            title.text = item.title
            description.text = item.description
            // A null or empty description hides its view instead of leaving a blank gap.
            description.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each position becomes "line1: line2" with null parts dropped, so "Cut" and "30 min"
            // give "Cut: 30 min" and "Cut" with null gives "Cut"; null positions give an empty
            // string.
            val lines = item.positions.orEmpty().joinToString("\n") { listOfNotNull(it.line1, it.line2).joinToString(": ") }
            positions.text = lines
            positions.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
