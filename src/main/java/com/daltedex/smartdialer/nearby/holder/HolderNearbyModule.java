/*
 * Renders one module of nearby people as a list row: a header with title, icon and an optional
 * refresh control, then up to three person slots. bindHolder fills the slots from the module's
 * user list, then asyncBind checks on an io thread whether a hi was already sent today and shows
 * or hides each hi button on the main thread. Taps on avatar, praise and hi go through onClick by
 * view id to a slot index from 0 to 2, and each checks NearbyManager's isNearbyComplete first,
 * showing a complete-profile dialog when it is false. Refresh spins the icon, fetches users for
 * the module name, filters and passes the response through excludeContacts, then hands the result
 * to the adapter. The handlers read mModule, mPersons, mActivity and mAdapter, which bindHolder
 * sets.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.andes.personalprofile.ProfileUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.nearby.CompleteProfileHintDialogFragment;
import com.daltedex.smartdialer.hometown.views.GlideRoundTransform;
import com.daltedex.smartdialer.nearby.LeaveMessageDialogFragment;
import com.daltedex.smartdialer.nearby.NearbyManager;
import com.daltedex.smartdialer.nearby.NearbyPersonAdapter;
import com.daltedex.smartdialer.nearby.ReportNearbyDialogFragment;
import com.daltedex.smartdialer.nearby.SincereSelectDialogFragment;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModuleRefreshResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.voiceavtor.util.ChatUtil;
import com.daltedex.smartdialer.widget.ColorFilterImageView;
import com.daltedex.smartdialer.widget.PraiseView;
import com.network.matrix_dataplan.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The holder is its own click and long-click listener for every child view, so onClick and
 * onLongClick tell sources apart by view id.
 */
public class HolderNearbyModule extends HolderBase<NearbyModule> implements View.OnClickListener, View.OnLongClickListener {

    private final Context mContext;
    private final Resources mResources;

    private final ImageView mIcon;
    private final TextView mModuleName;
    private final TextView mRefreshIcon;
    private final TextView mRefreshText;

    /**
     * Parallel arrays indexed by slot 0 to 2, where index i in each array belongs to the person at
     * mPersons.get(i).
     */
    private final View[] mItems = new View[3];
    private final ColorFilterImageView[] mAvatars = new ColorFilterImageView[3];
    private final TextView[] mHis = new TextView[3];
    private final TextView[] mGenders = new TextView[3];
    private final TextView[] mAges = new TextView[3];
    private final TextView[] mDistances = new TextView[3];
    private final TextView[] mPraises = new TextView[3];
    private final TextView[] mPraiseIcons = new TextView[3];
    private final TextView[] mStatuses = new TextView[3];
    private final View[] mPraiseContainers = new View[3];
    /**
     * Formatted once, when the holder is built, with the default locale's date format. A hi counts
     * as sent today only when the stored last-hi string equals this value exactly.
     */
    private final String today = DateFormat.getDateInstance().format(new Date());

    /**
     * Replaced only when a bind brings a non-empty list. praiseUI changes its elements in place.
     */
    private List<NearbyPerson> mPersons;
    private NearbyModule mModule;
    private AppCompatActivity mActivity;
    private NearbyPersonAdapter mAdapter;


