/*
 * One shared Reporter hands out Report objects. Each Report holds a message and writes it to the
 * error log under the tag Reporter, with no throwable, every time send is called.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.utils.Logger;

/** Reports failures worth a look (e.g. a failed LinkedIn sign-in) to the error log. */
public class Reporter {

    private static final Reporter INSTANCE = new Reporter();

    public static Reporter get() {
        return INSTANCE;
    }

    public Report report(String message) {
        return new Report(message);
    }

    /** One report; nothing is written until it is sent. */
    public static class Report {
        private final String message;

        Report(String message) {
            this.message = message;
        }

        public void send() {
            Logger.error("Reporter", message, null);
        }
    }
}
