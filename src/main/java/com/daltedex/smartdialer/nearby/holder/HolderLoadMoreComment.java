/*
 * Footer row for a paged comment list that shows or hides its root, spinner and hint according to
 * a load-more state code from 1 to 5. For the end-of-list state the extra argument carries the
 * adapter's simple class name, which decides whether a hint is shown or the row is hidden. The
 * constructor applies a white MULTIPLY color filter to the spinner drawable.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.hometown.adapter.HometownNearbyAdapter;
import com.daltedex.smartdialer.hometown.adapter.HometownTweetDetailAdapter;
import com.daltedex.smartdialer.hometown.adapter.VideoCommentAdapter;
import com.daltedex.smartdialer.viewholder.HolderLoadMoreStatus;
import com.daltedex.walkietalkie.R;

public class HolderLoadMoreComment extends HolderBase<Integer> {
    private final View mRoot;
    private final ContentLoadingProgressBar mProgress;
    private final TextView mHint;

    public HolderLoadMoreComment(View itemView) {
        super(itemView);
        mRoot = itemView.findViewById(R.id.holder_load_more_root);
        mProgress = itemView.findViewById(com.network.matrix_dataplan.R.id.holder_load_more_progress);
        mProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mProgress.getContext(), com.daltedex.module_ots.R.color.white), PorterDuff.Mode.MULTIPLY);
        mHint = itemView.findViewById(com.network.matrix_dataplan.R.id.holder_load_more_hint);
    }

    @Override
    public void bindHolder(@HolderLoadMoreStatus.HolderLoadMoreStatusSpec Integer state, @Nullable Object extra) {
        // The state is unboxed, so it must not be null. States 1 and 3 hide the row, 2 shows the
        // spinner with a loading hint, 4 marks the end of the list, and 5 shows a failure hint
        // without the spinner.
        switch (state) {
            case 1:
                mRoot.setVisibility(View.GONE);
                break;
            case 2:
                mRoot.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("加载中...");
                break;
            case 3:
                mRoot.setVisibility(View.GONE);
                break;
            // The extra is cast to String, so it must be a String or null. The nearby adapter gets
            // the no-more-people hint, while the tweet-detail and video-comment adapters hide the
            // whole row. Any other name leaves the root visible with the spinner hidden and the
            // hint as the last state left it.
            case 4:
                mRoot.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                String name = (String) extra;
                if (TextUtils.equals(name, HometownNearbyAdapter.class.getSimpleName())) {
                    mHint.setVisibility(View.VISIBLE);
                    mHint.setText("附近没有更多老乡了");
                }
                if (TextUtils.equals(name, HometownTweetDetailAdapter.class.getSimpleName())) {
                    mRoot.setVisibility(View.GONE);
                }
                if (TextUtils.equals(name, VideoCommentAdapter.class.getSimpleName())) {
                    mRoot.setVisibility(View.GONE);
                }
                break;
            case 5:
                mRoot.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("加载失败");
                mProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * There is nothing to release, because bindHolder only changes visibility and text.
     */
    @Override
    public void unbindHolder() {

    }
}
