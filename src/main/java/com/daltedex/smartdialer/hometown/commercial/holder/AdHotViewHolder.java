/*
 * Binds an AdModel to a portrait ad tile half the screen wide. It sizes the root layout and the
 * image to the same 9:16 box, loads the image and icon, fills in the title and description, and
 * reports an exposure on each bind. Two click paths use the model stored at the last bind that
 * carried an ad: a tap anywhere on the item, and a tap on the detail text. Each path passes its
 * getTu() value and ad to AdEventManager.notifyAdClick. Touch events from the root layout are
 * received and ignored.
 */
package com.daltedex.smartdialer.hometown.commercial.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.smartdialer.hometown.commercial.handler.AdEventManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.commercial.widget.AdHolderRelayout;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

public class AdHotViewHolder extends HolderBase<AdModel> implements View.OnClickListener , ITouchEventListener{
    private ImageView mAdImg;
    private ContactPhotoView mAdIconImg;
    private TextView mAdDescTxt;
    private TextView mAdTitle;
    private TextView mDetailTxt;
    private AdHolderRelayout mAdHolderRelayout;

    /**
     * Placeholder shown while the ad image loads. Both gradient stops are the same grey, so it
     * draws as a solid colour.
     */
    private GradientDrawable mGD;


    private AdModel mAdModel;
    private Context mContext;

    public AdHotViewHolder(View itemV) {
        super(itemV);
        mContext = itemV.getContext();
        mAdHolderRelayout = (AdHolderRelayout) itemV.findViewById(R.id.rootRelative);

        mAdImg = (ImageView) itemV.findViewById(R.id.adImg);
        mAdIconImg = (ContactPhotoView) itemV.findViewById(R.id.adIconImg);
        mAdDescTxt = (TextView) itemV.findViewById(R.id.adDescTxt);
        mAdTitle =(TextView) itemV.findViewById(R.id.adTitle);
        mDetailTxt = (TextView) itemV.findViewById(R.id.detailTxt);
        mDetailTxt.setOnClickListener(this);

        int color = ContextCompat.getColor(mContext, com.daltedex.module_ots.R.color.grey_50);
        int[] colors = {color, color};
        mGD = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        itemV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bind with an ad there is no model, so a tap reports nothing.
                if (mAdModel != null) {
                    AdEventManager.getInstance().notifyAdClick(mAdModel.getTu(), v, mAdModel.getAD());
                }
            }
        });

        mAdHolderRelayout.setTouchEvent(this);

    }

    @Override
    public void bindHolder(AdModel data) {
        super.bindHolder(data);
        // Without a model or ad there is nothing to size, load or report, so the views keep
        // whatever the previous bind put in them.
        if (data == null || data.getAD() == null){
            return;
        }

        ViewGroup.LayoutParams relaLP = mAdHolderRelayout.getLayoutParams();
        // Half of the screen width minus a small gap taken from a dimension resource, already in
        // pixels.
        relaLP.width = (ScreenSizeUtil.getScreenSize().widthPixels - mContext.getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.dimen_0_5)) / 2;
        // Integer division runs before the multiply, so the height is truncated to a multiple of
        // 16: a width of 539 gives 539/9 = 59, then 59*16 = 944 instead of about 958.
        relaLP.height = relaLP.width/9*16;
        mAdHolderRelayout.setLayoutParams(relaLP);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        // The image gets exactly the root's width and height, so it fills the whole tile.
        layoutParams.width = (ScreenSizeUtil.getScreenSize().widthPixels - mContext.getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.dimen_0_5)) / 2;
        layoutParams.height = layoutParams.width/9*16;
        mAdImg.setLayoutParams(layoutParams);

        Glide.with(mContext).load(data.getAD().getImageUrl()).placeholder(mGD).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mAdImg);
        mAdModel = data;

        mAdIconImg.setImage(data.getAD().getIconUrl());
        mAdTitle.setText(data.getAD().getTitle());
        mAdDescTxt.setText(data.getAD().getDesc());
        AdEventManager.getInstance().notifyAdExpose(data.getTu(), mAdImg, data.getAD());
    }

    @Override
    public void onClick(View view) {
        // Only the detail text registers this listener. The id check keeps any other view passed
        // in from reporting a click.
        if(view.getId() == R.id.detailTxt && mAdModel != null) {
            AdEventManager.getInstance().notifyAdClick(mAdModel.getTu(), view, mAdModel.getAD());
        }
    }

    @Override
    public void onTouchEventListen(MotionEvent ev) {

    }
}
