/*
 * Binds one card per CompanyWidget. Each card gets its title, a 'more' button shown only when the
 * widget has onMore, a nested RowAdapter over widget.rows(), and one Button for each of its
 * actions. Activity results pass through every widget, and only the cards whose widgets report a
 * change are redrawn.
 */
package ru.garnetix.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.view.company.CompanyWidget

/** The company page's widgets: per widget its title, its items in a horizontal list and 'more'. */
class CompanyInfoAdapter : RecyclerView.Adapter<CompanyInfoAdapter.Holder>() {
    /**
     * Replaced by reference in setItems, not copied.
     */
    private var items = arrayListOf<CompanyWidget<*>>()

    fun setItems(items: ArrayList<CompanyWidget<*>>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** Review results (88 added, 8 removed) go to the widgets; the ones they change are redrawn. */
    fun performActivityResult(code: Int, data: Intent?) {
        // Each widget decides whether the result concerns it. For example, if only the widget at
        // index 2 returns true, only card 2 is rebound.
        items.forEachIndexed { i, widget -> if (widget.onActivityResult(code, data)) notifyItemChanged(i) }
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tvTitle)
        val more: View = v.findViewById(R.id.btnMore)
        val list: RecyclerView = v.findViewById(R.id.rvItems)
        val actions: LinearLayout = v.findViewById(R.id.llActions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_company_widget, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val widget = items[position]
        holder.title.text = widget.title
        // Hidden when the widget has no onMore handler.
        holder.more.visibility = if (widget.onMore == null) View.GONE else View.VISIBLE
        holder.more.setOnClickListener { widget.onMore?.invoke() }
        // A new nested adapter on every bind, with rows read fresh from the widget; a row click
        // passes the row's index to the widget.
        holder.list.adapter = RowAdapter(R.layout.item_widget_row, { widget.onItemClick(it) }, widget.onItemLongClick)
            .apply { rows = widget.rows() }
        // Holders are recycled, so old buttons must be removed or they would pile up across binds.
        holder.actions.removeAllViews()
        // Each action is a pair of button text and click handler.
        widget.actions.forEach { (text, action) ->
            holder.actions.addView(Button(holder.itemView.context).apply {
                setText(text)
                setOnClickListener { action() }
            })
        }
    }

    override fun getItemCount() = items.size
}
