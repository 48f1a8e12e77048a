package com.daltedex.smartdialer.retrofit.model.sincere;

/**
 * A sincere match: success 0 while nobody was matched yet; otherwise the matched person, and
 * isAsked 1 when the user has already asked that person.
 */
public class SincereMatchResult {
    /**
     * With success 0 there is no matched person to read from otherInfo.
     */
    public int success;
    public int isAsked;
    public SincereMatchOtherInfo otherInfo;

    @Override
    public String toString() {
        return "SincereMatchResult{success=" + success + ", isAsked=" + isAsked + ", otherInfo=" + otherInfo + '}';
    }
}
