/*
 * Builds and shows a share dialog. The constructor turns an array of names into ShareItem entries
 * and creates one ShareUtil that holds all the share content. showDialog inflates a layout, adds
 * one view per entry to a grid, and wires the close button and cancel handling. Tapping an entry
 * runs the ShareUtil method chosen by the tapped view's id and then calls
 * IClickOutListener.onClick. Closing or cancelling the dialog calls onCancel instead. The listener
 * and callback are optional, and each use checks the listener for null first.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.share.IShareCallback;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.voip.c2c.FixGridLayout;

import java.util.ArrayList;

public class GeneralShareDialog {
    public static final String TYPE = "type";
    public static final String DLG_TITLE = "dlg_title";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String FROM = "from";
    public static final String APPROACHES = "approaches";
    public static final String IMG_URL = "img_url";
    public static final String SHARE_DEST = "share_dest";
    public static final String KEEP_ORG_URL = "keep_org_url";

    /**
     * Shared by every entry: getShareItem gives each entry's touch area the same id as its
     * ShareItem, and this switch dispatches on that id. An id that matches no case starts no
     * share, but the outer listener is still told of the click.
     */
    private View.OnClickListener mShareItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContext == null) {
                return;
            }
            switch (v.getId()) {
                case com.network.matrix_dataplan.R.id.share_wechat:
                    mShareUtil.timelineShare(true, "friends", false, mCallback);
                    break;

                case com.network.matrix_dataplan.R.id.share_timeline:
                    mShareUtil.timelineShare(false, "timeline", false, mCallback);
                    break;

                case com.network.matrix_dataplan.R.id.share_qq:
                    mShareUtil.qqShare(true, mImgUrl, "qq", false, mCallback);
                    break;

                case com.network.matrix_dataplan.R.id.share_qzone:
                    mShareUtil.qqShare(false, mImgUrl, "qzone", false, mCallback);
                    break;

                case com.network.matrix_dataplan.R.id.share_weibo:
                    mShareUtil.weiboShare(mImgUrl, "weibo", false, mCallback);
                    break;

                // This case is the only one that passes no callback, so mCallback is not told
                // about clipboard shares.
                case R.id.share_clipboard:
                    mShareUtil.clipboardShare(false);
                    break;

                case R.id.share_sms:
                    mShareUtil.doShare("sms", mCallback, false);
                    break;
            }
            // Runs after the share has been started, whichever entry was tapped.
            if (mListener != null) {
                mListener.onClick();
            }
        }
    };

    /**
     * onCancel comes from the close button or from cancelling the dialog; onClick comes after an
     * entry is tapped.
     */
    public interface IClickOutListener {
        public void onCancel();
        public void onClick();
    }

    /**
     * Used both as the dialog's owner and as the ShareUtil context; when it is null, the click
     * handler and showDialog return without doing anything.
     */
    private Activity mContext;
    private ArrayList<ShareItem> mItemList;
    private String mDlgTitle;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mFrom;
    private String mImgUrl;
    private String mShareDest;
    private IClickOutListener mListener;
    /**
     * Null when the shorter constructor is used; handed to every ShareUtil call except the
     * clipboard one.
     */
    private IShareCallback mCallback;
    private ShareUtil mShareUtil;

    public GeneralShareDialog(Activity context, String[] names, String dlgTitle,
                              String title, String content, String url, String from,
                              String imgUrl, String shareDest,
                              IClickOutListener listener) {
        // Same as the full constructor with no share callback.
        this(context, names, dlgTitle, title, content, url, from, imgUrl, shareDest, listener, null);
    }

    public GeneralShareDialog(Activity context, String[] names, String dlgTitle,
                              String title, String content, String url, String from,
                              String imgUrl, String shareDest,
                              IClickOutListener listener, IShareCallback callback) {
        mContext = context;
        // Safe to call here because mShareItemClickListener is a field initializer, and those run
        // before the constructor body; otherwise every entry would get a null click listener.
        mItemList = getItemList(names);
        mDlgTitle = dlgTitle;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mFrom = from;
        mImgUrl = imgUrl;
        mShareDest = shareDest;
        mListener = listener;
        mCallback = callback;

        // All share actions reuse this one instance, so the share content is fixed once the dialog
        // object is built.
        mShareUtil = new ShareUtil(mContext, mTitle, mContent, mUrl, mImgUrl, mFrom, mShareDest);
    }

    /**
     * Keeps the order of names and skips any name it does not know; seven names are recognised.
     * For example, {"sms","foo","qq"} yields two entries, sms then qq. A repeated name adds a
     * second entry with the same view id. A null element is skipped, because the comparisons call
     * equals on the literal, but a null array throws.
     */
    public ArrayList<ShareItem> getItemList(String[] names) {
        ArrayList<ShareItem> itemList = new ArrayList<ShareItem>();
        for(int i = 0; i < names.length; i++) {
            String name = names[i];
            ShareItem item = null;
            if ("wechat".equals(name)) {
                item = new ShareItem(com.network.matrix_dataplan.R.id.share_wechat,
                    "r", TouchPalTypeface.ICON2,
                    com.daltedex.feedsnews.R.color.green_500,
                    com.daltedex.feedsnews.R.color.green_700,
                    com.network.matrix_dataplan.R.string.share_general_dlg_wechat,
                    mShareItemClickListener);
            } else if ("timeline".equals(name)) {
                item = new ShareItem(com.network.matrix_dataplan.R.id.share_timeline,
                    "p", TouchPalTypeface.ICON2,
                    com.daltedex.feedsnews.R.color.teal_500,
                    com.daltedex.feedsnews.R.color.teal_700,
                    com.network.matrix_dataplan.R.string.share_general_dlg_timeline,
                    mShareItemClickListener);
            } else if ("qq".equals(name)) {
                item = new ShareItem(com.network.matrix_dataplan.R.id.share_qq,
                    "G", TouchPalTypeface.ICON1,
                    com.daltedex.feedsnews.R.color.highlight_color,
                    com.daltedex.feedsnews.R.color.highlight_color,
                    com.network.matrix_dataplan.R.string.share_general_dlg_qq,
                    mShareItemClickListener);
            } else if ("qzone".equals(name)) {
                item = new ShareItem(com.network.matrix_dataplan.R.id.share_qzone,
                    "c", TouchPalTypeface.ICON1,
                    com.daltedex.feedsnews.R.color.yellow_700,
                    com.daltedex.feedsnews.R.color.yellow_900,
                    com.network.matrix_dataplan.R.string.share_general_dlg_qzone,
                    mShareItemClickListener);
            } else if ("weibo".equals(name)) {
                item = new ShareItem(com.network.matrix_dataplan.R.id.share_weibo,
                    "H", TouchPalTypeface.ICON1,
                    com.daltedex.feedsnews.R.color.deep_orange_500,
                    com.daltedex.feedsnews.R.color.deep_orange_700,
                    com.network.matrix_dataplan.R.string.share_general_dlg_weibo,
                    mShareItemClickListener);
            } else if ("sms".equals(name)) {
                item = new ShareItem(R.id.share_sms,
                    "P", TouchPalTypeface.ICON2,
                    com.daltedex.feedsnews.R.color.light_green_700,
                    com.daltedex.feedsnews.R.color.light_green_900,
                    com.network.matrix_dataplan.R.string.share_general_dlg_sms,
                    mShareItemClickListener);
            } else if ("clipboard".equals(name)) {
                item = new ShareItem(R.id.share_clipboard,
                    "S", TouchPalTypeface.ICON3,
                    com.daltedex.feedsnews.R.color.blue_700,
                    com.daltedex.feedsnews.R.color.blue_900,
                    com.network.matrix_dataplan.R.string.share_general_dlg_clipboard,
                    mShareItemClickListener);
            }
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Describes one grid cell: its view id, icon glyph text and typeface, normal and pressed icon
     * colour resources, title string resource and click listener.
     */
    private class ShareItem {
        private int mId;
        private String mIconText;
        private Typeface mIconTypeface;
        private int mIconColorId;
        private int mIconPressedColorId;
        private int mTitleId;
        private View.OnClickListener mListener;

        public ShareItem(int id, String iconText, Typeface iconTypeface,
                         int iconColorId, int iconPressedColorId,
                         int titleId, View.OnClickListener listener) {
            mId = id;
            mIconText = iconText;
            mIconTypeface = iconTypeface;
            mIconColorId = iconColorId;
            mIconPressedColorId = iconPressedColorId;
            mTitleId = titleId;
            mListener = listener;
        }

        public int getId() {
            return mId;
        }

        /**
         * Each call builds new views: a full-width RelativeLayout that carries the id and click
         * listener, with the inflated icon-and-title layout centred inside it.
         */
        public View getShareItem(Context context) {
            // Touch Area.
            RelativeLayout touchArea = new RelativeLayout(context);
            touchArea.setId(mId);
            touchArea.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Inner content.
            final View item = LayoutInflater.from(context).inflate(com.network.matrix_dataplan.R.layout.general_share_item, null);
            // Icon.
            final TextView icon = (TextView) item.findViewById(com.compat.R.id.icon);
            icon.setText(mIconText);
            icon.setTypeface(mIconTypeface);
            icon.setTextColor(context.getResources().getColor(mIconColorId));
            // Title.
            TextView title = (TextView) item.findViewById(com.compat.R.id.title);
            title.setText(mTitleId);
            title.setTextColor(context.getResources().getColor(com.daltedex.feedsnews.R.color.black_transparency_600));
            // Pressed icon color.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            icon.setTextColor(item.getResources().getColor(mIconPressedColorId));
                            break;
                        case MotionEvent.ACTION_UP:
                            icon.setTextColor(item.getResources().getColor(mIconColorId));
                            break;
                    }
                    return false;
                }
            });
            // Keeps the inner layout from taking the tap itself, so touches reach touchArea and
            // its click listener.
            item.setClickable(false);
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            touchArea.addView(item, layoutParams);
            // Click.
            touchArea.setOnClickListener(mListener);

            return touchArea;
        }
    }

    /**
     * Builds a new Dialog on each call, so calling it twice shows two dialogs that share one item
     * list and one ShareUtil.
     */
    public void showDialog() {
        if (mContext == null) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.dlg_standard_theme);
        dialog.setContentView(LayoutInflater.from(mContext).inflate(com.network.matrix_dataplan.R.layout.general_share_dlg, null, false));
        TextView title = (TextView) dialog.findViewById(com.compat.R.id.title);
        // The layout's own title text stays when mDlgTitle is null or empty, or when the layout
        // has no title view.
        if (title != null && !TextUtils.isEmpty(mDlgTitle)) {
            title.setText(mDlgTitle);
        }
        FixGridLayout group = (FixGridLayout) dialog.findViewById(com.network.matrix_dataplan.R.id.fix_grid_layout);
        // The cell height is set before the cells are added; with an empty item list the dialog
        // shows no entries.
        group.setmCellHeight(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.general_share_cell_height));
        if (mItemList != null && mItemList.size() > 0) {
            for (ShareItem item: mItemList) {
                group.addView(item.getShareItem(mContext));
            }
        }
        // Close.
        TextView close = (TextView) dialog.findViewById(com.network.matrix_dataplan.R.id.close);
        if (close != null) {
            close.setTypeface(TouchPalTypeface.ICON2);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss does not fire the cancel listener below, so a close tap calls
                    // onCancel exactly once.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
        }
        // Listen cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        // Show.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
