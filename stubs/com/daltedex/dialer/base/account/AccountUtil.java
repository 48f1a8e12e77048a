package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Context;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.actionmanager.personalinfo.PersonalInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account sign-in service, which can't be had here: nobody is logged in until
 * login is called, which at once logs in the account that setSignInAccount gave (a run or a test
 * gives it, as a user would type it in; a local account with no number otherwise); logout logs it
 * out. Listeners hear both.
 */
public class AccountUtil {
    public static final String LOCAL_USER_ID = "80001";
    private static final List<IAccountListener> sListeners = new ArrayList<>();
    private static String sPhoneNumber = "";
    private static String sNickname;

    /** The phone number and nickname the next login signs in with. */
    public static void setSignInAccount(String phoneNumber, String nickname) {
        sPhoneNumber = phoneNumber;
        sNickname = nickname;
    }

    public static boolean isLogged() {
        return !PrefUtil.getKeyString("account_user_id", "").isEmpty();
    }

    public static void login(Context context, String from) {
        PrefUtil.setKey("account_user_id", LOCAL_USER_ID);
        PrefUtil.setKey("touchpal_phonenumber_account", sPhoneNumber);
        UserMetaInfo host = new UserMetaInfo();
        host.userId = LOCAL_USER_ID;
        host.userNickname = sNickname;
        UserMetaInfoManager.getInst().putUserMetaInfo(host);
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLoginSuccess(from);
        }
        PersonalInfoManager.getInst().notifyUserHostChange(true);
    }

    public static void logout(Activity activity, boolean kickOff) {
        PrefUtil.deleteKey("account_user_id");
        PrefUtil.deleteKey("touchpal_phonenumber_account");
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLogoutSuccess(kickOff);
        }
        PersonalInfoManager.getInst().notifyUserHostChange(true);
    }

    public static void registerListener(IAccountListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }
}
