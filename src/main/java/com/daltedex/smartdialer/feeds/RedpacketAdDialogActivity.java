/*
 * Builds the red-packet popup from the slot number, bonus and bonus text passed in the intent.
 * isNeedShowRedpacketAd on the shared RedpacketAdDataManagerImpl decides whether the ad view or
 * the plain view is built. The screen finishes when the popup's dismiss listener fires, or at once
 * when no view could be built.
 */
package com.daltedex.smartdialer.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.feeds.model.RedpacketAdDataManagerImpl;

/**
 * The red-packet popup: the reward given, with the slot's ad when one is cached, else the plain
 * popup. Closing it finishes the screen.
 */
public class RedpacketAdDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing slot number reads as 0.
        int tu = getIntent().getIntExtra("EXTRA_RED_PACKET_TU", 0);
        QueryFeedsBonus bonus = (QueryFeedsBonus) getIntent().getSerializableExtra("EXTRA_RED_PACKET_BONUS");
        String bonusString = getIntent().getStringExtra("EXTRA_RED_PACKET_BONUS_STRING");
        RedpacketAdDataManagerImpl.OnDismissListener listener = new RedpacketAdDataManagerImpl.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup closes the whole activity, since the popup is the only
                // content.
                finish();
            }
        };
        RedpacketAdDataManagerImpl manager = RedpacketAdDataManagerImpl.getInst();
        View view = manager.isNeedShowRedpacketAd(tu)
                ? manager.showRedpacketAdView(this, tu, bonus, bonusString, listener)
                : manager.showRedpacketAdNormalView(this, tu, bonus, bonusString, listener);
        // With no view there is nothing to show, so setContentView is skipped and the screen
        // closes instead of staying blank.
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
    }
}
