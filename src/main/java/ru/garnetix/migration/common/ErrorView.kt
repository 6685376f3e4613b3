package ru.garnetix.migration.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.garnetix.R

/** Full-size error panel with a message and a retry button; it swallows touches meant for the views below. */
class ErrorView(context: Context) : FrameLayout(context) {

    interface ErrorListener {
        fun onReloadView()
    }

    private val message: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true)
        message = findViewById(R.id.tvErrorMessage)
        isClickable = true
    }

    fun show(text: String?, onRetry: () -> Unit) {
        message.text = text
        findViewById<View>(R.id.btnRetry).setOnClickListener { onRetry() }
    }
}
