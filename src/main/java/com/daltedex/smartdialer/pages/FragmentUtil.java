/*
 * Swaps a page into a screen's container, with or without the transition animation, committing at
 * once even after the activity has saved its state.
 */
package com.daltedex.smartdialer.pages;

import android.support.v4.app.FragmentManager;

import com.daltedex.smartdialer.pages.fragments.BaseFragment;

public class FragmentUtil {

    /** Shows fragment in the container, in place of what it showed. */
    public static void replaceFragment(FragmentManager manager, int containerId, BaseFragment fragment) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragmentWithNoAnimation(FragmentManager manager, int containerId, BaseFragment fragment) {
        // Animation resources 0 and 0 mean no enter or exit animation for this swap.
        manager.beginTransaction().setCustomAnimations(0, 0).replace(containerId, fragment).commitAllowingStateLoss();
    }
}
