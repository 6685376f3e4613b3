package ru.garnetix.listener

import org.json.JSONObject

/** Answer of a legacy query, always on the main thread. */
interface HttpResponseListener {
    fun onAnswerReceived(json: JSONObject)

    /** The server's message and numeric code, or the failure's message and -1. */
    fun onError(error: String, code: Int)
}
