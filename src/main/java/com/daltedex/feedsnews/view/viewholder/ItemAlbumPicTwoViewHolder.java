/*
 * Binds a feed item into a layout that shows two cover pictures stacked at full width, plus a
 * title, a subtitle view and an image-count button. The adapter calls initView to find the views
 * and bindClickListener to wire clicks. render then sizes each picture from its own cover image's
 * height-to-width ratio and loads both through Glide with a shared default drawable. A tap on
 * either picture or on the button goes to the adapter as a click on the whole holder.
 */
package com.daltedex.feedsnews.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.base.BaseRecyclerViewAdapter;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.model.api.response.NewsResponse;
import com.daltedex.feedsnews.util.FeedsConst;
import com.daltedex.feedsnews.view.widget.CustomImageView;
import com.daltedex.feedsnews.view.widget.FeedsSubTitleView;

/**
 * 仅处理2张图片时的布局，故有两张图片进行显示
 */
public class ItemAlbumPicTwoViewHolder extends BaseViewHolder {
    private TextView mPicBtn;
    private TextView mTitle;
    private LinearLayout mPicContainer;
    private CustomImageView mPicOne;
    private CustomImageView mPicTwo;
    private FeedsSubTitleView mSubtitle;

    private Drawable mDefaultDrawable;

    /**
     * Item from the last full render. It lets a rebind with an equal news item return early
     * without touching any view.
     */
    private FeedsItem mOldItem;

    public ItemAlbumPicTwoViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        mTitle = (TextView) itemView.findViewById(R.id.album_title_tx);
        mPicBtn = (TextView) itemView.findViewById(R.id.album_pic_btn);
        mPicContainer = (LinearLayout) itemView.findViewById(R.id.album_pic_container);
        mPicOne = (CustomImageView) itemView.findViewById(R.id.album_pic_one);
        mPicTwo = (CustomImageView) itemView.findViewById(R.id.album_pic_two);
        mSubtitle = (FeedsSubTitleView) itemView.findViewById(R.id.album_subtitle_pic);
    }

    @Override
    public void render(Context context, FeedsItem newItem) {
        // An equal news item means the views already show this content, so sizing and image
        // loading are skipped.
        if (mOldItem != null && mOldItem.getNewsItem().equals(newItem.getNewsItem())) {
            Log.e("Alder", "the same and return");
            return;
        } else {
            mOldItem = newItem;
        }

        mDefaultDrawable = context.getResources().getDrawable(R.drawable.feeds_default);

        mTitle.setText(newItem.getTitle());

        // Both pictures are made visible here because a recycled view may carry visibility from an
        // earlier bind.
        mPicOne.setVisibility(View.VISIBLE);
        mPicTwo.setVisibility(View.VISIBLE);

        // TODO: 此处应该手动判断下type类型
        if (newItem.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_NEWS
                && newItem.getNewsItem().getCoverImageCount() > 2) {
            // The button appears only for news items with more than two cover images and shows the
            // count through the album_pic_btn_txt format. With exactly two images it is gone.
            mPicBtn.setVisibility(View.VISIBLE);
            mPicBtn.setText(
                    // TODO: 此处文字需要调整，可在newsitem中增加fun
                    String.format(String.valueOf(context.getResources().getText(R.string.album_pic_btn_txt)),
                            String.valueOf(newItem.getNewsItem().getCoverImageCount())));
        } else {
            mPicBtn.setVisibility(View.GONE);
        }

        mSubtitle.init(newItem);

        // The cover image list needs at least two entries, or the get(1) on the next line throws.
        NewsResponse.NewsBean.CtsBean.CoverImageUrlBean imageBean1 = newItem.getNewsItem().getCoverImageUrls().get(0);
        NewsResponse.NewsBean.CtsBean.CoverImageUrlBean imageBean2 = newItem.getNewsItem().getCoverImageUrls().get(1);

        LinearLayout.LayoutParams params_one = (LinearLayout.LayoutParams) mPicOne.getLayoutParams();
        // The same width serves both pictures: the display width less twice the truncated common
        // margin. A 1080 display with a 30 margin gives 1020.
        int maxWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
                - (int) context.getResources().getDimension(R.dimen.feeds_common_margin) * 2;
        params_one.width = maxWidth;
        // The first picture's height follows its own ratio. A 600x900 image at 1020 wide gets 1020
        // * 1.5 = 1530.
        params_one.height = (int) (params_one.width * ((float) imageBean1.getH() / (float) imageBean1.getW()));
        mPicOne.setLayoutParams(params_one);
        Glide.with(context)
                .load(imageBean1.getImg_url())
                .error(mDefaultDrawable).placeholder(mDefaultDrawable)
                .into(mPicOne.getViewTarget());

        LinearLayout.LayoutParams params_two = (LinearLayout.LayoutParams) mPicTwo.getLayoutParams();
        params_two.width = maxWidth;
        // The second picture is sized apart from the first, so two images with different ratios
        // get different heights at the same width.
        params_two.height = (int) (params_two.width * ((float) imageBean2.getH() / (float) imageBean2.getW()));
        mPicTwo.setLayoutParams(params_two);
        // Each Glide request uses the default drawable both as a placeholder and as the error
        // image.
        Glide.with(context)
                .load(imageBean2.getImg_url())
                .error(mDefaultDrawable).placeholder(mDefaultDrawable)
                .into(mPicTwo.getViewTarget());
    }

    @Override
    public void bindClickListener() {
        // All three views send the same holder click to the adapter, so the adapter cannot tell
        // which one was tapped. The null checks skip views missing from the layout.
        if (mPicBtn != null) {
            mPicBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseRecyclerViewAdapter) getAdapter()).onItemHolderClick(ItemAlbumPicTwoViewHolder.this);
                }
            });
        }

        if (mPicOne != null) {
            mPicOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseRecyclerViewAdapter) getAdapter()).onItemHolderClick(ItemAlbumPicTwoViewHolder.this);
                }
            });
        }

        if (mPicTwo != null) {
            mPicTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseRecyclerViewAdapter) getAdapter()).onItemHolderClick(ItemAlbumPicTwoViewHolder.this);
                }
            });
        }
    }
}
