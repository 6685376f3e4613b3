/*
 * Checks that both network paths return parsed results from a new StubServer: the repository's
 * blocking calls, and the callback-based OkHttpQuery with the test itself as its listener. The
 * listener callbacks store the last JSON answer and error code in fields, which the tests read
 * after settle(). The last test signs in through the LoginDialog that checkAuth raises and
 * confirms the token is stored.
 */
package ru.garnetix.migration.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import ru.garnetix.R;
import ru.garnetix.Start;
import ru.garnetix.dialog.LoginDialog;
import ru.garnetix.http.OkHttpQuery;
import ru.garnetix.http.Queries;
import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.server.StubServer;
import ru.garnetix.util.GarnetixUtils;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest implements HttpResponseListener {
    private StubServer server;
    private AppCompatActivity activity;
    /**
     * Set only by the listener callbacks. Until a query answers, answer stays null and code stays
     * 0.
     */
    private JSONObject answer;
    private int code;

    @Before
    public void setUp() throws Exception {
        server = Start.server();
        activity = (AppCompatActivity) Start.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onAnswerReceived(JSONObject json) {
        answer = json;
    }

    @Override
    public void onError(String error, int code) {
        this.code = code;
    }

    /**
     * The answer arrives on the main looper, so settle() must run before the fields are read.
     */
    private void query(String url, FormBody body) throws Exception {
        new OkHttpQuery(url, activity, this, body).execute();
        Start.settle();
    }

    @Test
    public void repositoryAndLegacyQueriesComeBackParsed() throws Exception {
        assertEquals("Студия Лаванда", RepositoryImpl.getInstance().apiLoadCompany(1).blockingGet().getData().getName());
        query(Queries.examples(), new FormBody.Builder().build());
        assertTrue(answer.getJSONArray("data").length() > 0);
    }

    @Test
    public void errorsArriveWithTheServersCode() throws Exception {
        // An unknown company does not fail the Single. It comes back as data whose error carries
        // the server's 404.
        assertEquals(404, RepositoryImpl.getInstance().apiLoadCompany(99).blockingGet().getError().getCode());
        Preferences.getInstance().setUserResponse(RepositoryImpl.getInstance().apiLogin("+70000000000", "1234").blockingGet());
        // Signing in first supplies the token that this call needs. The server rejects record 999,
        // and its code 333 reaches onError.
        query(Queries.megaConfirmReservation(), new FormBody.Builder().add("records[999]", "999").build());
        assertEquals(333, code);
    }

    @Test
    public void signingInThroughThePromptStoresTheUser() throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Signed out, checkAuth returns false and shows the LoginDialog. idle() lets the fragment
        // transaction run so the dialog can be found by its tag.
        assertFalse(GarnetixUtils.INSTANCE.checkAuth(fm));
        Start.idle();
        Dialog dialog = ((LoginDialog) fm.findFragmentByTag("LoginDialog")).requireDialog();
        ((EditText) dialog.findViewById(R.id.etPhone)).setText("+70000000000");
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("1234");
        dialog.findViewById(R.id.btnLogin).performClick();
        Start.settle();
        assertEquals("token-anna-1", Preferences.getInstance().getToken());
        assertTrue(GarnetixUtils.INSTANCE.checkAuth(fm));
    }
}
