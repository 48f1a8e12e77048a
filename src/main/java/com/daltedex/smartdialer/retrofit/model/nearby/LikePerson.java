package com.daltedex.smartdialer.retrofit.model.nearby;

/**
 * A person who praised the user.
 */
public class LikePerson {
    /**
     * Only the id and avatar, enough to show and identify the person.
     */
    public String userId;
    public String avatar;
}
