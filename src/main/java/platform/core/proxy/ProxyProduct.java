/*
 * Builds a product's services in two phases. setUp runs the register hooks in order, then marks
 * the product ready and publishes it as Product.getInstance(); the first getService after that
 * runs the create hooks, which set the WebClient's connection config and register the account,
 * details, sync and provider services. injectPidValues clears the created flag so the next lookup
 * builds those services again from current settings. Subclasses override the protected hooks to
 * swap in their own services.
 */
package platform.core.proxy;

import android.content.Context;

import app.core.product.model.ProductConfig;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.data.EventSessionLoader;
import com.selbero.azimov.data.PickerTag;
import com.selbero.azimov.details.DetailsLoader;
import com.selbero.azimov.details.DetailsSectionFactory;
import com.selbero.azimov.factory.SectionFactory;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.ConnectionConfig;
import com.selbero.azimov.services.DefaultAccountService;
import com.selbero.azimov.services.SessionService;
import com.selbero.azimov.services.UserSyncService;
import com.selbero.azimov.ui.FragmentContainer;
import com.selbero.azimov.ui.ServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.core.device.DeviceInfo;
import platform.core.foundation.product.Product;
import platform.core.foundation.product.ProductEnvironment;
import platform.core.foundation.web.WebClient;
import platform.core.proxy.auth.PidValuesInjector;
import platform.core.proxy.config.ProxyLoginConfig;

/**
 * A product that may sign in and sync through the login proxy. Subclasses choose its services
 * in the register and create hooks.
 */
public class ProxyProduct extends Product implements ProductConfig {

    protected final Context mContext;
    private final ProxyLoginConfig mProxyConfig = new ProxyLoginConfig();
    private final PidValuesInjector mPidValuesInjector = new PidValuesInjector();
    /**
     * mReady and mCreated are only read or written while holding this object's monitor.
     */
    private boolean mReady;
    private boolean mCreated;

    public ProxyProduct(Context context) {
        mContext = context;
    }

    /**
     * The product set-up: the register hooks in order; the create hooks run on the first lookup
     * after it. Then this is Product.getInstance().
     */
    public void setUp() {
        // Primary services come first because createServices later needs the WebClient registered
        // here.
        registerPrimaryServices();
        registerSecondaryServices();
        registerIntegrations();
        registerFinalServices();
        synchronized (this) {
            mReady = true;
        }
        // Published only after every hook and the ready flag, so code reaching the product through
        // Product.getInstance never sees it half-registered.
        setInstance(this);
    }

    /** The create hooks read settings, so a picked event's values make them run again. */
    @Override
    public synchronized Object getService(Class<?> type) {
        if (mReady && !mCreated) {
            createServices();
        }
        return super.getService(type);
    }

    private void createServices() {
        // Set before the hooks run, so a hook that itself calls getService gets the registry as it
        // stands instead of starting createServices again.
        mCreated = true;
        ((WebClient) super.getService(WebClient.class)).setConnectionConfig(createConnectionConfig());
        registerService(AccountService.class, createAccountService());
        registerService(DetailsLoader.class, createDetailsLoader());
        registerService(UserSyncService.class, createUserSync());
        // The default createServiceProvider registers null under ServiceProvider, so lookups of
        // that type fall through to Product's instance scan.
        registerService(ServiceProvider.class, createServiceProvider());
    }

    public ProxyLoginConfig getProxyConfig() {
        return mProxyConfig;
    }

    protected void registerPrimaryServices() {
        ProductEnvironment environment = new ProductEnvironment(mContext);
        registerService(ProductEnvironment.class, environment);
        registerService(WebClient.class, new WebClient(environment));
        registerService(DeviceInfo.class, new DeviceInfo());
    }

    protected void registerSecondaryServices() {
    }

    protected void registerIntegrations() {
    }

    protected void registerFinalServices() {
    }

    /** The services are made again on the next lookup, after the subclass took its values. */
    @Override
    public synchronized void injectPidValues(PickerTag pid) {
        // Services a caller already holds stay the old instances; only later lookups get the
        // rebuilt ones.
        mCreated = false;
    }

    protected ConnectionConfig createConnectionConfig() {
        return new ConnectionConfig();
    }

    protected SessionService createSessionService(Context context, EventSessionLoader loader) {
        return null;
    }

    public DetailsSectionFactory getDetailsSectionFactory(DataObject dataObject, FragmentContainer view) {
        return new SectionFactory(dataObject, view);
    }

    public List<String> getAllPossibleDisplayStyles() {
        // A new mutable list on each call, so callers may add styles without touching other
        // callers' lists.
        return new ArrayList<>(Collections.singletonList("default"));
    }

    protected AccountService createAccountService() {
        return new DefaultAccountService();
    }

    protected DetailsLoader createDetailsLoader() {
        return new DetailsLoader();
    }

    protected UserSyncService createUserSync() {
        return new UserSyncService();
    }

    protected ServiceProvider createServiceProvider() {
        return null;
    }

    public PidValuesInjector getAuthSourceHelper() {
        return mPidValuesInjector;
    }

    public boolean isCustom() {
        return false;
    }
}
