/*
 * Gives TagMatchesFragment a SharedTagsController for the attendee id that AccountService reports
 * as signed in; requireContext means this runs only while the fragment is attached.
 */
package com.selbero.azimov.details;

import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.ui.SharedTagsController;
import com.selbero.azimov.ui.TagMatchesController;

/**
 * The signed-in attendee's tag matches (route /tag_matches).
 */
public class AttendeeTagMatchesFragment extends TagMatchesFragment {

    @Override
    protected TagMatchesController createController() {
        return new SharedTagsController(requireContext(), AccountService.getInstance().getCurrentAttendeeId());
    }
}
