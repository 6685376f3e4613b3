/*
 * Confirms a call to the phone number kept in the arguments. On the positive button it hands the
 * number to the dialer with an ACTION_DIAL tel: Intent, and both buttons close the dialog.
 */
package ru.garnetix.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ru.garnetix.R

/**
 * Asks before opening the dialer. setPhone must be called before the dialog is shown; the phone is
 * kept in the arguments, so a recreated dialog still has it.
 */
class CallDialog : DialogFragment(), View.OnClickListener {

    private val phone: String? get() = arguments?.getString("phone")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_call, null)
        val builder = AlertDialog.Builder(activity)
                .setView(dialogView)

        isCancelable = true

        // This appends to the layout's own message text, so the number and a question mark follow
        // whatever prompt the layout already holds.
        dialogView.findViewById<TextView>(R.id.message).append(" $phone?")
        with(dialogView) {
            findViewById<View>(R.id.positive_button).setOnClickListener(this@CallDialog)
            findViewById<View>(R.id.cancel_button).setOnClickListener(this@CallDialog)
        }
        return builder.create().apply {
            // A transparent window background leaves only the inflated layout's drawing visible.
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.positive_button) {
            // startActivity throws when no app handles ACTION_DIAL; the error is printed and the
            // dialog still closes.
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        dismiss()
    }

    fun setPhone(phone: String?) {
        // This replaces the whole arguments bundle, so any earlier arguments are dropped.
        arguments = Bundle().apply { putString("phone", phone) }
    }
}
