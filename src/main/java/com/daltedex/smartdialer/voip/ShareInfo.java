/*
 * Builds VoIP invite share content and sends it to weixin, timeline, SMS or QQ targets. Callers
 * enter through voipShare, which stops when no invite code is stored in preferences; doShare then
 * maps an action code to the dialog or to a direct share method. Share text comes from JSON arrays
 * kept in preferences. Each target has its own pair of keys holding the array size last seen and
 * the last chosen index, so repeated shares rotate through the entries. The weixin paths build a
 * ShareInfo and pass its fields to the helper, while the SMS and QQ paths fill a ShareParams,
 * append tracking query parameters and shorten the URL, caching the short URL by long URL, before
 * opening the share.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlParam;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkLocalImageUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberUtil;
import com.daltedex.smartdialer.voip.c2c.QQShareManager;
import com.daltedex.smartdialer.voip.c2c.VoipConstant;
import com.daltedex.smartdialer.wechat.WXApiHelpler;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the resolved content for one weixin or timeline share, plus static entry points that
 * dispatch and send shares for all targets.
 */
public class ShareInfo {

    private static final String TAG = "ShareInfo";

    /**
     * Keys read from each JSON share object; a missing key gives an empty string through
     * optString, or false for hasphoto through optBoolean.
     */
    private static final String SHARE_INFO_ID = "id";

    private static final String SHARE_INFO_URL = "url";

    private static final String SHARE_INFO_TITLE = "title";

    private static final String SHARE_INFO_CONTENT = "content";

    private static final String SHARE_INFO_HASPHOTO = "hasphoto";

    /**
     * Used by checkInviteCode when the stored invite code is absent or empty.
     */
    private static final String DEFAULT_INVITE_CODE = "0000";

    /**
     * Placeholder in JSON url, title and content text that checkInviteCode replaces with the
     * stored invite code.
     */
    private static final String FLAG_SHARE_INFO_INVITE_CODE = "[invite_code]";

    public static final String SHARE_TAG = "voip_share";

    /**
     * Action codes switched on by doShare; SHARE_COPY has no case there, so it reaches the default
     * branch and nothing happens.
     */
    public static final int WEIXIN_SHARE = 1;

    public static final int WEIXIN_INVITE = 2;

    public static final int SHARE_DIALOG = 3;

    public static final int SHARE_SMS = 4;

    public static final int SHARE_COPY = 5;

    public static final int SHARE_QQ = 6;

    public static final int SHARE_QZONE = 7;

    /**
     * Target types for the constructor, which only ever tests for TYPE_SHARE_WEIXIN and
     * TYPE_SHARE_TIMELINE.
     */
    public static final int TYPE_SHARE_WEIXIN = 0;

    public static final int TYPE_SHARE_TIMELINE = 1;

    public static final int TYPE_SHARE_SMS = 2;

    public static final int TYPE_SHARE_CLIPBOARD = 3;

    /**
     * Chooses the branch in weixinInvite: true shares url, title, content and bitmap through the
     * helper, and false sends content alone as plain text.
     */
    public boolean hasPhoto;

    public String content;

    public String url;

    public String title;

    /**
     * Stat tags handed to shareUrl; the callers append the from value in parentheses, as in
     * "wechat_coto_tag_7(dialer)".
     */
    public String timeline_tag;

    public String wechat_tag;

    /**
     * Thumbnail for the share; weixinInvite recycles it and sets the field to null once shareUrl
     * returns.
     */
    public Bitmap bitmap;

    public int type;

    private static boolean mIsCanceling;

    /**
     * Inputs for the SMS and QQ paths. The constructor holds the defaults, and parseInfo
     * overwrites id, url, title and content with any non-empty values from a rotated JSON entry.
     */
    public static class ShareParams{

        public String mId;

        public String mUrl;

        public String mTitle;

        public String mContent;

        /**
         * JSON array text read from preferences; when it is null, parseInfo keeps the defaults.
         */
        public String mInfo;

