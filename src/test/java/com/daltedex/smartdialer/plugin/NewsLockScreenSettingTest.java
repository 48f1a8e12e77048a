/*
 * Drives the news lock-screen settings activity under Robolectric and checks both of its switches.
 * The first activity turns the lock screen on, which must reveal the type row. A second activity
 * is built after the first is destroyed, and it flips the type. Each pass is checked against the
 * shared preferences, and the StatRecorder log is read only after its activity is torn down.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewsLockScreenSettingTest extends AppTest {

    @Test
    public void switchesStoreTheLockScreenAndItsTypeAndTheChangesAreRecorded() {
        ActivityController<NewsLockScreenSetting> controller = Robolectric.buildActivity(NewsLockScreenSetting.class).setup();
        NewsLockScreenSetting activity = controller.get();
        // With the lock screen off at the start, the lock type row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout_screen_lock_type).getVisibility());

        activity.findViewById(R.id.news_lockScreen_switch).performClick();
        assertTrue(LockScreenUtil.isOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout_screen_lock_type).getVisibility());
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").toString().contains("native user_active_function_in_settings"));

        // A new controller starts with the lock screen already stored as open, so the type switch
        // is on screen to click.
        controller = Robolectric.buildActivity(NewsLockScreenSetting.class).setup();
        controller.get().findViewById(R.id.news_lockScreen_type_switch).performClick();
        // The default 1 is what an unset key returns, so reading 2 shows that the click stored
        // type 2 rather than leaving the key alone.
        assertEquals(2, PrefUtil.getKeyInt("screen_lock_status", 1));
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").toString().contains("native user_turn_function_type_2_in_settings"));
    }
}
