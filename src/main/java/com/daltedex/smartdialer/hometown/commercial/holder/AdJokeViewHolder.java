/*
 * Binds an AdModel to a full-width image ad card with a round icon, title and description. It
 * reports an exposure on each bind and a click when the item view is tapped. The image first gets
 * a provisional height of half its width. The Glide callback then resizes it to the loaded image's
 * own proportions, using the same layout params object. The click reports the model from the last
 * bind that carried an ad; touch events forwarded by the root layout are accepted and ignored.
 */
package com.daltedex.smartdialer.hometown.commercial.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import de.hdodenhof.circleimageview.CircleImageView;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.commercial.handler.AdEventManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.commercial.widget.AdHolderRelayout;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

public class AdJokeViewHolder extends HolderBase<AdModel> implements View.OnClickListener , ITouchEventListener{
    private ImageView mAdImg;
    private CircleImageView mAdIconImg;
    private TextView mAdDescTxt;
    private TextView mAdTitle;

    private GradientDrawable mGD;

    /**
     * Provisional height-to-width ratio used until the real image arrives, so the slot is half as
     * tall as it is wide.
     */
    private float mRatio = 0.5f;
    private AdHolderRelayout mAdHolderRelayout;

    private AdModel mAdModel;
    private Context mContext;

    public AdJokeViewHolder(View itemV) {
        super(itemV);
        mContext = itemV.getContext();
        mAdHolderRelayout = (AdHolderRelayout) itemV.findViewById(R.id.adHolderRela);
        mAdImg = (ImageView) itemV.findViewById(R.id.adImg);
        mAdIconImg = (CircleImageView) itemV.findViewById(R.id.adIconImg);
        mAdDescTxt = (TextView) itemV.findViewById(R.id.adDescTxt);
        mAdTitle =(TextView) itemV.findViewById(R.id.adTitle);

        int color = ContextCompat.getColor(mContext, com.daltedex.module_ots.R.color.grey_50);
        int[] colors = {color, color};
        mGD = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        itemV.setOnClickListener(this);
        mAdHolderRelayout.setTouchEvent(this);
    }

    @Override
    public void bindHolder(AdModel data) {
        super.bindHolder(data);
        if (data == null || data.getAD() == null){
            return;
        }
        mAdModel = data;

        // The icon request uses the application context instead of the item's, so Glide scopes it
        // to the app's lifetime, not the screen's.
        Glide.with(TPApplication.getAppContext()).load(data.getAD().getIconUrl()).into(mAdIconImg);

        mAdTitle.setText(data.getAD().getTitle());

        mAdDescTxt.setText(data.getAD().getDesc());

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        // The image spans the screen minus 16 dp on each side. On a 1080 px screen where dp2px(16)
        // yields 48, that is 1080 - 96 = 984 px wide and 492 px tall at mRatio.
        layoutParams.width = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(16) * 2;
        layoutParams.height = (int) (layoutParams.width * mRatio);
        mAdImg.setLayoutParams(layoutParams);

        AdEventManager.getInstance().notifyAdExpose(data.getTu(), mAdImg, data.getAD());
        // The grey mGD shows until the image is ready, and DiskCacheStrategy.SOURCE keeps the
        // downloaded original on disk.
        Glide.with(mContext).load(data.getAD().getImageUrl()).placeholder(mGD).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(mAdImg) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The superclass call puts the drawable into mAdImg before its height is changed
                // below.
                super.onResourceReady(resource, glideAnimation);
                if (resource == null){
                    return;
                }
                // keep the image's aspect ratio once it is loaded
                float ratio = resource.getIntrinsicHeight() * 1.0f / resource.getIntrinsicWidth();
                // Width stays as computed during bind and only height follows the image: a 600x400
                // image gives a ratio of 0.667, so a 984 px width becomes 656 px tall.
                layoutParams.height = (int) (layoutParams.width * ratio);
                mAdImg.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(mAdModel != null) {
            AdEventManager.getInstance().notifyAdClick(mAdModel.getTu(), view, mAdModel.getAD());
        }
    }


    @Override
    public void onTouchEventListen(MotionEvent ev) {

    }
}