        /**
         * Preference keys for the rotation: the array size last seen and the last index chosen.
         */
        public String mMaxKey;

        public String mCurKey;

        public ShareParams(String id,String url, String title , String content, String shares, String maxKey, String curKey){
            mId = id;
            mUrl = url;
            mTitle = title;
            mContent = content;
            mInfo = shares;
            mMaxKey = maxKey;
            mCurKey = curKey;
        }

    }

    /**
     * Fills the fields from a JSON array string, or from built-in defaults when infos is null or
     * empty. The two branches read shareType differently. The default branch treats anything other
     * than TYPE_SHARE_TIMELINE as a friends share, while the JSON branch treats anything other
     * than TYPE_SHARE_WEIXIN as a timeline share. A JSONException is logged, and every field not
     * yet set keeps its default (null or false).
     */
    public ShareInfo(Context context, String infos, int shareType, String inviteCode) {
        if (TextUtils.isEmpty(infos)) {
            hasPhoto = true; // 现在只有有图片的情况
            if (shareType == TYPE_SHARE_TIMELINE) {
                if(inviteCode == null) {
                    // With no invite code the default URL is used. The tempId parameter is
                    // "timeline020" and share is "timeline"; the friends branch below uses
                    // "weixin020" and "friends".
                    this.url = addUrlParam(VoipConstant.getDefaultShareTimelineUrl(), context, "timeline020", "timeline");
                } else {
                    this.url = addUrlParam(VoipConstant.getDefaultShareTimelineUrlWithInviteCode(inviteCode), context, "timeline020", "timeline");
                }
                this.title = context.getString(R.string.voip_c2c_disconnect_share_timesline_title);
                this.content = "";
            } else {
                if(inviteCode == null) {
                    this.url = addUrlParam(VoipConstant.getDefaultShareUrl(), context, "weixin020", "friends");
                } else {
                    this.url = addUrlParam(VoipConstant.getDefaultShareUrlWithInviteCode(inviteCode), context, "weixin020", "friends");
                }
                this.title = context.getString(R.string.voip_c2c_disconnect_share_title);
                this.content = context.getString(R.string.voip_c2c_disconnect_share_content);
            }
            // The bitmap field is still null here, so the default thumbnail is always decoded
            // fresh.
            this.bitmap = ShareInfo.getDefaultBitmap(bitmap);
            this.timeline_tag = "timeline_coto_tag";
            this.wechat_tag = "wechat_coto_tag";
        } else {
            try {
                JSONArray shareInfos = new JSONArray(infos);
                String maxKey = "";
                String posKey = "";
                // These key pairs are separate per target, so weixin and timeline keep separate
                // rotation positions.
                if (shareType == TYPE_SHARE_WEIXIN) {
                    maxKey = "voip_share_max_weixin_pieces";
                    posKey = "voip_share_cur_weixin_pieces";
                } else {
                    maxKey = "voip_share_max_timeline_pieces";
                    posKey = "voip_share_cur_timeline_pieces";
                }

                int size = shareInfos.length();
                int rand;
                // When the stored size differs from the current one, the new size is saved and a
                // random start index is drawn. For example, with 4 entries, Math.random()*4
                // truncates to 0..3. Otherwise the code steps past the last index: with size 3 and
                // stored index 2, rand becomes 3, which wraps to 0. An empty array fails at
                // getJSONObject and ends in the catch.
                if (size != PrefUtil.getKeyInt(maxKey, 0)) {
                    PrefUtil.setKey(maxKey, size);
                    rand = (int) (Math.random() * size);
                } else {
                    int position = PrefUtil.getKeyInt(posKey, 0);
                    rand = position + 1;
                    if (rand == size) {
                        rand = 0;
                    }
                }
                // Persisting the chosen index makes the next call pick the following entry; the
                // maxKey/posKey pair is separate per share target, so weixin and timeline rotate
                // independently.
                PrefUtil.setKey(posKey, rand);
                JSONObject obj = shareInfos.getJSONObject(rand);
                this.hasPhoto = obj.optBoolean(SHARE_INFO_HASPHOTO);

                // Without a photo, url, title and bitmap stay null; only content and the two tags
                // are filled in.
                if(this.hasPhoto) {
                    // A stored local photo path takes priority over the bundled default thumbnail.
                    String photoPath = PrefUtil.getKeyString("voip_share_photo", "");
                    if(TextUtils.isEmpty(photoPath)) {
                        this.bitmap = ShareInfo.getDefaultBitmap(bitmap);
                    } else {
                        this.bitmap = NetworkLocalImageUtil.readFile(photoPath);
                    }
                    // The placeholder is replaced before the tracking parameters are appended. The
                    // entry's id becomes the tempId parameter.
                    this.url = checkInviteCode(obj.optString(SHARE_INFO_URL));
                    String share = "";
                    if(shareType == TYPE_SHARE_TIMELINE) {
                        share = "timeline";
                    } else {
                        share = "friends";
                    }
                    String tempId = obj.optString(SHARE_INFO_ID);
                    this.url = addUrlParam(this.url, context, tempId, share);
                    this.title = checkInviteCode(obj.optString(SHARE_INFO_TITLE));
                }
                this.content = checkInviteCode(obj.optString(SHARE_INFO_CONTENT));

                // With an entry id of "7", this gives "timeline_coto_tag_7"; a missing id gives
                // "timeline_coto_tag_".
                this.timeline_tag = String.format("%s_%s", "timeline_coto_tag", obj.optString(SHARE_INFO_ID));
                this.wechat_tag = String.format("%s_%s", "wechat_coto_tag", obj.optString(SHARE_INFO_ID));
            } catch (JSONException e) {
                TLog.printStackTrace(e);
            }
        }
    }

