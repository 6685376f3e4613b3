/*
 * Callback for deleting the photo at a given adapter position.
 */
package ru.garnetix.listener;

public interface PhotoClickListener {
    void onDeleteClick(int adapterPosition);
}
