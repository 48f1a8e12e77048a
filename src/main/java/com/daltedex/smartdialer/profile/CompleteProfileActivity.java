/*
 * Guides the signed-in user through completing a profile. It loads the host user's meta info off
 * the main thread, then shows the step-one fragment or the step-two fragment, chosen by getStep
 * from which fields are still empty. Before either fragment is shown, camera or storage permission
 * must be held; otherwise both are requested, and onRequestPermissionsResult repeats the same
 * choice. The back arrow, the back key, a missing profile or nothing left to fill each open the
 * startup screen with a clear-top intent and finish. The overridden finish() does the same for
 * callers such as the fragments.
 */
package com.daltedex.smartdialer.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.network.matrix_dataplan.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 完善资料引导
 */
public class CompleteProfileActivity extends TPBaseAppCompatActivity implements View.OnClickListener {

    /**
     * The fragment currently placed in the container, reassigned each time a step fragment is
     * shown.
     */
    private BaseFragment fragment;
    /**
     * Profile kept by bindFragment so the permission callback can pick the step after the user
     * answers the dialog; it stays null until a non-null profile arrives.
     */
    private UserMetaInfo mUserMetaInfo;

    /**
     * Built on the application context, so a caller needs no activity at hand to create it.
     */
    public static Intent getStartIntent() {
        return new Intent(TPApplication.getAppContext(), CompleteProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_complete_profile);
        ImageView backView = (ImageView) findViewById(R.id.act_complete_profile_back);
        backView.setOnClickListener(this);
        // The lookup is asynchronous, so the container stays empty until onNext either chooses a
        // fragment or leaves.
        checkProfile();
    }

    public void checkProfile() {
        // defer postpones the preference read and the lookup until subscription, so both run on
        // the io scheduler; the result comes back on the main thread because it touches views and
        // fragments.
        Observable.defer(new Func0<Observable<UserMetaInfo>>() {
            @Override
            public Observable<UserMetaInfo> call() {
                // An empty string is passed when no account id is stored; what the lookup returns
                // for it depends on UserMetaInfoManager.
                String hostUserId = PrefUtil.getKeyString("account_user_id"
                        , "");
                UserMetaInfo userMetaInfo = UserMetaInfoManager.getInst()
                        .getUserMetaInfoByUserId(hostUserId);
                return Observable.just(userMetaInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<UserMetaInfo>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                  // On error only the stack trace is logged; decideNextStep is not called and no
                  // fragment is placed.
                  TLog.printStackTrace(e);
              }

              @Override
              public void onNext(UserMetaInfo userMetaInfo) {
                  TLog.i(TAG, "checkProfile  : userMetaInfo=[%s]", userMetaInfo);
                  // With no profile to fill in, the user is sent on to the startup screen.
                  if (userMetaInfo == null) {
                      TLog.e(TAG, "checkProfile : host userMetaInfo is null !!!");
                      decideNextStep();
                  } else {
                      bindFragment(userMetaInfo);
                  }
              }
          });
    }

    private void bindFragment(UserMetaInfo userMetaInfo) {
        mUserMetaInfo = userMetaInfo;
        // Holding either permission is enough to go on; both are requested only when neither is
        // granted.
        int hasPermissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int hasPermissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermissionCamera == PackageManager.PERMISSION_GRANTED || hasPermissionStorage == PackageManager.PERMISSION_GRANTED) {
            // getStep gives step_one while the nickname or avatar is empty, step_two while the
            // gender or both hometown fields are empty, and null otherwise, which ends the flow.
            String step = getStep(userMetaInfo);
            if (TextUtils.equals("step_one", step)) {
                fragment = CompleteProfileStepOneFragment.newInstance(userMetaInfo);
                FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.act_complete_profile_container
                    , fragment);
            } else if (TextUtils.equals("step_two", step)) {
                // The second argument tells the step-two fragment that it was opened directly
                // rather than after step one.
                fragment = CompleteProfileStepTwoFragment.newInstance(userMetaInfo, "direct");
                FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.act_complete_profile_container
                    , fragment);
            } else {
                decideNextStep();
            }
        } else {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first entry is checked, which is the camera result in the requested order;
            // an empty array, as when the request is interrupted, also leads to decideNextStep.
            if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                if (mUserMetaInfo != null) {
                    // Repeats bindFragment's step choice for the profile saved before the
                    // permission dialog.
                    String step = getStep(mUserMetaInfo);
                    if (TextUtils.equals("step_one", step)) {
                        fragment = CompleteProfileStepOneFragment.newInstance(mUserMetaInfo);
                        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.act_complete_profile_container
                            , fragment);
                    } else if (TextUtils.equals("step_two", step)) {
                        fragment = CompleteProfileStepTwoFragment.newInstance(mUserMetaInfo, "direct");
                        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.act_complete_profile_container
                            , fragment);
                    } else {
                        decideNextStep();
                    }
                } else {
                    decideNextStep();
                }
            } else {
                decideNextStep();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Records the back-arrow tap, then leaves the same way the back key does.
        if (id == R.id.act_complete_profile_back) {
            StatRecorder.record("path_complete_profile_guide", "complete_profile_guide_behaviour"
                , getString(R.string.complete_profile_page_guide_click_back_arrow, TAG));
            decideNextStep();
        }
    }

    @Override
    public void onBackPressed() {
        // decideNextStep opens the startup screen and finishes; super.onBackPressed() would finish
        // through the overridden finish() and open it a second time.
        decideNextStep();
        StatRecorder.record("path_complete_profile_guide", "complete_profile_guide_behaviour"
            , getString(R.string.complete_profile_page_guide_click_back_physic, TAG));
    }

    /**
     * Calls super.finish() instead of finish() so the startup screen starts only once; the
     * overridden finish() would start it a second time.
     */
    private void decideNextStep() {
        startActivity(IntentUtil.getStartupIntentClearTop(this, false));
        super.finish();
    }

    /**
     * Fragments that call getActivity().finish() land here, so ending the guide from a fragment
     * still opens the startup screen.
     */
    @Override
    public void finish() {
        super.finish();
        startActivity(IntentUtil.getStartupIntentClearTop(this, false));
    }

    /**
     * Example: nickname set and avatar path empty gives step_one; both set but gender empty gives
     * step_two; nickname, avatar, gender and one hometown field all set gives null. The hometown
     * fields are read from mUserMetaInfo, which both callers set before calling.
     */
    private String getStep(UserMetaInfo userMetaInfo) {
        String step = null;
        if (TextUtils.isEmpty(userMetaInfo.userNickname) || TextUtils.isEmpty(userMetaInfo.userAvatarPath)) {
            step = "step_one";
        } else if (TextUtils.isEmpty(userMetaInfo.userGender) || (TextUtils.isEmpty(mUserMetaInfo.hometownSelfSee)
                && TextUtils.isEmpty(mUserMetaInfo.hometownAllSee))) {
            step = "step_two";
        }
        TLog.i(TAG, "getStep : step=[%s]", step);
        return step;
    }
}
