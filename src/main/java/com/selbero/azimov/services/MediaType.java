/*
 * Lists the platforms a profile picture may come from, which is LinkedIn only.
 */
package com.selbero.azimov.services;

/**
 * The social platforms a profile picture can be imported from.
 */
public enum MediaType {
    LINKEDIN
}
