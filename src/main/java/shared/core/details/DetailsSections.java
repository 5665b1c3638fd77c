/*
 * Builds the pages of a details screen for the attendee that the container's navigator points at.
 * sync loads the object by that attendee's type and id, walks the loader's section cursor, and
 * turns each row into a section through the product's factory. The first HEADER section is held
 * apart, and every other section goes into a list, with that row's key at the same index in a
 * second list. Until sync runs, and again after release, recycle or reset, the getters return
 * empty lists and a null header.
 */
package shared.core.details;

import android.database.Cursor;
import android.view.Menu;

import com.selbero.azimov.R;
import com.selbero.azimov.common.Profile;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.util.ActionDispatcher;
import com.selbero.azimov.details.DetailsLoader;
import com.selbero.azimov.events.RefreshSectionsEvent;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.pager.TitlesRefreshed;
import com.selbero.azimov.screen.section.Section;
import com.selbero.azimov.screens.pager.PagerState;
import com.selbero.azimov.ui.CursorSection;
import com.selbero.azimov.ui.FragmentContainer;
import com.selbero.azimov.ui.FragmentListener;
import com.selbero.azimov.ui.SectionsProvider;
import com.selbero.azimov.util.Utils;

import java.util.ArrayList;
import java.util.List;

import platform.core.foundation.product.Product;
import platform.core.proxy.ProxyProduct;

/**
 * The sections of one details page: its object is loaded through the product's details loader and
 * each section row becomes a section through the product's section factory. The row keyed "header"
 * is the header; the others are the pages.
 */
class DetailsSections implements SectionsProvider {

    private final FragmentContainer container;
    private volatile Section header;
    /**
     * sections and types stay index-aligned: the key at position i belongs to the section at
     * position i, and the header is in neither list.
     */
    private volatile List<CursorSection> sections = new ArrayList<>();
    private volatile List<String> types = new ArrayList<>();

    DetailsSections(FragmentContainer container) {
        this.container = container;
    }

    /**
     * The container's navigator must be an Attendee; anything else fails this cast with a
     * ClassCastException.
     */
    private Attendee page() {
        return (Attendee) container.getNavigator();
    }

    @Override
    public void sync() {
        ProxyProduct product = (ProxyProduct) Product.getInstance();
        DetailsLoader loader = (DetailsLoader) product.getService(DetailsLoader.class);
        DataObject object = loader.load(page().getType(), page().getId());
        Section head = null;
        List<CursorSection> built = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        // try-with-resources closes the cursor once every row has been read, and also when the
        // factory or the loader throws partway through.
        try (Cursor rows = loader.loadSections(object)) {
            while (rows.moveToNext()) {
                CursorSection section = product.getDetailsSectionFactory(object, container)
                        .getDetailsSectionFrom(rows);
                // Only the first HEADER section becomes the header, and a second one lands in the
                // page list like any other. A row whose section is not a Section at all is always
                // a page.
                if (head == null && section instanceof Section
                        && ((Section) section).getType() == Section.Type.HEADER) {
                    head = (Section) section;
                } else {
                    built.add(section);
                    // Column 2 of the same row is taken as the page's key and added in step with
                    // its section, so both lists grow together.
                    keys.add(rows.getString(2));
                }
            }
        }
        // The results are assigned only after the whole cursor is read. A reader therefore sees
        // the previous list or the finished new one, never one still being filled. If loading
        // throws, the previous results stay in place.
        header = head;
        sections = built;
        types = keys;
    }

    @Override
    public Section getHeaderSection() {
        return header;
    }

    @Override
    public Profile getProfile() {
        return page().getProfile();
    }

    @Override
    public List<CursorSection> getSections() {
        return sections;
    }

    @Override
    public List<String> getSectionTypes() {
        return types;
    }

    /** Reads every section again; the tab titles follow on the UI thread. */
    @Override
    public void refresh() {
        if (header != null) {
            header.refresh();
        }
        for (CursorSection section : sections) {
            section.refresh();
        }
        Utils.runOnUiThread(() -> EventBus.post(new TitlesRefreshed()));
    }

    /** A "Refresh" item that reloads the sections. */
    @Override
    public void addMenuItems(Menu menu) {
        // The click only posts RefreshSectionsEvent and does not refresh anything itself;
        // returning true marks the click as handled.
        menu.add(R.string.details_refresh).setOnMenuItemClickListener(item -> {
            EventBus.post(new RefreshSectionsEvent());
            return true;
        });
    }

    @Override
    public void onCreateMenu(Menu menu) {
        addMenuItems(menu);
    }

    /** Ends the sections that follow the fragment's lifecycle and drops all of them. */
    @Override
    public void release() {
        // Sections that follow the fragment lifecycle get onDestroy before onDetach, the same
        // order a fragment goes through.
        for (CursorSection section : sections) {
            if (section instanceof FragmentListener) {
                ((FragmentListener) section).onDestroy();
                ((FragmentListener) section).onDetach();
            }
        }
        reset();
    }

    @Override
    public void reset() {
        // Fresh lists are assigned rather than clearing the old ones, so a list already returned
        // by getSections keeps its contents.
        header = null;
        sections = new ArrayList<>();
        types = new ArrayList<>();
    }

    @Override
    public void recycle() {
        release();
    }

    /** This page keeps no pager state of its own. */
    @Override
    public PagerState getPagerState() {
        return null;
    }

    /** This page dispatches no actions. */
    @Override
    public ActionDispatcher getDispatcher() {
        return null;
    }

    @Override
    public String getTitle() {
        CharSequence name = getProfile().name();
        // A null profile name gives a null title, not the string "null".
        return name == null ? null : name.toString();
    }
}
