/*
 * Holds the ordered column names of a query. Callers read a column's cursor index with indexOf and
 * the SELECT list with toSelection, and every access is synchronized on the instance.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The column list of a SELECT; a column's cursor index is its position in the list.
 */
public class Projection {

    private final List<String> columns = new ArrayList<String>();

    public Projection(String... columns) {
        this.columns.addAll(Arrays.asList(columns));
    }

    /** Position of the column as written, or -1. */
    public synchronized int indexOf(String column) {
        // Matching uses equals, so case and aliases must be exactly as added.
        return columns.indexOf(column);
    }

    /** Appends the column unless present, so existing indexes never move. */
    public synchronized void addColumn(String column) {
        if (!columns.contains(column)) {
            columns.add(column);
        }
    }

    public synchronized String toSelection() {
        // Columns are joined with a comma and a space, e.g. _id and title give "_id, title".
        return TextUtils.join(", ", columns);
    }
}
