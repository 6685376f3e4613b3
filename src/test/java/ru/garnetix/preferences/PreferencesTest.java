/*
 * Checks that the Preferences singleton stores the user a sign-in returns, clears it on sign-out
 * and keeps settings across a restart. The first test runs against a StubServer with the app
 * launched. The second imitates a restart by building a new Preferences through its private
 * constructor, so every value read back must come from storage rather than from the old object.
 */
package ru.garnetix.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.R;
import ru.garnetix.Start;
import ru.garnetix.http.Queries;
import ru.garnetix.migration.data.RepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    Preferences p = Preferences.getInstance();

    /**
     * Everything up to the last slash of the examples URL is dropped. Only the part that carries
     * the token, such as list?token=t, enters the string, so the server's address and port do not.
     */
    String user() {
        return Arrays.asList(p.getToken(), p.getUserName(), p.getUserPhone(), p.getUserId(), p.getUserEmail(),
                Queries.examples().replaceAll(".*/", "")).toString();
    }

    @Test
    public void signingInStoresTheUserAndSigningOutClearsIt() throws Exception {
        var server = Start.server();
        var activity = Start.launch();
        // commit writes synchronously, so the reads that follow see these keys; with no user entry
        // stored, the id reads 0.
        p.getEditor().putString("user_token", "t").putString("user_name", "Ann").putString("user_phone", "+7").commit();
        assertEquals("[t, Ann, +7, 0, null, list?token=t]", user());
        p.setUserResponse(RepositoryImpl.getInstance().apiLogin("+70000000000", "1234").blockingGet());
        assertEquals("[token-anna-1, Анна Смирнова, +70000000000, 1, anna@example.com, list?token=token-anna-1]", user());
        shadowOf(activity).clickMenuItem(R.id.sign_out);
        assertEquals("[null, null, null, 0, null, list]", user());
        // The user id is read from the JSON under the user key, so id 2 shows up here while the
        // token and name stay null.
        p.getEditor().putString("user", "{\"id\":2}").commit();
        assertEquals("[null, null, null, 2, null, list]", user());
        server.stop();
    }

    @Test
    public void settingsPersistAcrossARestart() throws Exception {
        String uuid = p.getUUID();
        p.incrementLaunchTimes();
        p.setUserChooseNoReview(true);
        p.setRatingDialogWasShown(true);
        p.setUpdateDialogShow(true);
        p.setLastUpdateVersion(140);
        p.setCurrentVersion(141);
        p.setAppLang("kk");
        p.setCheckedCountry("KZ");
        p.setAccountName("anna");
        p.setStartDayOfWeek(2);
        p.setNotFirstLaunch();
        var restart = Preferences.class.getDeclaredConstructor();
        restart.setAccessible(true);
        p = restart.newInstance();
        // Only whether the UUID survived is printed, since the test does not fix its value;
        // language kk and country KZ read back as kk_KZ.
        assertEquals("[true, 1, true, true, true, 140, 141, kk_KZ, anna, 2, false]", Arrays.asList(uuid.equals(p.getUUID()),
                p.getLaunchTimes(), p.isUserNoReview(), p.isShowRatingDialog(), p.isUpdateDialogShown(), p.getLastUpdateVersion(),
                p.getCurrentVersion(), p.getAppLocale(), p.getAccountName(), p.getCurrentStartDayOfWeek(), p.isFirstLaunch()).toString());
    }
}
