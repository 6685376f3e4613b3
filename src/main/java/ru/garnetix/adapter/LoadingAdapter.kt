package ru.garnetix.adapter

/**
 * An adapter that a paged list fills: the first page replaces its rows, later pages are appended.
 */
interface LoadingAdapter<T> {
    fun setItems(items: ArrayList<T>)
    fun addItems(items: ArrayList<T>)
}
