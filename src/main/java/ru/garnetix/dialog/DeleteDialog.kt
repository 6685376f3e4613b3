/*
 * Asks the user to confirm a deletion and reports a yes to the parent fragment by calling its
 * onActivityResult with RESULT_OK and a result code; cancel reports nothing. Header and message
 * are plain fields, so setHeader and setMessage must be called before onCreateDialog reads them.
 */
package ru.garnetix.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ru.garnetix.R

class DeleteDialog : DialogFragment(), View.OnClickListener {
    private var message: String? = null
    private var header: String? = null
    private var customCode = 0
    private var dialogView: View? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reuses the call dialog layout; setupDialogButtons relabels its positive button.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_call, null)
        val builder = AlertDialog.Builder(activity)
                .setView(dialogView)
        val headerTitle = dialogView!!.findViewById<TextView>(R.id.header)
        headerTitle.text = header
        val messageText = dialogView!!.findViewById<TextView>(R.id.message)
        messageText.text = message
        setupDialogButtons()
        return builder.create().apply {
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.cancel_button) {
            // dismissAllowingStateLoss avoids an exception when the click arrives after the host's
            // state was saved.
            dismissAllowingStateLoss()
        }
        if (view.id == R.id.positive_button) {
            // Without a parent fragment, such as when the dialog is shown from an activity's
            // manager, the yes is not delivered anywhere.
            if (parentFragment != null) {
                // Zero, the default, means no custom code was set, so 777 is sent; after
                // setCustomCode(5), 5 is sent.
                val code = if (customCode == 0) DELETE_RESULT else customCode
                parentFragment!!.onActivityResult(code, Activity.RESULT_OK, null)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * @param code Custom result code to provide in response
     */
    fun setCustomCode(code: Int) {
        customCode = code
    }

    private fun setupDialogButtons() {
        dialogView?.findViewById<View>(R.id.cancel_button)?.setOnClickListener(this)
        val positive = dialogView?.findViewById<Button>(R.id.positive_button)
        positive?.text = getString(R.string.yes)
        positive?.setOnClickListener(this)
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setHeader(header: String?) {
        this.header = header
    }

    companion object {
        /**
         * Result code which is return to parent
         * We return is when user approves deletion
         */
        const val DELETE_RESULT = 777
    }
}
