/*
 * Checks that a user's tweet list mixes in one hometown ad of each style, and that each ad card
 * reports an exposure when it is bound and reports a click and opens the browser when it is
 * tapped. showCards fills the server with five ads, a signed-in local user and an author with two
 * tweets. It then opens the author's page and waits until all seven rows are in the adapter.
 * card() maps an ad's index onto its adapter position.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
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
    /**
     * Server ids of the five ads, in STYLES order, used to look up each ad's exposure and click
     * events.
     */
    private final List<String> ids = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void showCards() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        for (String style : STYLES) {
            ids.add(server.addHometownAd(style, "Title " + style, "Desc " + style, 400, 300, "http://ads.example/" + style));
        }
        // The local user is registered with WebSearchLocalAssistant's auth token, then logged in,
        // before the page is opened.
        server.addUser(WebSearchLocalAssistant.getAuthToken(), AccountUtil.LOCAL_USER_ID, "Me", "male", "Chengdu");
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        server.addUser(null, "90001", "Lao Wang", "male", "Chengdu");
        server.addTweet("90001", "Tweet 1", null);
        server.addTweet("90001", "Tweet 2", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTweetActivity.class).putExtra("extra_user_id", "90001");
        final Activity activity = Robolectric.buildActivity(PersonalTweetActivity.class, intent).setup().get();
        // The list is assigned inside the condition because the view may not exist yet; the seven
        // rows are the two tweets and the five ads.
        await(() -> (list = (RecyclerView) activity.findViewById(R.id.personal_tweet_list)) != null
                && list.getAdapter().getItemCount() == 7);
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The i-th card: one after each of the two tweets, the rest after them. */
    private View card(int i) {
        // Tweets sit at positions 0 and 2, so ad 0 goes to 1, ad 1 to 3, and ads 2 to 4 to
        // positions 4 to 6.
        return list.findViewHolderForAdapterPosition(i < 2 ? 2 * i + 1 : i + 2).itemView;
    }

    @Test
    public void theTweetsShowWithEachStyleOfAdAmongThemWithTheImageAtItsRatio() throws Exception {
        for (int i = 0; i < 2; i++) {
            TextView tweet = (TextView) list.findViewHolderForAdapterPosition(2 * i).itemView.findViewById(R.id.personal_tweet_content);
            assertEquals("Tweet " + (i + 1), tweet.getText().toString());
        }
        for (int i = 0; i < STYLES.length; i++) {
            assertEquals("Title " + STYLES[i], ((TextView) card(i).findViewById(R.id.adTitle)).getText().toString());
            assertEquals("Desc " + STYLES[i], ((TextView) card(i).findViewById(R.id.adDescTxt)).getText().toString());
        }
        final View image = card(0).findViewById(R.id.adImg);
        // The ads are 400 by 300, so the image height must settle at three quarters of its width,
        // for example 300 for a width of 400.
        await(() -> image.getLayoutParams().height == image.getLayoutParams().width * 3 / 4);
    }

    @Test
    public void bindingReportsOneExposureAndATapTheClickAndOpensTheTarget() throws Exception {
        for (String id : ids) {
            // Each of the five ads must reach an exposure count of one on the server.
            await(() -> server.getAdEvents(id, "expose") == 1);
        }

        card(0).performClick();

        // Card 0 is the image ad, so its click is counted on the first id and its URL is the one
        // the browser must receive.
        await(() -> server.getAdEvents(ids.get(0), "click") == 1);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindNewsBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/image", page.getStringExtra("EXTRA_URL_STRING"));
    }
}
