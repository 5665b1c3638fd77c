/*
 * Names the ways a user can sign in, and toString gives the constant's name in lower case.
 */
package com.selbero.azimov.services;

import java.util.Locale;

/**
 * Where the user signs in: the app's own credentials or a social platform.
 */
public enum LoginSource {
    CREDENTIALS, LINKEDIN;

    @Override
    public String toString() {
        // Locale.US keeps the casing independent of the device language, so LINKEDIN always
        // becomes "linkedin".
        return name().toLowerCase(Locale.US);
    }
}
