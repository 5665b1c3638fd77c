/*
 * Answers two questions for the web layer: the app id, which is the context's package name, and
 * the backend base URL, read from the settings on every call with an empty default.
 */
package platform.core.foundation.product;

import android.content.Context;

import com.selbero.azimov.Settings;

/**
 * Where the product runs: the app it is and the backend it talks to ("backend_url" setting).
 */
public class ProductEnvironment {

    private final Context mContext;

    public ProductEnvironment(Context context) {
        mContext = context;
    }

    public String getAppId() {
        return mContext.getPackageName();
    }

    public String getBaseUrl() {
        return Settings.getString("backend_url", "");
    }
}
