package com.daltedex.smartdialer.hometown.module;

/**
 * Where a video was opened from.
 */
public class SourceType {
    /** The task center's video task: its videos play one after another. */
    public static final int TASK_CENTER_VIDEO = 7;

    /** Whether videos opened from sourceType do not play one after another. */
    public static boolean isNotSequencePlaybackType(int sourceType) {
        // Every type other than TASK_CENTER_VIDEO, known or not, counts as not playing one after
        // another.
        return sourceType != TASK_CENTER_VIDEO;
    }
}
