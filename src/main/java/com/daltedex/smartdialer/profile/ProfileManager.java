/*
 * Single shared instance that sends the profile to the server and, on an ok answer, stores the
 * UserMetaInfo on the device through UserMetaInfoManager. All three update methods go through
 * save, which refuses an empty nickname before any request is made. A failure, whether a thrown
 * error or an answer that is not ok, only shows a toast and leaves the stored info unchanged.
 */
package com.daltedex.smartdialer.profile;

import android.text.TextUtils;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.profile.ProfileAvatar;
import com.network.matrix_dataplan.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Saves the user's profile on the server and, once saved, on the device.
 */
public class ProfileManager {
    private static final ProfileManager sInst = new ProfileManager();

    public static ProfileManager getInst() {
        return sInst;
    }

    /** Whether nickname is one the app gave, not one the user chose. */
    public boolean isDefaultNickname(String nickname) {
        // A null nickname is never a default one; any other nickname is a default when it begins
        // with the profile_default_nickname_prefix string.
        return nickname != null && nickname.startsWith(TPApplication.getAppContext().getString(R.string.profile_default_nickname_prefix));
    }

    public void updateUserInfo(UserMetaInfo info) {
        save(info, null);
    }

    public void updateAvatar(ProfileAvatar avatar) {
        // Resends the info held for the host contact, with only the new avatar added.
        save(ContactManager.getInst().getHostContactItem(), avatar);
    }

    public void updateNickNameAndAvatar(UserMetaInfo info, ProfileAvatar avatar) {
        save(info, avatar);
    }

    private void save(final UserMetaInfo info, ProfileAvatar avatar) {
        // Checked before the request, so an empty or null nickname sends nothing at all.
        if (TextUtils.isEmpty(info.userNickname)) {
            ToastUtil.showMessage(TPApplication.getAppContext(), R.string.profile_nickname_empty);
            return;
        }
        // A null avatar becomes a null form field, which Retrofit leaves out, so no avatar is
        // sent.
        Observable<DataResponse<String>> request = NetHandler.getInst().updateProfile(info.userNickname,
                avatar == null ? null : avatar.avatar, info.userGender, info.agegroup, info.hometownAllSee);
        // The request runs on the network executor and the answer comes back on the main thread,
        // where the toasts and the store happen.
        request.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(TPApplication.getAppContext(), R.string.profile_save_failed);
                    }

                    @Override
                    public void onNext(DataResponse<String> response) {
                        if (!response.isOk()) {
                            ToastUtil.showMessage(TPApplication.getAppContext(), R.string.profile_save_failed);
                            return;
                        }
                        // The server answers the avatar's address.
                        info.userAvatarPath = response.result != null ? response.result : info.userAvatarPath;
                        UserMetaInfoManager.getInst().putUserMetaInfo(info);
                    }
                });
    }
}
