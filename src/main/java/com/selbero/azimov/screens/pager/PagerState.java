package com.selbero.azimov.screens.pager;

/** The state of a paged screen. */
public class PagerState {
}
