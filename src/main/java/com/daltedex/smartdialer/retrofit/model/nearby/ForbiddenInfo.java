package com.daltedex.smartdialer.retrofit.model.nearby;

/**
 * Why the user may not use the nearby screen, and until when.
 */
public class ForbiddenInfo {
    public String reason;
    /**
     * Kept as a String; no parsing to a date happens here.
     */
    public String until;
}
