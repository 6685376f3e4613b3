/*
 * Callback for a tap on a list item, given its view and position.
 */
package ru.garnetix.listener;

import android.view.View;

public interface SimpleItemClickListener {
    void onItemClick(View view, int position);
}