    /**
     * Appends versionCode, channel, tempId and share as four "&key=value" pairs. Unlike
     * composeLongUrl, it never inserts '?', and it adds every pair even when a value is empty. For
     * example, "u?x=1" becomes "u?x=1&versionCode=..&channel=..&tempId=weixin020&share=friends".
     */
    public String addUrlParam(String sharePageUrl, Context context, String tempId, String share) {
        StringBuilder sb = new StringBuilder(sharePageUrl);
        sb.append("&").append("versionCode=").append(TPApplication.getCurVersionCode())
        .append("&").append("channel=").append(ChannelCodeUtils.getChannelCode(context))
        .append("&").append("tempId=").append(tempId)
        .append("&").append("share=").append(share);

        return sb.toString();
    }


    /**
     * Replaces every "[invite_code]" in content with the invite code from preferences, not with
     * the constructor's inviteCode argument. The code falls back to "0000" when the stored value
     * is missing or empty. Null or empty text is returned as is.
     */
    private String checkInviteCode(String content) {
        if(!TextUtils.isEmpty(content) && content.contains(FLAG_SHARE_INFO_INVITE_CODE)) {
            String inviteCode = PrefUtil.getKeyString("voip_invite_code", DEFAULT_INVITE_CODE);
            inviteCode = TextUtils.isEmpty(inviteCode) ? DEFAULT_INVITE_CODE : inviteCode;
            content = content.replace(FLAG_SHARE_INFO_INVITE_CODE, inviteCode);
        }
        return content;
    }

