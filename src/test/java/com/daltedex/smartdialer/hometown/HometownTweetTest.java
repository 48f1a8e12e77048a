/*
 * Covers the hometown tweet pages with a local AppServer that holds one tweet by the author 90001,
 * with the local user signed in as Me. openTweet builds the detail activity for that tweet and
 * waits for its content row. comments() counts the expandable list's groups. The tests drive
 * likes, follows, comments, comment deletion and the likers list through the views and check both
 * the screen and the server.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.hometown.fragments.SheetDialogFragment;
import com.daltedex.smartdialer.pages.fragments.NoDataFragment;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HometownTweetTest extends AppTest {
    /**
     * The local user id, so the server's follow list under this key shows whom Me follows.
     */
    private static final String ME = AccountUtil.LOCAL_USER_ID;
    private static final String AUTHOR = "90001";
    private AppServer server;
    private String tweetId;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        server.addUser(WebSearchLocalAssistant.getAuthToken(), ME, "Me", "male", "Chengdu");
        server.addUser(null, AUTHOR, "Lao Wang", "male", "Chengdu");
        tweetId = server.addTweet(AUTHOR, "Hot pot tonight", null);
        AccountUtil.setSignInAccount("13800000000", "Me");
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private HometownTweetDetailActivity openTweet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HometownTweetDetailActivity.class)
                .putExtra("extra_tweet_id", tweetId);
        final HometownTweetDetailActivity activity = Robolectric.buildActivity(HometownTweetDetailActivity.class, intent).setup().get();
        // The detail loads in the background, so callers get the activity once its content row
        // exists.
        await(() -> activity.findViewById(R.id.holder_content) != null);
        return activity;
    }

    private static int comments(Activity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.holder_tweet_header_expandableListView)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void personalTweetsListTheUsersTweetsOrShowNoData() throws Exception {
        PersonalTweetActivity.start(RuntimeEnvironment.getApplication(), AUTHOR);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final PersonalTweetActivity activity = Robolectric.buildActivity(PersonalTweetActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.personal_tweet_content) != null);
        assertEquals("Hot pot tonight", text(activity, R.id.personal_tweet_content));
        // On another user's page the follow button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personal_tweet_detail_follow).getVisibility());

        // The same intent, reused for user 70001, who has no tweets on the server, must end in the
        // no-data fragment and store the reason no_data.
        intent.putExtra("extra_user_id", "70001");
        final FragmentActivity empty = Robolectric.buildActivity(PersonalTweetActivity.class, intent).setup().get();
        await(() -> empty.getSupportFragmentManager().findFragmentById(R.id.act_personal_tweet_detail_container) instanceof NoDataFragment);
        assertEquals("no_data", PrefUtil.getKeyString("hometown_no_tweet_list_reason", ""));
    }

    @Test
    public void tweetDetailShowsTheTweetAndLoadsMoreComments() throws Exception {
        // Twelve comments: the first page shows ten, and one load-more brings the other two.
        for (int i = 0; i < 12; i++) {
            server.addComment(tweetId, AUTHOR, "comment " + i);
        }
        final HometownTweetDetailActivity activity = openTweet();

        assertEquals("Hot pot tonight", text(activity, R.id.holder_content));
        assertEquals("0人赞过", text(activity, R.id.txt_like_number));
        assertEquals(10, comments(activity));
        // The first load-more call starts a load that brings the count to 12; after that the call
        // returns false, as no comments remain.
        assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore());
        await(() -> comments(activity) == 12);
        assertFalse(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore());
    }

    @Test
    public void likeAndFollowReachTheServer() throws Exception {
        final HometownTweetDetailActivity activity = openTweet();

        activity.findViewById(R.id.holder_like).performClick();
        await(() -> "1人赞过".equals(text(activity, R.id.txt_like_number)));
        assertEquals("1", ((TextView) activity.findViewById(R.id.like_count)).getText().toString());
        // The second tap comes two seconds of looper time after the first and takes the like back,
        // so the text returns to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.holder_like).performClick();
        await(() -> "0人赞过".equals(text(activity, R.id.txt_like_number)));

        activity.findViewById(R.id.holder_follow).performClick();
        // The follow button's text becomes the followed string, and the author is then in Me's
        // following list on the server.
        await(() -> activity.getString(R.string.hometown_followed).equals(text(activity, R.id.holder_follow)));
        assertTrue(server.getFollowing(ME).contains(AUTHOR));
    }

    @Test
    public void commentIsAddedAndMyCommentDeletedFromTheSheet() throws Exception {
        final HometownTweetDetailActivity activity = openTweet();

        ((EditText) activity.findViewById(R.id.comment_view_input)).setText("Count me in");
        // Sending adds one comment, which raises the header's comment count to 1.
        activity.findViewById(R.id.comment_view_send).performClick();
        await(() -> comments(activity) == 1);
        assertEquals(activity.getString(R.string.hometown_comment_count, 1), text(activity, R.id.holder_comment));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.holder_tweet_header_expandableListView);
        // The id is read before deletion, so the server can be checked for it afterwards.
        String commentId = ((TweetCommentBean) list.getExpandableListAdapter().getGroup(0)).commentBean.commentId;
        // A long press on the first comment row opens the sheet fragment tagged sheet; its first
        // child and then the confirm dialog's positive button delete the comment.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).performLongClick();
        // Runs the posted main-thread work, so the sheet fragment is added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SheetDialogFragment sheet = (SheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sheet");
        ((ViewGroup) sheet.getView()).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.daltedex.feedsnews.R.id.positiveBtn).performClick();
        await(() -> comments(activity) == 0);
        assertFalse(server.hasComment(commentId));
    }

    @Test
    public void allLikersRowOpensTheLikersList() throws Exception {
        final HometownTweetDetailActivity activity = openTweet();
        // One like is needed so the likers list has a row to show.
        activity.findViewById(R.id.holder_like).performClick();
        await(() -> "1人赞过".equals(text(activity, R.id.txt_like_number)));

        activity.findViewById(R.id.btn_like_next).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final TweetLikesAllActivity likers = Robolectric.buildActivity(TweetLikesAllActivity.class, intent).setup().get();
        await(() -> likers.findViewById(R.id.holder_liked_all_nickname) != null);
        assertEquals("Me", text(likers, R.id.holder_liked_all_nickname));
        // Me is the only liker, and the row for the user's own account hides the follow button.
        assertEquals(View.GONE, likers.findViewById(R.id.holder_liked_all_follow).getVisibility());
    }
}
