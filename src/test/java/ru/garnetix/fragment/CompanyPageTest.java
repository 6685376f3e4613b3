/*
 * Drives the company page end to end against a new StubServer per test, launched from the
 * manifest's launcher. open() optionally signs in through the repository, routes a CompanyWrapper
 * for company 1 into the current tab and returns the CompanyFragmentV2 nested inside it. The tests
 * read views from the activity, the reviews widget through its row in company_widgets, and
 * server-side state by reloading the company through RepositoryImpl. That way a UI change and the
 * matching server change are both checked.
 */
package ru.garnetix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.garnetix.R;
import ru.garnetix.Start;
import ru.garnetix.activity.MainActivity;
import ru.garnetix.activity.TabFragment;
import ru.garnetix.dialog.DeleteDialog;
import ru.garnetix.dialog.LoginDialog;
import ru.garnetix.fragment.review.ReviewsFragment;
import ru.garnetix.fragment.wrapper.CompanyWrapper;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.company.CompanyInfo;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyPageTest {
    private StubServer server;
    private MainActivity activity;
    private TabFragment tab;

    @Before
    public void start() throws Exception {
        server = Start.server();
        activity = (MainActivity) Start.launch();
        tab = (TabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Signing in must happen before the page is routed, because the page reads the stored user
     * while loading. With false, no user is stored and the page loads signed out.
     */
    private CompanyFragmentV2 open(boolean signedIn) throws Exception {
        if (signedIn) Preferences.getInstance().setUserResponse(RepositoryImpl.getInstance().apiLogin("+70000000000", "1234").blockingGet());
        tab.replaceFragment(CompanyWrapper.Companion.newInstance(1, "Студия Лаванда"));
        Start.settle();
        // The page is two levels below the tab: tab_container holds the wrapper, whose
        // child_container holds the page.
        return (CompanyFragmentV2) tab.getChildFragmentManager().findFragmentById(R.id.tab_container)
                .getChildFragmentManager().findFragmentById(R.id.child_container);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Adapter position 5 of company_widgets is the reviews widget, as the "Отзывы" title check in
     * the first test confirms. findViewHolderForAdapterPosition returns null for a row that is not
     * laid out, so this only works while that row is on screen.
     */
    private View reviews(int id) {
        return ((RecyclerView) view(R.id.company_widgets)).findViewHolderForAdapterPosition(5).itemView.findViewById(id);
    }

    /**
     * Reloads company 1 from the server, so assertions see what the server stored rather than what
     * the page displays.
     */
    private CompanyInfo serverCompany() {
        return RepositoryImpl.getInstance().apiLoadCompany(1).blockingGet().getData();
    }

    @Test
    public void pageShowsHeaderWidgetsClientBlockAndMoreOpensTheList() throws Exception {
        open(true);
        assertEquals("ул. Петровка, 12", text(view(R.id.tvAddress)));
        assertTrue(view(R.id.ivArrow).isShown() && reviews(R.id.btnMore).isShown());
        assertEquals(8, ((RecyclerView) view(R.id.company_widgets)).getAdapter().getItemCount());
        assertEquals("Отзывы", text(reviews(R.id.tvTitle)));
        // Joining the three texts with spaces lets one assertion cover the bonus, balance and
        // cashback fields together.
        assertEquals("350 1 200 до 5%", text(view(R.id.tvBonus)) + " " + text(view(R.id.tvBalance)) + " " + text(view(R.id.tvCashback)));
        reviews(R.id.btnMore).performClick();
        Start.settle();
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.tab_container) instanceof ReviewsFragment);
    }

    @Test
    public void favouriteTogglesOnTheServerWithMenuIconAndMessage() throws Exception {
        open(true);
        // Invokes the toolbar's like action as a menu tap would, then waits for the server round
        // trip.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.like, 0);
        Start.settle();
        assertTrue(serverCompany().isFavorites());
        // getCreatedFromResId shows which drawable the icon was built from, proving the icon
        // switched to the checked state.
        assertEquals(R.drawable.ic_action_favorites_checked,
                shadowOf(activity.getToolbar().getMenu().findItem(R.id.like).getIcon()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAReviewRemovesItOnTheServerAndTakesItsRatingBack() throws Exception {
        CompanyFragmentV2 page = open(true);
        ((RecyclerView) reviews(R.id.rvItems)).getChildAt(1).performLongClick();
        // idle() is enough here because the long press only opens a popup locally, with no server
        // call. The popup's item at position 1 then opens the DeleteDialog.
        Start.idle();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
        Start.idle();
        // The dialog is looked up by its tag in the page's child manager, which is where the page
        // shows it.
        DeleteDialog dialog = (DeleteDialog) page.getChildFragmentManager().findFragmentByTag("DeleteDialog");
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
        Start.settle();
        // After deletion, the server, the reviews list and the page's private company field (read
        // by reflection) must all agree: one review left and a rating of 5.
        assertEquals(1, serverCompany().getReviews().getList().size());
        assertEquals(1, ((RecyclerView) reviews(R.id.rvItems)).getAdapter().getItemCount());
        assertEquals(5f, ((CompanyInfo) ReflectionHelpers.getField(page, "company")).getRating(), 0.01);
    }

    @Test
    public void signedOutTheClientBlockIsHiddenAndRecordAsksToSignIn() throws Exception {
        // Signed out, the client block stays gone, and Record shows a LoginDialog as the first
        // child fragment of the page.
        CompanyFragmentV2 page = open(false);
        assertEquals(View.GONE, view(R.id.rlClientInfo).getVisibility());
        view(R.id.btnRecord).performClick();
        Start.idle();
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof LoginDialog);
    }
}
