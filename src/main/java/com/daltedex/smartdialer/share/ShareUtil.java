package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.daltedex.smartdialer.sns.SinaWeiboClient;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.voip.GeneralShareDialog;
import com.daltedex.smartdialer.voip.c2c.VoipConstant;
import com.daltedex.smartdialer.voip.c2c.QQShareManager;
import com.daltedex.smartdialer.wechat.WXApiHelpler;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;

/**
 * The app's share entry: shares a title, text, link and image by one way or another. keepOrgUrl
 * asks for the link as given; it is never shortened here.
 */
public class ShareUtil {
    /**
     * The ways launchSharePage offers; each one is a case that doShare handles.
     */
    private static final String[] SHARE_PAGE_APPROACHES =
            {"wechat", "timeline", "qq", "qzone", "weibo", "sms", "clipboard"};
    private final Activity mActivity;
    private String mTitle;
    private String mContent;
    private final String mUrl;
    private final String mImgUrl;
    private final String mFrom;

    /** shareDest: who the share is for, when the page names one. */
    public ShareUtil(Activity activity, String title, String content, String url, String imgUrl, String from,
                     String shareDest) {
        mActivity = activity;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImgUrl = imgUrl;
        mFrom = from;
    }

    /** The invite share sheet, every way offered. context must be an Activity. */
    public static void launchSharePage(Context context, String from) {
        // A Context that is not an Activity throws ClassCastException here.
        new GeneralShareDialog((Activity) context, SHARE_PAGE_APPROACHES,
                context.getString(R.string.share_page_dlg_title), context.getString(R.string.share_page_title),
                context.getString(R.string.share_page_content), VoipConstant.getDefaultShareUrl(), from,
                null, "", null).showDialog();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /** WeChat: to a friend, or to the moments timeline. */
    public void timelineShare(boolean friends, String approach, boolean keepOrgUrl, IShareCallback callback) {
        // The flag passed is true for the timeline and false for a friend. This is the only way
        // whose report follows a real result: false reaches onShareFail.
        boolean sent = new WXApiHelpler(mActivity).shareUrl(mUrl, mTitle, mContent, null, !friends, mFrom);
        report(sent, approach, callback);
    }

    /** QQ: to a friend, or to Qzone. */
    public void qqShare(boolean qq, String imgUrl, String approach, boolean keepOrgUrl, IShareCallback callback) {
        QQShareManager manager = new QQShareManager();
        manager.registShare(mActivity, mTitle, mUrl, mContent, imgUrl);
        // Target 0 is a QQ friend and 1 is Qzone, matching doShare's "qq" and "qzone".
        manager.shareByQQ(mActivity, qq ? 0 : 1, false);
        // Always reported as succeeded once QQ is asked; what happens after that is not heard
        // here.
        report(true, approach, callback);
    }

    public void weiboShare(String imgUrl, String approach, boolean keepOrgUrl, IShareCallback callback) {
        SinaWeiboClient.shareImageByBitmap(mActivity, mContent + " " + mUrl, null, false, null);
        report(true, approach, callback);
    }

    /** Puts the link on the clipboard. */
    public void clipboardShare(boolean keepOrgUrl) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title is only the clip's label; the link is what gets copied. No callback hears a
        // clipboard share.
        clipboard.setPrimaryClip(ClipData.newPlainText(mTitle, mUrl));
    }

    /** The SMS screen with the text and the link. */
    public void smsShare(IShareCallback callback) {
        // If no app takes the intent, startActivity throws and no result is reported. Otherwise
        // "sms" is always reported as succeeded.
        mActivity.startActivity(IntentUtil.getSMSIntent(mActivity, new ArrayList<String>(), mContent + " " + mUrl));
        report(true, "sms", callback);
    }

    /** Shares by approach: wechat (or friends), timeline, qq, qzone, weibo, sms or clipboard. */
    public void doShare(String approach, Object callback, boolean keepOrgUrl) {
        // callback must be an IShareCallback or null, or this throws ClassCastException. A null
        // approach makes the switch throw NullPointerException.
        IShareCallback shareCallback = (IShareCallback) callback;
        switch (approach) {
            case "wechat":
            case "friends":
                timelineShare(true, approach, keepOrgUrl, shareCallback);
                break;
            case "timeline":
                timelineShare(false, approach, keepOrgUrl, shareCallback);
                break;
            case "qq":
                qqShare(true, mImgUrl, approach, keepOrgUrl, shareCallback);
                break;
            case "qzone":
                qqShare(false, mImgUrl, approach, keepOrgUrl, shareCallback);
                break;
            case "weibo":
                weiboShare(mImgUrl, approach, keepOrgUrl, shareCallback);
                break;
            case "sms":
                smsShare(shareCallback);
                break;
            case "clipboard":
                clipboardShare(keepOrgUrl);
                break;
            // An unknown approach does nothing and reports nothing.
            default:
                break;
        }
    }

    /**
     * The report carries this share's from; a null callback hears nothing.
     */
    private void report(boolean sent, String approach, IShareCallback callback) {
        if (callback == null) {
            return;
        }
        if (sent) {
            callback.onShareSucceed(approach, mFrom);
        } else {
            callback.onShareFail(approach, mFrom);
        }
    }
}
