package ru.garnetix.dialog.entry

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.garnetix.R

/** Told when the chosen time was taken meanwhile (server code 606): the user has to pick another one. */
class UpdateTimeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.update_time_title)
            .setMessage(R.string.update_time_message)
            .setPositiveButton(R.string.ok, null)
            .create()
}
