/*
 * Company-page callback receiving the value of a tapped link.
 */
package ru.garnetix.listener.company

import ru.garnetix.listener.dashboard.DashboardEvent

fun interface LinkClickListener : DashboardEvent {
    fun onLinkClick(value: String)
}
