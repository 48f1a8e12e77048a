package com.daltedex.smartdialer.widget;

/**
 * The dial pad's keyboard.
 */
public class KeyBoard {
    /** How much smaller the keys are in one-handed mode. */
    private static final float SINGLE_HAND_PROPORTION = 0.8f;

    /**
     * 0.8: in one-handed mode the keys are 80% of their size.
     */
    public static float getSingleHandProportion() {
        return SINGLE_HAND_PROPORTION;
    }
}
