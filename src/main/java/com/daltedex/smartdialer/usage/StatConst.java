package com.daltedex.smartdialer.usage;

/**
 * Paths of the app's usage events.
 */
public class StatConst {
    /**
     * A path string for StatRecorder.record, like the path_ literals used there.
     */
    public static final String MATRIX_PATH = "path_matrix";
}
