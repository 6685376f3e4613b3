/*
 * Shows each rule as a bulleted TextView row with 4dp of vertical padding; setItems copies the
 * given strings into its own list and redraws every row.
 */
package ru.garnetix.fragment.entry

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RulesAdapter : RecyclerView.Adapter<RulesAdapter.Holder>() {
    private val items = ArrayList<String>()

    fun setItems(rules: ArrayList<String>) {
        items.clear()
        items.addAll(rules)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        // The padding is 4 density-independent pixels turned into pixels: at density 2.0 it is 8.
        val p = (4 * resources.displayMetrics.density).toInt()
        setPadding(0, p, 0, p)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = "• " + items[position]
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
