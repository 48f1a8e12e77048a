/*
 * Binds one nearby person to a list row and handles the row's taps. bindHolder fills the views
 * from a NearbyPerson and keeps it in mPerson, then asyncBind checks on an IO thread whether a
 * greeting was already stored for today and shows or hides the hi button on the main thread. Taps
 * on the avatar, nickname, tags, praise and hi views are throttled in onClick, and each first
 * needs a completed nearby profile. A long press on the row root opens the report dialog. praiseUI
 * changes the shared mPerson in place and passes it back to the adapter.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.andes.personalprofile.ProfileUtil;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.nearby.CompleteProfileHintDialogFragment;
import com.daltedex.smartdialer.nearby.LeaveMessageDialogFragment;
import com.daltedex.smartdialer.nearby.NearbyManager;
import com.daltedex.smartdialer.nearby.NearbyPersonAdapter;
import com.daltedex.smartdialer.nearby.ReportNearbyDialogFragment;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.voiceavtor.util.ChatUtil;
import com.daltedex.smartdialer.widget.PraiseView;
import com.network.matrix_dataplan.R;

import java.text.DateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HolderNearbyPerson extends HolderBase<NearbyPerson> implements View.OnClickListener, View.OnLongClickListener {
    private final Resources mResources;
    private final ContactPhotoView mAvatar;
    private final TextView mNickName;
    private final TextView mGender;
    private final TextView mAge;
    private final TextView mOccupation;
    private final TextView mTags;
    private final TextView mDistance;
    private final TextView mHi;
    private final TextView mPraise;
    private final TextView mPraiseIcon;
    private final TextView mLastOnlineTime;
    private final View mGenderContainer;
    private final Context mContext;
    /**
     * Set again on every bind by casting the untyped arguments, so a caller passing another
     * activity or adapter type gets a ClassCastException.
     */
    private AppCompatActivity mActivity;
    private NearbyPersonAdapter mAdapter;
    /**
     * The last non-null person bound. Click handlers read it, praiseUI changes it, and asyncBind
     * compares against it by reference to drop stale results.
     */
    private NearbyPerson mPerson;

    /**
     * Passed as the format argument to the click statistic strings in onClick.
     */
    private final String mModuleName = "nearby";

    /**
     * Only the avatar, nickname, tags container, hi, praise and praise icon get click handling.
     * Gender, age, occupation, distance and last online time are display-only.
     */
    public HolderNearbyPerson(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mResources = itemView.getResources();
        mAvatar = (ContactPhotoView) itemView.findViewById(R.id.holder_nearby_person_item_avatar);
        mAvatar.setOnClickListener(this);
        mNickName = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_nickname);
        mNickName.setOnClickListener(this);
        itemView.findViewById(R.id.holder_nearby_person_item_tags_container).setOnClickListener(this);
        mGenderContainer = itemView.findViewById(R.id.holder_nearby_person_item_gender_container);
        mGender = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_gender);
        mAge = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_age);
        mOccupation = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_occupation);
        mTags = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_tags);
        mDistance = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_distance);
        mHi = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_hi);
        mHi.setOnClickListener(this);
        mPraise = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_praise);
        mPraiseIcon = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_praise_icon);
        mPraiseIcon.setTypeface(TouchPalTypeface.ICON4_V6);
        mPraise.setOnClickListener(this);
        mPraiseIcon.setOnClickListener(this);
        mLastOnlineTime = (TextView) itemView.findViewById(R.id.holder_nearby_person_item_last_online_time);
        // Only the row root takes long presses, so onLongClick sees this id alone.
        itemView.findViewById(R.id.holder_nearby_person_item_root).setOnLongClickListener(this);
    }

    @Override
    public void bindHolder(NearbyPerson data, Object activity, Object adapter) {
        super.bindHolder(data, activity, adapter);
        // These casts run before the null check, so even a null bind refreshes the activity and
        // adapter used by click handlers.
        mActivity = (AppCompatActivity) activity;
        mAdapter = (NearbyPersonAdapter) adapter;
        // On null data the views and mPerson keep whatever the recycled row showed last.
        if(data == null){
            return;
        }
        mPerson = data;
        mNickName.setText(data.nickName);
        // Gender is matched exactly against the localized male and female strings from resources;
        // any other value, including null, falls to the else branch.
        if (TextUtils.equals(mResources.getString(R.string.nearby_male_text), data.gender)) {
            mGender.setTypeface(TouchPalTypeface.ICON3_V6);
            mGender.setText(R.string.male);
            mGender.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_azure));
            mGender.setVisibility(View.VISIBLE);
            mAge.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_azure));
            mGenderContainer.setBackgroundDrawable(mResources.getDrawable(R.drawable.shape_bg_nearby_age_male));
        } else if (TextUtils.equals(mResources.getString(R.string.nearby_female_text), data.gender)) {
            mGender.setTypeface(TouchPalTypeface.ICON3_V6);
            mGender.setText(R.string.female);
            mGender.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_warm_pink_two));
            mGender.setVisibility(View.VISIBLE);
            mAge.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_warm_pink));
            mGenderContainer.setBackgroundDrawable(mResources.getDrawable(R.drawable.shape_bg_radius_pink));
        } else {
            // The age takes the colour of the pink background here, not the recycled row's last one.
            TLog.e(TAG, "bindHolder : param error, gender is illegal !!! person=[%s] ", mPerson);
            mGender.setVisibility(View.GONE);
            mAge.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_warm_pink));
            mGenderContainer.setBackgroundDrawable(mResources.getDrawable(R.drawable.shape_bg_radius_pink));
        }

        // A null or empty age group hides the age view; otherwise it is shown again, which undoes
        // a GONE left by an earlier bind.
        if(TextUtils.isEmpty(data.ageGroup)){
            mAge.setVisibility(View.GONE);
        }else{
            mAge.setVisibility(View.VISIBLE);
            mAge.setText(data.ageGroup);
        }
        mDistance.setText(data.distance);
        // Only an exact match with the resource text is highlighted in light blue; every other
        // value, null included, is grey.
        if(TextUtils.equals(data.lastOnlineTime,mResources.getString(R.string.nearby_last_online_time_text))){
            mLastOnlineTime.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
        }else{
            mLastOnlineTime.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.grey_400));
        }
        mLastOnlineTime.setText(data.lastOnlineTime);
        if(TextUtils.isEmpty(data.sameOccupation)){
            mOccupation.setVisibility(View.GONE);
        }else{
            mOccupation.setText(data.sameOccupation);
            mOccupation.setVisibility(View.VISIBLE);
        }
        
        // Both empty and the literal "0" hide the tags view, so a count of zero shared tags shows
        // nothing.
        if(TextUtils.isEmpty(data.sameTag) || TextUtils.equals(data.sameTag,"0")){
            mTags.setVisibility(View.GONE);
        }else{
            mTags.setVisibility(View.VISIBLE);
            mTags.setText(data.sameTag);
        }

        // A count of 0 or below shows the placeholder text at 11dip; for example, a count of 7
        // shows "7" at 12dip.
        if(data.praiseCount <= 0){
            mPraise.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mPraise.setText(mResources.getString(R.string.nearby_praise_text));
        }else{
            mPraise.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            mPraise.setText(String.valueOf(data.praiseCount));
        }
        // 1 means the person can still be praised and is drawn grey; every other value is drawn
        // pink. onClick only blocks a praise when the value is exactly 0.
        if (data.canBePraise == 1) {
            mPraise.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.grey_400));
            mPraiseIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_300));
        }else {
            mPraise.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
            mPraiseIcon.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
        }

        // An empty avatar URL falls back to the default picture, so the row never keeps a recycled
        // image.
        if (TextUtils.isEmpty(data.avatar)) {
            TLog.e(TAG, "bindHolder : param error, avatar is empty !!! person=[%s] ", mPerson);
            mAvatar.setDefaultAvatar();
        } else {
            mAvatar.setImage(mPerson.avatar);
        }
        // Runs last, after mPerson is set, so the staleness check in onNext compares against this
        // bind's person.
        asyncBind(data);
    }

    /**
     * Reads the stored last greeting date off the main thread, then shows or hides the hi button
     * on the main thread, unless the row has been bound to another person meanwhile.
     */
    private void asyncBind(final NearbyPerson data) {
        // The stored date and today's date are compared as formatted strings. A user with no
        // stored date gets false, so the hi button is shown.
        Observable.just(data.userId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        String lastTime = NearbyManager.getInst().getOccurrence(s);
                        // Today's date in the default locale, taken at each bind, so it follows midnight.
                        String today = DateFormat.getDateInstance().format(new Date());
                        TLog.d(TAG, "asyncBind : lastTime=[%s], today=[%s]", lastTime, today);

                        return TextUtils.equals(NearbyManager.getInst().getOccurrence(s), today);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the hi button keeps the visibility it had on the recycled
                        // row.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Boolean isToday) {
                        // The row may be bound to another person by now.
                        if (mPerson != data) {
                            return;
                        }
                        if (isToday) {
                            // 今天就不能再打招呼了
                            mHi.setVisibility(View.GONE);
                        } else {
                            mHi.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored, which guards against opening duplicate
        // dialogs or sending a praise twice.
        if(ClickUtils.isFastClick(300L)){
            return;
        }
        switch (v.getId()) {
            case R.id.holder_nearby_person_item_tags_container:
            case R.id.holder_nearby_person_item_avatar:
            case R.id.holder_nearby_person_item_nickname:
                // Without a completed nearby profile, a hint dialog is shown instead. The number
                // passed selects the dialog kind, and the person's avatar is shown in it.
                if (!NearbyManager.getInst().isNearbyComplete()) {
                    showCompleteProfileDialog(2, mPerson.avatar);
                    return;
                }
                // Recorded after the profile open is started; the open itself finishes
                // asynchronously in enterProfile.
                enterProfile(mPerson);
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_look_profile, mModuleName));
                break;
            case R.id.holder_nearby_person_item_praise:
            case R.id.holder_nearby_person_item_praise_icon:
                if (!NearbyManager.getInst().isNearbyComplete()) {
                    showCompleteProfileDialog(4, mPerson.avatar);
                    return;
                }
                // An already-praised person gets a failure statistic and a toast, and no request
                // is sent.
                if(mPerson.canBePraise == 0){
                    StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_praise_fail, mModuleName));
                    ToastUtil.showMessage(mActivity, mActivity.getString(R.string.nearby_support_toast_text), Toast.LENGTH_SHORT);
                    return;
                }
                // The row updates before the request is sent, so the count and colour change even
                // if the praise request later fails.
                praiseUI();
                NearbyManager.getInst().praise(mPerson.userId);
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_praise_success, mModuleName));
                break;
            case R.id.holder_nearby_person_item_hi:
                if (!NearbyManager.getInst().isNearbyComplete()) {
                    showCompleteProfileDialog(3, mPerson.avatar);
                    return;
                }
                // The dialog gets the whole person; after a greeting, the hi button only hides on
                // a later bind, when asyncBind finds today's date stored.
                LeaveMessageDialogFragment dialog = LeaveMessageDialogFragment.newInstance(mPerson);
                mActivity.getSupportFragmentManager().beginTransaction().add(dialog, LeaveMessageDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_send_hi, mModuleName));
                break;
        }
    }

    private void enterProfile(NearbyPerson data) {
        // The user source is saved on the IO scheduler, and the profile screen only starts in
        // onNext after that save returns; if the save throws, onError logs it and no profile
        // opens.
        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Func1<NearbyPerson, NearbyPerson>() {
                    @Override
                    public NearbyPerson call(NearbyPerson nearbyPerson) {
                        ChatUtil.saveUserSource(nearbyPerson.userId, 5);
                        return nearbyPerson;
                    }
                })
                .subscribe(new Subscriber<NearbyPerson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(NearbyPerson nearbyPerson) {
                        ProfileUtil.startProfileWithFrom(mContext, nearbyPerson.userId, 8);
                    }
                });
    }

    private void showCompleteProfileDialog(@CompleteProfileHintDialogFragment.CompleteProfileHintKindSpec int kind, String headIcon) {
        CompleteProfileHintDialogFragment dialog = CompleteProfileHintDialogFragment.newInstance(kind, headIcon);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, instead of throwing; the dialog may then be lost on recreation.
        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, CompleteProfileHintDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void praiseUI(){
        // For example, a count of 0 becomes 1 and canBePraise becomes 0, so the next tap shows the
        // already-praised toast.
        mPerson.praiseCount++;
        mPerson.canBePraise = 0;
        mPraise.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
        mPraiseIcon.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
        mPraise.setText(String.valueOf(mPerson.praiseCount));
        // Hands the changed person to the adapter so the new count and praise state are there when
        // the row is bound again.
        mAdapter.update(mPerson);
        new PraiseView(mActivity).show(mPraiseIcon, PraiseView.PraiseKind.Nearby);
    }

    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.holder_nearby_person_item_root){
            showReportDialog();
        }
        // Returns true even if the id did not match, so the long press is always consumed.
        return true;
    }

    private void showReportDialog() {
        ReportNearbyDialogFragment dialog = ReportNearbyDialogFragment.newInstance(mPerson);
        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, ReportNearbyDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
    }
}
