/*
 * Robolectric tests of the booking flow in EntryActivity. Each test starts its own stub server and
 * signs in by writing a token into Preferences. open builds the activity for a create or move mode
 * and walks through the date step. time, confirm and pay drive the later steps, and booked reads
 * the entry being assembled from CreateEntryWrapper. Results are checked against the server's
 * state through RepositoryImpl. stepPlanPerCreateMode only checks StepFactory's order of steps for
 * each mode and opens no screen.
 */
package ru.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.garnetix.activity.EntryActivity;
import ru.garnetix.factory.StepFactory;
import ru.garnetix.fragment.multientry.prepayment.PrepaymentFragment;
import ru.garnetix.fragment.wrapper.CreateEntryWrapper;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.MultiEntry;
import ru.garnetix.migration.entity.Service;
import ru.garnetix.migration.module.entry.ConditionsBottomDialog;
import ru.garnetix.model.Worker;
import ru.garnetix.model.sequence.Step;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Replaced before each test by signIn and stopped afterwards by stop.
     */
    private StubServer server;
    /**
     * Not final, so a test can switch company and services before opening another booking; Gson's
     * reader accepts the unquoted names.
     */
    private Entry entry = new Gson().fromJson("{id:901,company:{id:1},services:[{id:11}],master_id:101}", Entry.class);
    private final Worker worker = new Gson().fromJson("{id:101}", Worker.class);

    @Before
    public void signIn() throws Exception {
        server = Start.server();
        // commit writes synchronously, so the token is in place before any activity reads it.
        Preferences.getInstance().getEditor().putString("user_token", "token-anna-1").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens booking like the company page or an entry's move does, and taps days from the last until the calendar goes on. */
    private EntryActivity open(int mode, Worker w) throws Exception {
        // Mode 32 passes the existing entry to be moved; every other mode passes null.
        EntryActivity a = Robolectric.buildActivity(EntryActivity.class, EntryActivity.getIntent(RuntimeEnvironment.getApplication(),
                entry.getCompany(), entry.getServices(), w, mode, mode == 32 ? entry : null)).setup().get();
        Start.settle();
        RecyclerView days = a.findViewById(R.id.rvDays);
        // Clicks days from the last one shown towards the first until rvDays leaves the screen,
        // meaning a day opened the next step. d and days keep pointing at the first list. If no
        // day moves the flow on, getChildAt returns null once d drops below 0.
        for (int d = days.getChildCount() - 1; a.findViewById(R.id.rvDays) != null; d--) {
            days.getChildAt(d).performClick();
            Start.idle();
        }
        Start.settle();
        return a;
    }

    /**
     * The n-th time chip in llTimes.
     */
    private TextView chip(Activity a, int n) {
        return (TextView) ((ViewGroup) a.findViewById(R.id.llTimes)).getChildAt(n);
    }

    private void time(Activity a, int n) throws Exception {
        chip(a, n).performClick();
        Start.settle();
    }

    /**
     * The first MultiEntry held by the wrapper; it carries the reserved entries and the chosen
     * time.
     */
    private MultiEntry booked(EntryActivity a) {
        return ((CreateEntryWrapper) a.getSupportFragmentManager().findFragmentById(R.id.container)).getMultiEntries().get(0);
    }

    /**
     * The next action opens the summary; ticking the terms checkbox and pressing the payment
     * button confirms the booking.
     */
    private void confirm(EntryActivity a) throws Exception {
        a.getToolbar().getMenu().performIdentifierAction(R.id.next, 0);
        Start.idle();
        ((CheckBox) a.findViewById(R.id.cbAccept)).setChecked(true);
        a.findViewById(R.id.btnPayment).performClick();
        Start.settle();
    }

    @Test
    public void bookingEndsWithTheConfirmedEntries() throws Exception {
        EntryActivity a = open(0, worker);
        time(a, 0);
        confirm(a);
        // A finished creation ends with code 221 and the booked entries under "super".
        assertEquals(221, shadowOf(a).getResultCode());
        ArrayList<Entry> entries = shadowOf(a).getResultIntent().getParcelableArrayListExtra("super");
        assertEquals("Ольга", entries.get(0).getWorkerName());
        // The new entry must also appear in the server's list of entries.
        assertTrue(entries().stream().anyMatch(e -> e.getId() == entries.get(0).getId()));
    }

    private List<Entry> entries() {
        // blockingGet waits for the repository call, so the check sees the server's current list.
        return RepositoryImpl.getInstance().apiGetEntries(false, 0, 0).blockingGet().getData();
    }

    /**
     * Drives the prepayment WebView. It loads the page the view points to and checks that the page
     * offers the fail link and is not yet paid. It then requests the paid or the fail address
     * directly. Finally it passes the resulting URL to handleUrl, as if the WebView had navigated
     * there.
     */
    private void pay(EntryActivity a, boolean paid) throws Exception {
        PrepaymentFragment p = (PrepaymentFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        URL page = new URL(shadowOf((WebView) p.requireView()).getLastLoadedUrl());
        String html = new String(page.openStream().readAllBytes());
        assertTrue(html.contains("\"pay/fail\"") && !html.contains("paid"));
        // For success the page's query goes along with pay/paid. After the stream is read, getURL
        // returns the address the connection ended at, including any redirect.
        URLConnection c = new URL(page, paid ? "pay/paid?" + page.getQuery() : "pay/fail").openConnection();
        c.getInputStream().close();
        p.handleUrl(c.getURL().toString());
        Start.settle();
    }

    @Test
    public void summaryKeepsTheCommentGoesBackOn333AndPrepays() throws Exception {
        EntryActivity a = open(0, worker);
        time(a, 0);
        a.getToolbar().getMenu().performIdentifierAction(R.id.next, 0);
        Start.idle();
        a.findViewById(R.id.btnComment).performClick();
        Start.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText("Без духов");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Cancelling the reservation straight on the server means the next confirm sends the flow
        // back to the time step with the chosen time cleared.
        new URL(server.url() + "legacy/record/multi_reservation_cancel?token=token-anna-1&id[]=" + booked(a).getEntries().get(0).getId()).openStream().close();
        confirm(a);
        assertNull(booked(a).getTime());
        time(a, 0);
        confirm(a);
        // The comment survives the second round and reaches the saved entry.
        assertTrue(entries().stream().anyMatch(e -> "Без духов".equals(e.getComment())));

        // A second company whose booking goes through prepayment: a failed payment leaves a dialog
        // showing, and a repeat confirm followed by a paid result finishes the booking.
        entry = new Gson().fromJson("{company:{id:2},services:[{id:21}]}", Entry.class);
        EntryActivity b = open(0, new Gson().fromJson("{id:111}", Worker.class));
        time(b, 0);
        confirm(b);
        pay(b, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm(b);
        pay(b, true);
        assertEquals(221, shadowOf(b).getResultCode());
        assertTrue(entries().stream().anyMatch(e -> e.getId() == booked(b).getEntries().get(0).getId()));
    }

    @Test
    public void timesAreReservedEditedTakenAndCancelled() throws Exception {
        // Two activities compete for the same worker's times.
        EntryActivity a = open(0, worker), b = open(0, worker);
        time(a, 0);
        long id = booked(a).getEntries().get(0).getId();
        // Choosing another time edits the same reservation rather than making a new one.
        time(a, 1);
        assertEquals(id, booked(a).getEntries().get(0).getId());
        assertEquals(chip(a, 1).getText().toString(), booked(a).getTime());
        // When b picks the time a already holds, UpdateTimeDialog appears in the times fragment.
        time(b, 1);
        assertNotNull(FragmentManager.findFragment(b.findViewById(R.id.llTimes)).getChildFragmentManager().findFragmentByTag("UpdateTimeDialog"));
        // Once a deletes its reservation, b can reserve that time and gets a non-zero entry id.
        a.findViewById(R.id.btnDelete).performClick();
        Start.settle();
        time(b, 1);
        assertNotEquals(0, booked(b).getEntries().get(0).getId());
    }

    @Test
    public void moveEndsWithTheMovedEntry() throws Exception {
        // Move mode with no worker; the entry to move comes from the entry field.
        EntryActivity a = open(32, null);
        String time = chip(a, 0).getText().toString();
        time(a, 0);
        confirm(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Entry moved = shadowOf(a).getResultIntent().getParcelableExtra("entry");
        assertEquals(901, moved.getId());
        // The moved entry starts at the time shown on the chosen chip.
        assertEquals(time, new SimpleDateFormat("HH:mm").format(moved.getMillisStart()));
    }

    @Test
    public void conditionsSheetLoadsThemByEntryId() throws Exception {
        FragmentActivity a = (FragmentActivity) Start.launch();
        // No entry object is given, only id 901, so the sheet has to load the conditions by that
        // id.
        ConditionsBottomDialog sheet = ConditionsBottomDialog.Companion.newInstance(null, 901);
        sheet.show(a.getSupportFragmentManager());
        Start.settle();
        RecyclerView list = sheet.requireView().findViewById(R.id.rvConditions);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private String plan(ArrayList<Service> services, Worker w, int mode) {
        List<Step.Type> types = new ArrayList<>();
        // Only the step types are compared, as a list string such as "[DATE, TIME, SUMMARY]".
        for (Step step : new StepFactory().createSequence(services, w, mode, null).getSteps()) types.add(step.getType());
        return types.toString();
    }

    @Test
    public void stepPlanPerCreateMode() {
        ArrayList<Service> one = entry.getServices();
        // A known worker removes WORKERS, and an empty service list puts SERVICES first. Modes 32
        // and 12 ask only for date and time, mode 33 adds both choices, and mode 22 puts WORKERS
        // before SERVICES.
        assertEquals("[WORKERS, DATE, TIME, SUMMARY]", plan(one, null, 0));
        assertEquals("[DATE, TIME, SUMMARY]", plan(one, worker, 0));
        assertEquals("[SERVICES, DATE, TIME, SUMMARY]", plan(new ArrayList<>(), null, 0));
        assertEquals("[SERVICES, WORKERS, DATE, TIME, SUMMARY]", plan(one, null, 33));
        assertEquals("[DATE, TIME, SUMMARY]", plan(one, null, 32));
        assertEquals("[DATE, TIME, SUMMARY]", plan(one, null, 12));
        assertEquals("[WORKERS, SERVICES, DATE, TIME, SUMMARY]", plan(one, null, 22));
    }
}
