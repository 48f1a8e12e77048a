/*
 * Exercises the news feed's album rows, the image-loading options and the launcher-shortcut check,
 * each against a local AppServer. A fresh server is started before every test and stopped after
 * it, and news() points each item's cover URLs at that server. The album test builds a
 * RecyclerView around BaseRecyclerViewAdapter, lays it out by hand and clicks a picture. The image
 * test checks the placeholder first and then waits for the real bitmap. The shortcut test
 * registers the nested Launcher provider and switches the title it reports.
 */
package com.daltedex.feedsnews;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.feedsnews.base.BaseRecyclerViewAdapter;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.model.api.response.NewsResponse;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.utils.Options;
import com.daltedex.smartdialer.v6.utils.ShortCutUtils;
import com.google.gson.Gson;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedsAlbumTest extends AppTest {
    /**
     * Each test gets its own server, and news() reads its address to build the image URLs.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so the server is listening before any URL built from
        // getAddress() is requested.
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        // JUnit runs @After whether the test passed or failed, so the server never outlives its
        // test.
        server.stop();
    }

    private FeedsItem news(String title, int pictures) {
        StringBuilder covers = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            // A comma goes before every cover except the first, which keeps the array valid for
            // any count, including zero.
            covers.append(i > 0 ? "," : "").append("{img_url:'http://").append(server.getAddress()).append("/ad/img/p").append(i).append("',w:300,h:300}");
        }
        return new FeedsItem(new Gson().fromJson("{title:'" + title + "',source:'Daily " + pictures + "',url:'http://news.example/" + pictures
                + "',cover_image_count:" + pictures + ",cover_image_urls:[" + covers + "]}", NewsResponse.NewsBean.CtsBean.class));
    }

    @Test
    public void oneAndTwoPictureAlbumsShowTheirItemsAndATapOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is built in code rather than inflated, so the activity's own layout plays no
        // part.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Data is set before measuring, so the first layout pass already binds both rows.
        adapter.setData(Arrays.asList(news("One picture", 1), news("Two pictures", 2)));
        // An exact 1080 by 4000 spec gives room for both rows, so getChildAt(0) and getChildAt(1)
        // below are the one-picture and two-picture items in data order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Without this manual layout the RecyclerView creates no child views, and getChildAt would
        // return null.
        list.layout(0, 0, 1080, 4000);

        View one = list.getChildAt(0);
        View two = list.getChildAt(1);
        assertEquals("One picture", ((TextView) one.findViewById(R.id.album_title_tx)).getText().toString());
        assertEquals("Daily 1", ((TextView) one.findViewById(R.id.album_subtitle_pic)).getText().toString());
        // A one-picture album must hide its second image slot, while the two-picture album shows
        // it.
        assertEquals(View.GONE, one.findViewById(R.id.album_pic_two).getVisibility());
        assertEquals("Two pictures", ((TextView) two.findViewById(R.id.album_title_tx)).getText().toString());
        assertEquals(View.VISIBLE, two.findViewById(R.id.album_pic_two).getVisibility());

        two.findViewById(R.id.album_pic_one).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindNewsBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/2", page.getStringExtra("EXTRA_URL_STRING"));
    }

    @Test
    public void optionsShowThePlaceholderThenTheImage() throws Exception {
        // Sets up the server before the image request below is made.
        server.setHouseAd(1, 40, 20, "", "", 1);
        // ImageLoader is a process-wide singleton that must be initialised before displayImage. It
        // is destroyed at the end so a later init takes effect.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        final ImageView image = new ImageView(RuntimeEnvironment.getApplication());

        ImageLoader.getInstance().displayImage("http://" + server.getAddress() + "/ad/img/1", image, Options.getListOptions());

        // Straight after displayImage the view must not yet hold a BitmapDrawable, so what it
        // shows comes from Options.getListOptions rather than the downloaded image.
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
        // Polls until the downloaded image replaces the placeholder.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        ImageLoader.getInstance().destroy();
    }

    /** The launcher's shortcuts, as the device's launcher keeps them: their titles. */
    public static class Launcher extends ContentProvider {
        /**
         * Static, so the test can set it while the provider instance Robolectric creates reads it.
         * It keeps its last value until it is set again.
         */
        static String sShortcut;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, so any column list the
            // caller asks for is accepted.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first selection argument is compared with sShortcut, so callers must pass a
            // non-empty selection-args array. On a match, one row whose cells are all null is
            // added; otherwise the cursor stays empty.
            if (args[0].equals(sShortcut)) {
                cursor.addRow(new Object[projection.length]);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods are inert, since the check only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theShortcutCheckFindsTheAppsShortcutInTheLauncher() {
        // Registers Launcher under this authority, so content queries against it reach the stub
        // instead of a real launcher.
        Robolectric.setupContentProvider(Launcher.class, "com.android.launcher3.settings");

        // The test expects this exact string to be the app's own shortcut title, so a provider
        // reporting it makes the check true and any other title makes it false.
        Launcher.sShortcut = "流量守卫";
        assertTrue(ShortCutUtils.hasShortCut(RuntimeEnvironment.getApplication()));
        Launcher.sShortcut = "Other app";
        assertFalse(ShortCutUtils.hasShortCut(RuntimeEnvironment.getApplication()));
    }
}
