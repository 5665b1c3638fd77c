/*
 * Holds a token, which may be null, and its expiry time in epoch milliseconds.
 */
package com.pritelor.integration.linkedin

/** A LinkedIn access token and when it expires (epoch milliseconds). */
class LinkedInSession(private val token: String?, private val expiry: Long) {
    fun token(): String? = token
    fun expiry(): Long = expiry
}
