package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.hometown.adapter.HometownTweetDetailAdapter;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every card is laid out. */
@Config(qualifiers = "h2000dp")
public class AdCardsTest extends AppTest {
    private static final String[] STYLES = {"image", "hot", "joke", "show", "wide_video"};
    private AppServer server;
    private final List<String> ids = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void showCards() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        for (String style : STYLES) {
            ids.add(server.addHometownAd(style, "Title " + style, "Desc " + style, 400, 300, "http://ads.example/" + style));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HometownTweetDetailAdapter adapter = new HometownTweetDetailAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setData(NetHandler.getInst().fetchHometownAds().toBlocking().first().result);
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View card(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachStyleShowsItsAdWithTheImageAtItsRatio() throws Exception {
        for (int i = 0; i < STYLES.length; i++) {
            assertEquals("Title " + STYLES[i], ((TextView) card(i).findViewById(R.id.adTitle)).getText().toString());
            assertEquals("Desc " + STYLES[i], ((TextView) card(i).findViewById(R.id.adDescTxt)).getText().toString());
        }
        final View image = card(0).findViewById(R.id.adImg);
        await(() -> image.getLayoutParams().height == image.getLayoutParams().width * 3 / 4);
    }

    @Test
    public void bindingReportsOneExposureAndATapTheClickAndOpensTheTarget() throws Exception {
        for (String id : ids) {
            await(() -> server.getAdEvents(id, "expose") == 1);
        }

        card(0).performClick();

        await(() -> server.getAdEvents(ids.get(0), "click") == 1);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindNewsBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/image", page.getStringExtra("EXTRA_URL_STRING"));
    }
}
