package com.selbero.azimov;

public final class IdRes {
    public static final int apply_btn = R.id.apply_btn;
    public static final int banner_ad = R.id.banner_ad;
    public static final int bbv_bottom_bar = R.id.bbv_bottom_bar;
    public static final int checkmark = R.id.checkmark;
    public static final int clear_btn = R.id.clear_btn;
    public static final int detail_header = R.id.detail_header;
    public static final int detail_header_action_bar_padding = R.id.detail_header_action_bar_padding;
    public static final int detail_header_background = R.id.detail_header_background;
    public static final int detail_header_content = R.id.detail_header_content;
    public static final int detail_pager_sections = R.id.detail_pager_sections;
    public static final int detail_tabs = R.id.detail_tabs;
    public static final int detail_tabs_margin_view = R.id.detail_tabs_margin_view;
    public static final int empty_layout = R.id.empty_layout;
    public static final int empty_text = R.id.empty_text;
    public static final int empty_view = R.id.empty_view;
    public static final int ev_empty = R.id.ev_empty;
    public static final int extra_button = R.id.extra_button;
    public static final int header_layout = R.id.header_layout;
    public static final int layout_header = R.id.layout_header;
    public static final int lv_matches = R.id.lv_matches;
    public static final int rl_details_view = R.id.rl_details_view;
    public static final int separator = R.id.separator;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
}
