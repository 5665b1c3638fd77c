package com.selbero.azimov.details;

/**
 * Bus events about content shown on detail screens.
 */
public class DetailEvents {

    /** The content behind a URL changed (e.g. map tiles finished downloading and unzipping). */
    public static class ContentChanged {
        public final String url;

        public ContentChanged(String url) {
            this.url = url;
        }
    }
}
