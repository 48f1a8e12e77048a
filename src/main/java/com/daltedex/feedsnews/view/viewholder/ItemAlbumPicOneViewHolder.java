/*
 * Binds a feed item into a layout with a title, a subtitle view, a count button and one full-width
 * cover picture, and keeps the second picture view hidden. The adapter calls initView to look up
 * the views and bindClickListener to wire clicks before render runs for each item. render takes
 * the first cover image's size to set the picture height, then loads the picture through Glide. A
 * tap on the picture or on the count button goes back to the adapter as a click on the whole
 * holder.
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
 * 仅处理1张图片和多张图片时的布局，故只有一张图片进行显示
 */
public class ItemAlbumPicOneViewHolder extends BaseViewHolder {
    private TextView mPicBtn;
    private TextView mTitle;
    private LinearLayout mPicContainer;
    private CustomImageView mPicOne;
    private CustomImageView mPicTwo;
    private FeedsSubTitleView mSubtitle;

    private Drawable mDefaultDrawable;

    /**
     * Last item rendered by this holder; render compares its news item with the incoming one so a
     * recycled holder can skip a repeat bind.
     */
    private FeedsItem mOldItem;

    public ItemAlbumPicOneViewHolder(View itemView, RecyclerView.Adapter adapter) {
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
        // When the news item equals the one already shown, all views stay as they are, so the
        // title, sizes and image are not reloaded on every rebind.
        if (mOldItem != null && mOldItem.getNewsItem().equals(newItem.getNewsItem())) {
            Log.e("Alder", "the same and return");
            return;
        } else {
            mOldItem = newItem;
        }

        mDefaultDrawable = context.getResources().getDrawable(R.drawable.feeds_default);

        mTitle.setText(newItem.getTitle());
        itemView.setVisibility(View.VISIBLE);

        // TODO: 此处应该手动判断下type类型
        if (newItem.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_NEWS
                && newItem.getNewsItem().getCoverImageCount() > 2) {
            // The count button shows only for news items with more than two cover images. Its text
            // puts the image count into the album_pic_btn_txt format string, so 5 images gives
            // that string with "5" in place.
            mPicBtn.setVisibility(View.VISIBLE);
            mPicBtn.setText(
                    // TODO: 此处文字需要调整，可在newsitem中增加fun
                    String.format(String.valueOf(context.getResources().getText(R.string.album_pic_btn_txt)),
                            String.valueOf(newItem.getNewsItem().getCoverImageCount())));
        } else {
            mPicBtn.setVisibility(View.GONE);
        }

        mPicOne.setVisibility(View.VISIBLE);
        mPicTwo.setVisibility(View.GONE);

        mSubtitle.setVisibility(View.VISIBLE);
        mSubtitle.init(newItem);

        // The width is the display width minus the common margin on both sides. The margin is cut
        // to an int before doubling, so a 1080 display with a 24.5 margin gives 1080 - 48 = 1032.
        int maxWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
                - (int) context.getResources().getDimension(R.dimen.feeds_common_margin) * 2;
        // The cover image list must hold at least one entry, or get(0) throws.
        NewsResponse.NewsBean.CtsBean.CoverImageUrlBean imageBean = newItem.getNewsItem().getCoverImageUrls().get(0);
        LinearLayout.LayoutParams params_one = (LinearLayout.LayoutParams) mPicOne.getLayoutParams();

        params_one.width = maxWidth;
        // The height keeps the image's aspect ratio by scaling the width by h/w in float and then
        // truncating. An 800x600 image at 1032 wide gets 1032 * 0.75 = 774.
        params_one.height = (int) (params_one.width * ((float) imageBean.getH() / (float) imageBean.getW()));
        mPicOne.setLayoutParams(params_one);

        // Glide shows the default drawable while loading and again if the load fails, and draws
        // into the custom view's own target.
        Glide.with(context)
                .load(imageBean.getImg_url())
                .error(mDefaultDrawable).placeholder(mDefaultDrawable)
                .into(mPicOne.getViewTarget());
    }

    @Override
    public void bindClickListener() {
        // The null checks let this run on a layout that lacks either view. Both listeners report
        // the same holder click.
        if (mPicOne != null) {
            mPicOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseRecyclerViewAdapter) getAdapter()).onItemHolderClick(ItemAlbumPicOneViewHolder.this);
                }
            });
        }

        if (mPicBtn != null) {
            mPicBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseRecyclerViewAdapter) getAdapter()).onItemHolderClick(ItemAlbumPicOneViewHolder.this);
                }
            });
        }
    }
}
