package com.daltedex.smartdialer.viewholder;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The states of a list's load-more footer.
 */
public class HolderLoadMoreStatus {

    /** 1 hidden, 2 loading, 3 hidden, 4 all loaded, 5 loading failed. */
    @IntDef({1, 2, 3, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HolderLoadMoreStatusSpec {
    }
}
