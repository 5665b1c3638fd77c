package com.selbero.azimov.services;

/**
 * A product's own handling of an event's sessions (products without one return none).
 */
public interface SessionService {
}
