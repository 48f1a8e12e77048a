/*
 * Binds an AdModel to a full-width image ad card with a ContactPhotoView icon, title and
 * description. It reports an exposure on each bind and a click when the item view is tapped. The
 * image is first sized to half as tall as it is wide. The Glide target's callback then rewrites
 * the height on the same layout params to match the loaded image's proportions. onClick reports
 * the model from the last bind that carried an ad; touch events relayed by the root layout are
 * received and left unhandled.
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
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.smartdialer.hometown.commercial.handler.AdEventManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.commercial.widget.AdHolderRelayout;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

public class AdViewHolder extends HolderBase<AdModel> implements View.OnClickListener , ITouchEventListener{
    private ImageView mAdImg;
    private ContactPhotoView mAdIconImg;
    private TextView mAdDescTxt;
    private TextView mAdTitle;

    private GradientDrawable mGD;

    /**
     * Height as a fraction of width while the image is still loading.
     */
    private float mRatio = 0.5f;
    private AdHolderRelayout mAdHolderRelayout;

    private AdModel mAdModel;
    private Context mContext;

    public AdViewHolder(View itemV) {
        super(itemV);
        mContext = itemV.getContext();
        mAdHolderRelayout = (AdHolderRelayout) itemV.findViewById(R.id.adHolderRela);
        mAdImg = (ImageView) itemV.findViewById(R.id.adImg);
        mAdIconImg = (ContactPhotoView) itemV.findViewById(R.id.adIconImg);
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

        // The icon is loaded from its URL by ContactPhotoView.setImage, not by a Glide request in
        // this holder.
        mAdIconImg.setImage(data.getAD().getIconUrl());

        mAdTitle.setText(data.getAD().getTitle());

        mAdDescTxt.setText(data.getAD().getDesc());

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        // Screen width less 16 dp per side: 1080 px with dp2px(16) at 48 gives 984 px, and a
        // provisional height of 492 px.
        layoutParams.width = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(16) * 2;
        layoutParams.height = (int) (layoutParams.width * mRatio);
        mAdImg.setLayoutParams(layoutParams);

        // Exposure is reported before the image request starts, so it does not wait for the
        // download.
        AdEventManager.getInstance().notifyAdExpose(data.getTu(), mAdImg, data.getAD());
        // While loading, the grey mGD fills the slot; SOURCE caching keeps the original download
        // on disk.
        Glide.with(mContext).load(data.getAD().getImageUrl()).placeholder(mGD).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(mAdImg) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // A missing drawable leaves the provisional half-width height in place.
                if (resource == null){
                    return;
                }
                // keep the image's aspect ratio once it is loaded
                float ratio = resource.getIntrinsicHeight() * 1.0f / resource.getIntrinsicWidth();
                // A 1200x600 image gives a ratio of 0.5 and keeps the slot at 984x492, while a
                // square image grows it to 984x984.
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
