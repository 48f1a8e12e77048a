/*
 * Footer row for the paged nearby-people list that switches its root, spinner, hint and an extra
 * mark view according to a load-more state code from 1 to 5. The mark appears only in the
 * end-of-list state, next to a fixed closing line. Every state that shows the row sets the mark's
 * visibility explicitly, so a recycled row does not keep it.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.smartdialer.viewholder.HolderLoadMoreStatus;
import com.network.matrix_dataplan.R;

public class HolderLoadMoreNearby extends HolderBase<Integer> {
    private final View mRoot;
    private final View mMark;
    private final ProgressBar mProgressBar;
    private final TextView mHint;

    public HolderLoadMoreNearby(View itemView) {
        super(itemView);
        mRoot = itemView.findViewById(R.id.holder_load_more_nearby_root);
        mProgressBar = itemView.findViewById(R.id.holder_load_more_nearby_progress);
        mHint = itemView.findViewById(R.id.holder_load_more_nearby_hint);
        mMark = itemView.findViewById(R.id.holder_load_more_nearby_mark);
    }

    @Override
    public void bindHolder(@HolderLoadMoreStatus.HolderLoadMoreStatusSpec Integer state) {
        // The state is unboxed, so it must not be null. States 1 and 3 hide the row and the mark,
        // 2 shows loading, 4 shows the end of the list, and 5 shows a failure hint.
        switch (state) {
            case 1:
                mMark.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);
                break;
            case 2:
                mRoot.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mMark.setVisibility(View.GONE);
                mHint.setText("加载中...");
                break;
            case 3:
                mMark.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);
                break;
            // The end of the list hides the spinner but shows both the mark and the closing text.
            case 4:
                mRoot.setVisibility(View.VISIBLE);
                mMark.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("咫尺不相见，实与千里同");
                break;
            // Failure also hides the mark, in case the row is reused after showing the end state.
            case 5:
                mRoot.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText("加载失败");
                mProgressBar.setVisibility(View.GONE);
                mMark.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void unbindHolder() {

    }
}
