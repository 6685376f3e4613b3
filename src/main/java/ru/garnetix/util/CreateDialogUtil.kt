/*
 * createDialog posts the company id and the stored token as a form through the shared OkHttp
 * client, and passes the response text to the main thread. onAnswer parses that text. An error
 * object or a missing id goes to fail; otherwise the result Bundle is stored and handed to the
 * listener. Because the Bundle is kept in result, setDialogListener delivers it at once when the
 * answer came first. onAnswer and fail are only ever posted through main, so they run on the main
 * thread.
 */
package ru.garnetix.util

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.http.Queries
import ru.garnetix.migration.data.network.RetrofitManager
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.preferences.Preferences
import java.io.IOException

/**
 * Opens (or creates) the user's support chat with a company on the chat server. The listener gets
 * a Bundle with "dialog_id" and "company_id" on the main thread, whether it is set before or after
 * the answer arrives; failures are shown as a toast.
 */
class CreateDialogUtil(private val company: CompanyInfo?) {
    private val main = Handler(Looper.getMainLooper())
    private var listener: ((Bundle) -> Unit)? = null
    /**
     * Set only after a successful answer, so a listener added later still receives it; stays null
     * after a failure.
     */
    private var result: Bundle? = null

    fun setDialogListener(listener: (Bundle) -> Unit) {
        this.listener = listener
        // Replays an answer that arrived before any listener was set.
        result?.let(listener)
    }

    fun createDialog() {
        // Without a company or its id no request is made and the listener is never called.
        val companyId = company?.id ?: return
        val body = FormBody.Builder()
            .add("token", Preferences.getInstance().token ?: "")
            .add("company", companyId.toString())
            .add("concept", "support")
            .build()
        val request = Request.Builder().url(Queries.createDialog()).post(body).build()
        RetrofitManager.getInstance().client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The toast has to be shown on the main thread, so the network thread only posts.
                main.post { fail(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here, on the OkHttp thread, because string() does blocking IO.
                // The HTTP status is not looked at; only the parsed JSON decides success.
                val text = response.body()?.string()
                main.post { onAnswer(text, companyId) }
            }
        })
    }

    private fun onAnswer(text: String?, companyId: Int) {
        // Empty or unparsable text gives no object, which leads to the generic error message.
        val json = runCatching { JSONObject(text ?: "") }.getOrNull() ?: return fail(null)
        val error = json.optJSONObject("error")
        // An error object whose code is 0 or missing counts as no error.
        if (error != null && error.optInt("code") != 0) return fail(error.optString("message"))
        val data = json.optJSONObject("data")
        // dialog_id is preferred and id is the fallback, e.g. {"data":{"id":42}} gives 42; a 0
        // from both, or no data object, means failure.
        val dialogId = data?.let { it.optInt("dialog_id", it.optInt("id")) } ?: 0
        if (dialogId == 0) return fail(null)
        val bundle = Bundle().apply {
            putInt("dialog_id", dialogId)
            putInt("company_id", companyId)
        }
        result = bundle
        listener?.invoke(bundle)
    }

    private fun fail(message: String?) {
        // A null or empty server message is replaced by the generic unknown-error string.
        val text = if (message.isNullOrEmpty()) Garnetix.getStr(R.string.error_unknown) else message
        Toast.makeText(Garnetix.getAppContext(), text, Toast.LENGTH_SHORT).show()
    }
}
