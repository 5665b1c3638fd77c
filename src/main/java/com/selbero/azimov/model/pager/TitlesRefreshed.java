package com.selbero.azimov.model.pager;

/**
 * The titles of a details page's sections were read again.
 */
public class TitlesRefreshed {
}
