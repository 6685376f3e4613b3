/*
 * Query map holding the paging limit and offset as strings, plus a fixed version entry.
 */
package ru.garnetix.migration.entity.retrofit.request

import java.util.HashMap

class ReviewsRequest(limit: Int, offset: Int) : HashMap<String, String?>() {
    init {
        put("limit", limit.toString())
        put("offset", offset.toString())
        put("version", "134")
    }
}
