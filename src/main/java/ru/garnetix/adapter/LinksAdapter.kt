/*
 * Shows each Link as a single image from its resource id and reports row taps to a
 * SimpleItemClickListener, passing the tapped view and the row's position.
 */
package ru.garnetix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.listener.SimpleItemClickListener
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.migration.entity.Link

class LinksAdapter(private val listener: SimpleItemClickListener) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Assigning a new list redraws every row. Changing the current list in place does not notify
     * the adapter.
     */
    var links = arrayListOf<Link>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ViewHolderLink(override val containerView: View) :
        BaseViewHolder(containerView) {
        val image: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's place after any
                // later changes to the list.
                listener.onItemClick(it, adapterPosition)
            }
        }

        override fun render(pos: Int) {
            val link = links[pos]
            image.setImageResource(link.imageID)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder =
        ViewHolderLink(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_link, parent, false)
        )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.render(position)

    override fun getItemCount(): Int = links.size
}
