/*
 * Opens an HttpURLConnection for a URL string; may throw IOException.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpConnectionFactory {
    HttpURLConnection openConnection(String url) throws IOException;
}
