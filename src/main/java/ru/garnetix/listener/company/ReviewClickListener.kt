/*
 * Company-page callbacks for reviews: deleting or complaining about one, adding a review or
 * complaint, and tapping one by position.
 */
package ru.garnetix.listener.company

import ru.garnetix.listener.dashboard.DashboardEvent
import ru.garnetix.migration.entity.Review

interface ReviewClickListener : DashboardEvent {
    fun onDeleteClicked(review: Review)
    fun onComplaintClicked(review: Review)
    fun addReview()
    fun addComplaint()
    fun onItemClicked(position: Int)
}
