package com.selbero.azimov;

public final class Layout {
    public static final int fragment_details = R.layout.fragment_details;
    public static final int fragment_empty = R.layout.fragment_empty;
    public static final int fragment_list_with_ad_banners = R.layout.fragment_list_with_ad_banners;
    public static final int fragment_reminder = R.layout.fragment_reminder;
    public static final int fragment_tag_matches = R.layout.fragment_tag_matches;
    public static final int multieventpicker = R.layout.multieventpicker;
    public static final int row_calendar_link = R.layout.row_calendar_link;
    public static final int row_title_checkmark = R.layout.row_title_checkmark;
}
