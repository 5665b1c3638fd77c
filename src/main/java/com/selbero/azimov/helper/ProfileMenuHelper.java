/*
 * Adds a profile's menu items and runs them through an activity it is lent. attach stores the
 * activity and detach drops it; createMenu builds items whose clicks start intents only while an
 * activity is attached. Which items appear depends on the profile at the moment the menu is built.
 */
package com.selbero.azimov.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;

import com.selbero.azimov.R;
import com.selbero.azimov.common.Profile;
import com.selbero.azimov.ui.MenuHelper;
import com.selbero.azimov.util.Utils;

/**
 * The profile's menu items: view its picture, share its name.
 */
public class ProfileMenuHelper implements MenuHelper {

    private final Profile profile;
    private Activity activity;

    public ProfileMenuHelper(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public void createMenu(Menu menu, MenuInflater inflater) {
        // A non-empty big picture URL wins, otherwise the normal one is used; with neither, no
        // view item is added.
        String picture = Utils.isNotEmpty(profile.getBigPictureUrl())
                ? profile.getBigPictureUrl() : profile.getPictureUrl();
        if (Utils.isNotEmpty(picture)) {
            menu.add(R.string.details_view_picture).setOnMenuItemClickListener(item ->
                    start(new Intent(Intent.ACTION_VIEW, Uri.parse(picture))));
        }
        // Only a null name hides sharing, so an empty name still gets the item. Sharing sends the
        // name as plain text through a system chooser with no title.
        if (profile.name() != null) {
            menu.add(R.string.details_share).setOnMenuItemClickListener(item ->
                    start(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, profile.name()), null)));
        }
    }

    /**
     * Its result is the click listener's result: false while detached, so the click goes unhandled
     * and nothing starts; true once the activity has started the intent.
     */
    private boolean start(Intent intent) {
        if (activity == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
