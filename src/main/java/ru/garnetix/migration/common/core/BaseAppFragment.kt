/*
 * Base screen that binds to its view model and its BaseActivity host. onViewCreated registers the
 * screen as the view model's view, toasts each providerMessage once and mirrors
 * providerGlobalError as an ErrorView laid over the layout. onDestroyView undoes each step,
 * unbinding the view model only if it still points here. The activity's collapsingOwner decides
 * who holds the header: a screen with a header layout claims it on view creation and on resume,
 * and only the owner clears it. Navigation requests climb the parent chain to the activity.
 */
package ru.garnetix.migration.common.core

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import ru.garnetix.R
import ru.garnetix.migration.common.ErrorView

abstract class BaseAppFragment : Fragment() {
    abstract val viewModel: BaseViewModel<*>

    /**
     * Throws when detached or hosted by another activity type.
     */
    open val context: BaseActivity
        get() = activity as BaseActivity

    /** The nearest parent screen, or this one when it sits directly in the activity. */
    val parent: BaseAppFragment
        get() = parentFragment as? BaseAppFragment ?: this

    private var progressDialog: Dialog? = null
    private var errorView: ErrorView? = null

    /** Passes the screen up to the parent screen; the topmost one hands it to the activity. */
    open fun replaceFragment(fragment: Fragment) {
        (parentFragment as? BaseAppFragment)?.replaceFragment(fragment) ?: context.replaceFragment(fragment)
    }

    /** Layout shown in the activity's collapsing header while this screen is on; 0 = none. */
    @LayoutRes
    open fun getInsertCollapsingLayout(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets every screen add to and handle the toolbar's options menu.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCollapsing()
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
        viewModel.providerMessage.observe(viewLifecycleOwner) {
            if (it != null) {
                showMessage(it)
                // Resetting stops a re-created view from showing the same message again, and the
                // null check skips that reset.
                viewModel.providerMessage.value = null
            }
        }
        viewModel.providerGlobalError.observe(viewLifecycleOwner) { showGlobalError(it) }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the front reclaims the header from whichever screen set it last.
        attachCollapsing()
    }

    override fun onDestroyView() {
        hideProgressDialog()
        (activity as? BaseActivity)?.let {
            // Only the last claimant clears the header, so a background screen's view going away
            // leaves the foreground's header in place.
            if (it.collapsingOwner === this) {
                it.collapsingOwner = null
                it.setCollapsingLayout(0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).let { if (it.view === this) it.view = null }
        showGlobalError(null)
        super.onDestroyView()
    }

    private fun attachCollapsing() {
        val layout = getInsertCollapsingLayout()
        val host = activity as? BaseActivity ?: return
        // A screen without a header neither claims nor clears it, so the previous header stays.
        if (layout == 0) return
        host.collapsingOwner = this
        host.setCollapsingLayout(layout)
    }

    fun showMessage(@StringRes message: Int) = showMessage(getString(message))

    fun showMessage(message: String?) {
        if (!message.isNullOrEmpty() && isAdded) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showProgressDialog() {
        if (progressDialog?.isShowing == true || !isAdded) return
        val progress = ProgressBar(requireContext()).apply { setPadding(48, 48, 48, 48) }
        progressDialog = AlertDialog.Builder(requireContext()).setView(progress).setCancelable(false).show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Hides the screen's loading indicator (a view with id progress_bar) and any error panel. */
    fun hideProgressBar() {
        view?.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
        // Clearing the LiveData lets the observer remove the error overlay.
        viewModel.providerGlobalError.value = null
    }

    fun popBackStack() = parentFragmentManager.popBackStack()

    fun setNavigationIcon(icon: Drawable?) {
        context.toolbar.navigationIcon = icon
    }

    fun setBottomNavigationEnabled(enabled: Boolean) = context.setBottomNavigationEnabled(enabled)

    fun setCollapsible(collapsible: Boolean) = context.enableCollapsing(collapsible)

    private fun showGlobalError(text: String?) {
        errorView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        errorView = null
        if (text == null) return
        val root = view ?: return
        // The root hosts the overlay if it can stack a full-size child, otherwise its parent does.
        // E.g. a LinearLayout root inside a FrameLayout puts it in the FrameLayout.
        val host = listOf(root, root.parent).firstOrNull(::canOverlay) as ViewGroup?
        if (host == null) {
            // With no host that can overlay, the error falls back to a toast.
            showMessage(text)
            return
        }
        errorView = ErrorView(root.context).apply {
            show(text) {
                // Clearing the error removes this panel through the observer, then the screen
                // reloads if it implements ErrorListener.
                viewModel.providerGlobalError.value = null
                (this@BaseAppFragment as? ErrorView.ErrorListener)?.onReloadView()
            }
            host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Scroll views hold one child and FragmentContainerView accepts only fragment views, so
     * neither hosts the overlay.
     */
    private fun canOverlay(v: Any?) = v is RelativeLayout || v is CoordinatorLayout ||
        (v is FrameLayout && v !is ScrollView && v !is NestedScrollView && v !is HorizontalScrollView && v !is FragmentContainerView)
}
