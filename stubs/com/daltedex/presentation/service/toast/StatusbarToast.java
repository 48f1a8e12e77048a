package com.daltedex.presentation.service.toast;

/**
 * Stand-in for the in-app message service's status-bar message (the service can't be had here): a
 * run or a test builds one with what it shows.
 */
public class StatusbarToast {
    private final String mId;
    private final String mTag;
    private final String mDisplay;
    private final String mDescription;
    private final String mImagePath;
    private final boolean mCanShowClose;

    /** tag picks the style; imagePath may be null. */
    public StatusbarToast(String id, String tag, String display, String description, String imagePath,
                          boolean canShowClose) {
        mId = id;
        mTag = tag;
        mDisplay = display;
        mDescription = description;
        mImagePath = imagePath;
        mCanShowClose = canShowClose;
    }

    public String getId() {
        return mId;
    }

    public String getTag() {
        return mTag;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean canShowClose() {
        return mCanShowClose;
    }
}
