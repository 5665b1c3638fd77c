/*
 * Declares a registry of Toggleable items with selection listeners, clearing, a selection check
 * and a CursorLoader per category key.
 */
package com.selbero.azimov.ui;

import java.util.Collection;

public interface SelectionRegistry {

    public void register(Toggleable toggleable);

    public void unregister(Toggleable toggleable);

    public void addListener(SelectionListener listener);

    public void removeListener(SelectionListener listener);

    public Collection<Toggleable> getAll();

    public void clear();

    public androidx.loader.content.CursorLoader getSelection(String categoryKey);

    public boolean hasSelection();

}
