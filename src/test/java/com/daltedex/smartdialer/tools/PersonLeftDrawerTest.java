/*
 * Opens the main tab activity, slides its start drawer open without animation, and checks the
 * profile area and the drawer's entries. The first test moves from the login prompt to a signed-in
 * account. The second taps each entry through tap, which also checks that the drawer has closed,
 * and reads the screen the entry started. Because every tap closes the drawer, the drawer is
 * opened again before the next one.
 */
package com.daltedex.smartdialer.tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.SkinSelector;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonLeftDrawerTest extends AppTest {

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TPDTabActivity openDrawer() {
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        // Two hundred simulated milliseconds let the activity's posted startup work run before the
        // drawer is opened.
        wait(200);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        return activity;
    }

    private static String text(TPDTabActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoginPromptThenTheLoggedInNicknameAndNumber() {
        TPDTabActivity activity = openDrawer();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.person_profile_login_tip).getVisibility());
        ((ImageView) activity.findViewById(R.id.person_profile_login)).setImageDrawable(new ColorDrawable(Color.GRAY));
        assertEquals(View.GONE, activity.findViewById(R.id.person_profile_textView).getVisibility());

        // The account is stored before the tip is tapped. The drawer then shows the nickname and
        // the number without its +86 prefix, so +8613800138000 becomes 13800138000, and closes.
        AccountUtil.setSignInAccount("+8613800138000", "Ann");
        activity.findViewById(R.id.person_profile_login_tip).performClick();
        wait(500);

        assertTrue(AccountUtil.isLogged());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.person_profile_textView).getVisibility());
        assertEquals("Ann", text(activity, R.id.person_profile_nickname));
        assertEquals("13800138000", text(activity, R.id.person_profile_number));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    /**
     * Clicks an entry, waits half a simulated second, requires the drawer to be closed, and
     * returns the started intent. It looks first at starts made through the application context
     * and then at the activity's own, since an entry may use either.
     */
    private static Intent tap(TPDTabActivity activity, int id) {
        activity.findViewById(id).performClick();
        wait(500);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started != null ? started : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesStartTheirScreensAndCloseTheDrawer() {
        // Seeds the stored drawer operation data; the banner entry is expected to pass its clkUrl
        // to the browser screen.
        PrefUtil.setKey("DrawerOperationManager_DATA_KEY", "{\"clkUrl\":\"http://127.0.0.1/operation.html\"}");
        // Logging in makes the profile entry open the user's own page with the local user id.
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        TPDTabActivity activity = openDrawer();

        Intent skin = tap(activity, R.id.person_profile_modify_skin);
        assertEquals(SkinSelector.class.getName(), skin.getComponent().getClassName());
        // The skin screen is opened on its tab 1.
        assertEquals(1, skin.getIntExtra("start_tab", -1));

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        assertEquals(SettingsCommonActivity.class.getName(),
                tap(activity, R.id.person_profile_setting).getComponent().getClassName());

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        Intent profile = tap(activity, R.id.person_profile_textView);
        assertEquals("com.daltedex.smartdialer.hometown.PersonalTweetActivity", profile.getComponent().getClassName());
        assertEquals(AccountUtil.LOCAL_USER_ID, profile.getStringExtra("extra_user_id"));

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        Intent banner = tap(activity, R.id.person_profile_operation_image);
        assertEquals(BrowserActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://127.0.0.1/operation.html", banner.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL));
    }
}
