/*
 * Turns each section row into a plain Section bound to the page's data object and container, and
 * keeps the latest row's cursor for subclasses.
 */
package com.selbero.azimov.factory;

import android.database.Cursor;

import com.selbero.azimov.details.DetailsSectionFactory;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.screen.section.Section;
import com.selbero.azimov.ui.CursorSection;
import com.selbero.azimov.ui.FragmentContainer;

/**
 * Builds a plain section per row; products extend it for their own section keys.
 */
public class SectionFactory implements DetailsSectionFactory {

    protected Cursor mCursor;
    protected DataObject mDataObject;
    protected FragmentContainer mView;

    public SectionFactory(DataObject dataObject, FragmentContainer view) {
        mDataObject = dataObject;
        mView = view;
    }

    @Override
    public CursorSection getDetailsSectionFrom(Cursor sectionInfo) {
        // Stores the cursor itself, not a copy of its row, so mCursor moves whenever the caller
        // advances it.
        mCursor = sectionInfo;
        return new Section(sectionInfo, mView, mDataObject);
    }

    /** Whether the user may change the object (its editable column is 1). */
    public boolean isEditable() {
        // Compares strings, so only exactly "1" counts; null, "0" or "true" all mean not editable.
        return "1".equals(mDataObject.getString("editable"));
    }
}
