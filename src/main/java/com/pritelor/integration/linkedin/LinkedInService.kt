/*
 * What the product's services reach LinkedIn through: an authenticator for signing in and out.
 */
package com.pritelor.integration.linkedin

/** LinkedIn as the product's services see it; registered in ServiceLookup for the product. */
interface LinkedInService {
    fun getAuthenticator(): LinkedInAuthenticator
}
