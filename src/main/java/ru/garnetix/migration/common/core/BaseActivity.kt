package ru.garnetix.migration.common.core

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.Window
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.garnetix.R

/**
 * Host of the app's screens: toolbar inside a collapsing app bar whose header area shows the
 * layout of the current [BaseAppFragment.getInsertCollapsingLayout], a fragment container and a
 * bottom navigation (hidden unless a subclass shows it).
 */
open class BaseActivity : AppCompatActivity() {
    val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    val appBar: AppBarLayout by lazy { findViewById(R.id.app_bar) }
    val bottomNavigation: BottomNavigationView by lazy { findViewById(R.id.bottom_navigation) }
    private val collapsing: CollapsingToolbarLayout by lazy { findViewById(R.id.collapsing) }
    private val collapsingContainer: FrameLayout by lazy { findViewById(R.id.collapsing_container) }
    private var collapsingLayout = 0
    internal var collapsingOwner: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        enableCollapsing(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Fragments may take over the toolbar's item clicks; each menu rebuild gives them back to the activity first.
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it) }
        return super.onCreateOptionsMenu(menu)
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun setCurrentTitle(title: String) {
        toolbar.title = title
    }

    fun setCurrentTitle(@StringRes title: Int) = setCurrentTitle(getString(title))

    fun setBottomNavigationEnabled(enabled: Boolean) {
        bottomNavigation.isVisible = enabled
    }

    fun setCollapsingHeight(heightPx: Int, animate: Boolean) {
        collapsingContainer.layoutParams = collapsingContainer.layoutParams.apply { height = heightPx }
        appBar.setExpanded(true, animate)
    }

    fun enableCollapsing(enable: Boolean) {
        (collapsing.layoutParams as AppBarLayout.LayoutParams).scrollFlags = if (enable) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else 0
        collapsing.requestLayout()
        if (!enable) appBar.setExpanded(true, false)
    }

    /** Shows [layout] in the header area above the toolbar; 0 removes the header. */
    fun setCollapsingLayout(@LayoutRes layout: Int) {
        if (layout == collapsingLayout) return
        collapsingLayout = layout
        collapsingContainer.removeAllViews()
        collapsingContainer.isVisible = layout != 0
        if (layout != 0) layoutInflater.inflate(layout, collapsingContainer, true) else enableCollapsing(false)
    }

    /** Public so fragments can broadcast results (e.g. 8 = review removed, 2222 = favourite toggled) to every screen. */
    @Suppress("DEPRECATION")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode < REGISTRY_CODES) dispatch(supportFragmentManager) { it.onActivityResult(requestCode, resultCode, data) }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode < REGISTRY_CODES) {
            dispatch(supportFragmentManager) { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
        }
    }

    private fun dispatch(fm: FragmentManager, action: (Fragment) -> Unit) {
        fm.fragments.filter { it.isAdded }.forEach {
            action(it)
            dispatch(it.childFragmentManager, action)
        }
    }

    private companion object {
        /** Request codes from this value up belong to the ActivityResultRegistry, which delivers them itself. */
        const val REGISTRY_CODES = 0x10000
    }
}
