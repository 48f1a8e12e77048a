/*
 * Binds an AdModel to an edge-to-edge image ad with a round icon, title and description. It
 * reports an exposure on each bind and a click on item taps. The image spans the full screen width
 * with no side margin. Its height starts at half the width and is reset to the loaded image's
 * proportions when Glide delivers it. A bind without an ad clears the stored model, so onClick
 * reports only the ad currently bound. Touch events from the root layout are received and ignored.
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
import com.daltedex.smartdialer.hometown.commercial.handler.AdEventManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.commercial.widget.AdHolderRelayout;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

public class AdWideVideoViewHolder extends HolderBase<AdModel> implements View.OnClickListener , ITouchEventListener{
    private ImageView mAdImg;
    private CircleImageView mAdIconImg;
    private TextView mAdDescTxt;
    private TextView mAdTitle;

    private GradientDrawable mGD;

    /**
     * Provisional height-to-width ratio applied before the image has loaded.
     */
    private float mRatio = 0.5f;
    private AdHolderRelayout mAdHolderRelayout;

    private AdModel mAdModel;
    private Context mContext;

    public AdWideVideoViewHolder(View itemV) {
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
            // No ad to tap: the one this recycled holder showed before is not reported.
            mAdModel = null;
            return;
        }
        mAdModel = data;

        // Both the icon and image requests use the item view's context, so Glide scopes them to
        // that context's lifecycle.
        Glide.with(mContext).load(data.getAD().getIconUrl()).into(mAdIconImg);

        mAdTitle.setText(data.getAD().getTitle());

        mAdDescTxt.setText(data.getAD().getDesc());

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        // No margin is subtracted: on a 1080 px screen the slot is 1080 px wide and 540 px tall
        // until the image arrives.
        layoutParams.width = ScreenSizeUtil.getScreenSize().widthPixels;
        layoutParams.height = (int) (layoutParams.width * mRatio);
        mAdImg.setLayoutParams(layoutParams);

        AdEventManager.getInstance().notifyAdExpose(data.getTu(), mAdImg, data.getAD());
        // The grey mGD fills the slot while loading, and SOURCE caching keeps the original
        // download on disk.
        Glide.with(mContext).load(data.getAD().getImageUrl()).placeholder(mGD).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(mAdImg) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                if (resource == null){
                    return;
                }
                // keep the image's aspect ratio once it is loaded
                float ratio = resource.getIntrinsicHeight() * 1.0f / resource.getIntrinsicWidth();
                // With that ratio a 1080 px width gives 607.5, and the int cast makes the slot 607
                // px tall.
                layoutParams.height = (int) (layoutParams.width * ratio);
                mAdImg.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Null both before the first bind and after a bind that had no ad.
        if(mAdModel != null) {
            AdEventManager.getInstance().notifyAdClick(mAdModel.getTu(), view, mAdModel.getAD());
        }
    }


    @Override
    public void onTouchEventListen(MotionEvent ev) {

    }
}
