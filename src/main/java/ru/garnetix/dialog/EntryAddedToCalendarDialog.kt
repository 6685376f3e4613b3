package ru.garnetix.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment

import ru.garnetix.R

class EntryAddedToCalendarDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_entry_added_to_calendar, null)
        val builder = AlertDialog.Builder(activity)
                .setView(dialogView)
        setupDialogView(dialogView)
        return builder.create().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    private fun setupDialogView(dialogView: View) {
        dialogView.findViewById<View>(R.id.btnClose).setOnClickListener { dismiss() }
        val btnOpen = dialogView.findViewById<View>(R.id.btnOpen)
        btnOpen.setOnClickListener {
            val builder: Uri.Builder = CalendarContract.CONTENT_URI.buildUpon()
            builder.appendPath("time")
            // The time segment is the current epoch millisecond, so the calendar opens at the
            // present moment rather than at the added entry.
            ContentUris.appendId(builder, System.currentTimeMillis())
            val intent = Intent(Intent.ACTION_VIEW)
                    .setData(builder.build())
            startActivity(intent)
            dismiss()
        }
    }
}
