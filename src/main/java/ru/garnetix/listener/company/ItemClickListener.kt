package ru.garnetix.listener.company

import ru.garnetix.listener.dashboard.DashboardEvent

/** [factoryName] is the reporting widget's name, e.g. "WorkersWidget". */
fun interface ItemClickListener : DashboardEvent {
    fun onItemClick(id: Int, factoryName: String?)
}
