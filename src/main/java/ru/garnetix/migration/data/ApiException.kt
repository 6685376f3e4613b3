package ru.garnetix.migration.data

/** A server reply that carried an error, for callers that only see the failure path. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
