package ru.garnetix.util

import androidx.fragment.app.FragmentManager
import ru.garnetix.dialog.LoginDialog
import ru.garnetix.model.Worker
import ru.garnetix.preferences.Preferences

object GarnetixUtils {
    private const val LOGIN_TAG = "LoginDialog"

    /** True when a user is signed in; otherwise shows the sign-in prompt and returns false. */
    fun checkAuth(fm: FragmentManager): Boolean {
        if (Preferences.getInstance().isUserAuthenticated) return true
        if (fm.findFragmentByTag(LOGIN_TAG) == null && !fm.isStateSaved) LoginDialog().show(fm, LOGIN_TAG)
        return false
    }

    /** The worker with [id], or an empty worker when the list does not have it. */
    fun findWorkerByID(id: Int, workers: List<Worker>?): Worker = workers?.firstOrNull { it.id == id } ?: Worker()
}
