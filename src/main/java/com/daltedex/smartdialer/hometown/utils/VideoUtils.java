/*
 * Formats a video length in whole seconds as minutes and zero-padded seconds; minutes are not
 * capped, so 605 gives 10:05.
 */
package com.daltedex.smartdialer.hometown.utils;

import java.util.Locale;

public class VideoUtils {

    /** seconds as m:ss, e.g. 75 as 1:15. */
    public static String durationToStr(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
