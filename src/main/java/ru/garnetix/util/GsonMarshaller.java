/*
 * Serialises objects to JSON with RetrofitManager's Gson, matching the network layer's settings.
 */
package ru.garnetix.util;

import ru.garnetix.migration.data.network.RetrofitManager;

public final class GsonMarshaller {

    private GsonMarshaller() {
    }

    public static String marshal(Object value) {
        return RetrofitManager.getInstance().getGson().toJson(value);
    }
}
