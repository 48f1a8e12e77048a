package com.daltedex.dialer.base.account;

/**
 * Stand-in for the account sign-in service's listener (the service can't be had here).
 */
public abstract class IAccountListener {

    public void onLoginSuccess(String from) {
    }

    public void onLogoutSuccess(boolean kickOff) {
    }
}
