/*
 * Bottom-sheet base that binds to its view model like a screen. On view creation it registers
 * itself as the view, toasts each providerMessage once and optionally puts a toolbar above the
 * content. Only then does it call viewModel.init, so init finds the view bound and observers in
 * place. The sheet opens fully expanded on each start. The view model is unbound on view
 * destruction only if it still points here.
 */
package ru.garnetix.migration.common.core

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomDialog : BottomSheetDialogFragment() {
    abstract val viewModel: BaseViewModel<*>

    /** When true, a toolbar with [title] and a close button is put on top of the content. */
    open var isToolbar: Boolean = false
    abstract val title: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
        viewModel.providerMessage.observe(viewLifecycleOwner) {
            if (it != null) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                viewModel.providerMessage.value = null
            }
        }
        // Index 0 puts the toolbar before the content. A root that is not a ViewGroup gets none.
        if (isToolbar && view is ViewGroup) {
            view.addView(Toolbar(requireContext()).apply {
                title = this@BaseBottomDialog.title
                setNavigationIcon(ru.garnetix.R.drawable.abc_ic_clear_material)
                setNavigationOnClickListener { closeDialog() }
            }, 0)
        }
        viewModel.init()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).let { if (it.view === this) it.view = null }
        super.onDestroyView()
    }

    /**
     * Allowing state loss lets it close after the state was saved without throwing.
     */
    open fun closeDialog() = dismissAllowingStateLoss()

    fun show(fm: FragmentManager) = show(fm, javaClass.simpleName)
}
