package ru.garnetix.util

import android.util.Log
import androidx.fragment.app.Fragment

/** Screen views and events; recorded in the log only. */
object AnalyticsHelper {
    private const val TAG = "Analytics"

    fun sendView(screenName: String, fragment: Fragment) {
        Log.d(TAG, "view: $screenName (${fragment.javaClass.simpleName})")
    }

    fun sendEvent(category: String, action: String, label: String) {
        Log.d(TAG, "event: $category / $action / $label")
    }
}
