/*
 * Collects the first part of a profile, an avatar and a nickname, for the completion guide. The
 * profile arrives as a serializable argument, and onActivityCreated prefills the avatar and any
 * non-default nickname. The flags hasAvatar and hasNickname are updated by the text watcher and by
 * the crop result; together with ProfileUtil.isCompleteInfo they decide when the ensure button is
 * enabled. Tapping the avatar opens an image cropper, whose result is decoded off the main thread
 * and shown, and its content URI is kept for upload. Ensure sends the nickname, the avatar or both
 * through ProfileManager, then either moves to the step-two fragment or finishes the host
 * activity.
 */
package com.daltedex.smartdialer.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.retrofit.model.profile.ProfileAvatar;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.network.matrix_dataplan.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 完善个人信息流程 Fragment
 */
public class CompleteProfileStepOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shown once an avatar exists, with mEmptyAvatar as the placeholder shown in its place;
     * tapping either one opens the cropper.
     */
    private ContactPhotoView mAvatar;
    private LinearLayout mEmptyAvatar;
    private EditText mEditText;
    private TextView mEnsure;
    private UserMetaInfo mUserMetaInfo;
    /**
     * hasNickname and hasAvatar start false and are set from the prefilled profile, from typing
     * and from a successful crop; together they gate the ensure button.
     */
    private boolean hasNickname;
    private boolean hasAvatar;
    /**
     * The nickname as it was when the fragment loaded; ensure compares against it to decide
     * whether the nickname must be sent along with the avatar.
     */
    private String mOldNickName;
    /**
     * Content URI of the last cropped image; null means no new avatar was picked, so ensure sends
     * the nickname alone.
     */
    private Uri mAvatarUri;

    public CompleteProfileStepOneFragment() {
    }

    /**
     * The profile travels in the arguments bundle so it survives fragment recreation, and it is
     * read back in onActivityCreated.
     */
    public static CompleteProfileStepOneFragment newInstance(UserMetaInfo userMetaInfo) {
        CompleteProfileStepOneFragment fragment = new CompleteProfileStepOneFragment();
        Bundle args = new Bundle();
        args.putSerializable("userMetaInfo", userMetaInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_complete_profile_step_one, container, false);
        mAvatar = (ContactPhotoView) rootView.findViewById(R.id.frag_complete_profile_step_one_avatar);
        mAvatar.setOnClickListener(this);
        mEmptyAvatar = (LinearLayout) rootView.findViewById(R.id.frag_complete_profile_step_one_empty_avatar);
        mEmptyAvatar.setOnClickListener(this);
        TextView iconView = (TextView) rootView.findViewById(R.id.frag_complete_profile_step_one_empty_avatar_icon);
        iconView.setTypeface(TouchPalTypeface.ICON1_V6);
        mEditText = (EditText) rootView.findViewById(R.id.frag_complete_profile_step_one_edit);
        // mEnsure is assigned below this listener, but before any text can change, so the watcher
        // can already use it.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field always disables ensure, while non-empty text enables it only
                // when isCompleteInfo also accepts the avatar flag.
                if (s.length() == 0) {
                    hasNickname = false;
                    mEnsure.setEnabled(false);
                } else {
                    hasNickname = true;
                    if (ProfileUtil.isCompleteInfo(hasAvatar, hasNickname)) {
                        mEnsure.setEnabled(true);
                    }
                }
            }
        });
        mEnsure = (TextView) rootView.findViewById(R.id.frag_complete_profile_step_one_ensure);
        mEnsure.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than in onCreateView; the views already exist, so the prefill below can
        // update them.
        mUserMetaInfo = (UserMetaInfo) getArguments().getSerializable("userMetaInfo");
        TLog.i(TAG, "onActivityCreated : userMetaInfo=[%s]", mUserMetaInfo);
        // Without a profile the views keep their layout state and no show event is recorded.
        if (mUserMetaInfo == null) {
            return;
        }
        mOldNickName = mUserMetaInfo.userNickname;
        if (!TextUtils.isEmpty(mUserMetaInfo.userAvatarPath)) {
            hasAvatar = true;
            mAvatar.setVisibility(View.VISIBLE);
            mEmptyAvatar.setVisibility(View.GONE);
            mAvatar.setImage(mUserMetaInfo.userAvatarPath);
        }

        // A default nickname is not prefilled, so the field stays empty, hasNickname stays false
        // and the user has to type one.
        if (!TextUtils.isEmpty(mUserMetaInfo.userNickname)
                && !ProfileManager.getInst().isDefaultNickname(mUserMetaInfo.userNickname)) {
            hasNickname = true;
            // setText fires the text watcher, which runs the same enable check.
            mEditText.setText(mUserMetaInfo.userNickname);
        }
        if (ProfileUtil.isCompleteInfo(hasAvatar, hasNickname)) {
            mEnsure.setEnabled(true);
        }
        // 展示完善资料页面
        StatRecorder.record("path_complete_profile_guide", "complete_profile_guide_behaviour"
                , getString(R.string.complete_profile_page_guide_show, TAG));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_complete_profile_step_one_avatar || id == R.id.frag_complete_profile_step_one_empty_avatar) {
            // This starts the cropper with a fixed 1:1 aspect ratio and guidelines shown. Its
            // result arrives in onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity().
                    setAspectRatio(1, 1). // 固定 1:1 裁剪比例
                    setGuidelines(CropImageView.Guidelines.ON). // 显示裁剪引导线
                    start(getContext(), this);
        } else if (id == R.id.frag_complete_profile_step_one_ensure) {
            // Example: the old nickname is Ann, a crop was picked and the field still reads Ann,
            // so only the avatar is uploaded; if the field reads Bo, the profile gets Bo and both
            // are sent together.
            String newNickname = mEditText.getText().toString();
            // With no cropped image, only the nickname is written into the profile and sent, even
            // when it is unchanged.
            if (mAvatarUri == null) {
                mUserMetaInfo.userNickname = newNickname;
                ProfileManager.getInst().updateUserInfo(mUserMetaInfo);
            } else {
                Bitmap bitmap = null;
                // The cropped file is decoded again here on the main thread and turned into Base64
                // for the upload model.
                try (InputStream in = getActivity().getContentResolver().openInputStream(mAvatarUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String newAvatar = ProfileUtil.bitmapToBase64(bitmap);
                ProfileAvatar profileAvatar = new ProfileAvatar(newAvatar);
                if (TextUtils.equals(mOldNickName, newNickname)) {
                    ProfileManager.getInst().updateAvatar(profileAvatar);
                } else {
                    mUserMetaInfo.userNickname = newNickname;
                    ProfileManager.getInst().updateNickNameAndAvatar(mUserMetaInfo, profileAvatar);
                }
            }
            TLog.d(TAG, "onClick : newNickname=[%s]", newNickname);
            // This getStep checks only the step-two fields, so after the upload calls the flow
            // either shows step two with the step_one origin label or ends.
            String step = getStep(mUserMetaInfo);
            if (TextUtils.equals("step_two", step)) {
                if (getActivity() != null) {
                    CompleteProfileStepTwoFragment fragment = CompleteProfileStepTwoFragment.newInstance(mUserMetaInfo
                        , "step_one");
                    FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.act_complete_profile_container
                        , fragment);
                } else {
                    TLog.e(TAG, "onClick : getActivity is null !!!");
                }
            } else {
                if (getActivity() != null) {
                    // When the host is CompleteProfileActivity, its overridden finish() also opens
                    // the startup screen.
                    getActivity().finish();
                } else {
                    TLog.e(TAG, "onClick : getActivity is null !!!");
                }
            }
            StatRecorder.record("path_complete_profile_guide", "complete_profile_guide_behaviour"
                    , getString(R.string.complete_profile_page_guide_click_ensure, TAG));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cropper's result comes to this fragment because it was started with start(context,
        // this).
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {//裁剪图片
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // Decoding runs on the io scheduler; a null bitmap from a failed decode is
                // filtered out, so onNext only gets a real image, and otherwise nothing changes on
                // screen.
                Observable.just(result.getUri())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Uri, Bitmap>() {
                            @Override
                            public Bitmap call(Uri uri) {
                                // The URI is stored before decoding, so it is kept even when the
                                // decode below returns null.
                                mAvatarUri = uri;
                                Bitmap bitmap = null;
                                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }
                        })
                        .filter(new Func1<Bitmap, Boolean>() {
                            @Override
                            public Boolean call(Bitmap bitmap) {
                                return bitmap != null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                TLog.e(TAG, "onActivityResult CROP_CODE: onError=[%s]", e);
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                // Runs on the main thread; the view swap and flag update match the
                                // prefill in onActivityCreated.
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                mAvatar.setImage(drawable);
                                mAvatar.setVisibility(View.VISIBLE);
                                mEmptyAvatar.setVisibility(View.GONE);
                                hasAvatar = true;
                                // Enables ensure only if a nickname is also present; otherwise
                                // typing one later enables it through the watcher.
                                if (ProfileUtil.isCompleteInfo(hasAvatar, hasNickname)) {
                                    mEnsure.setEnabled(true);
                                }
                            }
                        });
            } else if (resultCode == 204) {
                result.getError();
            }
        }
    }

    /**
     * Returns step_two when the age group or gender is empty, or when both hometown fields are
     * empty, and null otherwise. Example: gender set and age group empty gives step_two;
     * everything set with one hometown field gives null. The hometown fields are read from
     * mUserMetaInfo, the same object onClick passes in.
     */
    private String getStep(UserMetaInfo userMetaInfo) {
        String step = null;
        if (TextUtils.isEmpty(userMetaInfo.agegroup) || TextUtils.isEmpty(userMetaInfo.userGender)
                || (TextUtils.isEmpty(mUserMetaInfo.hometownSelfSee) && TextUtils.isEmpty(mUserMetaInfo.hometownAllSee))) {
            step = "step_two";
        }
        TLog.i(TAG, "getStep : step=[%s]", step);
        return step;
    }
}
