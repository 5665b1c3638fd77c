/*
 * Customizes the proxy product by choosing the connection, account, details, user-sync and
 * credential services from proxy login settings. It also registers request, auth and identity
 * handlers across the startup phases and adds the user and LinkedIn integrations. Picker tag
 * values flow through AuthSourceHelper into the prefs cache, and createAccountService later checks
 * them. Two flag sources are used: ProxyLoginConfig drives the connection, details, user-sync and
 * credentials choices, while SyncSettings drives only the account service.
 */
package com.td.ameritradenationallinc

import android.content.Context
import com.pritelor.integration.linkedin.LinkedInProduct
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.data.EventSessionLoader
import com.selbero.azimov.data.PersonalTime
import com.selbero.azimov.data.PickerTag
import com.selbero.azimov.data.ReminderSessionLoader
import com.selbero.azimov.details.DetailsLoader
import com.selbero.azimov.details.DetailsSectionFactory
import com.selbero.azimov.services.AccountService
import com.selbero.azimov.services.ConnectionConfig
import com.selbero.azimov.services.SessionService
import com.selbero.azimov.services.UserSyncService
import com.selbero.azimov.ui.FragmentContainer
import com.selbero.azimov.ui.ServiceProvider
import platform.core.device.DeviceInfo
import platform.core.foundation.locator.ServiceLookup
import platform.core.foundation.product.ProductEnvironment
import platform.core.foundation.web.WebClient
import platform.core.integration.auth.base.handlers.AuthHandler
import platform.core.integration.auth.base.handlers.DefaultAuthHandler
import platform.core.integration.auth.base.handlers.ProductAuthHandler
import platform.core.integration.auth.base.identity.IdentityProvider
import platform.core.integration.auth.base.identity.ProductIdentityProvider
import platform.core.integration.auth.client.users.UserIntegration
import personal.time.section.PersonalTimeSectionFactory
import personal.time.section.RemovePersonalTimeSectionFactory
import platform.core.proxy.ProxyProduct
import platform.core.proxy.config.ProxyLoginConfig
import platform.core.proxy.connection.ProxyDetailsLoader
import platform.core.proxy.handler.ProxyRequestHandler
import platform.core.proxy.interceptor.ProxyHeaderInterceptor
import platform.core.requests.RequestHandler

public class ProductCustom(context: Context): ProxyProduct(context) {

    /**
     * One helper instance lives per product and is returned by getAuthSourceHelper, so injection
     * and the account-service check use the same object.
     */
    private val authSourceHelper = AuthSourceHelper()
    private val config = ProxyLoginConfig()
    private val syncSettings = SyncSettings()


    override fun createConnectionConfig(): ConnectionConfig? {
        // With proxy enabled, the connection reads user id and token from Sync user data through
        // SyncProxyConfig. Headers come from an interceptor built from the environment, web client
        // and device info looked up on this product.
        if (config.isProxyEnabled()) {
            return SyncProxyConfig(this.getProxyConfig(), ProxyHeaderInterceptor(
                ServiceLookup.get(this, ProductEnvironment::class) as ProductEnvironment,
                ServiceLookup.get(this, WebClient::class) as WebClient,
                ServiceLookup.get(this, DeviceInfo::class) as DeviceInfo))
        }
        return super.createConnectionConfig()
    }

    override fun registerPrimaryServices() {
        super.registerPrimaryServices()
        this.registerService(RequestHandler::class.java, ProxyRequestHandler())
        this.registerService(AuthHandler::class.java, DefaultAuthHandler())
    }

    override fun registerSecondaryServices() {
        super.registerSecondaryServices()
        // ProductAuthHandler needs this product, so it is registered in the secondary phase, under
        // the same AuthHandler key used in the primary phase.
        this.registerService(AuthHandler::class.java, ProductAuthHandler(this))
    }

    override fun registerIntegrations() {
        super.registerIntegrations()
        addIntegration(UserIntegration(mContext, this))
        addIntegration(LinkedInProduct(mContext, this))
    }

    override fun registerFinalServices() {
        super.registerFinalServices()
        this.registerService(RequestHandler::class.java, ProxyRequestHandler())
        this.registerService(IdentityProvider::class.java, ProductIdentityProvider(this))
    }

    override fun injectPidValues(pid: PickerTag) {
        // Base injection runs first, then the helper writes the auth_source values into the prefs
        // cache.
        super.injectPidValues(pid)
        getAuthSourceHelper().onInjectPidValuesIntoPrefsCache(pid)
    }

    override fun createSessionService(context: Context?, loader: EventSessionLoader?): SessionService? {
        // Always returns null: this product supplies no session service, whatever the context or
        // loader.
        return null
    }

    override fun getDetailsSectionFactory(dataObject: DataObject, view: FragmentContainer): DetailsSectionFactory {
        // ReminderSessionLoader objects get a remove-personal-time section and PersonalTime
        // objects a personal-time section. Any other data object falls back to the base factory.
        return when (dataObject) {
            is ReminderSessionLoader -> RemovePersonalTimeSectionFactory(dataObject, view)
            is PersonalTime -> PersonalTimeSectionFactory(dataObject, view)
            else -> super.getDetailsSectionFactory(dataObject, view)
        }
    }

    override fun getAllPossibleDisplayStyles(): MutableList<String> {
        val result = super.getAllPossibleDisplayStyles()
        // The style is added to whatever list the base returns, without a duplicate check.
        result.add("recommendation")
        return result
    }

    override fun createAccountService(): AccountService {
        // SocialLoginHandler is used only when the proxy flag is true and the helper reports
        // "eventbase" as the source. For example, a true flag with any other source falls back to
        // the base account service.
        if (syncSettings.isProxyEnabled() && getAuthSourceHelper().getAuthSource() == "eventbase") {
            return SocialLoginHandler()
        }
        return super.createAccountService()
    }



    override fun createDetailsLoader(): DetailsLoader {
        // Proxy details loading depends on its own flag, separate from the connection flag.
        return if (config.isProxyDetailsEnabled()) {
            ProxyDetailsLoader()
        } else {
            super.createDetailsLoader()
        }
    }


    override fun createUserSync(): UserSyncService? {
        if (config.isProxyEnabled()) {
            return ProxyUserSync()
        }
        return super.createUserSync()
    }

    override fun createServiceProvider(): ServiceProvider? {
        // Credentials come from Sync user data under the same keys that SyncProxyConfig uses.
        if (config.isProxyCredentialsEnabled()) {
            return SyncUserCredentials()
        }
        return super.createServiceProvider()
    }

    override fun getAuthSourceHelper() = authSourceHelper

    override fun isCustom() = true
}
