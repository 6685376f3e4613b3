/*
 * Creates its root screen once, by class name, inside a container view that it builds in code.
 * Later screens replace the current one through replaceFragment and go on the child back stack,
 * while the root is added outside that stack. Because of this, popToRoot empties the stack and
 * leaves the root in place.
 */
package ru.garnetix.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment

/**
 * One bottom-navigation tab: starts with its root screen and keeps the screens opened from it in
 * its own back stack, so each screen's parent is this tab.
 */
class TabFragment : BaseAppFragment() {
    /**
     * Scoped to this fragment, so it lives as long as the tab does.
     */
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        if (savedInstanceState == null) {
            // The root class comes from arguments via the fragment factory; a tab created without
            // newInstance has no ROOT and throws here. Only on first creation, since a restored
            // child manager already holds the root.
            val root = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, requireArguments().getString(ROOT)!!)
            childFragmentManager.beginTransaction().add(R.id.tab_container, root).commit()
        }
    }

    /**
     * The container gets its id in code so that child transactions can target tab_container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.tab_container }

    /**
     * Stacked on the child back stack, so Back returns to the previous screen inside this tab.
     */
    override fun replaceFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.tab_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The root was added without a back-stack entry, so popping inclusively from the bottom leaves
     * only the root.
     */
    fun popToRoot() = childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    companion object {
        private const val ROOT = "root"

        // The class is stored by name because arguments must be a Bundle.
        fun newInstance(root: Class<out Fragment>) = TabFragment().apply {
            arguments = Bundle().apply { putString(ROOT, root.name) }
        }
    }
}
