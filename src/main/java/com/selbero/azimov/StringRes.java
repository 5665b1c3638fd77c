package com.selbero.azimov;

public final class StringRes {
    public static final int add_this_session_to_calendar = R.string.add_this_session_to_calendar;
    public static final int add_to_calendar = R.string.add_to_calendar;
    public static final int added_to_calendar = R.string.added_to_calendar;
    public static final int attendee_saving_failed = R.string.attendee_saving_failed;
    public static final int cache_profile = R.string.cache_profile;
    public static final int change_photo = R.string.change_photo;
    public static final int change_photo_import_success = R.string.change_photo_import_success;
    public static final int change_photo_remove_success = R.string.change_photo_remove_success;
    public static final int close = R.string.close;
    public static final int done = R.string.done;
    public static final int error_message_camera_storage = R.string.error_message_camera_storage;
    public static final int error_message_camera_take_photo = R.string.error_message_camera_take_photo;
    public static final int error_message_gallery_storage = R.string.error_message_gallery_storage;
    public static final int error_no_internet = R.string.error_no_internet;
    public static final int loading = R.string.loading;
    public static final int login = R.string.login;
    public static final int multievent_picker_authentication_required = R.string.multievent_picker_authentication_required;
    public static final int multievent_picker_empty_msg = R.string.multievent_picker_empty_msg;
    public static final int multievent_picker_location_wait = R.string.multievent_picker_location_wait;
    public static final int multievent_picker_update_error_msg = R.string.multievent_picker_update_error_msg;
    public static final int no_entry_in_calendar = R.string.no_entry_in_calendar;
    public static final int reminders = R.string.reminders;
    public static final int tba_subtitle = R.string.tba_subtitle;
    public static final int tba_title = R.string.tba_title;
}
