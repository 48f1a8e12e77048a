/*
 * Footer row for the paged list of nearby likes that switches its root, spinner and hint according
 * to a load-more state code from 1 to 5. States 1, 3 and 4 leave the row hidden. Only loading and
 * failure make it visible.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.smartdialer.viewholder.HolderLoadMoreStatus;
import com.network.matrix_dataplan.R;

public class HolderLoadMoreNearbyLike extends HolderBase<Integer> {
    private final View mRoot;
    private final ProgressBar mProgressBar;
    private final TextView mHint;

    public HolderLoadMoreNearbyLike(View itemView) {
        super(itemView);
        mRoot = itemView.findViewById(R.id.holder_load_more_nearby_like_root);
        mProgressBar = itemView.findViewById(R.id.holder_load_more_nearby_like_progress);
        mHint = itemView.findViewById(R.id.holder_load_more_nearby_like_hint);
    }

    @Override
    public void bindHolder(@HolderLoadMoreStatus.HolderLoadMoreStatusSpec Integer state) {
        // The state is unboxed, so it must not be null. An unknown code falls to default and
        // changes nothing.
        switch (state) {
            case 1:
                mRoot.setVisibility(View.GONE);
                break;
            case 2:
                mRoot.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("加载中...");
                break;
            case 3:
                mRoot.setVisibility(View.GONE);
                break;
            // The spinner and hint are set to their end-of-list look, but the root is then hidden,
            // so this state shows nothing until a later state makes the root visible again.
            case 4:
                mProgressBar.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("已经全部加载完毕");
                mRoot.setVisibility(View.GONE);
                break;
            // Failure sets the root, spinner and hint explicitly, so it displays correctly
            // whatever state the row was in before.
            case 5:
                mRoot.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("加载失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void unbindHolder() {

    }
}
