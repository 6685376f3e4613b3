package ru.garnetix.http.json

import org.json.JSONObject

/** Tolerant reads over a JSONObject: a missing key gives 0, null or an empty object. */
class JSON(private val json: JSONObject) {
    fun getInt(key: String): Int = json.optInt(key)

    fun getString(key: String): String? = if (json.isNull(key)) null else json.optString(key)

    fun contains(key: String): Boolean = json.has(key) && !json.isNull(key)

    fun getJSONObject(key: String): JSONObject = json.optJSONObject(key) ?: JSONObject()
}
