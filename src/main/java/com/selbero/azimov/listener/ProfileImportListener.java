/*
 * Callback pair for a profile import: succeed gets the imported JSON, fail gets the error.
 */
package com.selbero.azimov.listener;

import org.json.JSONObject;

/**
 * Receives a profile imported from a social platform, or the import's failure.
 */
public interface ProfileImportListener {
    void succeed(JSONObject profile);

    void fail(Throwable error);
}
