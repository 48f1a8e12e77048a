/*
 * Feeds an ExpandableListView with the comments of one tweet as groups and each comment's replies
 * as children. setData resets the list with the tweet and its first page of comments,
 * appendCommentList adds later pages at the end, and addSelfComment puts a new comment on top;
 * each change redraws the whole list. Row views are reused through the holder kept in each view's
 * tag, and every row is bound with the tweet so its holder can refer to it.
 */
package com.daltedex.smartdialer.hometown.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.daltedex.smartdialer.hometown.holder.HolderTweetDetailChildItem;
import com.daltedex.smartdialer.hometown.holder.HolderTweetDetailGroupItem;
import com.daltedex.smartdialer.hometown.module.TweetDetailAndCommentWrapper;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tweet's comments (groups) with the replies to each (children).
 */
public class TweetDetailCommentAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<TweetCommentBean> mComments = new ArrayList<>();
    private TweetModel mTweetModel;
    /**
     * This is handed to a holder only when its view is first inflated, so setFragmentManager must
     * be called before the list builds rows; reused views keep the manager they got then.
     */
    private FragmentManager mFragmentManager;

    public TweetDetailCommentAdapter(Context context) {
        mContext = context;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setData(TweetDetailAndCommentWrapper wrapper) {
        mTweetModel = wrapper.detailResult.tweetInfo;
        // Clearing before the append makes setData a replace, and the append also sends the
        // redraw.
        mComments.clear();
        appendCommentList(wrapper.tweetCommentResult.tweetCommentBeanList);
    }

    public void appendCommentList(List<TweetCommentBean> comments) {
        // A null page adds nothing, but the list is still redrawn.
        if (comments != null) {
            mComments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /** The user's own new comment, on top. */
    public void addSelfComment(TweetCommentBean comment) {
        mComments.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * A comment without a reply list counts as having no replies, so the child methods never meet
     * null; the empty list is new on each call and is not stored.
     */
    private static List<TweetCommentBean> replies(TweetCommentBean comment) {
        return comment.replyList == null ? new ArrayList<TweetCommentBean>() : comment.replyList;
    }

    @Override
    public int getGroupCount() {
        return mComments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return replies(mComments.get(groupPosition)).size();
    }

    @Override
    public TweetCommentBean getGroup(int groupPosition) {
        return mComments.get(groupPosition);
    }

    @Override
    public TweetCommentBean getChild(int groupPosition, int childPosition) {
        return replies(mComments.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so putting a comment on top shifts
        // every id, and nothing may rely on an id across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderTweetDetailGroupItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_tweet_detail_group, parent, false);
            holder = new HolderTweetDetailGroupItem(convertView);
            holder.setFragmentManager(mFragmentManager);
            convertView.setTag(holder);
        } else {
            // A recycled group row is unbound from its old comment before the new one is bound;
            // child rows are rebound without this step.
            holder = (HolderTweetDetailGroupItem) convertView.getTag();
            holder.unbindHolder();
        }
        holder.bindHolder(getGroup(groupPosition), mTweetModel, false);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderTweetDetailChildItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_tweet_detail_child, parent, false);
            holder = new HolderTweetDetailChildItem(convertView);
            holder.setFragmentManager(mFragmentManager);
            convertView.setTag(holder);
        } else {
            holder = (HolderTweetDetailChildItem) convertView.getTag();
        }
        holder.bindHolder(getChild(groupPosition, childPosition), mTweetModel, false, isLastChild);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
