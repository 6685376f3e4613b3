/*
 * Shows one EditText prefilled from the "description" argument and, on OK, calls the parent
 * fragment's onActivityResult directly. The title and the hint come from plain fields, not from
 * the arguments, so setCustomTitle and setCustomMessage have to be called before the dialog is
 * built.
 */
package ru.garnetix.dialog.entry

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.garnetix.R
import ru.garnetix.fragment.multientry.summary.SuperEntrySummary

/**
 * Edits a text (argument "description"); OK hands it back to the parent fragment's
 * onActivityResult as SuperEntrySummary.DESCRIPTION_CODE with extra "description".
 */
class DescriptionDialog : DialogFragment() {
    private var customTitle: String? = null
    private var customMessage: String? = null

    fun setCustomTitle(title: String) {
        customTitle = title
    }

    fun setCustomMessage(message: String) {
        customMessage = message
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        // With no argument, the field starts empty.
        input.setText(arguments?.getString("description"))
        input.hint = customMessage
        // Without a parent fragment, OK only closes the dialog; Cancel passes a null listener and
        // just closes it.
        return AlertDialog.Builder(requireContext())
            .setTitle(customTitle)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                parentFragment?.onActivityResult(
                    SuperEntrySummary.DESCRIPTION_CODE,
                    Activity.RESULT_OK,
                    Intent().putExtra("description", input.text.toString())
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

}
