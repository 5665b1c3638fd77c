/*
 * Imports LinkedIn photos and profile data into the attendee account, signing in to LinkedIn first
 * when no valid session exists. Each import goes through requireLogin, which either runs its block
 * at once or starts a LoginFlow and runs the block only on success. The block then executes a use
 * case on the io scheduler and passes the result to AccountService. Dialog and logout events
 * arrive over the Otto bus: an attached dialog is held weakly and dismissed after each import
 * call, and an attendee logout clears pending work, the LinkedIn session and the dialog reference.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.pritelor.integration.linkedin.login.LoginFlow
import com.pritelor.integration.linkedin.login.LoginResult
import com.pritelor.integration.linkedin.usecase.ImportPhotoUseCase
import com.pritelor.integration.linkedin.usecase.ImportProfileUseCase
import com.squareup.otto.Subscribe
import com.selbero.azimov.bus.BusProvider
import com.selbero.azimov.dialog.DialogWrapper
import com.selbero.azimov.listener.OnFinishListener
import com.selbero.azimov.listener.ProfileImportListener
import com.selbero.azimov.services.AccountService
import com.selbero.azimov.util.Reporter
import com.selbero.azimov.util.ThreadHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

open class LinkedInImporter(
    private val component: LinkedInComponent,
    private val importPhotoUseCase: ImportPhotoUseCase = component.importPhotoUseCase(),
    private val importProfileUseCase: ImportProfileUseCase = component.importProfileUseCase(),
    private val loginManager: LinkedInLoginManager = component.loginManager()
) {

    /**
     * Held weakly so the dialog can still be garbage-collected; only onAttachDialog replaces it,
     * while subclasses can read it.
     */
    protected var dialogRef: WeakReference<DialogFragment> = WeakReference(null)
        private set
    /**
     * Holds every running import; reset uses clear rather than dispose, so later imports can still
     * be added.
     */
    protected val disposables = CompositeDisposable()

    init {
        // Registration is deferred through ThreadHelper.post, so bus events sent before that post
        // runs never reach this instance.
        ThreadHelper.post {
            BusProvider.bus.register(this)
        }
    }

    open fun reset() {
        disposables.clear()
        loginManager.logout()
        dialogRef.clear()
    }

    @Subscribe
    fun onAttachDialog(wrapper: DialogWrapper) {
        dialogRef = WeakReference(wrapper.dialog)
    }

    @Subscribe
    fun onAttendeeLogout(logout: AccountService.AttendeeLogoutEvent) {
        reset()
    }

    open fun importPhotos(attendeeApi: AccountService, activity: Activity, onFinishListener: OnFinishListener) {
        requireLogin(activity, onFinishListener) { _, finishListener ->
            disposables += importPhotoUseCase.execute()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onError = { finishListener.finish(false) },
                            onSuccess = { photosMap -> attendeeApi.savePhotos(photosMap, null, finishListener) })
        }
        // This is posted as soon as requireLogin returns. When a login is needed, the dialog is
        // therefore dismissed before the login flow finishes, not after the import.
        ThreadHelper.post { dialogRef.get()?.dismiss() }
    }

    open fun importProfile(attendeeApi: AccountService, activity: Activity, onFinishListener: OnFinishListener) {
        requireLogin(activity, onFinishListener) { callingActivity, finishListener ->
            val profileListener: ProfileImportListener = attendeeApi.createProfileListener(callingActivity, finishListener)
            disposables += importProfileUseCase.execute()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onError = { profileListener.fail(null) },
                            onSuccess = { profileData -> profileListener.succeed(profileData) })
        }
        ThreadHelper.post { dialogRef.get()?.dismiss() }
    }

    // Runs the block at once when signed in to LinkedIn, otherwise only after the login flow succeeds.
    protected fun requireLogin(
        activity: Activity,
        onFinishListener: OnFinishListener,
        block: (Activity, OnFinishListener) -> Unit
    ) {
        if (loginManager.isLoggedIn()) {
            block(activity, onFinishListener)
        } else {
            // Only a weak reference reaches the login callback. If the activity is gone when login
            // succeeds, the import is skipped and the listener gets false.
            val activityRef = WeakReference(activity)
            LoginFlow(component).run(activity) { result ->
                when (result) {
                    is LoginResult.Dismissed -> onFinishListener.finish(null)
                    is LoginResult.Cancelled -> onFinishListener.finish(false)
                    is LoginResult.Failed -> {
                        // Blank or missing messages are not reported, but the listener still gets
                        // false.
                        if (!result.message.isNullOrBlank()) {
                            Reporter.get().report(result.message).send()
                        }
                        onFinishListener.finish(false)
                    }
                    is LoginResult.Success -> {
                        val attendeeActivity = activityRef.get()
                        if (attendeeActivity != null) {
                            block(attendeeActivity, onFinishListener)
                        } else {
                            onFinishListener.finish(false)
                        }
                    }
                }
            }
        }
    }
}
