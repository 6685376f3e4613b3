/*
 * Builds an alert dialog that falls back to R.string.error_unknown when there are no arguments or
 * no string under "error_message". The OK button has no listener, so pressing it just dismisses
 * the dialog.
 */
package ru.garnetix.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.garnetix.R

/** Shows the text of the "error_message" argument. */
class ErrorDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_title)
            .setMessage(arguments?.getString("error_message") ?: getString(R.string.error_unknown))
            .setPositiveButton(R.string.ok, null)
            .create()
}
