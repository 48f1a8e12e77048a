/*
 * Drives the data-plan page of TPDTabActivity over a fake traffic service. grantWithUsage installs
 * FakeNetStatsService, grants phone-state permission and usage access, seeds traffic, and returns
 * the month's expected mobile bytes. start builds the activity and settles pending work before any
 * assertion. Tests that skip grantWithUsage see the page without permissions. Later tests type or
 * pick a monthly limit and read it back from PrefUtil and the views, and the last opens
 * AppListActivity through the monitor entry.
 */
package com.daltedex.module_dataplan;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Process;
import android.text.SpannableString;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.module_dataplan.ui.activities.AppListActivity;
import com.daltedex.module_dataplan.util.PrefUtil;
import com.daltedex.module_dataplan.util.TimeUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.network.matrix_dataplan.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataPlanTest extends AppTest {
    /**
     * 1,048,576 bytes. The long field widens the int product, which fits in an int.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by grantWithUsage, so it stays null in tests that never call it.
     */
    private FakeNetStatsService stats;

    /** Usage access and READ_PHONE_STATE granted; 1.5 MB today and, on other days, 1 MB earlier this month. */
    private long grantWithUsage() throws Exception {
        stats = FakeNetStatsService.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Usage-stats access is an app-op rather than a runtime permission, so it is granted
        // through the AppOpsManager shadow for this app's uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long today = TimeUtil.getTodayStart();
        long month = TimeUtil.getCurmonthStart();
        // Today's mobile traffic for uid 10001 is 1 MB received plus 0.5 MB sent, which counts as
        // 1.5 MB.
        stats.add(ConnectivityManager.TYPE_MOBILE, 10001, today + 1000, MB, MB / 2);
        // Wi-Fi traffic is seeded so the mobile figures can show that it is left out. The fake
        // answers mobile and Wi-Fi queries separately.
        stats.add(ConnectivityManager.TYPE_WIFI, 10001, today + 1000, 50 * MB, 0);
        // On the first day of the month, today's start equals the month's start, so there is no
        // earlier day to seed and the month total stays at today's 1.5 MB.
        if (today > month) {
            // One MB received earlier in the month by another uid raises the month to 2.5 MB,
            // while today stays at 1.5 MB.
            stats.add(ConnectivityManager.TYPE_MOBILE, 10002, month + 1000, MB, 0);
            return 2 * MB + MB / 2;
        }
        return MB + MB / 2;
    }

    private TPDTabActivity start() throws Exception {
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        // Lets work the activity posted during setup run, so the views hold loaded figures before
        // any assertion.
        settle();
        return activity;
    }

    private static String text(View root, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThisMonthAndTodayMobileUsage() throws Exception {
        long monthBytes = grantWithUsage();
        View root = start().findViewById(android.R.id.content);

        assertEquals(View.VISIBLE, root.findViewById(R.id.dp_main_data_show_ll).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dp_main_setting).getVisibility());
        // Expected as String.valueOf of megabytes, for example 2.5 from the 2.5 MB month, or 1.5
        // on the first of the month.
        assertEquals(String.valueOf(monthBytes / (double) MB), text(root, R.id.dp_main_data_total));
        assertEquals("MB", text(root, R.id.dp_main_data_unit));
        assertEquals("1.5MB", text(root, R.id.dp_main_today_use));
        assertEquals("Mobile data on", text(root, R.id.dp_main_data_state));
    }

    @Test
    public void pageWithoutPermissionShowsThePermissionLayout() throws Exception {
        // No permission or fake is set up, so the page must show the permission layout and keep
        // the month-limit entry disabled.
        View root = start().findViewById(android.R.id.content);

        assertEquals(View.VISIBLE, root.findViewById(R.id.dp_main_setting).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dp_main_data_show_ll).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.dp_main_today_use_set).getVisibility());
        assertTrue(!root.findViewById(R.id.dp_main_month_limit).isEnabled());
    }

    @Test
    public void typedLimitIsStoredAndLeftIsLimitLessThisMonth() throws Exception {
        long monthBytes = grantWithUsage();
        View root = start().findViewById(android.R.id.content);

        // Tapping the limit opens the picker, and typing 300 then tapping complete submits it.
        root.findViewById(R.id.dp_main_month_limit).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.dp_main_select_view).getVisibility());
        ((EditText) root.findViewById(R.id.item_edit)).setText("300");
        root.findViewById(R.id.item_complete).performClick();
        // Settling lets the saved limit reach the views before they are read.
        settle();

        // Stored in bytes: 300 × 1,048,576 = 314,572,800.
        assertEquals(300 * MB, PrefUtil.getKeyLong("DATAPLAN_MONTH_DATA_LIMIT"));
        assertEquals("300.0MB", text(root, R.id.dp_main_month_limit));
        // What is left is the limit less the month's usage, for example (300 − 2.5) MB = 297.5,
        // shown as "297.5MB".
        assertEquals((300 * MB - monthBytes) / (double) MB + "MB", text(root, R.id.dp_main_month_left));
        assertEquals(View.GONE, root.findViewById(R.id.dp_main_select_view).getVisibility());
        // The picker's choices reach the app's usage log through TPApplication's callback.
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").toString().contains("DP_ITEM_VIEW_ENTER_CLICK"));
    }

    @Test
    public void clearedEntrySubmitsTheChosenPreset() throws Exception {
        // Where the decimal separator is a comma, sizes still read back.
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator. The finally block restores the
        // earlier default so later tests keep their own formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            grantWithUsage();
            View root = start().findViewById(android.R.id.content);
            // Today's usage is still expected with a dot here, while the limit below is expected
            // with the locale's comma.
            assertEquals("1.5MB", text(root, R.id.dp_main_today_use));

            // Chooses a preset before the entry box is tried.
            root.findViewById(R.id.select_item5).performClick();
            // Text that is no number submits nothing and stays for a fix.
            ((EditText) root.findViewById(R.id.item_edit)).setText(".");
            root.findViewById(R.id.item_complete).performClick();
            assertEquals(".", text(root, R.id.item_edit));
            ((EditText) root.findViewById(R.id.item_edit)).setText("");
            // An empty box submits the preset chosen above.
            root.findViewById(R.id.item_complete).performClick();

            // The preset is 2 GB: 2 × 1024 × 1,048,576 = 2,147,483,648 bytes.
            assertEquals(2 * 1024 * MB, PrefUtil.getKeyLong("DATAPLAN_MONTH_DATA_LIMIT"));
            // Shown in gigabytes with the German comma.
            assertEquals("2,0GB", text(root, R.id.dp_main_month_limit));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void monitorEntryListsInternetAppsByTodayMobileBytes() throws Exception {
        grantWithUsage();
        // Two entries for uid 10003 today come to 3 MB, more than uid 10001's 1.5 MB, so the list
        // order can be checked.
        stats.add(ConnectivityManager.TYPE_MOBILE, 10003, TimeUtil.getTodayStart() + 2000, 2 * MB, 0);
        stats.add(ConnectivityManager.TYPE_MOBILE, 10003, TimeUtil.getTodayStart() + 2500, MB, 0);
        // Uid 10001 matches the entries seeded in grantWithUsage, and uid 10004 requests only
        // CAMERA.
        install("com.example.small", 10001, Manifest.permission.INTERNET);
        install("com.example.big", 10003, Manifest.permission.INTERNET);
        install("com.example.offline", 10004, Manifest.permission.CAMERA);
        TPDTabActivity main = start();

        main.findViewById(R.id.dp_main_monitor).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent, so it gets whatever extras the monitor
        // entry passed.
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, next).setup().get();
        settle();

        RecyclerView rv = (RecyclerView) list.findViewById(R.id.app_list_rv);
        // A zero spec is UNSPECIFIED in both directions. Measuring and laying out by hand makes
        // the RecyclerView create its rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, list.findViewById(R.id.main_nodata).getVisibility());
        // The two INTERNET apps and this app itself (no traffic); not the one without INTERNET.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Rows are expected in descending order of today's mobile bytes: 3.0 MB, then 1.5 MB, then
        // 0 B for this app itself.
        assertEquals("com.example.big", text(rv.getChildAt(0), R.id.app_list_title));
        assertEquals("3.0MB", text(rv.getChildAt(0), R.id.app_list_data));
        assertEquals("com.example.small", text(rv.getChildAt(1), R.id.app_list_title));
        assertEquals("1.5MB", text(rv.getChildAt(1), R.id.app_list_data));
        assertEquals("0B", text(rv.getChildAt(2), R.id.app_list_data));
    }

    /**
     * Installs a package whose only requested permission is the one given, with its package name
     * as its label, so list titles equal package names.
     */
    private void install(String pkg, int uid, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{permission};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = new SpannableString(pkg);
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
