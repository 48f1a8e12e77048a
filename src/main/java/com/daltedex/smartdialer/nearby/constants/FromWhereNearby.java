package com.daltedex.smartdialer.nearby.constants;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where the nearby screen was opened from: 1 the call log, 2 a task notification, 3 recommended
 * users, 0 elsewhere.
 */
public class FromWhereNearby {
    public static final int OTHERS = 0;
    public static final int CALLLOG = 1;
    public static final int NOTIFICATION_TASK = 2;
    public static final int RECOMMEND_USERS = 3;

    /**
     * Lint checks in the source that annotated values are one of these four. With SOURCE
     * retention, nothing is kept at run time.
     */
    @IntDef({OTHERS, CALLLOG, NOTIFICATION_TASK, RECOMMEND_USERS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromWhereNearbySpec {
    }
}
