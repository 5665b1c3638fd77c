/*
 * Passes both constructor arguments to SectionFactory and inherits all its behavior, so meeting
 * pages build plain sections.
 */
package com.selbero.azimov.factory;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.ui.FragmentContainer;

/**
 * The section factory of meeting pages.
 */
public class MeetingSectionFactory extends SectionFactory {

    public MeetingSectionFactory(DataObject dataObject, FragmentContainer view) {
        super(dataObject, view);
    }
}
