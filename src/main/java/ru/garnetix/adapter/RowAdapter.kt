/*
 * Generic list adapter for Row pairs. Each row shows its text, hidden when null or empty, and
 * loads its URL into the image with Glide, hidden when null. The layout and both handlers are
 * fixed at construction, and assigning rows redraws the whole list.
 */
package ru.garnetix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.garnetix.R

/** A row is its text and an optional image URL. */
typealias Row = Pair<CharSequence?, String?>

class RowAdapter(
    private val layout: Int = R.layout.item_row,
    private val onClick: (Int) -> Unit = {},
    private val onLongClick: ((Int, View) -> Unit)? = null
) : RecyclerView.Adapter<RowAdapter.Holder>() {

    // Setting rows replaces the list and refreshes every item.
    var rows: List<Row> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(R.id.text)
        val image: ImageView = v.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        // Installed once per holder; the position is read when the click happens. It is
        // NO_POSITION (-1) during a pending update, and such clicks are dropped.
        holder.itemView.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(onClick)
        }
        // Without a long-click handler, no long-click listener is set.
        onLongClick?.let { listener ->
            holder.itemView.setOnLongClickListener { v ->
                holder.bindingAdapterPosition.takeIf { it >= 0 }?.let { listener(it, v) }
                // The long press is consumed even when the position is invalid and no handler
                // runs.
                true
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (text, url) = rows[position]
        holder.text.text = text
        // A null or empty text hides the text view.
        holder.text.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only a null URL hides the image; an empty string still shows the image view.
        holder.image.visibility = if (url == null) View.GONE else View.VISIBLE
        if (url != null) Glide.with(holder.image).load(url).into(holder.image)
    }

    // Each list element becomes one row view.
    override fun getItemCount() = rows.size
}
