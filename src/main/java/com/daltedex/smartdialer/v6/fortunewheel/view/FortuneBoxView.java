/*
 * Renders the treasure box list and handles claiming a box. renderView inflates one row per box
 * and stores the box type and reward description as keyed tags on the row's BoxStatusTxt. A click
 * on a claimable status copies those tags and the view into fields, then asks the reward presenter
 * for that box type. The presenter answers through this view's onQueryResultSuccess, which reads
 * the same fields to show the reward dialog and mark the row received. queryNewBoxInfo fetches
 * fresh box data through a second presenter, rebuilds the rows and forwards the response to the
 * IRefreshFortune given by the caller. Both presenters are released on detach.
 */
package com.daltedex.smartdialer.v6.fortunewheel.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.andes.TPApplication;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IFortuneWheelView;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IRefreshFortune;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelRewardResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.bean.TreasureBoxInfoBean;
import com.daltedex.smartdialer.v6.fortunewheel.presenter.FortuneWheelInfoPresenter;
import com.daltedex.smartdialer.v6.fortunewheel.presenter.FortuneWheelRewardPresenter;
import com.daltedex.smartdialer.v6.fortunewheel.util.DialogFragmentUtil;
import com.network.matrix_dataplan.R;

import java.util.HashMap;
import java.util.List;

public class FortuneBoxView extends RelativeLayout implements View.OnClickListener, IFortuneWheelView<FortuneWheelRewardResponse> {
    private LinearLayout mBoxLinear;
    private FortuneWheelInfoPresenter mFortuneWheelPresenter;
    private FortuneWheelRewardPresenter mFortuneWheelRewardPresenter;
    /**
     * Keys for setTag(int, Object), which rejects keys whose top byte is below 2; these keys have
     * top bytes 5 and 6 and must stay distinct from other keyed tags on the same views.
     */
    private static final int TYPE = 0X5000000;
    private static final int REWARD = 0X6000000;
    private String mBoxType;
    private BoxStatusTxt mStatusTxt;
    private String mRewardType;
    private IRefreshFortune mIRefreshFortune;


    public FortuneBoxView(Context context) {
        this(context, null);
    }

