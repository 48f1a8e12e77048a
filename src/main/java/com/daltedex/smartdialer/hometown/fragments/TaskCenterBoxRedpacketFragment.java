/*
 * Shows the same reward dialog as its parent with only the title changed. The factory builds it
 * through the parent's init, so the reward and the dismiss callback are stored exactly as the
 * parent stores them.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.content.DialogInterface;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.network.matrix_dataplan.R;

/**
 * The red packet of an opened treasure box.
 */
public class TaskCenterBoxRedpacketFragment extends TaskCenterRedpacketFragment {

    public static TaskCenterBoxRedpacketFragment newInstance(HometownReceiveRewardBean reward, DialogInterface.OnDismissListener onDismiss, String from) {
        return init(new TaskCenterBoxRedpacketFragment(), reward, onDismiss);
    }

    @Override
    int getTitle() {
        return R.string.task_center_box_redpacket_title;
    }
}
