package com.renmerel.tiktik.util

import com.renmerel.tiktik.config.AppConfig
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * Signed request parameters: [query] is the parameters as "key=value&…" sorted by key, [sign]
 * the SHA-256 of the query and the [timestamp] (server time, ms).
 */
class SignedQuery(val query: String, val sign: String, val timestamp: Long)

object QueryBuilder {
    /** Null values are left out; null when nothing is left. */
    fun build(params: Map<String, String?>): SignedQuery? {
        val query = params.filterValues { it != null }.toSortedMap()
            .map { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }.joinToString("&")
        if (query.isEmpty()) return null
        val timestamp = AppConfig.serverTime
        val digest = MessageDigest.getInstance("SHA-256").digest("$query&timestamp=$timestamp".toByteArray())
        return SignedQuery(query, digest.joinToString("") { "%02x".format(it) }, timestamp)
    }
}

/** The query as a request parameter: empty when there is none. */
fun String?.toQueryParam(): String = this ?: ""

/** The stack trace as text, for error logs. */
fun Throwable.trace(): String = stackTraceToString()
