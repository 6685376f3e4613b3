/*
 * Company-page callback for a "more" tap, given a factory name that may be null.
 */
package ru.garnetix.listener.company

import ru.garnetix.listener.dashboard.DashboardEvent

fun interface MoreClickListener : DashboardEvent {
    fun onMoreClick(factoryName: String?)
}
