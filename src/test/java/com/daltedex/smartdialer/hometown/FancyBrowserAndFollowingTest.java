/*
 * Tests the tweet video card and the following list against a local AppServer, with the local user
 * 80001 signed in. openCard fetches the tweet through NetHandler and starts the card activity from
 * the application context. It then builds that activity from the started intent. serverTweet reads
 * the tweet back, so likes and comments can be checked where they land. The card tests follow a
 * change through the view, the server and the like and follow managers. The adapter test binds
 * rows and the footer by hand and reads each state.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.hometown.handler.LikeManager;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.hometown.views.FancyBrowserPlaceView;
import com.daltedex.smartdialer.voiceavtor.follow.FollowingAdapter;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FancyBrowserAndFollowingTest extends AppTest {
    private AppServer server;
    /**
     * Id the server gave Bob's video tweet; every test reads or changes that tweet.
     */
    private String tweetId;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        // Me is 80001, registered under the app's auth token; Bob and Carol are other users from
        // the same hometown.
        server.addUser(WebSearchLocalAssistant.getAuthToken(), "80001", "Me", "male", "Hunan");
        server.addUser(null, "90001", "Bob", "male", "Hunan");
        server.addUser(null, "90002", "Carol", "female", "Hunan");
        tweetId = server.addTweet("90001", "my hometown river", "http://video.example/river.mp4");
        AccountUtil.setSignInAccount("+8613800138000", "Me");
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        // Clears the static last-click time in ClickUtils, so a value left by an earlier test
        // cannot bear on this test's first click.
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FancyBrowserVideoActivity openCard() {
        TweetModel tweet = NetHandler.getInst().fetchTweetDetail(tweetId).toBlocking().first().result.tweetInfo;
        FancyBrowserVideoActivity.start(RuntimeEnvironment.getApplication(), tweet, 4);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // start() is called with the application context, which is not an activity, so Android
        // requires the new-task flag on the intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(FancyBrowserVideoActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private TweetModel.Tweet serverTweet() {
        // Fetched fresh on each call, so the awaits below see the server's current counts.
        return NetHandler.getInst().fetchTweetDetail(tweetId).toBlocking().first().result.tweetInfo.tweet;
    }

    @Test
    public void cardShowsCoverLikesAndComments() throws Exception {
        server.addComment(tweetId, "90002", "beautiful");
        server.addComment(tweetId, "90002", "I was there");
        // Me likes the tweet before the card opens, so the bound card starts with one like and two
        // comments.
        NetHandler.getInst().likeTweet(tweetId, 1).toBlocking().first();

        // Bound without a player, the card shows the cover until the first video frame.
        final FancyBrowserVideoActivity activity = openCard();
        final FancyBrowserPlaceView card = new FancyBrowserPlaceView(activity);
        activity.setContentView(card);
        // Changes told before the card is bound pass it by.
        LikeManager.getInstance().notifyLikeStatus(1, 5, "another");
        FollowManager.getInstance().notifyFollowStatus(1, "90002");
        // The like change above names the id "another", not this tweet, so the card still binds
        // with the server's count of one.
        card.bindPlace(NetHandler.getInst().fetchTweetDetail(tweetId).toBlocking().first().result.tweetInfo);
        View like = card.findViewById(R.id.layout_fancy_browser_video_container_like);

        assertEquals("Bob", text(card, R.id.layout_fancy_browser_video_name));
        assertEquals("my hometown river", text(card, R.id.layout_fancy_browser_video_content));
        assertEquals("1", text(like, R.id.like_count));
        assertEquals("y", text(like, R.id.like_icon));
        assertEquals("2", text(card, R.id.layout_fancy_browser_video_container_comment));
        final ImageView cover = (ImageView) card.findViewById(R.id.layout_fancy_browser_video_cover);
        // The cover loads asynchronously; the test waits until it has a drawable and the place
        // view has gone.
        await(() -> cover.getDrawable() != null && card.findViewById(R.id.layout_fancy_browser_video_place).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Taken off the window and put back, as a list does, the card still hears like changes.
        activity.setContentView(new View(activity));
        activity.setContentView(card);
        // The 7 is shown as given, not added to the earlier 1, so the card displays the notified
        // number.
        LikeManager.getInstance().notifyLikeStatus(1, 7, tweetId);
        assertEquals("7", text(like, R.id.like_count));
    }

    @Test
    public void likeRaisesTheCountOnTheServer() throws Exception {
        final FancyBrowserVideoActivity activity = openCard();
        final View like = activity.findViewById(R.id.layout_fancy_browser_video_container_like);
        // With no likes, the count shows empty text rather than 0.
        assertEquals("", text(like, R.id.like_count));

        like.performClick();

        // The tap is sent in the background; both the count and this user's liked flag must reach
        // the server before the view shows 1.
        await(() -> serverTweet().likesCount == 1);
        assertEquals(1, serverTweet().liked);
        await(() -> "1".equals(text(like, R.id.like_count)));
    }

    @Test
    public void commentSentFromTheDialogRaisesTheCount() throws Exception {
        final FancyBrowserVideoActivity activity = openCard();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.layout_fancy_browser_video_container_comment));

        activity.findViewById(R.id.layout_fancy_browser_video_comment).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_video_comment_input)).setText("  lovely place ");
        // The input has spaces around it; one comment must still be counted on the server and on
        // the card.
        dialog.findViewById(R.id.dialog_video_comment_send).performClick();

        await(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.layout_fancy_browser_video_container_comment)));
        assertEquals(1, serverTweet().commentCount);
    }

    @Test
    public void followingAdapterListsFollowedUsersWithFooterStates() throws Exception {
        NetHandler.getInst().followUser("90001", 1).toBlocking().first();
        NetHandler.getInst().followUser("90002", 1).toBlocking().first();
        // Carol also follows Me, which makes her row mutual while Bob's is one-way.
        server.getFollowing("90002").add("80001");

        FollowingAdapter adapter = new FollowingAdapter();
        // The first page's rows come with the footer, each told to the list.
        int[] told = {0};
        // Adds up the item counts passed to onItemRangeInserted, held in an array so the anonymous
        // observer can change it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        adapter.addFollowInfos(NetHandler.getInst().fetchFollowing().toBlocking().first().result);
        // Two followed users plus the footer give three items, with the footer last at position 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, told[0]);
        assertEquals(FollowingAdapter.TYPE_FOOTER, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        RecyclerView.ViewHolder bob = adapter.onCreateViewHolder(parent, FollowingAdapter.TYPE_NORMAL);
        // Rows are bound by hand on holders made from a themed parent, with no RecyclerView
        // involved.
        adapter.onBindViewHolder(bob, 0);
        assertEquals("Bob", text(bob.itemView, R.id.nickname_tv));
        assertEquals("来自老乡圈", text(bob.itemView, R.id.source_tv));
        assertEquals("已关注", text(bob.itemView, R.id.following_state_content_tv));
        RecyclerView.ViewHolder carol = adapter.onCreateViewHolder(parent, FollowingAdapter.TYPE_NORMAL);
        adapter.onBindViewHolder(carol, 1);
        assertEquals("Carol", text(carol.itemView, R.id.nickname_tv));
        assertEquals("互相关注", text(carol.itemView, R.id.following_state_content_tv));
        // The host's own row has no follow button; the next row bound to its holder has it again.
        PrefUtil.setKey("account_user_id", "90001");
        // With Bob, 90001, stored as the host, rebinding position 0 treats his row as the user's
        // own.
        adapter.onBindViewHolder(bob, 0);
        assertEquals(View.INVISIBLE, bob.itemView.findViewById(R.id.following_state_wrapper).getVisibility());
        // Rebinding the same holder to Carol must make the follow button visible again, since
        // holders are reused.
        adapter.onBindViewHolder(bob, 1);
        assertEquals(View.VISIBLE, bob.itemView.findViewById(R.id.following_state_wrapper).getVisibility());

        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, FollowingAdapter.TYPE_FOOTER);
        // Status 2 shows the footer with its progress bar and loading hint.
        adapter.setLoadMoreStatus(2);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.VISIBLE, footer.itemView.getVisibility());
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.holder_load_more_progress).getVisibility());
        assertEquals("加载中...", text(footer.itemView, R.id.holder_load_more_hint));
        // Status 5 keeps the footer but hides the progress bar and shows the failure hint.
        adapter.setLoadMoreStatus(5);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.VISIBLE, footer.itemView.getVisibility());
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.holder_load_more_progress).getVisibility());
        assertEquals("加载失败", text(footer.itemView, R.id.holder_load_more_hint));
        // Status 1 hides the whole footer.
        adapter.setLoadMoreStatus(1);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.GONE, footer.itemView.getVisibility());
    }
}
