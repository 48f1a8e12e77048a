package com.daltedex.smartdialer.bibiproxy;

import android.text.TextUtils;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.sdk.FuWuHaoItem;
import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.ThreadUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoServiceManager;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoWalletManager;
import com.daltedex.smartdialer.publicnumber.model.ColoredString;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoAdItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoAdvertismentItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoMessageItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoTextItem;
import com.network.matrix_dataplan.R;

import java.util.List;

public class FuWuHaoDelegation {
    private static final String TAG = "FuWuHaoDelegation";
    private long lastDisplayTime;
    private static volatile FuWuHaoDelegation instance;

    public static FuWuHaoDelegation getInst() {
        if (instance == null) {
            synchronized (FuWuHaoDelegation.class) {
                if (instance == null) {
                    instance = new FuWuHaoDelegation();
                }
            }
        }
        return instance;
    }

    private FuWuHaoDelegation() {
        // A stored time later than now is clamped to now, so a future value cannot keep every item
        // from counting as new.
        lastDisplayTime = PrefUtil.getKeyLong("bibi_fuwuhao_diaplay_record_time", 0);
        lastDisplayTime = Math.min(System.currentTimeMillis(), lastDisplayTime);
    }

    /**
     * Builds the call-log summary: the text and update time come from the first subscribed service
     * only, while the unread count sums every subscribed service. With no services, the item keeps
     * its default text and time and an unread count of 0.
     */
    private FuWuHaoItem getFuWuHaoLatestItem() {
        FuWuHaoItem fuWuHaoItem = new FuWuHaoItem();
        StringBuilder items = new StringBuilder();
        List<FuWuHaoServiceItem> fuWuHaoServiceItems = FuWuHaoServiceManager.getInst().getSubscribedServices();
        FuWuHaoServiceItem showServiceItem = null;
        if (fuWuHaoServiceItems != null && fuWuHaoServiceItems.size() > 0) {
            showServiceItem = fuWuHaoServiceItems.get(0);
        } else {
            TLog.i(TAG, "service item size is 0");
        }
        int unReadCount = 0;
        if (fuWuHaoServiceItems!= null) {
            // The sum covers all services, so "3 unread" may include messages from services other
            // than the one named in the text.
            for (FuWuHaoServiceItem serviceItem :fuWuHaoServiceItems) {
                unReadCount += serviceItem.getUnreadCount();
            }
        }
        if (showServiceItem != null) {
            items.append("");
            TLog.i(TAG, "unReadCount %d, name %s", unReadCount, showServiceItem.getName());
            if (unReadCount > 0) {
                // Output takes the form "<unread prefix><name>: <snippet>", and the prefix appears
                // only when the count is above 0.
                items.append(String.format(TPApplication.getAppContext().getResources().getString(R.string.fuwuhao_unread_count), unReadCount));
            }
            items.append(showServiceItem.getName());
            String messagesnap = getMessageSnap(showServiceItem.getLatestMessage());
            if (!TextUtils.isEmpty(messagesnap)) {
                items.append(": ");
                items.append(messagesnap);
            }

            fuWuHaoItem.setLatestString(items.toString());
            fuWuHaoItem.setLatestUpdateTime(showServiceItem.getLastUpdateTime());
        }
        TLog.i(TAG, "fuWuHaoItem = " + fuWuHaoItem);
        TLog.i(TAG, "fuWuHaoItem " + fuWuHaoItem.getLatestString());

        fuWuHaoItem.setUnReadCount(unReadCount);
        // The item is new only if something is unread and the newest update came after the last
        // recorded display. For example, with 2 unread, update time 1000 and last display 900, it
        // is new; once the display time is recorded at 1100, it is not.
        if (unReadCount > 0 && fuWuHaoItem.getLatestUpdateTime() > lastDisplayTime) {
            fuWuHaoItem.setNew(true);
        } else {
            fuWuHaoItem.setNew(false);
        }
        return fuWuHaoItem;
    }


    /**
     * Resets the "new" state: later items must carry an update time past this moment to be flagged
     * again.
     */
    public void onRecordDisplayTime() {
        lastDisplayTime = System.currentTimeMillis();
        PrefUtil.setKey("bibi_fuwuhao_diaplay_record_time", lastDisplayTime);
    }

    public void updateFuWuHaoInfo() {
        // Runs off the UI thread because the wallet update and the service reads happen
        // synchronously inside the runnable.
        ThreadUtil.runInNonUIThread(new Runnable() {
            @Override
            public void run() {
                // The wallet info is refreshed before the summary is built, and the summary is
                // pushed to the SDK client afterwards.
                FuWuHaoWalletManager.getInstance().updateInfo();
                FuWuHaoItem fuWuHaoItem = getFuWuHaoLatestItem();
                if (fuWuHaoItem != null) {
                    TPSDKClientImpl.getInstance().updateFuWuHaoCallLog(fuWuHaoItem);
                }
            }
        });

    }

    /**
     * Returns an empty string for a null message, an unlisted type, or a missing description,
     * never null, so the caller can test with isEmpty.
     */
    public String getMessageSnap(FuWuHaoMessageItem messageItem) {
        ColoredString snapInfo = null;
        if (messageItem != null) {
            // 1: text, 4: advertisement, 5: ad
            switch (messageItem.getMessageType()) {
            case 1:
                // The cast relies on the type code matching the subclass; a mismatch throws
                // ClassCastException on the background thread.
                FuWuHaoTextItem textItem = (FuWuHaoTextItem) messageItem;
                snapInfo = textItem.getDescription();
                break;
            case 4:
                FuWuHaoAdvertismentItem adverItem = (FuWuHaoAdvertismentItem) messageItem;
                snapInfo = adverItem.getDescription();
                break;
            case 5:
                FuWuHaoAdItem adItem = (FuWuHaoAdItem) messageItem;
                snapInfo = adItem.getDes();
                break;
            default:
                break;
            }
            String snap = "";
            if (snapInfo != null) {
                snap = snapInfo.getText();
            }
            return snap;
        }

        return "";
    }

}
