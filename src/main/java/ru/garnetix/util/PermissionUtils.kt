package ru.garnetix.util

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ru.garnetix.migration.common.core.BaseActivity

object PermissionUtils {
    /** True when [permission] is granted; false with no activity. */
    fun isGranted(activity: BaseActivity?, permission: String) =
        activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for [permission], after [rationale] when the system says so. The answer reaches the activity. */
    fun requestPermission(activity: BaseActivity?, requestCode: Int, permission: String, rationale: String) {
        activity ?: return
        val request = { ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode) }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return request()
        AlertDialog.Builder(activity).setMessage(rationale).setPositiveButton(android.R.string.ok) { _, _ -> request() }.show()
    }
}
