/*
 * Tests the entries tab from opening to row actions, each test starting a new StubServer and the
 * launcher activity. openEntries taps the entries tab while signed out, fills the login dialog
 * that appears and submits it, so the list holds the signed-in user's entries. click() only drains
 * the main looper, which fits purely local steps. Steps that wait on the server use settle().
 * answer() plays the system permission screen by reading the activity's next started request and
 * feeding a result back to it.
 */
package ru.garnetix.fragment.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import ru.garnetix.R;
import ru.garnetix.Start;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntriesFragmentTest {
    private StubServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    /**
     * The login dialog appears because no user is stored after launch. Without submitting it,
     * rvList would show no entries.
     */
    @Before
    public void openEntries() throws Exception {
        server = Start.server();
        activity = (FragmentActivity) Start.launch();
        activity.findViewById(R.id.nav_entries).performClick();
        Start.settle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.etPhone)).setText("+70000000000");
        ((TextView) login.findViewById(R.id.etPassword)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        Start.settle();
        list = activity.findViewById(R.id.rvList);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads from laid-out child views, so row indexes are screen positions, not adapter positions.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        Start.idle();
    }

    @Test
    public void listsUpcomingEntriesAndTheArchiveWithStatus() throws Exception {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Женская стрижка", text(0, R.id.tvServiceName));
        assertEquals("Студия Лаванда", text(0, R.id.tvProjectName));
        assertEquals("Ольга", text(0, R.id.tvWorkerName));
        assertEquals("2 500 ₽ (1 ч)", text(0, R.id.tvEntryLengthCost));
        assertTrue(text(0, R.id.tvDate).contains("12:00 – 13:00"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the second tab reloads the list, so settle() is needed before reading the
        // archive row.
        Start.settle();
        assertTrue(text(0, R.id.tvEntryLengthCost).startsWith("от 4"));
        assertEquals("Отменена", text(0, R.id.tvStatus));
    }

    @Test
    public void cancelAskedThenDoneOnTheServerRemovesTheRow() throws Exception {
        // The cancel link opens a confirmation dialog. Only its positive button triggers the
        // server call, after which the list is reloaded with one entry fewer.
        click(list.getChildAt(0).findViewById(R.id.tvCancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Start.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Мужская стрижка", text(0, R.id.tvServiceName));
    }

    @Test
    public void addToCalendarPicksTheAccountAsksPermissionsAndWritesTheEvent() throws Exception {
        // The first run picks an account and then denies the permission, so no calendar dialog
        // remains. The second run already has the account name stored, so its next two requests
        // are permission requests; granting both writes the event.
        click(list.getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        // The account picker is limited to Google accounts through allowableAccountTypes.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {"com.google"}, picker.getStringArrayExtra("allowableAccountTypes"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@gmail.com"));
        assertEquals("anna@gmail.com", Preferences.getInstance().getAccountName());
        answer(false);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddEntryToCalendarDialog"));

        click(list.getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        answer(true);
        answer(true);
        // Queries the calendar provider that launch() registered, so a row here means the app
        // inserted an event.
        Cursor events = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        assertEquals(1, events.getCount());
        events.moveToFirst();
        assertEquals("Студия Лаванда", events.getString(events.getColumnIndex("title")));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EntryAddedToCalendarDialog"));
    }

    @Test
    public void theCallDialogKeepsThePhoneWhenTheScreenIsRecreated() throws Exception {
        // The contact link opens a popup menu. Choosing the phone item opens a call dialog.
        // Recreating the activity then checks that the dialog rebuilds with the same number.
        click(list.getChildAt(0).findViewById(R.id.tvContact));
        PopupMenu contact = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(contact).getOnMenuItemClickListener().onMenuItemClick(contact.getMenu().findItem(R.id.phone));
        Start.idle();
        activity.recreate();
        Start.settle();
        // The greedy ".* " removes everything up to the last space, leaving only the message's
        // final word, the phone followed by "?".
        assertEquals("+74950000001?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().replaceAll(".* ", ""));
    }

    /** The user answers the app's last permission request, as the system's permission screen does. */
    private void answer(boolean granted) {
        // Each call consumes one started request, so calls must match the app's requests in order.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting in the shadow application first means the app's own permission checks pass once
        // the result arrives. Result codes 0 and -1 are PackageManager.PERMISSION_GRANTED and
        // PERMISSION_DENIED.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {granted ? 0 : -1}));
        Start.idle();
    }
}
