package com.daltedex.feedsnews.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.feedsnews.item.FeedsItem;

/**
 * The line under a news card: where the article is from.
 */
public class FeedsSubTitleView extends TextView {

    public FeedsSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(FeedsItem item) {
        // The article's source. A null source shows as empty text.
        setText(item.getNewsItem().getSource());
    }
}
