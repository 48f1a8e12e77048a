/*
 * Keeps host-change listeners in a list guarded by the singleton's lock and calls them in the
 * order they registered. A listener added twice is called twice, and one unregister removes only
 * one of its entries.
 */
package com.daltedex.andes.actionmanager.personalinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show the host's info when it changes.
 */
public class PersonalInfoManager {
    private static final PersonalInfoManager sInst = new PersonalInfoManager();
    private final List<UserHostChangeListener> mListeners = new ArrayList<>();

    public static PersonalInfoManager getInst() {
        return sInst;
    }

    public synchronized void registerUserHostChangeListener(UserHostChangeListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterUserHostChangeListener(UserHostChangeListener listener) {
        mListeners.remove(listener);
    }

    public void notifyUserHostChange(boolean needRefreshIcon) {
        List<UserHostChangeListener> listeners;
        synchronized (this) {
            // The list is copied under the lock and the listeners are called outside it. This lets
            // a listener register or unregister during its callback without a
            // ConcurrentModificationException.
            listeners = new ArrayList<>(mListeners);
        }
        for (UserHostChangeListener listener : listeners) {
            listener.onUserHostChange(needRefreshIcon);
        }
    }
}
