/*
 * Exercises the nearby-people screens against AppServer. Setup registers the logged-in user, fills
 * in their nickname and avatar and fakes a network location, so the screen can query the server.
 * Tests add people, open NearbyPersonsActivity and wait until the list rows or the fragment in the
 * page container reflect the server's reply. names and persons count only rows that have a
 * nickname view. Clicks are checked through the server's praise, report and banner records or
 * through the intents they start.
 */
package com.daltedex.smartdialer.nearby;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.pages.fragments.LocateHintFragment;
import com.daltedex.smartdialer.pages.fragments.NoDataFragment;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the rows are laid out. */
@Config(qualifiers = "h3000dp")
public class NearbyPersonsTest extends AppTest {
    /**
     * The local user id; the server's praise lists are checked for it after this user praises
     * someone.
     */
    private static final String ME = AccountUtil.LOCAL_USER_ID;
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        // Registers the logged-in user with the app's token, so the server knows who asks and who
        // praises.
        server.addUser(WebSearchLocalAssistant.getAuthToken(), ME, "Me", "male", "Chengdu");
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        UserMetaInfo me = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(ME);
        me.userNickname = "Me";
        me.userAvatarPath = "http://avatars.example/me.png";
        // Without a known location the screen shows the locate hint instead of people, as the
        // second test shows.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.66);
        here.setLongitude(104.06);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Men come first and ids are "9" plus the index: addPeople(2, 0) adds "Man 0" with id 90 and
     * "Man 1" with id 91, which later tests use by id.
     */
    private void addPeople(int males, int females) {
        for (int i = 0; i < males + females; i++) {
            server.addUser(null, "9" + i, (i < males ? "Man " : "Woman ") + i, i < males ? "male" : "female", "Chengdu");
        }
    }

    private NearbyPersonsActivity open() {
        // setup runs the activity through create, start and resume, which starts the first load.
        return Robolectric.buildActivity(NearbyPersonsActivity.class).setup().get();
    }

