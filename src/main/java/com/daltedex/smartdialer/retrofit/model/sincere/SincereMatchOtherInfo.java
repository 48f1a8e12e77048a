/*
 * Three strings naming the matched person; toString prints all of them, null ones as null.
 */
package com.daltedex.smartdialer.retrofit.model.sincere;

/**
 * The person a sincere match found.
 */
public class SincereMatchOtherInfo {
    public String userId;
    public String avatar;
    public String nickName;

    @Override
    public String toString() {
        return "SincereMatchOtherInfo{userId=" + userId + ", avatar=" + avatar + ", nickName=" + nickName + '}';
    }
}
