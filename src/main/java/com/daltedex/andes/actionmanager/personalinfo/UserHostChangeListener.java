package com.daltedex.andes.actionmanager.personalinfo;

/**
 * Hears that the logged-in user (the host) or the host's info changed.
 */
public interface UserHostChangeListener {
    /**
     * Called on the thread that notified, with the flag it was given.
     */
    void onUserHostChange(boolean needRefreshIcon);
}
