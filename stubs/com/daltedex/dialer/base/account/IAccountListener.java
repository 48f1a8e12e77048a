package com.daltedex.dialer.base.account;

/**
 * Stand-in for the account sign-in service's listener (the service can't be had here).
 */
public abstract class IAccountListener {

    public void onLoginSuccess(String from) {
    }

    /** The user left the sign-in screen without logging in. */
    public void onLoginExitByUser(String from, int exitCode) {
    }

    public void onLogoutSuccess(boolean kickOff) {
    }
}