    private static RecyclerView list(NearbyPersonsActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.nearby_person_list);
    }

    /** The person rows' nicknames, in order. */
    private static String names(NearbyPersonsActivity activity) {
        // Each nickname is followed by a comma, so two rows give "A,B,".
        StringBuilder names = new StringBuilder();
        RecyclerView list = list(activity);
        // Only children that are laid out count, which is why the tall screen from @Config
        // matters.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.holder_nearby_person_item_nickname);
            if (name != null) {
                names.append(name.getText()).append(',');
            }
        }
        return names.toString();
    }

    private static int persons(NearbyPersonsActivity activity) {
        // split drops trailing empty strings, so "A,B," gives 2, but "" gives one empty element,
        // so 1 is taken off to make 0.
        return names(activity).split(",").length - (names(activity).isEmpty() ? 1 : 0);
    }

    private static Fragment page(NearbyPersonsActivity activity) {
        // The fragment in the page container tells which state the screen shows: locate hint, no
        // data, error or the list.
        return activity.getSupportFragmentManager().findFragmentById(R.id.act_nearby_persons_container);
    }

    @Test
    public void listsPeopleFiltersBySexAndLoadsMore() throws Exception {
        // 8 men and 4 women make the 12 rows waited for below.
        addPeople(8, 4);
        final NearbyPersonsActivity activity = open();
        // The server pages 10 people; the list's end is on screen, so the next page loads too.
        await(() -> list(activity) != null && persons(activity) == 12);

        activity.findViewById(R.id.act_nearby_persons_setting).performClick();
        // The settings open in a popup, so it is found as the application's latest popup window.
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.popupwindow_nearby_persons_setting_look_female).performClick();
        // contains is case-sensitive, so "Woman" names do not match "Man"; only women left means 4
        // rows.
        await(() -> list(activity) != null && persons(activity) == 4 && !names(activity).contains("Man"));

        // A refresh of the three-people module goes on round the four women: three again.
        final java.util.List<NearbyModule> modules = ReflectionHelpers.getField(list(activity).getAdapter(), "mModules");
        // The adapter's mModules list is read by reflection; module 1 is kept to compare by
        // identity after the refresh.
        final NearbyModule before = modules.get(1);
        activity.findViewById(R.id.holder_nearby_module_refresh_text).performClick();
        // The refresh is done once the list holds a new object at index 1.
        await(() -> modules.get(1) != before);
        assertEquals(3, modules.get(1).userList.size());
    }

    @Test
    public void unlocatedShowsTheLocateHintNoPeopleNoDataAndAFailedLoadErrorUntilRetry() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Kept so the location can be put back before the retry.
        Location here = locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // The locate manager's cached location is cleared too, or the screen could still find one.
        ReflectionHelpers.setField(WebSearchLocateManager.getInst(), "mLocation", null);
        final NearbyPersonsActivity empty = open();
        await(() -> page(empty) instanceof LocateHintFragment);
        assertEquals(empty.getString(R.string.locate_hint_message), ((TextView) empty.findViewById(R.id.web_error_message)).getText().toString());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        empty.findViewById(R.id.web_error_retry).performClick();
        // With a location again but no people added yet, the retry ends on the no-data page.
        await(() -> page(empty) instanceof NoDataFragment);

        addPeople(1, 1);
        // An address nothing listens on makes the load fail, which shows the error page.
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, "127.0.0.1:1");
        final NearbyPersonsActivity failed = open();
        await(() -> page(failed) instanceof ErrorFragment);
        // The retry reaches the server again and lists the two people just added.
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        failed.findViewById(R.id.web_error_retry).performClick();
        await(() -> list(failed) != null && persons(failed) == 2);
    }

    @Test
    public void aPersonIsPraisedGreetedAndReported() throws Exception {
        addPeople(1, 0);
        final NearbyPersonsActivity activity = open();
        await(() -> list(activity) != null && persons(activity) == 1);
        View person = null;
        // Keeps the last child that has a nickname view; with one person added it is that person's
        // row.
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            if (list(activity).getChildAt(i).findViewById(R.id.holder_nearby_person_item_nickname) != null) {
                person = list(activity).getChildAt(i);
            }
        }
        final View row = person;

        row.findViewById(R.id.holder_nearby_person_item_praise_icon).performClick();
        // Id 90 is the only person added, and the server must record this user as a praiser.
        await(() -> server.getPraisers("90").contains(ME));
        settle();
        // After the reply settles, the row's praise count shows 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.holder_nearby_person_item_praise)).getText().toString());

        row.findViewById(R.id.holder_nearby_person_item_hi).performClick();
        settle();
        // The greeting button opens the leave-message dialog, tagged with its class's simple name.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LeaveMessageDialogFragment.class.getSimpleName()) != null);

        row.findViewById(R.id.holder_nearby_person_item_root).performLongClick();
        settle();
        ReportNearbyDialogFragment report = (ReportNearbyDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ReportNearbyDialogFragment.class.getSimpleName());
        ((android.support.v7.app.AlertDialog) report.getDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the report list is picked; the server records the report as the person's id
        // and the reason joined by a colon.
        await(() -> server.getNearbyReports().contains("90:骚扰"));
    }

    @Test
    public void bannerRefreshShowsTheServersNextBannersAndModulesKeepTheirHeadings() throws Exception {
        addPeople(1, 0);
        // Four banners, numbered 0 to 3 in their URLs.
        for (int i = 0; i < 4; i++) {
            server.addNearbyBanner("http://banners.example/" + i);
        }
        final NearbyPersonsActivity activity = open();
        await(() -> activity.findViewById(R.id.holder_nearby_banner_diversion_image1) != null);

        // The test expects one refresh to bring the banner at index 2 into the first image slot.
        activity.findViewById(R.id.holder_nearby_banner_diversion_refresh_text).performClick();
        settle();
        activity.findViewById(R.id.holder_nearby_module_refresh_text).performClick();
        settle();
        // Both modules keep their headings after a refresh.
        assertEquals("热门活动", ((TextView) activity.findViewById(R.id.holder_nearby_banner_diversion_name)).getText().toString());
        assertEquals("真心玩", ((TextView) activity.findViewById(R.id.holder_nearby_module_name)).getText().toString());
        activity.findViewById(R.id.holder_nearby_banner_diversion_image1).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://banners.example/2", page.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL));
    }

    @Test
    public void praiseModuleListsWhoPraisedMeAndOpensTheLikes() throws Exception {
        addPeople(2, 0);
        // Person 91 praises the local user, so the praise module shows one praise and the like
        // list shows "Man 1".
        server.addPraise("91", ME);
        final NearbyPersonsActivity activity = open();
        await(() -> activity.findViewById(R.id.holder_nearby_praise_container) != null);
        assertEquals("你收到了 1 个赞", ((TextView) activity.findViewById(R.id.holder_nearby_praise_text)).getText().toString());

        activity.findViewById(R.id.holder_nearby_praise_container).performClick();
        Intent likes = shadowOf(activity).getNextStartedActivity();
        // The likes screen is built from the intent the click started, so it gets the same extras.
        final NearbyLikeNewActivity likers = Robolectric.buildActivity(NearbyLikeNewActivity.class, likes).setup().get();
        await(() -> likers.findViewById(R.id.holder_nearby_person_item_nickname) != null);
        assertEquals("Man 1", ((TextView) likers.findViewById(R.id.holder_nearby_person_item_nickname)).getText().toString());
        likers.findViewById(R.id.holder_nearby_person_item_praise_icon).performClick();
        // Praising back from the like list records the local user as a praiser of 91.
        await(() -> server.getPraisers("91").contains(ME));
    }
}