    /**
     * Views are looked up once here. The refresh listeners are attached now, while the slot
     * listeners are attached in bindHolder only for slots that get a person.
     */
    public HolderNearbyModule(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mResources = itemView.getResources();

        mIcon = (ImageView) itemView.findViewById(R.id.holder_nearby_module_icon);
        mModuleName = (TextView) itemView.findViewById(R.id.holder_nearby_module_name);
        mRefreshIcon = (TextView) itemView.findViewById(R.id.holder_nearby_module_refresh_icon);
        mRefreshIcon.setTypeface(TouchPalTypeface.ICON1_V6);
        mRefreshIcon.setOnClickListener(this);
        mRefreshText = (TextView) itemView.findViewById(R.id.holder_nearby_module_refresh_text);
        mRefreshText.setOnClickListener(this);

        mItems[0] = itemView.findViewById(R.id.holder_nearby_module_item1);
        mItems[1] = itemView.findViewById(R.id.holder_nearby_module_item2);
        mItems[2] = itemView.findViewById(R.id.holder_nearby_module_item3);

        mGenders[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_sex_icon);
        mGenders[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_sex_icon);
        mGenders[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_sex_icon);
        mAges[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_age);
        mAges[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_age);
        mAges[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_age);
        mDistances[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_distance);
        mDistances[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_distance);
        mDistances[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_distance);
        mPraises[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_praise);
        mPraises[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_praise);
        mPraises[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_praise);
        mPraiseIcons[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_praise_icon);
        mPraiseIcons[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_praise_icon);
        mPraiseIcons[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_praise_icon);
        mPraiseContainers[0] = itemView.findViewById(R.id.holder_nearby_module_item1_praise_container);
        mPraiseContainers[1] = itemView.findViewById(R.id.holder_nearby_module_item2_praise_container);
        mPraiseContainers[2] = itemView.findViewById(R.id.holder_nearby_module_item3_praise_container);

        mAvatars[0] = (ColorFilterImageView) itemView.findViewById(R.id.holder_nearby_module_item1_avatar);
        mAvatars[1] = (ColorFilterImageView) itemView.findViewById(R.id.holder_nearby_module_item2_avatar);
        mAvatars[2] = (ColorFilterImageView) itemView.findViewById(R.id.holder_nearby_module_item3_avatar);
        mStatuses[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_status);
        mStatuses[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_status);
        mStatuses[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_status);
        mHis[0] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item1_hi);
        mHis[1] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item2_hi);
        mHis[2] = (TextView) itemView.findViewById(R.id.holder_nearby_module_item3_hi);

    }

    /**
     * Binds a module, its activity and its adapter. The two Object arguments are cast to
     * AppCompatActivity and NearbyPersonAdapter, so callers must pass those types.
     */
    @Override
    public void bindHolder(NearbyModule module, Object activity, Object adapter) {
        super.bindHolder(module, activity, adapter);
        TLog.i(TAG, "module = [%s]", module);
        mActivity = (AppCompatActivity) activity;
        mAdapter = (NearbyPersonAdapter) adapter;
        // Hides all three slots first, so a reused holder that showed three people shows no stale
        // slots when the new module has fewer. INVISIBLE keeps their layout space.
        for (View item : mItems) {
            item.setVisibility(View.INVISIBLE);
        }
        TLog.d(TAG, "bindHolder : module=[%s]", module);
        // With a null module every slot stays hidden, and mModule and mPersons keep whatever the
        // previous bind set.
        if (module == null) return;

        mModule = module;

        mModuleName.setText(module.title);
        Glide.with(itemView.getContext()).load(module.iconUrl).into(mIcon);

        // changeDisable equal to 1 removes both refresh views. Any other value shows them.
        if (module.changeDisable == 1) {
            mRefreshIcon.setVisibility(View.GONE);
            mRefreshText.setVisibility(View.GONE);
        } else {
            mRefreshIcon.setVisibility(View.VISIBLE);
            mRefreshText.setVisibility(View.VISIBLE);
            // The module name "sincere" selects the pink theme and every other name selects light
            // blue. The hi buttons below and onClickHi make the same split.
            if (TextUtils.equals(mModule.name, "sincere")) {
                mRefreshIcon.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
                mRefreshText.setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
            }else{
                mRefreshIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
                mRefreshText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            }
        }

        List<NearbyPerson> persons = module.userList;
        // A null or empty list leaves mPersons as it was and shows no slots.
        if (persons != null && persons.size() > 0) {
            mPersons = persons;
            // Loops up to min(size, 3) slots. For example, 5 persons fill slots 0 to 2, while 2
            // persons fill slots 0 and 1 and leave slot 2 invisible and without new listeners.
            for (int i = 0; i < persons.size() && i < 3; i++) {
                mAvatars[i].setOnClickListener(this);
                mAvatars[i].setOnLongClickListener(this);
                mHis[i].setOnClickListener(this);
                if (TextUtils.equals(mModule.name, "sincere")) {
                    mHis[i].setText(R.string.sincere_play);
                    mHis[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
                    mHis[i].setBackgroundResource(R.drawable.button_bg_sincere);
                }else{
                    mHis[i].setText(R.string.nearby_item_hi_text);
                    mHis[i].setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
                    mHis[i].setBackgroundResource(R.drawable.button_bg_positive);
                }
                mItems[i].setVisibility(View.VISIBLE);
                NearbyPerson person = persons.get(i);
                Glide.with(itemView.getContext()).load(person.avatar).bitmapTransform(new GlideRoundTransform(mActivity)).into(mAvatars[i]);
                if (TextUtils.isEmpty(person.subText)) {
                    mStatuses[i].setVisibility(View.GONE);
                } else {
                    mStatuses[i].setText(person.subText);
                    mStatuses[i].setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(person.gender)) {
                    mGenders[i].setVisibility(View.GONE);
                } else {
                    // The gender is compared with a localized resource string. Any non-empty value
                    // that does not match it is shown with the female glyph and colours.
                    if (TextUtils.equals(mActivity.getString(R.string.nearby_male_text), person.gender)) {
                        mGenders[i].setTypeface(TouchPalTypeface.ICON3_V6);
                        mGenders[i].setText(R.string.male);
                        mGenders[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_azure));
                        mAges[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_azure));
                    } else {
                        mGenders[i].setTypeface(TouchPalTypeface.ICON3_V6);
                        mGenders[i].setText(R.string.female);
                        mGenders[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_warm_pink_two));
                        mAges[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.nearby_warm_pink));
                    }
                }

                mAges[i].setText(person.ageGroup);
                mDistances[i].setText(person.distance);
                // A count of zero or below hides the number but leaves the praise icon shown.
                if (person.praiseCount <= 0) {
                    mPraises[i].setVisibility(View.GONE);
                } else {
                    mPraises[i].setVisibility(View.VISIBLE);
                    mPraises[i].setText(String.valueOf(person.praiseCount));
                }
                mPraiseIcons[i].setTypeface(TouchPalTypeface.ICON4_V6);
                // canBePraise equal to 1 draws white. Any other value draws pink_300, the praised
                // look, and doPraise refuses exactly when the value is 0.
                if (person.canBePraise == 1) {
                    mPraises[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.white));
                    mPraiseIcons[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.white));
                } else {
                    mPraiseIcons[i].setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.pink_300));
                    mPraises[i].setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.pink_300));
                }
                mPraiseContainers[i].setOnClickListener(this);

                // The hi button's visibility is not set in this loop. Until asyncBind delivers its
                // result, the button keeps the visibility it had from the previous bind.
                asyncBind(i);
            }
        }
    }

    /**
     * Updates the praise locally without waiting for the server. It bumps the count (for example 4
     * becomes 5, or a hidden 0 becomes a shown 1) and sets canBePraise to 0 so a second tap takes
     * doPraise's toast path. It then recolours the slot pink, plays a PraiseView animation
     * anchored on the icon, and passes the changed person to the adapter.
     */
    private void praiseUI(int i) {
        TLog.d(TAG, "praiseUI i=[%d]", i);
        NearbyPerson person = mPersons.get(i);
        person.praiseCount++;
        person.canBePraise = 0;
        mPraises[i].setVisibility(View.VISIBLE);
        mPraises[i].setText(String.valueOf(person.praiseCount));
        mPraises[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
        mPraiseIcons[i].setTextColor(mResources.getColor(com.daltedex.module_ots.R.color.pink_400));
        PraiseView praiseView = new PraiseView(mActivity);
        praiseView.show(mPraiseIcons[i], PraiseView.PraiseKind.Others);
        mAdapter.update(person);
    }


    /**
     * 是否发过HI: 今天已发过就不显示HI按钮
     * @param i 项
     */
    private void asyncBind(final int i) {
        // The lookup of the stored last-hi date runs on the io scheduler, and only the view change
        // is moved back to the main thread with observeOn.
        Observable.just(i)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, StatusStruct>() {
                    @Override
                    public StatusStruct call(Integer integer) {
                        // Holds the slot index next to the flag so that onNext, which runs later
                        // on another thread, knows which hi button to change.
                        StatusStruct statusStruct = new StatusStruct();
                        statusStruct.itemPosition = integer;
                        String lastTime = NearbyManager.getInst().getOccurrence(mPersons.get(integer).userId);
                        TLog.d(TAG, "asyncBind : lastTime=[%s], today=[%s]", lastTime, today);
                        // True only on an exact string match, so a missing record or a date stored
                        // in another format leaves the hi button visible.
                        statusStruct.isSendHi = TextUtils.equals(lastTime, today);
                        return statusStruct;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusStruct>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is only logged, and the hi button keeps its current
                        // visibility.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(StatusStruct statusStruct) {
                        if (statusStruct.isSendHi) {
                            mHis[statusStruct.itemPosition].setVisibility(View.GONE);
                        } else {
                            mHis[statusStruct.itemPosition].setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Drops any click that ClickUtils reports as a fast click within 300 ms, for every id
        // handled below.
        if (ClickUtils.isFastClick(300L)) return;
        switch (v.getId()) {
            

                // The refresh icon and the refresh text share one case, so both start the same
                // refresh for the current module name and record the same statistic.
                case R.id.holder_nearby_module_refresh_icon:
                case R.id.holder_nearby_module_refresh_text: {
                    refresh(mModule.name);
                    StatRecorder.record("path_nearby_person", "nearby_person_behaviour", v.getContext().getString(R.string.nearby_click_module_refresh, mModule.name));
                }
                break;
            // Ids with item1, item2 and item3 in their names map to slot indexes 0, 1 and 2 of
            // mPersons.
            case R.id.holder_nearby_module_item1_avatar:
                onClickAvatar(v, 0);
                break;
            case R.id.holder_nearby_module_item1_praise_container:
                doPraise(0);
                break;
            case R.id.holder_nearby_module_item1_hi:
                onClickHi(0);
                break;
            case R.id.holder_nearby_module_item2_avatar:
                onClickAvatar(v, 1);
                break;
            case R.id.holder_nearby_module_item2_praise_container: {
                doPraise(1);
            }
            break;
            case R.id.holder_nearby_module_item2_hi:
                onClickHi(1);
                break;
            case R.id.holder_nearby_module_item3_avatar:
                onClickAvatar(v, 2);
                break;
            case R.id.holder_nearby_module_item3_praise_container: {
                doPraise(2);
            }
            break;
            case R.id.holder_nearby_module_item3_hi:
                onClickHi(2);
                break;

        }
    }

    /**
     * Praises the person in slot i. If the profile is incomplete it shows the hint dialog with
     * kind 4. If the person is already praised it toasts and records a failure. Otherwise it
     * updates the UI first and then calls NearbyManager.praise.
     */
    private void doPraise(final int i) {
        // Rejects a slot past the end of the list. For example, with 2 persons, i equal to 2 gives
        // 2 > 1, so the method returns and nothing happens.
        if (i > mPersons.size() - 1) return;
        NearbyPerson person = mPersons.get(i);
        if (!NearbyManager.getInst().isNearbyComplete()){
            showCompleteProfileDialog(4, person.avatar);

        }else {
            if (person.canBePraise == 0){
                ToastUtil.showMessage(mActivity, mActivity.getString(R.string.nearby_support_toast_text), Toast.LENGTH_SHORT);
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_praise_fail, mModule.name));
                return;
            }
            praiseUI(i);
            NearbyManager.getInst().praise(person.userId);
            StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_praise_success, mModule.name));
        }
    }

    /**
     * A long press on a filled avatar opens the report dialog for that person. When the slot has
     * no person, false is returned so the long press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.holder_nearby_module_item1_avatar:
                if (mPersons.size()<1) return false;
                showReportDialog(mPersons.get(0));
                break;
            case R.id.holder_nearby_module_item2_avatar:
                if (mPersons.size()<2) return false;
                showReportDialog(mPersons.get(1));
                break;
            case R.id.holder_nearby_module_item3_avatar:
                if (mPersons.size()<3) return false;
                showReportDialog(mPersons.get(2));
                break;
        }
        return true;
    }

    private static class StatusStruct {
        int itemPosition;
        boolean isSendHi;

        @Override
        public String toString() {
            return "StatusStruct{" +
                    "itemPosition=" + itemPosition +
                    ", isSendHi=" + isSendHi +
                    '}';
        }
    }

    /**
     * Refreshes this module's people. The animation step runs on the main thread, the network
     * request runs on io, and delivery returns to the main thread. A response rejected by the
     * filter completes with no onNext call.
     */
    private void refresh(String name) {
        Observable.just(name)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // One turn from 0 to 360 degrees over 600 ms, started from the map step,
                        // which runs on the main thread because of subscribeOn.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRefreshIcon, "rotation", 0f, 360f);
                        animator.setDuration(600);
                        animator.setRepeatMode(ValueAnimator.RESTART);
                        animator.start();
                        return s;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<NearbyModuleRefreshResponse>>() {
                    @Override
                    public Observable<NearbyModuleRefreshResponse> call(String name) {
                        // The gender preference for whom to show, read on the io thread. It
                        // defaults to an empty string when it was never stored.
                        String sex = PrefUtil.getKeyString("nearby_persons_look_sex", "");
                        return NetHandler.getInst().refreshNearbyModuleUsers(name, sex);
                    }
                })
                .filter(new Func1<NearbyModuleRefreshResponse, Boolean>() {
                    @Override
                    public Boolean call(NearbyModuleRefreshResponse response) {
                        TLog.d(TAG, "refresh : filter response=[%s]", response);
                        // Only RESULT_OK with a non-empty user list gets through.
                        // Anything else completes silently, so the module keeps its current
                        // people.
                        return response != null && response.resultCode == BaseResponse.RESULT_OK && response.result != null && response.result.userList != null && response.result.userList.size() > 0;
                    }
                })
                .map(new Func1<NearbyModuleRefreshResponse, NearbyModuleRefreshResponse>() {
                    @Override
                    public NearbyModuleRefreshResponse call(NearbyModuleRefreshResponse nearbyModuleRefreshResponse) {
                        // Whatever excludeContacts returns is what the adapter receives in onNext.
                        return NearbyManager.getInst().excludeContacts(nearbyModuleRefreshResponse);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyModuleRefreshResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                        // The error is logged and clearAnimation is called on the icon. The module
                        // keeps its current people.
                        mRefreshIcon.clearAnimation();
                    }

                    @Override
                    public void onNext(NearbyModuleRefreshResponse response) {
                        mRefreshIcon.clearAnimation();
                        // The adapter receives the new module data, and this holder does not
                        // rebind the views itself.
                        mAdapter.refreshModule(response.result);
                    }
                });


    }

    /**
     * Adds the hint fragment with its class simple name as tag. The kinds used in this class are 2
     * for avatar, 3 for hi, 4 for praise and 5 for hi in the "sincere" module.
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state, where commit would throw.
     */
    private void showCompleteProfileDialog(@CompleteProfileHintDialogFragment.CompleteProfileHintKindSpec int kind, String personAvatarUrl){
        CompleteProfileHintDialogFragment fragment =
                CompleteProfileHintDialogFragment.newInstance(kind, personAvatarUrl);
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, CompleteProfileHintDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Opens the hi flow for slot i. An incomplete profile shows the hint dialog with kind 5 for
     * "sincere" or kind 3 otherwise. A complete profile opens SincereSelectDialogFragment for
     * "sincere" or LeaveMessageDialogFragment otherwise, and both branches record the same send-hi
     * statistic.
     */
    private void onClickHi(int i){
        NearbyPerson person = mPersons.get(i);
        if (!NearbyManager.getInst().isNearbyComplete()){
            if(TextUtils.equals(mModule.name, "sincere")){
                showCompleteProfileDialog(5, person.avatar);
            }else {
                showCompleteProfileDialog(3, person.avatar);
            }
        }else {
            if (TextUtils.equals(mModule.name, "sincere")){
                SincereSelectDialogFragment fragment = SincereSelectDialogFragment.newInstance(person);
                mActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, SincereSelectDialogFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour",mContext.getString(R.string.nearby_click_send_hi, mModule.name));
            }else{
                LeaveMessageDialogFragment fragment = LeaveMessageDialogFragment.newInstance(person);
                mActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, LeaveMessageDialogFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour",mContext.getString(R.string.nearby_click_send_hi, mModule.name));
            }
        }
    }

    /**
     * 点击头像
     *
     * @param v
     * @param i 说明是点击了哪一项
     */
    private void onClickAvatar(View v, int i) {
        // An incomplete profile shows the hint dialog with kind 2. Otherwise the profile opens
        // through enterProfile, and the statistic is recorded right away without waiting for the
        // profile to start.
        NearbyPerson person = mPersons.get(i);
        if (!NearbyManager.getInst().isNearbyComplete()){
            showCompleteProfileDialog(2, person.avatar);
        }else {
            enterProfile(person);
            StatRecorder.record("path_nearby_person", "nearby_person_behaviour", mContext.getString(R.string.nearby_click_look_profile, mModule.name));
        }
    }

    /**
     * Saves the user source with value 5 on the io scheduler and then starts the profile with
     * value 8. There is no observeOn, so onNext and the profile start also run on the io thread.
     */
    private void enterProfile(NearbyPerson person) {
        Observable.just(person)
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

    /**
     * Adds the report dialog with its class simple name as tag, using commitAllowingStateLoss like
     * the other dialogs in this class.
     */
    private void showReportDialog(NearbyPerson person){
        ReportNearbyDialogFragment fragment = ReportNearbyDialogFragment.newInstance(person);
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, ReportNearbyDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }
}
