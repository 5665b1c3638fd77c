package com.selbero.azimov.utils.dialog.detail;

/** The details a content screen shows. */
public class Details {
}