    /**
     * Decodes a bundled drawable through the application context. If decoding runs out of memory,
     * it decodes a different drawable at one quarter of the width and height, which is one
     * sixteenth of the pixels. The retry is not guarded, so a second OutOfMemoryError propagates.
     */
    public static Bitmap getDefaultBitmap(Bitmap bitmap) {
        Bitmap thumb = null;
        try {
            thumb = BitmapFactory.decodeResource(ModelManager.getContext().getResources(),
                    R.drawable.icon_weixin);
        } catch (OutOfMemoryError e) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            thumb = BitmapFactory.decodeResource(ModelManager.getContext().getResources(),
                    com.daltedex.module_ots.R.drawable.icon_dialer, options);
        }
        return thumb;
    }

    /**
     * Goes through voipShare, so the dialog opens only when an invite code is stored.
     */
    public static void voipShareDialog(Context context, final String from) {
        voipShare(context, from, SHARE_DIALOG);
    }
    
    /**
     * Shows a two-row chooser. The friend row calls weixinInvite and the timeline row calls
     * weixinShare, both with the invite code and the from tag captured here.
     */
    public static void showDialog(final Context context, final String inviteCode, final String from) {
        final Dialog dialog = new Dialog(context, com.daltedex.module_ots.R.style.dlg_standard_theme);
        View view = LayoutInflater.from(context).inflate(R.layout.voip_share, null);
        view.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before sharing, so the dialog does not stay open behind the share
                // screen that is launched.
                dialog.dismiss();
                weixinInvite(v.getContext(), from, inviteCode);
            }
        });
        TextView wFriend = (TextView) view.findViewById(R.id.weixin_friend);
        String weixinText = context.getString(R.string.voip_share_weixin);
        String reward = context.getString(R.string.voip_share_weixin_reward);
        // Builds each row label from its base text and reward text, passing a color resource to
        // getSpannableForString.
        CharSequence spanText = VoipConstant.getSpannableForString(
                context, weixinText, reward, com.daltedex.feedsnews.R.color.amber_800);
        wFriend.setText(spanText);
        view.findViewById(R.id.timeline).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                weixinShare(v.getContext(),from, inviteCode);
            }
        });
        TextView wtimeline = (TextView) view.findViewById(R.id.weixin_timeline);
        String timelineText = context.getString(R.string.voip_share_timeline);
        reward = context.getString(R.string.voip_share_timeline_reward);
        spanText = VoipConstant.getSpannableForString(context, timelineText, reward,
                com.daltedex.module_ots.R.color.voip_color);
        wtimeline.setText(spanText);
        
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shares to weixin friends using the rotated entry from the "voip_share_weixin" preference, or
     * the defaults when that preference is missing.
     */
    public static void weixinInvite(final Context context, final String from, final String inviteCode) {
        String infos = PrefUtil.getKeyString("voip_share_weixin", null);
        ShareInfo info = new ShareInfo(context, infos, TYPE_SHARE_WEIXIN, inviteCode);
        if (info == null) {
            return;
        }
        if (!info.hasPhoto) {
            // Text-only entries skip the helper and send ACTION_SEND straight to an explicit
            // activity component. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Intent wechatIntent = new Intent();
            ComponentName cop = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            wechatIntent.setComponent(cop);
            wechatIntent.setAction(Intent.ACTION_SEND);
            wechatIntent.setType("image/*");
            wechatIntent.putExtra(Intent.EXTRA_TEXT, info.content);
            wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(wechatIntent);
        } else {
            WXApiHelpler wxApiHelpler = new WXApiHelpler(context);
            // Passes false for the boolean argument, where weixinShare passes true.
            wxApiHelpler.shareUrl(info.url, info.title, info.content, info.bitmap, false,
                    String.format("%s(%s)", info.wechat_tag, from));
            // The thumbnail is recycled as soon as shareUrl returns, and the field is cleared.
            if (info.bitmap != null && !info.bitmap.isRecycled()) {
                info.bitmap.recycle();
            }
            info.bitmap = null;
        }
    }

    /**
     * Shares to the timeline from the "voip_share_timeline" preference. Unlike weixinInvite, it
     * always uses the helper and does not check hasPhoto or recycle the bitmap.
     */
    public static void weixinShare(Context context, final String from, final String inviteCode) {
        WXApiHelpler wxApiHelpler = new WXApiHelpler(context);
        String infos = PrefUtil.getKeyString("voip_share_timeline", null);
        ShareInfo info = new ShareInfo(context, infos,TYPE_SHARE_TIMELINE, inviteCode);
        wxApiHelpler.shareUrl(info.url, info.title, info.content, info.bitmap, true,
                String.format("%s(%s)", info.timeline_tag, from));
    }

    // Picks a random entry when the list size changed, otherwise the next one in turn.
    private static JSONObject selectShareContent(JSONArray infos,  String maxKey, String posKey) throws JSONException {
        // Uses the same size and index rotation as the constructor's JSON branch, with keys
        // supplied by the caller. An empty array throws JSONException from getJSONObject.
        int size = infos.length();
        int rand;
        if (size != PrefUtil.getKeyInt(maxKey, 0)) {
            PrefUtil.setKey(maxKey, size);
            rand = (int) (Math.random() * size);
        } else {
            int position = PrefUtil.getKeyInt(posKey, 0);
            rand = position + 1;
            if (rand == size) {
                rand = 0;
            }
        }
        PrefUtil.setKey(posKey, rand);
        return infos.getJSONObject(rand);

    }

    /**
     * Builds an SMS invite from the rotated "voip_share_sms" entry. It shortens the tracked URL,
     * then opens an SMS composer with text that contains the short URL.
     */
    public static void smsShare(final Context ctx, final String from, final String inviteCode, final String desPhone) {
        ShareParams params = new ShareParams("sms020","http://cdn.share-host.example/web/external/dec2/index.html",null,null,
                PrefUtil.getKeyString("voip_share_sms",null),"voip_share_max_sms_pieces","voip_share_cur_sms_pieces");

        // With no stored entries, title and content stay null, so the message falls back to the
        // string resource below.
        params = ShareInfo.parseInfo(params);

        String longUrl = composeLongUrl(ctx,params.mUrl, "sms", inviteCode, params.mId);

        getShortUrl(longUrl, params.mContent, new ShortUrlCallback() {

            @Override
            public void action(String url, String content) {
                // Entry content is used as a format string with the short URL as its argument. For
                // example, "Join me: %s" becomes "Join me: " followed by the short URL.
                String text = null;
                if (!TextUtils.isEmpty(content)) {
                    text = String.format(Locale.US, content, url);
                }
                if (TextUtils.isEmpty(text)) {
                    text = ctx.getResources().getString(R.string.voip_c2c_sms_invite_content_text,
                            url);
                }
                ArrayList<String> number = new ArrayList<String>();
                // The recipient is added only when it passes the VoIP cell-number check; otherwise
                // the composer opens with an empty recipient list.
                if(PhoneNumberUtil.isVoipCellPhoneNumber(desPhone)) {
                    number.add(desPhone);
                }
                Intent intent = IntentUtil.getSMSIntent(ctx, number, text);
                IntentUtil.startIntent(intent, 0);
            }
        });
    }

    /**
     * Appends versionCode, channel, tempId, share and inviteCode, skipping each one whose value is
     * empty. A version code of 0 also counts as empty. The newParam flag makes the first pair
     * follow '?' directly and puts '&' before each later pair. For example, "h/p" with version 12,
     * no channel, tempId "sms020", share "sms" and code "AB" gives
     * "h/p?versionCode=12&tempId=sms020&share=sms&inviteCode=AB".
     */
    public static String composeLongUrl(Context ctx, String longUrl, String share, String inviteCode, String tempId) {
        // If the URL already contains '?', even the first appended pair is prefixed with '&'.
        boolean newParam = !longUrl.contains("?");
        StringBuilder builder = new StringBuilder();
        builder.append(longUrl);
        if (newParam) {
            builder.append("?");
        }

        int versionCode = TPApplication.getCurVersionCode();
        String value = versionCode == 0 ? null : String.valueOf(versionCode);
        if (!TextUtils.isEmpty(value)) {
            if (!newParam) {
                builder.append('&');
            } else {
                newParam = false;
            }
            builder.append("versionCode=").append(value);
        }

        value = ChannelCodeUtils.getChannelCode(ctx);
        if (!TextUtils.isEmpty(value)) {
            if (!newParam) {
                builder.append('&');
            } else {
                newParam = false;
            }
            builder
                    .append("channel=")
                    .append(value);
        }

        if(!TextUtils.isEmpty(tempId)){
            if (!newParam) {
                builder.append('&');
            } else {
                newParam = false;
            }
            builder
                    .append("tempId=")
                    .append(tempId);
        }

        if (!TextUtils.isEmpty(share)) {
            if (!newParam) {
                builder.append('&');
            } else {
                newParam = false;
            }
            builder
                    .append("share=")
                    .append(share);
        }

        value = inviteCode;
        if (!TextUtils.isEmpty(value)) {
            if (!newParam) {
                builder.append('&');
            } else {
                newParam = false;
            }
            builder
                    .append("inviteCode=")
                    .append(value);
        }
        return builder.toString();
    }

    /**
     * Reads the stored invite code and returns silently when it is empty, so no share of any kind
     * starts without one.
     */
    public static void voipShare(Context context, final String from, int shareType) {
        String inviteCode = PrefUtil.getKeyString("voip_invite_code", "");
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        doShare(context, from, shareType, inviteCode, null);
    }

    /**
     * Same as the three-argument overload, but passes desPhone through, which only the SMS path
     * reads.
     */
    public static void voipShare(Context context, final String from, int shareType, String desPhone) {
        String inviteCode = PrefUtil.getKeyString("voip_invite_code", "");
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        doShare(context, from, shareType, inviteCode, desPhone);
    }

    /**
     * Routes an action code to its share method. Codes without a case, such as SHARE_COPY, do
     * nothing.
     */
    public static void doShare(Context context, final String from, int shareType, String inviteCode, String desPhone) {
        switch (shareType) {
        case SHARE_DIALOG:
            showDialog(context, inviteCode, from);
            break;
        case WEIXIN_SHARE:
            weixinShare(context,from, inviteCode);
            break;
        case WEIXIN_INVITE:
            weixinInvite(context,from, inviteCode);
            break;
        case SHARE_SMS:
            smsShare(context, from, inviteCode, desPhone);
            break;
        case SHARE_QQ:
            shareToQQ(context, from, inviteCode, SHARE_QQ);
            break;
        case SHARE_QZONE:
            shareToQQ(context, from, inviteCode, SHARE_QZONE);
            break;
        default:
            break;
        }
    }

    /**
     * Selects the next JSON entry for the params' keys and copies only its non-empty fields over
     * the defaults. It returns the same object. Any exception, including an empty array or
     * malformed JSON, is logged and leaves the remaining fields unchanged.
     */
    public static ShareParams parseInfo(ShareParams params){
        JSONObject obj = null;
        if (params.mInfo != null) {
            try {
                JSONArray shareInfos = new JSONArray(params.mInfo);
                obj = selectShareContent(shareInfos, params.mMaxKey, params.mCurKey);
                String id = obj.optString(SHARE_INFO_ID);
                if(!TextUtils.isEmpty(id))
                    params.mId = id;
                String url = obj.optString(SHARE_INFO_URL);
                if(!TextUtils.isEmpty(url))
                    params.mUrl = url;
                String content = obj.optString(SHARE_INFO_CONTENT);
                if(!TextUtils.isEmpty(content))
                    params.mContent = content;
                String title = obj.optString(SHARE_INFO_TITLE);
                if(!TextUtils.isEmpty(title))
                    params.mTitle = title;
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        return params;
    }

    /**
     * Shares through the QQ manager. SHARE_QQ picks the qq defaults and preference keys, and any
     * other type value picks the qzone ones. The URL is shortened first.
     */
    public static void shareToQQ(Context context, final String from, final String inviteCode, int type) {

        ShareParams params;
        if(SHARE_QQ == type) {
            params = new ShareParams("qq020","http://cdn.share-host.example/web/external/dec2/index.html",
                    ModelManager.getContext().getString(R.string.voip_c2c_disconnect_share_title),
                    ModelManager.getContext().getString(R.string.voip_c2c_disconnect_share_content),
                    PrefUtil.getKeyString("voip_share_qq",null),"voip_share_max_qq_pieces","voip_share_cur_qq_pieces");
        } else {
            params = new ShareParams("qzone020","http://cdn.share-host.example/web/external/dec2/index.html",
                    ModelManager.getContext().getString(R.string.voip_c2c_disconnect_share_timesline_title),
                    ModelManager.getContext().getString(R.string.voip_c2c_disconnect_share_content),
                    PrefUtil.getKeyString("voip_share_qzone",null),"voip_share_max_qzone_pieces","voip_share_cur_qzone_pieces");
        }

        params = parseInfo(params);

        // Any type other than SHARE_QQ is tagged with share=qzone.
        String longUrl = composeLongUrl(context,params.mUrl, (SHARE_QQ == type)?"qq":"qzone", inviteCode, params.mId);

        final ShareParams finalParams = params;
        getShortUrl(longUrl, params.mContent, new ShortUrlCallback() {

            @Override
            public void action(String url, String content) {

                QQShareManager qqManager = new QQShareManager();
                // The share title comes from the params, while the link and text come from the
                // callback, so the cached or newly generated short URL is used.
                qqManager.registShare(context, finalParams.mTitle, url, content, "http://cdn.share-host.example/android/default/voipShare/shareicon_5.jpg");
                if(SHARE_QQ == type) {
                    // Context is cast to Activity here, so this path needs an Activity context.
                    // Zero is passed for SHARE_QQ and one otherwise.
                    qqManager.shareByQQ((Activity) context, 0, false);
                } else {
                    qqManager.shareByQQ((Activity) context, 1, false);
                }
            }
        });
    }

    /**
     * Calls back with a short URL for longUrl, passing content through unchanged. A URL cached in
     * preferences is delivered at once on the caller's thread. Otherwise the short URL is
     * requested on the IO scheduler, and the callback runs on the main thread after a valid
     * response. A null callback returns before any work.
     */
    public static void getShortUrl(String longUrl, final String content, final ShortUrlCallback callback) {

        if (callback == null) {
            return;
        }

        // The long URL itself is the preference key, so each distinct long URL is shortened once
        // and then reused.
        String shortUrl = PrefUtil.getKeyString(longUrl, null);
        if (!TextUtils.isEmpty(shortUrl)) {
            callback.action(shortUrl, content);
            return;
        }

        // With no network, a toast is shown, but the request is still attempted.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(ModelManager.getContext(), R.string.network_not_reachable_message, Toast.LENGTH_LONG);
        }

        Observable.just(longUrl)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<GenShortUrlResponse>>() {
                    @Override
                    public Observable<GenShortUrlResponse> call(String longUrl) {
                        GenShortUrlParam genShortUrlParam = new GenShortUrlParam();
                        genShortUrlParam.longUrl = longUrl;
                        return NetHandler.getInst().genShortUrl(genShortUrlParam);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenShortUrlResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the callback is not invoked.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(GenShortUrlResponse genShortUrlResponse) {
                        TLog.i(TAG, "getShortUrl : response=[%s]", genShortUrlResponse);
                        // Only RESULT_OK with a non-empty short URL counts as success. On
                        // failure or error, the callback is never invoked, so the share does not
                        // open.
                        if (genShortUrlResponse == null ||
                                genShortUrlResponse.resultCode != BaseResponse.RESULT_OK ||
                                genShortUrlResponse.result == null ||
                                TextUtils.isEmpty(genShortUrlResponse.result.shortUrl)) {
                            StatRecorder.record("path_share_short_url", "short_url_behaviour", "gen_short_url_fail");
                            return;
                        }

                        // Caches the result under the long URL before the callback runs, so later
                        // calls take the synchronous path.
                        PrefUtil.setKey(longUrl, genShortUrlResponse.result.shortUrl);
                        callback.action(genShortUrlResponse.result.shortUrl, content);
                        StatRecorder.record("path_share_short_url", "short_url_behaviour", "gen_short_url_success");
                    }
                });
    }

    private static void cancelRequiring(final Context context) {
    }

    /**
     * Receives the short URL and the content passed into getShortUrl.
     */
    public interface ShortUrlCallback {
        public void action(String url, String content);
    }

}
