/*
 * Checks that the manifest's launcher, started against a new server replacement, is MainActivity
 * and that its first tab shows the map catalog.
 */
package ru.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.activity.MainActivity;
import ru.garnetix.migration.module.navigation.catalog.map.MapCatalogFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherStartsOnTheMapCatalog() throws Exception {
        Start.server();
        Activity activity = Start.launch();
        assertEquals(MainActivity.class, activity.getClass());
        // The catalog sits two levels down: the container holds the tab fragment, whose child
        // manager holds tab_container.
        FragmentManager tab = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager();
        assertTrue(tab.findFragmentById(R.id.tab_container) instanceof MapCatalogFragment);
    }
}
