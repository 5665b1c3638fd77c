/*
 * Declares the two steps a section goes through, prepare and then load.
 */
package com.selbero.azimov.ui;

/**
 * A section that loads its content once its view is in place: prepare first, then load.
 */
public interface Loadable {

    void prepare();

    void load();
}