    public FortuneBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FortuneBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.fortune_box_layout, this);
        mBoxLinear = (LinearLayout) this.findViewById(com.daltedex.module_ots.R.id.boxLinear);
        // The reward presenter is created once with this view as its callback; the info presenter
        // is created on each call to queryNewBoxInfo.
        mFortuneWheelRewardPresenter = new FortuneWheelRewardPresenter(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFortuneWheelRewardPresenter != null){
            mFortuneWheelRewardPresenter.release();
        }
        // The info presenter exists only after queryNewBoxInfo has run, hence the null check.
        if (mFortuneWheelPresenter != null){
            mFortuneWheelPresenter.release();
        }

    }

    public void setIRefreshFortune(IRefreshFortune mIRefreshFortune) {
        this.mIRefreshFortune = mIRefreshFortune;
    }

    public void renderView(List<TreasureBoxInfoBean> treasureBoxInfoList) {
        // A null list keeps the current rows; an empty list clears them and adds none.
        if (treasureBoxInfoList == null) {
            return;
        }
        mBoxLinear.removeAllViews();
        for (int i = 0; i < treasureBoxInfoList.size(); i++) {
            TreasureBoxInfoBean treasureBoxInfoBean = treasureBoxInfoList.get(i);
            // Each row gets full width and a fixed 46 dp height from the params passed to addView,
            // not from its own root layout.
            View boxItem = LayoutInflater.from(getContext()).inflate(R.layout.fortune_box_item_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimentionUtil.dp2px(46));
            mBoxLinear.addView(boxItem,lp);
            ImageView boxImg = (ImageView) boxItem.findViewById(com.daltedex.module_ots.R.id.boxImg);
            TextView boxName = (TextView) boxItem.findViewById(com.daltedex.module_ots.R.id.boxName);
            TextView boxDesc = (TextView) boxItem.findViewById(com.daltedex.module_ots.R.id.boxDesc);
            TextView boxProgress = (TextView) boxItem.findViewById(com.daltedex.module_ots.R.id.boxProgress);
            BoxStatusTxt boxStatus = (BoxStatusTxt) boxItem.findViewById(com.daltedex.module_ots.R.id.boxStatus);

            // The status view carries its box's type and reward text, so onClick can read them
            // without an index back into the list.
            boxStatus.setTag(TYPE,treasureBoxInfoBean.getBox_type());
            boxStatus.setTag(REWARD,treasureBoxInfoBean.getReward_desc());
            boxStatus.setStatus(treasureBoxInfoBean.getBox_status());
            // Only status 1 (claimable) accepts clicks; set after the listener, which makes it clickable.
            boxStatus.setOnClickListener(this);
            boxStatus.setClickable(treasureBoxInfoBean.getBox_status() == 1);
            View divider = boxItem.findViewById(com.daltedex.module_ots.R.id.divide_line);
            // Hides the divider only under the last row; with three boxes, rows 0 and 1 keep
            // theirs.
            if (i == treasureBoxInfoList.size() - 1){
                divider.setVisibility(View.GONE);
            }

            boxName.setText(treasureBoxInfoBean.getBox_name());
            boxDesc.setText(treasureBoxInfoBean.getBox_desc());
            boxProgress.setText(treasureBoxInfoBean.getBox_progress());
            Glide.with(TPApplication.getAppContext()).load(treasureBoxInfoBean.getBox_image_url()).into(boxImg);
        }
    }

    public void queryNewBoxInfo() {
        mFortuneWheelPresenter = new FortuneWheelInfoPresenter(new IFortuneWheelView<FortuneWheelInfoResponse>() {
            @Override
            public void onQueryResultSuccess(FortuneWheelInfoResponse fortuneWheelInfoResponse) {
                // Runs only for a non-null result. It rebuilds the rows first, then passes the
                // whole response to the IRefreshFortune, which must have been set by then.
                if (fortuneWheelInfoResponse != null && fortuneWheelInfoResponse.result != null) {
                    renderView(fortuneWheelInfoResponse.result.treasureBoxInfo);
                    mIRefreshFortune.onRefreshFortune(fortuneWheelInfoResponse);
                }
            }

            @Override
            public void onQueryResultError() {

            }
        });
        // The field keeps the newest presenter so onDetachedFromWindow can release it.
        mFortuneWheelPresenter.fetchFortuneWheelInfo();

    }

    @Override
    public void onQueryResultSuccess(FortuneWheelRewardResponse fortuneWheelRewardResponse) {
        // No row has been clicked yet, so there is no status view to update.
        if (mStatusTxt == null){
            return;
        }

        if (fortuneWheelRewardResponse != null && fortuneWheelRewardResponse.result != null) {
            // 2000: success, 2002: conditions not met, 2004: already received
            switch (fortuneWheelRewardResponse.result.errorCode) {
                case 2000:
                    // An empty reward description skips the dialog, the status change and the stat
                    // even on success; error codes other than the three cases fall through with no
                    // effect.
                    if (!TextUtils.isEmpty(mRewardType)){
                        // The hosting context must be a FragmentActivity for this cast; the dialog
                        // receives the reward text and the box type.
                        DialogFragmentUtil.showRewardResultDialog((FragmentActivity) getContext(), false,mRewardType,2,mBoxType);
                        // Switches only the clicked row to the received style, without rebuilding
                        // the list.
                        mStatusTxt.setStatus(2);
                        HashMap<String, Object> fortune_wheel = new HashMap<>();
                        fortune_wheel.put("event","fortunewheel_get_box_success");
                        fortune_wheel.put("type",mBoxType);
                        StatRecorder.record("path_fortune_wheel",fortune_wheel);
                    }

                    break;
                case 2002:
                    ToastUtil.showMessage(getContext(), "不符合领取条件");
                    break;
                case 2004:
                    ToastUtil.showMessage(getContext(), "已领取过不能重复领取");
                    break;
            }

        }
    }

    @Override
    public void onQueryResultError() {

    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to status views, but the id check keeps any other view
        // from reaching the presenter.
        if (v.getId() == com.daltedex.module_ots.R.id.boxStatus) {
            mBoxType = (String) v.getTag(TYPE);
            mRewardType = (String) v.getTag(REWARD);
            mStatusTxt = (BoxStatusTxt) v;
            // The fields are set before the request so the response handler finds the row; a
            // second click before the reply overwrites them, and the reply then applies to the
            // later row.
            mFortuneWheelRewardPresenter.fetchFortuneWheelBoxData(mBoxType);
        }
    }
}
