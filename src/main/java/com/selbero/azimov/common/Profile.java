/*
 * Immutable holder for a details page's display name and two picture URLs, built directly or from
 * a DataObject by of. Fields are final and set only in the constructor; name() hands the name out
 * typed as CharSequence.
 */
package com.selbero.azimov.common;

import com.selbero.azimov.model.DataObject;

/**
 * The name and picture URLs of a details page's object.
 */
public class Profile {

    private final String name;
    private final String pictureUrl;
    private final String bigPictureUrl;

    public Profile(String name, String pictureUrl, String bigPictureUrl) {
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.bigPictureUrl = bigPictureUrl;
    }

    /** Reads the name, picture_url and big_picture_url columns of the object. */
    public static Profile of(DataObject object) {
        return new Profile(object.getString("name"), object.getString("picture_url"),
                object.getString("big_picture_url"));
    }

    public CharSequence name() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }
}
