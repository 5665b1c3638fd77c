/*
 * Trims a URL for logging: everything from the first ? or # is dropped, and carriage returns and
 * line feeds become spaces; null stays null.
 */
package shared.common.util.log;

import android.net.Uri;

/**
 * Makes URLs safe to log: drops the query and fragment (they may hold tokens) and line breaks.
 */
public class LogSanitizer {

    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        // The earlier marker wins: a/b#f?x=1 and a/b?x=1#f both become a/b.
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        return url.substring(0, cut).replace('\r', ' ').replace('\n', ' ');
    }

    public static String sanitize(Uri uri) {
        return uri == null ? null : sanitize(uri.toString());
    }
}
