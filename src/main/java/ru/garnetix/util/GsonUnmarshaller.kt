/*
 * Parses JSON into the given class using RetrofitManager's shared Gson instance.
 */
package ru.garnetix.util

import ru.garnetix.migration.data.network.RetrofitManager

object GsonUnmarshaller {
    @JvmStatic
    fun <T> unmarshal(type: Class<T>, json: String): T = RetrofitManager.getInstance().gson.fromJson(json, type)
}
