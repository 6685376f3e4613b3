/*
 * RecyclerView holder base: subclasses expose their root view and fill it for a position in
 * render.
 */
package ru.garnetix.migration.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract val containerView: View

    abstract fun render(pos: Int)
}
