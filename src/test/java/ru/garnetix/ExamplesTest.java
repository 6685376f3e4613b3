/*
 * Checks the examples screen of a company, with SignedIn starting a fresh StubServer, signing in
 * and launching MainActivity before each test. examples() builds the screen from a Company that
 * has only its id set and routes it through the current tab. One test recovers from a failed first
 * load by retrying, then opens a photo; the other checks the empty-list message.
 */
package ru.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;

import ru.garnetix.fragment.dashboard.ExamplesFragment;
import ru.garnetix.migration.entity.Company;

public class ExamplesTest extends SignedIn {

    /**
     * Gson reads the unquoted key leniently, so "{id:" + 1 + "}" yields a Company whose id is the
     * argument.
     */
    void examples(int company) throws Exception {
        show(ExamplesFragment.Companion.newInstance(new Gson().fromJson("{id:" + company + "}", Company.class)));
    }

    @Test
    public void aFailedLoadOffersRetryThatListsTheExamplesAndATapOpensThePhotoPage() throws Exception {
        // A path under the server that it does not serve makes the first load fail. Restoring the
        // plain URL before the retry lets the retry succeed.
        System.setProperty("garnetix.server", server.url() + "gone/");
        examples(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_view).getVisibility());
        System.setProperty("garnetix.server", server.url());
        a.findViewById(R.id.retry_button).performClick();
        Start.settle();
        assertEquals(View.GONE, a.findViewById(R.id.message_loading_error).getVisibility());
        RecyclerView list = a.findViewById(R.id.rvExamples);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Start.settle();
        assertNotNull(((ImageView) a.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void noExamplesShowTheMessage() throws Exception {
        examples(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.message_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.message_loading_error).getVisibility());
    }
}
