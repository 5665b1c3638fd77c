/*
 * Tracks whether a usable LinkedIn session exists and coordinates one pending login request.
 * awaitLoggedIn opens the login page and waits on a subject that publishLoginResult feeds. logout,
 * which an attendee logout bus event also triggers, wipes the stored account and all WebView
 * cookies.
 */
package com.pritelor.integration.linkedin

import android.webkit.CookieManager
import com.squareup.otto.Subscribe
import com.selbero.azimov.action.PathAction
import com.selbero.azimov.bus.BusProvider
import com.selbero.azimov.services.AccountService
import com.selbero.azimov.util.ActionDispatcher
import com.selbero.azimov.util.ThreadHelper
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

open class LinkedInLoginManager(private val accountManager: LinkedInAccountManager) {
    private val loginStateSubject = PublishSubject.create<Boolean>()
    private val loginRequested = AtomicBoolean()

    init {
        ThreadHelper.post {
            BusProvider.bus.register(this)
        }
    }

    open fun isLoggedIn(): Boolean {
        val session = accountManager.currentSession()
        // A session counts only if it has a token and its expiry, in epoch milliseconds, is later
        // than now; an expiry equal to now already counts as logged out.
        return session != null && session.token() != null && session.expiry() > System.currentTimeMillis()
    }

    @Subscribe
    fun attendeeLogout(event: AccountService.AttendeeLogoutEvent) {
        logout()
    }

    // Opens the LinkedIn login page once per pending request and waits for the next login result.
    open fun awaitLoggedIn(): Single<Boolean> {
        // The flag stays set until publishLoginResult clears it, so concurrent callers share one
        // page dispatch.
        if (!loginRequested.getAndSet(true)) {
            ThreadHelper.post { ActionDispatcher.dispatch(PathAction("/login_linkedin")) }
        }
        // PublishSubject does not replay, so a result published before this Single is subscribed
        // is missed.
        return loginStateSubject.firstOrError()
    }

    open fun logout() {
        accountManager.clear(null)
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun publishLoginResult(loggedIn: Boolean) {
        loginRequested.set(false)
        loginStateSubject.onNext(loggedIn)
    }
}
