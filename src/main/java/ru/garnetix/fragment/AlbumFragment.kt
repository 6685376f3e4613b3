/*
 * Lists the image URLs from the arguments as rows with no text, scrolled to the clicked one, under
 * a header such as "3 / 10" for position 2 of ten images.
 */
package ru.garnetix.fragment

import ru.garnetix.migration.common.getParcelableArrayListExtra
import ru.garnetix.migration.entity.ImageAdapter

/** The images one under another, opened at the clicked one. */
class AlbumFragment : SimpleListFragment() {
    /**
     * Read from the arguments on each access; a missing list gives zero rows.
     */
    private val images get() = args.getParcelableArrayListExtra(IMAGES, ImageAdapter::class.java) ?: arrayListOf()

    override val header get() = "${startPosition + 1} / ${images.size}"
    override val startPosition get() = args.getInt(POSITION)

    override fun rows() = images.map { null to it.imageUrl }

    companion object {
        private const val POSITION = "clicked_pos"
        private const val IMAGES = "images_list"

        /**
         * No company is stored; only the position and the images fill the arguments.
         */
        fun newInstance(position: Int, images: ArrayList<out ImageAdapter>) = AlbumFragment().withArgs(null) {
            putInt(POSITION, position)
            putParcelableArrayList(IMAGES, images)
        }
    }
}
