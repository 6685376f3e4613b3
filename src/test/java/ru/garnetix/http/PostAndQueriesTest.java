/*
 * Pins the exact form bodies built by POST and the URLs built by Queries for booking and chat. It
 * uses entries built in memory and needs no server. form() flattens a FormBody into "name=value "
 * pairs so that a whole body compares as one string.
 */
package ru.garnetix.http;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.migration.data.Api;
import ru.garnetix.migration.data.network.RetrofitManager;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.MultiEntry;
import ru.garnetix.migration.entity.Service;

@RunWith(RobolectricTestRunner.class)
public class PostAndQueriesTest {
    /**
     * Each pair ends with a space, so expected strings end in one. An empty form gives "".
     */
    static String form(Object body) {
        var form = (FormBody) body;
        String fields = "";
        for (int i = 0; i < form.size(); i++) fields += form.name(i) + "=" + form.value(i) + " ";
        return fields;
    }

    @Test
    public void bookingBodiesAndUrls() {
        // The app's own Gson from RetrofitManager is used so that Service parses as it does for
        // network data.
        Service service = RetrofitManager.getInstance().getGson().fromJson("{id:4,time:30}", Service.class);
        Entry fresh = new Entry(new ArrayList<>(List.of(service)), 5);
        Entry booked = new Entry(new ArrayList<>(List.of(service)), 6);
        booked.setId(8);
        var entries = new ArrayList<>(List.of(fresh, booked));
        var multiEntry = new MultiEntry(null, 1, entries);
        // Only the booked entry has an id, so records[] carries 8 alone, while masters lists both
        // entries by master 5 or 6 and service 4.
        assertEquals("company=1 share=0 records[]=8 masters[][5][4]= masters[][6][4]= ", form(POST.chooseDateParams(entries, 1, 0)));
        // The "1:05 PM" time argument is written as 13:05 in the date field, next to the given
        // date.
        assertEquals("date=2024-05-05 13:05 company=1 share=2 masters[0][5][4]= masters[1][6][4]= ",
                form(POST.oneTimeReservationParams(multiEntry, "2024-05-05", "1:05 PM", 1, 2)));
        assertEquals("time=2024-05-05 10:00 id[]=8 ", form(POST.createEditParams("2024-05-05", "10:00", 8, 1, 0)));
        assertEquals(Api.INSTANCE.getLegacy() + "v1/record/gettimeslist/?company=1&date=d&service[]=4&sinfo[][time]=30",
                Queries.getWorkersSchedule("d", booked, 1, 0, 0));
        // No user is signed in, so the token query parameter is the text null.
        assertEquals(Api.INSTANCE.getLegacy() + "record/getdays/?company=0&master=5&service[]=4&token=null", Queries.getDates(multiEntry, 5, 0));
        assertEquals(Api.INSTANCE.getChat() + "dialog/get/?token=null&company=3&concept=support&role=user&users=1",
                Queries.getDialogData(3, 0, 0, true, false, false));
    }
}
