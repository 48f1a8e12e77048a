package com.daltedex.smartdialer.sincere;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The sincere game's local state, kept in the settings: initSincereDb makes it ready when the
 * nearby screen opens.
 */
public class SincereManager {
    static final String KEY_SINCERE_DB_READY = "sincere_db_ready";

    /** Makes the sincere state ready, once. */
    public void initSincereDb() {
        // The check skips the write when the flag is already set, so repeated opens leave it
        // unchanged.
        if (!isSincereDbReady()) {
            PrefUtil.setKey(KEY_SINCERE_DB_READY, true);
        }
    }

    public boolean isSincereDbReady() {
        return PrefUtil.getKeyBoolean(KEY_SINCERE_DB_READY, false);
    }
}
