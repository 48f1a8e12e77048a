package com.daltedex.andes.tools;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's AppCompat screens.
 */
public class TPBaseAppCompatActivity extends AppCompatActivity {
    /**
     * The runtime class's simple name, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
}
