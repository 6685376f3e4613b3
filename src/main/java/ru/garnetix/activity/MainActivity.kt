/*
 * Hosts the three tabs behind the bottom navigation. Each selection builds a new TabFragment for
 * the chosen root screen, clears the activity back stack, and makes the tab both the container's
 * content and the primary navigation fragment. Reselecting the same item pops that tab back to its
 * root screen. The options menu shows sign-out only while Preferences reports an authenticated
 * user, and signing out re-runs that check.
 */
package ru.garnetix.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import ru.garnetix.R
import ru.garnetix.fragment.entry.EntriesFragment
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.module.navigation.catalog.map.MapCatalogFragment
import ru.garnetix.preferences.Preferences
import ru.garnetix.ui.balance.BalancesFragment

/** Launcher: the map catalog, the user's entries and balances as bottom-navigation tabs. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomNavigationEnabled(true)
        bottomNavigation.setOnItemSelectedListener {
            showTab(it.itemId)
            // Returning true marks the item as selected in the bar.
            true
        }
        bottomNavigation.setOnItemReselectedListener {
            (supportFragmentManager.primaryNavigationFragment as? TabFragment)?.popToRoot()
        }
        // After recreation, the restored fragments already hold the current tab.
        if (savedInstanceState == null) showTab(R.id.nav_catalog)
    }

    private fun showTab(itemId: Int) {
        val root = when (itemId) {
            R.id.nav_entries -> EntriesFragment::class.java
            R.id.nav_balances -> BalancesFragment::class.java
            else -> MapCatalogFragment::class.java
        }
        // A new tab each time, so switching away discards the previous tab's stack of screens.
        val tab = TabFragment.newInstance(root)
        // Clears every activity back-stack entry before the replace is committed, so Back does not
        // return to an earlier tab.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, tab)
            .setPrimaryNavigationFragment(tab)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // Authentication may have changed while the activity was in the background, so the menu is
        // prepared again.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The safe call keeps a menu without the item from crashing.
        menu.findItem(R.id.sign_out)?.isVisible = Preferences.getInstance().isUserAuthenticated
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.sign_out) return super.onOptionsItemSelected(item)
        Preferences.getInstance().deleteAuth()
        // Triggers onPrepareOptionsMenu, which now hides the sign-out item.
        invalidateOptionsMenu()
        Toast.makeText(this, R.string.signed_out, Toast.LENGTH_SHORT).show()
        return true
    }
}
