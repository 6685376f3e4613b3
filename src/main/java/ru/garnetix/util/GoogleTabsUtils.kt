package ru.garnetix.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent

object GoogleTabsUtils {
    fun openGoogleTabs(activity: Activity, url: String) {
        val uri = Uri.parse(if (url.contains("://")) url else "http://$url")
        try {
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        } catch (e: ActivityNotFoundException) {
            // No browser at all: show the address so it can still be copied by hand.
            Toast.makeText(activity, url, Toast.LENGTH_LONG).show()
        }
    }
}
