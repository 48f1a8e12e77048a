/*
 * Fills one list row from a LikedModel: avatar, nickname, gender label, hometown, distance,
 * last-online text and a follow button seeded with the model's followed flag and user id. Each
 * bind registers the row with the FollowManager singleton and unbind removes it, so follow changes
 * made elsewhere reach the row while it is bound. Tapping the row opens that user's profile
 * through HometownTweetManager and records a usage stat.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.hometown.views.FollowView;
import com.daltedex.smartdialer.listener.IFollowStatusListener;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.LikedModel;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.network.matrix_dataplan.R;

public class HolderLikedAll extends HolderBase<LikedModel> implements View.OnClickListener, IFollowStatusListener {

    private final ContactPhotoView mAvatar;
    private final TextView mName;
    private final TextView mGender;
    private final TextView mHometown;
    private final TextView mDistance;
    private final TextView mOnlineTiem;
    private final FollowView mFollowView;
    private Context mContext;
    /**
     * Set by bindHolder; onClick and onFollowStatusChange read its userId, so both depend on a
     * bind having happened first.
     */
    private LikedModel mLikedModel;


    public HolderLikedAll(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mAvatar = (ContactPhotoView) itemView.findViewById(R.id.holder_liked_all_avatar);
        mName = (TextView) itemView.findViewById(R.id.holder_liked_all_nickname);
        mGender = (TextView) itemView.findViewById(R.id.holder_liked_all_gender);
        mHometown = (TextView) itemView.findViewById(R.id.holder_liked_all_hometown);
        mDistance = (TextView) itemView.findViewById(R.id.holder_liked_all_distance);
        mOnlineTiem = (TextView) itemView.findViewById(R.id.holder_liked_all_online_time);
        mFollowView = (FollowView) itemView.findViewById(R.id.holder_liked_all_follow);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindHolder(LikedModel likedModel) {
        super.bindHolder(likedModel);
        TLog.i(TAG, "bindHolder likedModel=[%s]", likedModel);
        this.mLikedModel = likedModel;
        mAvatar.setImage(likedModel.avatar);
        mName.setText(likedModel.nickName);
        // A null or empty gender shows nothing, exactly "male" shows the first label, and any
        // other non-empty value, including a different case such as "Male", shows the second.
        mGender.setText(TextUtils.isEmpty(likedModel.gender) ? "" : TextUtils.equals(likedModel.gender, "male") ? "男" : "女");
        mHometown.setText(likedModel.hometowns);
        mDistance.setText(likedModel.distance);
        mOnlineTiem.setText(likedModel.lastOnlineTime);
        mFollowView.bindFollowStatusAndUserInfo(likedModel.followed, likedModel.userId);
        FollowManager.getInstance().registerFollowStatusListener(this);
    }

    @Override
    public void unbindHolder() {
        super.unbindHolder();
        // Unregistering here stops FollowManager from calling back into a row that has been
        // unbound.
        FollowManager.getInstance().unRegisterFollowStatusListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click for which isFastClick(500L) returns true is dropped, so a rapid second tap does
        // not open the profile again.
        if (ClickUtils.isFastClick(500L)) {
            return;
        }
        HometownTweetManager.getInst().enterProfile(mContext, mLikedModel.userId);
        StatRecorder.record("path_hometown", "hometown_behaviour_2", "liked all user item click");
    }

    @Override
    public void onFollowStatusChange(int newStatus, String userId) {
        // Each registered row gets every change; only a row whose bound user id matches refreshes
        // its button, and the others ignore it.
        if (TextUtils.equals(userId, mLikedModel.userId)) {
            mFollowView.refreshFollowStatus(newStatus);
        }
    }
}
