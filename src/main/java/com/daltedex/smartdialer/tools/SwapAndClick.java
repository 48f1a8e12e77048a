package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * What swiping a contact left or right does, such as "direct_call" or "direct_call_slot_one".
 */
public class SwapAndClick {

    public String getSwapLeftActionKey() {
        // Until a key is set, left defaults to "direct_call" and right to "sms".
        return PrefUtil.getKeyString("swap_left_action", "direct_call");
    }

    public void setSwapLeftActionKey(String key) {
        PrefUtil.setKey("swap_left_action", key);
    }

    public String getSwapRightActionKey() {
        return PrefUtil.getKeyString("swap_right_action", "sms");
    }

    public void setSwapRightActionKey(String key) {
        PrefUtil.setKey("swap_right_action", key);
    }
}
