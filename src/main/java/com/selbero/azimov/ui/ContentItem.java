package com.selbero.azimov.ui;

import java.util.Date;

/**
 * A downloadable content entry. It combines metadata, download state and progress, flags and
 * display settings.
 */
public interface ContentItem {
    /**
     * Get the identifier of the item.
     */
    public String getIdentifier();

    /**
     * Get the url of the download.
     */
    public String getUrl();

    /**
     * Get the name.
     */
    public String getName();

    /**
     * Get the title of the item.
     */
    public String getTitle();

    /**
     * The description item.
     */
    public String getDescription();

    /**
     * Get the icon of the item.
     */
    public String getImageUrl();

    /**
     * Get the version of the download.
     */
    public String getVersion();

    /**
     * Get the published date.
     */
    public Date getCreatedDate();

    /**
     * Get the expiry date.
     */
    public Date getExpiryDate();

    /**
     * Get the language of the item.
     */
    public String getLanguage();

    /**
     * Get the category.
     */
    public String getCategory();

    /**
     * Get the author.
     */
    public String getAuthor();

    /**
     * Get the size of the file.
     */
    public long getSize();

    /**
     * Check if the item is a favorite.
     */
    public boolean isFavorite();

    /**
     * Mark this item as read.
     */
    public void markAsRead();

    /**
     * Clear any downloaded files.
     */
    public void clearDownload();

    /**
     * Check if the item is downloading.
     */
    public boolean isDownloading();

    /**
     * Get the download status.
     */
    public int getStatus();

    /**
     * Check whether the given flag is set.
     */
    public boolean isFlagSet(int flags);

    /**
     * Get the path of the content.
     */
    public String getPath();

    /**
     * Mark the item as downloaded or not.
     *
     * @param isDownloaded
     */
    public void setDownloaded(boolean isDownloaded);

    /**
     * Set the progress for a flag.
     *
     * @param flag
     * @param progress
     */
    public void setProgress(int flag, long progress);

    /**
     * Tells whether an update is offered for this item. This is separate from getStatus and
     * getVersion.
     */
    public boolean isUpdateAvailable();

    /**
     * Get the latest time the content item has changed.
     */
    public long getLastUpdated();

    /**
     * Get the priority.
     */
    public int getPriority();

    /**
     * Check if it is visible.
     */
    public boolean isVisible();
    
}
