package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account sign-in service, which can't be had here: nobody is logged in until
 * login is called, which logs in a local account at once; logout logs it out. Listeners hear both.
 */
public class AccountUtil {
    public static final String LOCAL_USER_ID = "local_user";
    private static final List<IAccountListener> sListeners = new ArrayList<>();

    public static boolean isLogged() {
        return !PrefUtil.getKeyString("account_user_id", "").isEmpty();
    }

    public static void login(Context context, String from) {
        PrefUtil.setKey("account_user_id", LOCAL_USER_ID);
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLoginSuccess(from);
        }
    }

    public static void logout(Activity activity, boolean kickOff) {
        PrefUtil.deleteKey("account_user_id");
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLogoutSuccess(kickOff);
        }
    }

    public static void registerListener(IAccountListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }
}
