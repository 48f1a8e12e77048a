/*
 * Binds an AdModel to an ad card whose image is drawn by AdImageShowView, which receives the whole
 * model plus a target width. The holder itself only fills the round icon, title and description,
 * and reports an exposure on each bind. A tap on the item view reports a click for the model from
 * the last bind that had an ad. Touch events from the root layout are received but not acted on.
 */
package com.daltedex.smartdialer.hometown.commercial.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.commercial.handler.AdEventManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.commercial.widget.AdHolderRelayout;
import com.daltedex.smartdialer.hometown.commercial.widget.AdImageShowView;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

public class AdShowViewHolder extends HolderBase<AdModel> implements View.OnClickListener , ITouchEventListener{
    private AdImageShowView mAdImg;
    private CircleImageView mAdIconImg;
    private TextView mAdDescTxt;
    private TextView mAdTitle;

    private GradientDrawable mGD;

    private float mRatio = 0.5f;
    private AdHolderRelayout mAdHolderRelayout;

    private AdModel mAdModel;
    private Context mContext;

    public AdShowViewHolder(View itemV) {
        super(itemV);
        mContext = itemV.getContext();
        mAdHolderRelayout = (AdHolderRelayout) itemV.findViewById(R.id.adHolderRela);
        mAdImg = (AdImageShowView) itemV.findViewById(R.id.adImg);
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
        // Set before the views are filled, so onClick and the exposure call below both use this
        // bind's model.
        mAdModel = data;

        // The icon request uses the application context, so Glide scopes it to the app's lifetime,
        // not the hosting screen's.
        Glide.with(TPApplication.getAppContext()).load(data.getAD().getIconUrl()).into(mAdIconImg);

        mAdTitle.setText(data.getAD().getTitle());

        mAdDescTxt.setText(data.getAD().getDesc());

        // The image view gets the screen width less 132 dp. On a 1080 px screen where dp2px(132)
        // yields 396, that is 684 px.
        int adWidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(132);
        mAdImg.bind(data, adWidth);
        AdEventManager.getInstance().notifyAdExpose(mAdModel.getTu(), mAdImg, mAdModel.getAD());
    }

    @Override
    public void onClick(View view) {
        // Guards taps made before the first bind with an ad, when there is no model to report.
        if(mAdModel != null) {
            AdEventManager.getInstance().notifyAdClick(mAdModel.getTu(), view, mAdModel.getAD());
        }
    }


    @Override
    public void onTouchEventListen(MotionEvent ev) {

    }
}
