/*
 * Robolectric tests of the balances screen, run on the signed-in session from SignedIn against the
 * stub server. The first test checks the balance rows and their price colours, then opens a bonus
 * history through the dialog and pages through it. One page load fails while the server property
 * points to a missing path, and a later scroll loads the remaining rows. The second test checks
 * that a list with no operations shows the empty view.
 */
package ru.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.ui.operations.OperationsFragment;

public class BalancesTest extends SignedIn {

    @Test
    public void balancesTabListsBalancesAndPagesTheBonusHistory() throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_balances);
        Start.settle();
        RecyclerView list = a.findViewById(R.id.rvList);
        assertEquals("Студия Лаванда", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText());
        // The first balance's price is green and the second one's is grey.
        assertEquals(Garnetix.getClr(R.color.green), ((TextView) list.getChildAt(0).findViewById(R.id.tvPrice)).getCurrentTextColor());
        assertEquals(Garnetix.getClr(R.color.gray_04), ((TextView) list.getChildAt(1).findViewById(R.id.tvPrice)).getCurrentTextColor());
        list.getChildAt(0).performClick();
        // Picking the first dialog item opens the history list, whose rows carry tvCashback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Start.settle();
        list = a.findViewById(R.id.rvList);
        assertNotNull(list.getChildAt(0).findViewById(R.id.tvCashback));
        assertEquals(10, list.getAdapter().getItemCount());
        // Pointing the server at a missing path makes the next page load fail: the count stays at
        // 10 and a toast appears.
        System.setProperty("garnetix.server", server.url() + "gone/");
        scrollToEnd(list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        System.setProperty("garnetix.server", server.url());
        // Scrolling away and back to the end retries the page once the address is restored,
        // bringing the total to 12.
        list.scrollToPosition(0);
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
    }

    /**
     * idle lets pending layout finish so the item count is current, and settle waits for the page
     * load that the scroll starts.
     */
    static void scrollToEnd(RecyclerView list) throws Exception {
        Start.idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Start.settle();
    }

    @Test
    public void operationsWithoutRowsShowTheEmptyView() throws Exception {
        // For id 3 the balance operations have no rows, so the empty view must be visible.
        show(OperationsFragment.Companion.newInstance(3, OperationsFragment.TYPE_BALANCE, null, null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmpty).getVisibility());
    }
}
