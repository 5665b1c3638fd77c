package com.selbero.azimov.events;

/**
 * Asks the shown details page to reload its sections.
 */
public class RefreshSectionsEvent {
}
