/*
 * Offers to copy a booked entry into the device calendar. OK first makes sure an account name is
 * stored, launching the Google account picker if it is empty, and onActivityResult saves the
 * picked name and continues. addEventToCalendar then asks for READ_CALENDAR and WRITE_CALENDAR one
 * at a time, returning early after each request, and onRequestPermissionsResult calls it again. A
 * full grant can therefore take up to three passes. With both permissions granted it writes the
 * event from the "entry" Parcelable argument, shows EntryAddedToCalendarDialog and closes.
 */
package ru.garnetix.dialog

import android.Manifest
import android.accounts.AccountManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.AccountPicker

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.entity.Entry
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.CalendarHelper
import ru.garnetix.util.PermissionUtils

class AddEntryToCalendarDialog : DialogFragment() {
    //region Overrided
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_entry_to_calendar, null)
        val builder = AlertDialog.Builder(activity)
                .setView(view)
        setListeners(view)
        return builder.create().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACCOUNT_PICKER) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The !! makes a non-null result Intent a precondition of RESULT_OK. The stored
                // name lets later OK clicks skip the picker.
                val name = data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                Preferences.getInstance().accountName = name
                addEventToCalendar()
            } else {
                // Cancelling the picker closes the whole dialog instead of returning to its
                // buttons.
                dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // READ_CALENDAR (409) and WRITE_CALENDAR (410) answer here in turn: a refusal closes the
        // dialog, a grant goes on to the next permission or to the event.
        if (requestCode == WRITE_CALENDAR) {
            if (!PermissionUtils.isGranted(context, Manifest.permission.WRITE_CALENDAR)) {
                dismiss()
            } else {
                addEventToCalendar()
            }
        }
        if (requestCode == READ_CALENDAR) {
            if (!PermissionUtils.isGranted(context, Manifest.permission.READ_CALENDAR)) {
                dismiss()
            } else {
                addEventToCalendar()
            }
        }
    }
    //endregion
    //region Listeners

    /**
     * Setup buttons listeners.
     */
    private fun setListeners(view: View) {
        view.findViewById<View>(R.id.ok).setOnClickListener {
            // Only the emptiness of the stored name is checked here; its value is not used in this
            // class.
            when (TextUtils.isEmpty(Preferences.getInstance().accountName)) {
                true -> pickUserAccount()
                false -> addEventToCalendar()
            }
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }
    //endregion
    //region Internal
    /**
     * Check permissions and add event to user calendar if needed.
     */
    private fun addEventToCalendar() {
        // A false result means a permission request is pending, so the method ends without
        // dismissing and the dialog stays up to receive the answer.
        if (checkCalendarPermissions()) {
            // A missing context or "entry" argument skips the event but still reaches the dismiss
            // below.
            if (context != null && arguments != null && arguments!!.containsKey("entry")) {
                arguments?.let {
                    val entry = it.getParcelable<Entry>("entry")
                    if (entry != null) {
                        if (entry.company != null && entry.company!!.companyName != null) {
                            // The description is the service name, a blank line, the worker, then
                            // the summed service costs and the currency abbreviation. For example,
                            // costs 500 and 300 print as "800.0" because the sum is a Double.
                            CalendarHelper.addEvent(
                                    entry.id,
                                    entry.company!!.companyName!!,
                                    entry.serviceName + "\n\n" +
                                            entry.workerName + "\n" +
                                            entry.services.sumByDouble { service -> service.cost.toDouble() } + " " +
                                            entry.company?.currency?.abbr, entry.millisStart, entry.millisEnd)
                        }
                        // The confirmation is shown whenever the entry is non-null, through the
                        // host activity's fragment manager, so it stays up after this dialog
                        // dismisses.
                        val dialog = EntryAddedToCalendarDialog()
                        val supportFragmentManager = context?.supportFragmentManager
                        if (supportFragmentManager != null) {
                            dialog.show(supportFragmentManager, "EntryAddedToCalendarDialog")
                        }
                    }
                }
            }
            dismiss()
        }
    }

    /**
     * Check calendar permissions and request them when needed.
     */
    private fun checkCalendarPermissions(): Boolean {
        // READ is asked before WRITE, and each branch returns false at once, so only one request
        // is in flight at a time.
        if (!PermissionUtils.isGranted(context, Manifest.permission.READ_CALENDAR)) {
            PermissionUtils.requestPermission(context, READ_CALENDAR, Manifest.permission.READ_CALENDAR, Garnetix.getStr(R.string.calendar_permission))
            return false
        } else if (!PermissionUtils.isGranted(context, Manifest.permission.WRITE_CALENDAR)) {
            PermissionUtils.requestPermission(context, WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR, Garnetix.getStr(R.string.calendar_permission))
            return false
        }
        return true
    }

    /**
     * Show system account picker and set account to preferences.
     */
    private fun pickUserAccount() {
        // Only accounts of type "com.google" are offered.
        val options = AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(listOf("com.google")).build()
        val intent = AccountPicker.newChooseAccountIntent(options)
        startActivityForResult(intent, ACCOUNT_PICKER)
    }

    /**
     * Returns the host activity as [BaseActivity], or null when detached.
     */
    override fun getContext(): BaseActivity? {
        // The cast requires the host to be a BaseActivity: any other non-null host throws
        // ClassCastException, while a detached fragment yields null.
        return activity as BaseActivity?
    }
    //endregion
    //region Constants
    companion object {
        private const val ACCOUNT_PICKER = 411
        private const val READ_CALENDAR = 409
        private const val WRITE_CALENDAR = 410
    }
    //endregion
}
