/*
 * Shows a list of followed users in a RecyclerView, with one extra footer row at the end that
 * reports load-more progress. Each user row shows a nickname, a label for where the follow came
 * from, a follow-state button and an avatar loaded with Glide. Clicks on a row or its button are
 * passed to an OnFollowItemClickListener, and the adapter changes no data when it does so. Callers
 * replace the list with setFollowModelList, append pages with addFollowInfos, update one user's
 * follow state with setFollowed and set the footer state with setLoadMoreStatus. The footer exists
 * only while at least one user row is present.
 */
package com.daltedex.smartdialer.voiceavtor.follow;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.viewholder.HolderLoadMoreStatus;
import com.daltedex.smartdialer.voiceavtor.model.FollowModel;
import com.network.matrix_dataplan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FollowingAdapter";

    /**
     * Footer status last passed to setLoadMoreStatus, read by FooterViewHolder.bind on every
     * footer bind. It starts at 0, which matches no case in bind, so the footer keeps its inflated
     * look until a status is set.
     */
    private int mLoadStatus;

    /**
     * Adapter-owned backing list that is never reassigned. setFollowModelList adds the caller's
     * elements to it rather than keeping the caller's list, so later edits to that list are not
     * shown without another call.
     */
    private List<FollowModel> mFollowModelList = new ArrayList<>();

    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder, where any
     * other value throws.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    private OnFollowItemClickListener mOnFollowItemClickListener;

    /**
     * Scans for the first row whose user id equals followerId, and does nothing if there is none.
     * followerId must be non-null because equals is called on it. Status 0 with followChanged
     * removes the row; any other combination stores the status on the model and redraws that row.
     */
    public void setFollowed(String followerId, int followStatus, boolean followChanged) {
        int index = -1;
        for (int i = 0; i < mFollowModelList.size(); i++) {
            if (followerId.equals(mFollowModelList.get(i).getUserId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }

        if (followStatus == 0) {
            if (followChanged) {
                mFollowModelList.remove(index);
                // Removing the last row also removes the footer, because getItemCount drops from 2
                // to 0. A single notifyItemRemoved would report one item gone when two are, so the
                // whole set is refreshed instead.
                if (mFollowModelList.size() != 0) {
                    notifyItemRemoved(index);
                } else {
                    notifyDataSetChanged();
                }
            } else {
                notifyChange(followStatus, index);
            }
        } else {
            notifyChange(followStatus, index);
        }
    }

    /**
     * Changes the model in place and then rebinds only that position, so bindFollowType redraws
     * the button from the new status.
     */
    private void notifyChange(int followStatus, int index) {
        mFollowModelList.get(index).setFollow(followStatus);
        notifyItemChanged(index);
    }

    /**
     * Replaces all rows and refreshes everything. An empty argument leaves the adapter with zero
     * items and no footer.
     */
    public void setFollowModelList(List<FollowModel> followerModelList) {
        mFollowModelList.clear();
        mFollowModelList.addAll(followerModelList);
        notifyDataSetChanged();
    }

    /**
     * May be set to null or left unset. Both click handlers check for null at click time, so a
     * listener set after binding still receives clicks.
     */
    public void setOnFollowItemClickListener(OnFollowItemClickListener onFollowItemClickListener) {
        this.mOnFollowItemClickListener = onFollowItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Footer and user rows inflate different layouts and get different holder classes, which
        // onBindViewHolder tells apart with instanceof.
        if (viewType == TYPE_NORMAL) {
            View view = layoutInflater.inflate(R.layout.item_following_layout, parent, false);
            holder = new FollowingViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = layoutInflater.inflate(R.layout.holder_load_more_following,parent,false);
            holder = new FooterViewHolder(view);
        } else {
            throw new IllegalArgumentException("wrong viewType !!!");
        }

        return holder;
    }

    /**
     * Footer rows come after all user rows, so for a user row the adapter position is the list
     * index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowingViewHolder) {
            ((FollowingViewHolder) holder).bindFollowInfo(mFollowModelList.get(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).bind(mLoadStatus);
        }
    }

    /**
     * Only the last position is the footer. With 3 models the count is 4: positions 0 to 2 are
     * TYPE_NORMAL and position 3 is TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        return position != getItemCount() - 1 ? TYPE_NORMAL
                : TYPE_FOOTER;
    }

    /**
     * An empty list yields 0 items, not a lone footer, so an empty list shows nothing at all.
     */
    @Override
    public int getItemCount() {
        return mFollowModelList == null || mFollowModelList.size() == 0 ? 0
                : mFollowModelList.size() + 1; // Footer View
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * New models are appended after the existing ones, so the insert starts at the old size. For
     * example, with 10 items and 5 new ones, positions 10-14 are inserted and the footer shifts to
     * 15. An empty list gains its footer with the first models.
     */
    public void addFollowInfos(List<FollowModel> newModels) {
        int start = mFollowModelList.size();
        int itemCount = newModels.size();
        mFollowModelList.addAll(newModels);
        // If newModels is empty, itemCount is 0 and nothing is reported as inserted.
        notifyItemRangeInserted(start, start == 0 && itemCount > 0 ? itemCount + 1 : itemCount);
    }

    /**
     * Shows the load-more state in the footer row with a progress bar and a hint text.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar mProgressBar;
        private final TextView mHint;

        public FooterViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar)view.findViewById(R.id.holder_load_more_progress);
            mHint = (TextView)view.findViewById(R.id.holder_load_more_hint);
        }

        /**
         * Statuses 1 and 3 hide the footer. Status 2 shows "loading" with the progress bar, and
         * status 5 shows "load failed" without it. Status 4 sets the "all loaded" text but hides
         * the row. Any other value leaves the views as they were.
         */
        void bind(int status) { //根据Footer状态显示ui
            switch (status) {
                case 1:
                    itemView.setVisibility(View.GONE);
                    break;
                case 2:
                    itemView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mHint.setVisibility(View.VISIBLE);
                    mHint.setText("加载中...");
                    break;
                case 3:
                    itemView.setVisibility(View.GONE);
                    break;
                case 4:
                    mProgressBar.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    mHint.setText("已经全部加载完毕");
                    itemView.setVisibility(View.GONE);
                    break;
                case 5:
                    itemView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    mHint.setText("加载失败");
                    break;
            }
        }
    }

    public void setLoadMoreStatus(@HolderLoadMoreStatus.HolderLoadMoreStatusSpec int status) { //设置Footer状态方法.状态变化时先赋值,再刷新
        mLoadStatus = status;
        // The footer is always the last position, so this rebinds only the footer.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Binds one followed user: nickname, source label, follow button and avatar.
     */
    private class FollowingViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mContactPhotoView;
        private TextView mNickNameTv;
        private TextView mSourceTv;
        private View mStateWrapper;  // 关注 / 互相关注 / 已关注 icon 和 文字提示 包裹层
        private TextView mStateIconTv;
        private TextView mStateContentTv;

        public FollowingViewHolder(View itemView) {
            super(itemView);
            mContactPhotoView = (CircleImageView) itemView.findViewById(R.id.avatar_photo_view);
            mNickNameTv = (TextView) itemView.findViewById(R.id.nickname_tv);
            mSourceTv = (TextView) itemView.findViewById(R.id.source_tv);
            mStateWrapper = itemView.findViewById(R.id.following_state_wrapper);
            mStateIconTv = (TextView) itemView.findViewById(R.id.following_state_icon_tv);
            mStateContentTv = (TextView) itemView.findViewById(R.id.following_state_content_tv);
        }

        public void bindFollowInfo(final FollowModel followerInfo) {
            final String followerId = followerInfo.getUserId();
            mNickNameTv.setText(followerInfo.getNickName());

            // TextUtils.equals accepts null, so a null source falls through to the unknown label.
            // "profile" and "meet" share one label. Any source starting with
            // "fellow_townsman_circle", or equal to "fellowtowns_man", gets the hometown label.
            String source = followerInfo.getFrom();
            if (TextUtils.equals("chat_room", source)) {
                mSourceTv.setText(R.string.voice_actor_follow_source_chat_room);
            } else if (TextUtils.equals("profile", source)
                    || TextUtils.equals("meet", source)) {
                mSourceTv.setText(R.string.voice_actor_follow_source_profile);
            } else if (TextUtils.equals("attentiona", source)) {
                mSourceTv.setText(R.string.voice_actor_follow_attention);
            } else if (!TextUtils.isEmpty(source) && (source.startsWith("fellow_townsman_circle") || TextUtils.equals(source, "fellowtowns_man"))) {
                mSourceTv.setText(R.string.follow_source_hometown_milieu);
            } else {
                mSourceTv.setText(R.string.voice_actor_follow_source_unknown);
            }

            int followStatus = followerInfo.getFollow();
            bindFollowType(followStatus, followerId);

            // A new listener is set on each bind, replacing the one from the holder's previous
            // row, so the click reports this row's user id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFollowItemClickListener != null) {
                        mOnFollowItemClickListener.onInfoItemClick(itemView, followerId);
                    }
                }
            });

            // Skips the avatar load when there is no photo view or context to load it with.
            if (mContactPhotoView == null || mContactPhotoView.getContext() == null) {
                return;
            }

            // The me_photo drawable is shown while loading and on failure. dontAnimate shows the
            // image without a fade, and both listener methods only log.
            Glide.with(mContactPhotoView.getContext())
                    .load(followerInfo.getHeadImageUrl())
                    .error(R.drawable.me_photo)
                    .placeholder(R.drawable.me_photo)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (e != null) {
                                TLog.e(TAG, "load avatar error : " + e.getMessage());
                                TLog.printStackTrace(e);
                            } else {
                                TLog.w(TAG, "unknown exception occur");
                            }

                            // Returning false lets Glide carry on with its normal handling and
                            // show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            TLog.d(TAG, "load avatar success isFromMemoryCache : %b ; isFirstResource %b",
                                    isFromMemoryCache, isFirstResource);
                            // Returning false lets Glide put the loaded image into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(mContactPhotoView);
        }

        /**
         * The host's own row hides the follow button, so a user cannot follow or unfollow
         * themselves; every other row shows it again, as rows are recycled.
         */
        private void bindFollowType(final int followType, final String userId) {

            // 自己的 ui 特殊处理
            if (TextUtils.equals(userId, ContactManager.getInst().getHostUserId())) {
                // INVISIBLE rather than GONE keeps the button's space, so the host's row lines up
                // with the others.
                mStateWrapper.setVisibility(View.INVISIBLE);
                return;
            }
            mStateWrapper.setVisibility(View.VISIBLE);

            // Statuses 1 and 2 get the grey already-followed or mutual style. Every other value, 0
            // included, gets the blue add-follow style.
            switch (followType) {
                case 1: // 已关注
                    mStateIconTv.setTypeface(TouchPalTypeface.ICON1_V6);
                    mStateIconTv.setText("H");
                    mStateContentTv.setText(R.string.voice_actor_follow_has_followed);
                    mStateIconTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.grey_600));
                    mStateContentTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.grey_600));
                    mStateWrapper.setBackgroundResource(R.drawable.voice_actor_following_hint_bg);
                    break;

                case 2: // 互相关注
                    mStateIconTv.setTypeface(TouchPalTypeface.ICON4_V6);
                    mStateIconTv.setText("t");
                    mStateContentTv.setText(R.string.voice_actor_follow_each_other);
                    mStateIconTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.grey_600));
                    mStateContentTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.grey_600));
                    mStateWrapper.setBackgroundResource(R.drawable.voice_actor_following_hint_bg);
                    break;

                default://关注
                    mStateIconTv.setTypeface(TouchPalTypeface.ICON1_V6);
                    mStateIconTv.setText("w");
                    mStateContentTv.setText(R.string.voice_actor_follow_add_followed);
                    mStateIconTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.light_blue_500));
                    mStateContentTv.setTextColor(TPApplication.getAppContext().getResources().getColor(com.daltedex.feedsnews.R.color.light_blue_500));
                    mStateWrapper.setBackgroundResource(R.drawable.bg_add_follow);
                    break;
            }

            // The handler captures this bind's followType and userId. Statuses 1 and 2 report an
            // unfollow request and all other values report a follow request.
            mStateWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFollowItemClickListener != null) {
                        if (followType == 1 || followType == 2) {
                            mOnFollowItemClickListener.onUnFollowClick(mStateWrapper, userId);
                        } else {// NOT_FOLLOW
                            mOnFollowItemClickListener.onFollowClick(mStateWrapper, userId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every callback gets the clicked view and the user id. Row state changes only when the caller
     * later calls setFollowed.
     */
    public interface OnFollowItemClickListener {

        void onInfoItemClick(View itemView, String userId);

        void onFollowClick(View itemView, String userId);

        void onUnFollowClick(View itemView, String userId);

        void onChatRoomClick(View itemView, String channelId, String title);
    }
}
