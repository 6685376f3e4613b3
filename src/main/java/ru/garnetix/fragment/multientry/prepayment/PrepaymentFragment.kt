/*
 * Loads the URL argument in a JavaScript-enabled WebView and checks every navigation for a path
 * ending in /success or /fail. The first such path pops this fragment and reports to the callback
 * once, and other URLs load normally. The callback is set only in newInstance and is kept in no
 * bundle, so a fragment the system recreates has none and lets every URL load.
 */
package ru.garnetix.fragment.multientry.prepayment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** Payment page: a WebView on the acquiring URL; its .../success or .../fail redirect ends it. */
class PrepaymentFragment : Fragment() {

    interface Callback {
        fun onSuccessPay()
        fun onFailurePay()
    }

    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                // Both hooks go through handleUrl: redirects reach shouldOverrideUrlLoading, and
                // onPageStarted catches pages that begin loading without it; its result is ignored
                // there.
                override fun shouldOverrideUrlLoading(view: WebView, url: String) = handleUrl(url)
                override fun onPageStarted(view: WebView, url: String, favicon: android.graphics.Bitmap?) {
                    handleUrl(url)
                }
            }
            arguments?.getString(URL)?.let { loadUrl(it) }
        }

    /** Returns true when the url ended the payment, so the WebView does not load it. */
    fun handleUrl(url: String): Boolean {
        // Trailing slashes are trimmed, so a path such as /pay/success/ still matches.
        val path = Uri.parse(url).path?.trimEnd('/') ?: return false
        val cb = callback ?: return false
        val success = path.endsWith("/success")
        if (!success && !path.endsWith("/fail")) return false
        // Cleared before anything else, so a second matching URL from the other hook cannot report
        // again.
        callback = null
        parentFragmentManager.popBackStack()
        if (success) cb.onSuccessPay() else cb.onFailurePay()
        return true
    }

    companion object {
        private const val URL = "url"

        @JvmStatic
        fun newInstance(url: String?, callback: Callback) = PrepaymentFragment().apply {
            arguments = Bundle().apply { putString(URL, url) }
            this.callback = callback
        }
    }
}
