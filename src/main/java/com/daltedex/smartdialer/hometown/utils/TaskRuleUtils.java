package com.daltedex.smartdialer.hometown.utils;

import android.content.Context;

import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.voip.ServicePrefManager;

public class TaskRuleUtils {

    /** Opens the page of the task centre's rules (the user levels), from the server. */
    public static void showTaskRulePage(Context context) {
        // The domain is read from ServicePrefManager at each call, so a changed web domain applies
        // to the next page opened.
        context.startActivity(IntentUtil.viewLinkInOurWebPage(
                "http://" + ServicePrefManager.getInst().getWebDomain() + "/hometown/task_rule.html", null, false, true, false));
    }
}
