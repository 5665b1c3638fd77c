/*
 * Shows LinkedIn's username and password form as a dialog, signs in through the shared
 * LinkedInAccountManager on a background thread and reports the outcome to the login manager when
 * the dialog goes away. The signedIn flag links the two: it is set only after a sign-in succeeds
 * and read in onDismiss, so Cancel, success or any other dismissal each publish a result.
 */
package com.pritelor.integration.linkedin.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInService
import com.pritelor.integration.linkedin.R
import com.selbero.azimov.util.ThreadHelper
import platform.core.foundation.locator.ServiceLookup
import platform.core.foundation.product.Product

/**
 * The LinkedIn sign-in page (route `/login_linkedin`). Closing it tells the login manager whether
 * the member signed in; closing without signing in counts as cancelled.
 */
class LinkedInLoginFragment : DialogFragment() {

    /**
     * Looked up on every access rather than held, and cast to LinkedInComponent, so the registered
     * LinkedInService must be that class.
     */
    private val component
        get() = ServiceLookup.get(Product.getInstance(), LinkedInService::class) as LinkedInComponent
    private var signedIn = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.linkedin_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captured here and written later from the posted callback, once the sign-in thread has
        // finished.
        val error = view.findViewById<TextView>(R.id.linkedin_error)!!
        view.findViewById<View>(R.id.linkedin_cancel)!!.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.linkedin_sign_in)!!.setOnClickListener {
            val username = view.findViewById<TextView>(R.id.linkedin_username)!!.text.toString()
            val password = view.findViewById<TextView>(R.id.linkedin_password)!!.text.toString()
            val accountManager = component.accountManager()
            // signIn makes a network call and a blocking commit, so it runs on a new thread; each
            // tap starts another one.
            Thread {
                // A refused sign-in keeps the page open with LinkedIn's message, so the member can retry.
                val failure = try {
                    accountManager.signIn(username, password)
                    null
                } catch (e: Exception) {
                    e.message ?: e.toString()
                }
                ThreadHelper.post {
                    // Closed meanwhile: the manager already heard "not signed in".
                    if (!isAdded) return@post
                    if (failure == null) {
                        // Must be set before dismiss, because onDismiss reads it to choose the
                        // published result.
                        signedIn = true
                        dismiss()
                    } else {
                        error.text = failure
                    }
                }
            }.start()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancel, closing after a failed attempt, and success all end here; only success publishes
        // true.
        component.loginManager().publishLoginResult(signedIn)
    }
}
