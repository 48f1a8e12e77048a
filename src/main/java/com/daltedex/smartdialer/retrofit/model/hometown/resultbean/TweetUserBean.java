/*
 * A user given by id and avatar alone, both strings.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;

public class TweetUserBean implements Serializable {
    public String userId;
    public String avatar;
}
