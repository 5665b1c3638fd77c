/*
 * Builds SQL text in order of append calls. No spacing is added, so each part carries its own, and
 * append returns the query for chaining.
 */
package com.selbero.azimov.util;

/**
 * The text of an SQL query, built piece by piece.
 */
public class Query {

    private final StringBuilder sql = new StringBuilder();

    public Query append(String part) {
        sql.append(part);
        return this;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
