package com.daltedex.smartdialer;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens.
 */
public class TPBaseActivity extends FragmentActivity {
}
