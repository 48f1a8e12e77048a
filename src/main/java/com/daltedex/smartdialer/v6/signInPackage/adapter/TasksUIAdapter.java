/*
 * Lists the profit tab's tasks, followed by its invite ways, in one RecyclerView filled from a
 * ProfitHomeResponse that update copies in. Positions below the task count are tasks; the rest map
 * to invites after subtracting that count. Tasks are bound here and open their page through
 * JumpCenterUtil, which holds the page until a login comes back. Invites bind through
 * InviteViewHolder and report taps to the listener set here. clearRewardInfoInShareSection changes
 * the stored invite beans in place once their share reward is granted.
 */
package com.daltedex.smartdialer.v6.signInPackage.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.signInPackage.holder.InviteViewHolder;
import com.daltedex.smartdialer.v6.signInPackage.model.ProfitHomeResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.resultbean.InviteTypeBean;
import com.daltedex.smartdialer.v6.signInPackage.util.JumpCenterUtil;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The profit tab's list: the user's tasks, then the ways to invite friends.
 */
public class TasksUIAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TASK = 0;
    private static final int TYPE_INVITE = 1;
    private final Context mContext;
    private final List<ProfitHomeResponse.Task> mTasks = new ArrayList<>();
    private final List<InviteTypeBean> mInvites = new ArrayList<>();
    private InviteViewHolder.InviteClickListener mInviteClickListener;

    public TasksUIAdapter(Context context) {
        mContext = context;
    }

    public void setInviteClickListener(InviteViewHolder.InviteClickListener listener) {
        mInviteClickListener = listener;
    }

    /**
     * Replaces both lists. A missing list counts as empty, but the result itself must be present.
     */
    public void update(ProfitHomeResponse response) {
        mTasks.clear();
        mInvites.clear();
        if (response.result.tasks != null) {
            mTasks.addAll(response.result.tasks);
        }
        if (response.result.invites != null) {
            mInvites.addAll(response.result.invites);
        }
        notifyDataSetChanged();
    }

    /** Takes the reward marks off the invites that share by shareType. */
    public void clearRewardInfoInShareSection(String shareType) {
        // shareType must not be null; an invite with no share type never matches. Clearing changes
        // the bean objects themselves, which the response given to update also holds.
        for (InviteTypeBean invite : mInvites) {
            if (shareType.equals(invite.getShareType())) {
                invite.clearReward();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 tasks and 2 invites, positions 0 to 2 are tasks and positions 3 and 4 are
        // invites.
        return position < mTasks.size() ? TYPE_TASK : TYPE_INVITE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_profit_task, parent, false);
        // Both kinds use the same row layout. The task holder is an empty subclass because
        // RecyclerView.ViewHolder is abstract.
        return viewType == TYPE_TASK ? new RecyclerView.ViewHolder(view) {
        } : new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteViewHolder) {
            ((InviteViewHolder) holder).bind(mInvites.get(position - mTasks.size()), mInviteClickListener);
            return;
        }
        final ProfitHomeResponse.Task task = mTasks.get(position);
        ((TextView) holder.itemView.findViewById(R.id.profit_item_title)).setText(task.title);
        TextView reward = holder.itemView.findViewById(R.id.profit_item_reward);
        reward.setText(task.done ? mContext.getString(R.string.profit_task_done)
                : mContext.getString(R.string.profit_task_reward, task.reward));
        // A done task shows the done text with its reward view disabled, but the row stays
        // clickable.
        reward.setEnabled(!task.done);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast. Passing false marks this as a
                // first try, so a logged-out user's choice is kept for after login.
                JumpCenterUtil.goToPage((Activity) mContext, false, task.type, task.path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTasks.size() + mInvites.size();
    }
}
