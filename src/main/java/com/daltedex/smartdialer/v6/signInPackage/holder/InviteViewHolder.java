/*
 * Binds one invite way to a row: its name, its reward text shown only when present, and a click
 * that hands the row view and the bean to the listener.
 */
package com.daltedex.smartdialer.v6.signInPackage.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.signInPackage.model.resultbean.InviteTypeBean;
import com.network.matrix_dataplan.R;

/**
 * A way to invite friends: its name and reward; a tap asks to share it.
 */
public class InviteViewHolder extends RecyclerView.ViewHolder {

    public interface InviteClickListener {
        void onInviteClick(View convertView, InviteTypeBean inviteTypeBean);
    }

    public InviteViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final InviteTypeBean invite, final InviteClickListener listener) {
        ((TextView) itemView.findViewById(R.id.profit_item_title)).setText(invite.getName());
        TextView reward = itemView.findViewById(R.id.profit_item_reward);
        reward.setText(invite.getReward());
        // The reward view is hidden when the reward is null or empty, as it is after clearReward.
        reward.setVisibility(TextUtils.isEmpty(invite.getReward()) ? View.GONE : View.VISIBLE);
        // The listener is set on every bind because holders are reused for other invites; a null
        // listener makes taps do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteClick(v, invite);
                }
            }
        });
    }
}
