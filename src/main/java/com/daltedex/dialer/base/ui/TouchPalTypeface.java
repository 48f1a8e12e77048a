/*
 * All the constants name the same Typeface, loaded once from the asset when the class is first
 * used.
 */
package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.andes.TPApplication;

/**
 * The app's icon and keyboard fonts, from the font in assets/fonts.
 */
public class TouchPalTypeface {
    private static final Typeface ICON_FONT =
            Typeface.createFromAsset(TPApplication.getAppContext().getAssets(), "fonts/dialer_icon1.ttf");

    public static final Typeface ICON1 = ICON_FONT;
    public static final Typeface ICON2 = ICON_FONT;
    public static final Typeface ICON3 = ICON_FONT;
    public static final Typeface ICON1_V6 = ICON_FONT;
    public static final Typeface ICON2_V6 = ICON_FONT;
    public static final Typeface ICON3_V6 = ICON_FONT;
    public static final Typeface ICON4_V6 = ICON_FONT;
    public static final Typeface KEYBOARD = ICON_FONT;
}
