/*
 * A dialog titled review_complaint that shows the review passed to newInstance as one row,
 * formatted by ReviewsFragment.reviewText. It is open so that ComplaintFragment can replace the
 * title and rows.
 */
package ru.garnetix.fragment.review

import android.os.Bundle
import ru.garnetix.R
import ru.garnetix.adapter.Row
import ru.garnetix.fragment.SimpleListDialog
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Review

/** The review a complaint is about. */
open class ComplaintBottomDialog : SimpleListDialog() {
    override val title get() = getString(R.string.review_complaint)

    /**
     * requireArguments throws when there are no arguments; with arguments but no review,
     * listOfNotNull leaves the list empty.
     */
    override fun rows(): List<Row> = listOfNotNull(
        requireArguments().getParcelableExtra(REVIEW, Review::class.java)?.let { ReviewsFragment.reviewText(it) to null }
    )

    companion object {
        private const val REVIEW = "review"

        fun newInstance(review: Review, companyId: Int) = ComplaintBottomDialog().apply {
            arguments = Bundle().apply {
                putParcelable(REVIEW, review)
                putInt("bsID", companyId)
            }
        }
    }
}
