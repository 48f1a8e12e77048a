package com.daltedex.dialer.base.account;

/**
 * Stand-in for the account sign-in service, which can't be had here: nobody is logged in.
 */
public class AccountUtil {

    public static boolean isLogged() {
        return false;
    }
}
