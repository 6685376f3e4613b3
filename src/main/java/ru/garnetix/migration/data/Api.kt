package ru.garnetix.migration.data

import ru.garnetix.Garnetix
import ru.garnetix.R

/**
 * Base URLs of the app's own server. The root comes from the system property "garnetix.server" when it is set
 * (the start and the tests point it at the server replacement), otherwise from R.string.server_url.
 */
object Api {
    val server: String
        get() = (System.getProperty("garnetix.server") ?: Garnetix.getStr(R.string.server_url)).let { if (it.endsWith("/")) it else "$it/" }
    val legacy: String get() = server + "legacy/"
    val garnetix: String get() = server + "garnetix/"
    val chat: String get() = server + "chat/"
    val login: String get() = server + "login/"
    val rest: String get() = server + "rest/"
}
