package ru.garnetix;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.activity.MainActivity;
import ru.garnetix.activity.TabFragment;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.server.StubServer;

/** The app started against a new server replacement, with its user signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedIn {
    StubServer server;
    MainActivity a;

    @Before
    public void start() throws Exception {
        server = Start.server();
        Preferences.getInstance().setUserResponse(RepositoryImpl.getInstance().apiLogin("+70000000000", "1234").blockingGet());
        a = (MainActivity) Start.launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens screen in the current tab, as the app routes a screen. */
    void show(Fragment screen) throws Exception {
        ((TabFragment) a.getSupportFragmentManager().findFragmentById(R.id.container)).replaceFragment(screen);
        Start.settle();
    }
}
