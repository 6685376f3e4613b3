/*
 * Static helpers that build OkHttp form bodies for booking requests: date and time lookups,
 * reservations, confirmation, cancellation and edits. Worker and service pairs are carried in
 * bracketed key names with empty values, such as masters[][workerId][serviceId]. Times go through
 * AmPmUtils.convertFromAmPm and are joined to the date with a space.
 */
package ru.garnetix.http;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.MultiEntry;
import ru.garnetix.migration.entity.Service;
import ru.garnetix.util.AmPmUtils;

@Deprecated
public final class POST {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private POST() {
    }

    public static RequestBody chooseDateParams(ArrayList<Entry> entries, int companyId, int share) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        builder.add("share", String.valueOf(share));
        for (Entry entry : entries) {
            // Entries with id 0 are left out of records[], but their services are still sent in
            // the loop below.
            if (entry.getId() != 0) {
                builder.add("records[]", String.valueOf(entry.getId()));
            }
        }
        for (Entry entry : entries) {
            for (Service service : entry.getServices()) {
                // Example: worker 5 with services 11 and 12 adds the keys masters[][5][11] and
                // masters[][5][12], each with an empty value.
                builder.add("masters[][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }
        return builder.build();
    }

    /**
     * Builds the same body as chooseDateParams, plus the chosen date.
     */
    public static RequestBody chooseTimeParams(ArrayList<Entry> entries, String date, int companyId, int share) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        builder.add("date", date);
        builder.add("share", String.valueOf(share));
        for (Entry entry : entries) {
            if (entry.getId() != 0) {
                builder.add("records[]", String.valueOf(entry.getId()));
            }
        }
        for (Entry entry : entries) {
            for (Service service : entry.getServices()) {
                builder.add("masters[][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }
        return builder.build();
    }

    public static RequestBody diffTimeReservationParams(Entry entry, String date, String time, int companyId, int share) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        builder.add("share", String.valueOf(share));
        // The date and converted time go under a key indexed by worker id; masters uses the fixed
        // index 0 because only one entry is sent.
        builder.add("dates[][" + entry.getWorkerID() + "]", date + " " + AmPmUtils.convertFromAmPm(time));
        for (Service service : entry.getServices()) {
            builder.add("masters[0][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
        }
        return builder.build();
    }

    public static RequestBody oneTimeReservationParams(MultiEntry multiEntry, String date, String time, int companyId, int share) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("date", date + " " + AmPmUtils.convertFromAmPm(time));
        builder.add("company", String.valueOf(companyId));
        builder.add("share", String.valueOf(share));
        ArrayList<Entry> entries = multiEntry.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            for (Service service : entry.getServices()) {
                // addEncoded sends the key and value as given, without OkHttp percent-encoding the
                // brackets. Index i groups each entry's services, so the second entry gives
                // masters[1][workerId][serviceId].
                builder.addEncoded("masters[" + i + "][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }
        return builder.build();
    }

    public static RequestBody createConfirmParams(ArrayList<MultiEntry> multiEntries, int companyId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        for (MultiEntry multiEntry : multiEntries) {
            for (Entry entry : multiEntry.getEntries()) {
                // Each entry id is sent both as the value of records[id] and as the parent key of
                // records[id][comment].
                builder.add("records[" + entry.getId() + "]", String.valueOf(entry.getId()));
                // String.valueOf turns a null comment into the text "null".
                builder.add("records[" + entry.getId() + "][comment]", String.valueOf(entry.getComment()));
            }
        }
        return builder.build();
    }

    public static RequestBody createCancelParams(ArrayList<Long> idList, int companyId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        for (Long idItem : idList) {
            // Adds one id[] field per list element, in list order; an empty list sends only
            // company.
            builder.add("id[]", String.valueOf(idItem));
        }
        return builder.build();
    }

    public static RequestBody createMultiEdit(String date, String time, ArrayList<Entry> entries, int companyId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("company", String.valueOf(companyId));
        builder.add("time", date + " " + AmPmUtils.convertFromAmPm(time));
        for (Entry entry : entries)
            builder.add("id[]", String.valueOf(entry.getId()));
        return builder.build();
    }

    public static RequestBody createEditParams(String date, String time, long id, int companyId, int masterId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("time", date + " " + AmPmUtils.convertFromAmPm(time));
        builder.add("id[]", String.valueOf(id));
        // A masterId of 0 leaves the master field out; this method never sends company.
        if (masterId != 0) {
            builder.add("master", String.valueOf(masterId));
        }
        return builder.build();
    }
}
