/*
 * Company-page callback for a tap on the examples entry.
 */
package ru.garnetix.listener.dashboard

fun interface ExamplesClickListener : DashboardEvent {
    fun onExamplesClick()
}
