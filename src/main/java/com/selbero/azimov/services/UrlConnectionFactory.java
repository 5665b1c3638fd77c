/*
 * Opens connections through java.net.URL. A malformed URL throws MalformedURLException, and a
 * non-HTTP scheme fails the cast with ClassCastException.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The program's HttpConnectionFactory: plain HttpURLConnection from java.net.
 */
public class UrlConnectionFactory implements HttpConnectionFactory {

    @Override
    public HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
