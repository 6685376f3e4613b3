/*
 * Builds a sign-in dialog from dialog_login and runs the login request when its button is tapped.
 * The click checks the inputs, disables the button and starts an Rx request on the io scheduler,
 * with results on the main thread. A failure re-enables the button through showError; a success
 * stores the response, refreshes the options menu, posts the fragment result and dismisses. One
 * subscription is held in request at a time, and it is disposed when the fragment is destroyed.
 */
package ru.garnetix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.garnetix.R
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.preferences.Preferences

/** Sign-in prompt: phone and password go to the app's server; the user is stored in Preferences and [SIGNED_IN] is set. */
class LoginDialog : DialogFragment() {
    /**
     * The running login subscription, replaced on each valid click after the old one is disposed.
     */
    private var request: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_login, null)
        val phone = view.findViewById<EditText>(R.id.etPhone)
        val password = view.findViewById<EditText>(R.id.etPassword)
        val error = view.findViewById<TextView>(R.id.tvLoginError)
        val button = view.findViewById<Button>(R.id.btnLogin)

        // Shared by the validation and both failure paths, so the button is enabled again whenever
        // an error shows; a null or empty message falls back to R.string.login_failed.
        fun showError(message: String?) {
            button.isEnabled = true
            error.text = if (message.isNullOrEmpty()) getString(R.string.login_failed) else message
            error.isVisible = true
        }

        button.setOnClickListener {
            // A blank phone or an empty password shows the generic error and sends nothing; the
            // phone is trimmed, but the password is sent as typed.
            if (phone.text.isNullOrBlank() || password.text.isNullOrEmpty()) return@setOnClickListener showError(null)
            button.isEnabled = false
            error.isVisible = false
            // Disposing the earlier subscription keeps a late reply from a previous attempt from
            // acting on the dialog.
            request?.dispose()
            request = RepositoryImpl.instance.apiLogin(phone.text.toString().trim(), password.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isError || response.data == null) {
                        showError(response.error?.message)
                    } else {
                        Preferences.getInstance().setUserResponse(response)
                        activity?.invalidateOptionsMenu()
                        // The result is skipped once the manager has saved its state, so a late
                        // reply then only stores the user and closes.
                        if (!parentFragmentManager.isStateSaved) parentFragmentManager.setFragmentResult(SIGNED_IN, Bundle())
                        // State loss is allowed because the reply can arrive after the host has
                        // saved its state.
                        dismissAllowingStateLoss()
                    }
                }, { showError(it.message) })
        }
        return AlertDialog.Builder(requireContext()).setTitle(R.string.login_title).setView(view).create()
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }

    companion object {
        const val SIGNED_IN = "signed_in"
    }
}
