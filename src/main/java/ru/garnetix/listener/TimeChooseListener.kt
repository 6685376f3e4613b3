/*
 * Callbacks of a time list: chosen date and time, plus add, header and delete taps.
 */
package ru.garnetix.listener

interface TimeChooseListener {
    fun onTimeChoose(date: String, time: String, position: Int)
    fun onAddClicked(adapterPosition: Int)
    fun onHeaderClicked(position: Int)
    fun onDeleteClicked(position: Int)
}
