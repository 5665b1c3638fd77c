package com.selbero.azimov.details;

import android.database.Cursor;

import com.selbero.azimov.ui.CursorSection;

/**
 * Builds the section of a details page for one section row.
 */
public interface DetailsSectionFactory {

    CursorSection getDetailsSectionFrom(Cursor sectionInfo);
}
