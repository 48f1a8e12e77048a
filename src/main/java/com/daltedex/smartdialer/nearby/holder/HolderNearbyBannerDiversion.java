/*
 * Shows one "banner_diversion" module of the nearby list: a title, an icon, up to two side-by-side
 * banner images and an optional refresh control. bindHolder keeps the module and the adapter,
 * sizes each banner to half the usable screen width at the image's aspect ratio, and loads the
 * images with Glide. Clicking a banner opens its diversion URL in an in-app web page. Refresh
 * fetches a new module on the io scheduler while rotating the icon, then passes a result that has
 * banners to the adapter's refreshModule. Clicks read the module and adapter stored by the last
 * accepted bind.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.views.GlideRoundTransform;
import com.daltedex.smartdialer.nearby.NearbyPersonAdapter;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.Banner;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModuleRefreshResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.daltedex.smartdialer.widget.ColorFilterImageView;
import com.network.matrix_dataplan.R;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HolderNearbyBannerDiversion extends HolderBase<NearbyModule> implements View.OnClickListener {
    /**
     * There are two fixed image slots. bindHolder fills them in order and hides any slot without a
     * banner.
     */
    private final ColorFilterImageView[] mBanners = new ColorFilterImageView[2];
    private final ImageView mIcon;
    private final TextView mName;
    private final TextView mRefreshIcon;
    private final TextView mRefreshText;

    private final Resources mResources;

    /**
     * These are set only when bindHolder accepts a module, and onClick and refresh read them.
     */
    private NearbyModule mModule;
    private NearbyPersonAdapter mAdapter;

    public HolderNearbyBannerDiversion(View itemView) {
        super(itemView);
        mResources = itemView.getResources();
        mBanners[0] = itemView.findViewById(R.id.holder_nearby_banner_diversion_image1);
        mBanners[1] = itemView.findViewById(R.id.holder_nearby_banner_diversion_image2);
        mIcon = itemView.findViewById(R.id.holder_nearby_banner_diversion_icon);
        mName = itemView.findViewById(R.id.holder_nearby_banner_diversion_name);
        mRefreshIcon = itemView.findViewById(R.id.holder_nearby_banner_diversion_refresh_icon);
        mRefreshText = itemView.findViewById(R.id.holder_nearby_banner_diversion_refresh_text);

        mRefreshIcon.setTypeface(TouchPalTypeface.ICON1_V6);
        mRefreshIcon.setOnClickListener(this);
        mRefreshText.setOnClickListener(this);
    }

    @Override
    public void bindHolder(NearbyModule module, Object adapter) {
        super.bindHolder(module, adapter);
        // A null module or one with another name is logged and skipped. The views keep whatever an
        // earlier bind put in them.
        if (module == null || !TextUtils.equals(module.name, "banner_diversion")) {
            TLog.e(TAG, "bindHolder : param error, module=[%s]", module);
            return;
        }
        mModule = module;
        mAdapter = (NearbyPersonAdapter) adapter;
        mName.setText(module.title);
        Glide.with(TPApplication.getAppContext()).load(module.iconUrl).into(mIcon);

        // A changeDisable of 1 hides both refresh views. Any other value shows them in light blue.
        if (module.changeDisable == 1) {
            mRefreshIcon.setVisibility(View.GONE);
            mRefreshText.setVisibility(View.GONE);
        } else {
            mRefreshIcon.setVisibility(View.VISIBLE);
            mRefreshText.setVisibility(View.VISIBLE);
            mRefreshIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mRefreshText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
        }

        TLog.d(TAG, "bindHolder : module=[%s]", module);
        final List<Banner> list = module.banners;
        // Only the first two banners are used, and any further banners in the list are ignored.
        for (int i = 0; i < list.size() && i < 2; i++) {
            mBanners[i].setOnClickListener(this);
            mBanners[i].setVisibility(View.VISIBLE);
            Banner banner = list.get(i);
            // two banners side by side, sharing the screen width minus the outer padding
            int singleWidth = (ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(30)) / 2;
            // With a 1080 px screen and 30 dp equal to 90 px, each slot is 495 px wide. The height
            // is that width multiplied by the banner's imageHeight over imageWidth, then cast to
            // int.
            int singleHeight = (int) (banner.imageHeight / banner.imageWidth * singleWidth);
            ViewGroup.LayoutParams layoutParams = mBanners[i].getLayoutParams();
            layoutParams.width = singleWidth;
            layoutParams.height = singleHeight;
            mBanners[i].setLayoutParams(layoutParams);
            // The log labels say imageWidth and imageHeight, but they print the computed slot
            // size.
            TLog.d(TAG, "bindHolder : imageWidth=[%d], imageHeight=[%d], screenWidth=[%d]", singleWidth, singleHeight, ScreenSizeUtil.getScreenSize().widthPixels);
            // The image is loaded with rounded corners, no fade-in and full disk caching into a
            // slot that has already been sized.
            Glide.with(itemView.getContext()).load(banner.imageUrl).dontAnimate().bitmapTransform(new GlideRoundTransform(mBanners[i].getContext())).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBanners[i]);
        }
        // A slot without a banner hides what a recycled holder showed there before.
        for (int i = list.size(); i < 2; i++) {
            mBanners[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The refresh icon and the refresh text start the same refresh.
        switch (view.getId()) {
            case R.id.holder_nearby_banner_diversion_refresh_icon:
            case R.id.holder_nearby_banner_diversion_refresh_text:
                refresh(mModule.name);
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_banner_diversion_refresh");
                break;
            case R.id.holder_nearby_banner_diversion_image1:
                onclickBanners(0, view);
                break;
            case R.id.holder_nearby_banner_diversion_image2:
                onclickBanners(1, view);
                break;
            default:
                break;
        }
    }

    /**
     * The index is checked against the current list, so a click on a slot with no banner returns
     * without starting anything.
     */
    private void onclickBanners(int position, View view) {
        List<Banner> list = mModule.banners;
        if (position >= list.size()) {
            TLog.e(TAG, "onclickBanners : position error, position=[%d]", position);
            return;
        }
        // The banner link is opened in the app's own web page with hardware acceleration
        // requested. realTimeSend follows the stat record so the click event is sent right away.
        final Intent intent = IntentUtil.viewLinkInOurWebPage(list.get(position).diversionUrl, null, false, false, false);
        intent.putExtra("EXTRA_HARDWARE_ACCELERATED", true);
        view.getContext().startActivity(intent);
        StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_banner_diversion");
        StatRecorder.realTimeSend();
    }

    /**
     * The pipeline starts on the main thread, where map starts the rotation, then switches to io
     * for the network call. Responses that fail the filter emit nothing, so the adapter is left
     * unchanged.
     */
    private void refresh(final String moduleName) {
        Observable.just(moduleName).
                subscribeOn(AndroidSchedulers.mainThread()).
                map(new Func1<String, String>() {
                    @Override
                    public String call(String moduleName) {
                        // Rotates the icon once through 360 degrees over 600 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRefreshIcon, "rotation", 0.0f, 360.0f).setDuration(600);
                        animator.setRepeatMode(ObjectAnimator.RESTART);
                        animator.start();
                        return moduleName;
                    }
                }).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<NearbyModuleRefreshResponse>>() {
            @Override
            public Observable<NearbyModuleRefreshResponse> call(String moduleName) {
                return NetHandler.getInst().refreshNearbyModuleUsers(moduleName, null);
            }
        }).filter(new Func1<NearbyModuleRefreshResponse, Boolean>() {
            @Override
            public Boolean call(NearbyModuleRefreshResponse response) {
                TLog.d(TAG, "refresh : filter response=[%s]", response);
                // A response is accepted only when its result code is RESULT_OK and its result has
                // at least one banner.
                return response != null && response.resultCode == BaseResponse.RESULT_OK
                        && response.result != null && response.result.banners != null
                        && response.result.banners.size() > 0;
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<NearbyModuleRefreshResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshIcon.clearAnimation();
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(NearbyModuleRefreshResponse response) {
                        mRefreshIcon.clearAnimation();
                        // observeOn has moved delivery back to the main thread, so the adapter can
                        // be updated here with the new module.
                        mAdapter.refreshModule(response.result);
                    }
                });
    }
}
