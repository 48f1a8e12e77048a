/*
 * Caches ad entries per tu value and builds the reward dialog view, which is either an ad layout
 * or a plain one. Single images download through SingleFileDownloader and ProgressHandler, and
 * three-image sets download on a background thread. DAVINCI content arrives through
 * CommercialDataManagerImpl and AdsReadyCallback. Each finished source becomes a RedpacketAdData
 * pushed into a per-platform AdStore inside mRedpacketAdDataMaps. isNeedShowRedpacketAd drains
 * those stores in the platform order from the control-server data and leaves its pick in the
 * static mNeedShowRedpacketAdData, which showRedpacketAdView lays out by showStyle and
 * buttonStyle. updateRedpacketSwitch separately copies four remote switches into preferences.
 */
package com.daltedex.smartdialer.feeds.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.ADHelper;
import com.daltedex.andes.TPApplication;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.ThreadUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.commercial.CommercialDataManager;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.DaltedexAdRequest;
import com.daltedex.smartdialer.commercial.WebCommercialView;
import com.daltedex.smartdialer.commercial.ads.AdTag;
import com.daltedex.smartdialer.feeds.RedpacketAdDialogActivity;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.roicontrol.RoiControlListCell;
import com.daltedex.smartdialer.retrofit.model.roicontrol.RoiControlListResponse;
import com.daltedex.smartdialer.tools.SSPStat;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.IndexFeedsItem;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.NetworkLocalImageUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

/**
 * Detail: 管理红包的广告数据的获取与使用
 */

public class RedpacketAdDataManagerImpl {
    /**
     * Layout codes kept in RedpacketAdData.showStyle. generateType and addDavicAd pick one, and
     * showRedpacketAdView switches on it. BANNER is also the layout used for any value that
     * matches no other case.
     */
    public static final int REDPACKET_TYPE_BANNER = 1;
    public static final int REDPACKET_TYPE_INFORMATIONFLOW = 2;
    public static final int REDPACKET_TYPE_FULLSCREEN = 3;
    public static final int REDPACKET_TYPE_MULTI = 4;
    public static final int REDPACKET_TYPE_MULTI_NO_TXT = 5;
    /**
     * These are the platform ids that isNeedShowAd acts on in the control-server list: 1 is
     * handled as DAVINCI, 100 as BAIDU and 101 as GDT. Any other id in that list is passed over.
     */
    public static final int[] SUPPORT_PLATFORM_IDS = {1, 100, 101};
    /**
     * Single shared instance, created lazily by getInst. The cache and the chosen entry live on
     * it, so every caller sees the same state.
     */
    private static RedpacketAdDataManagerImpl mInst;
    private static final String TAG = "RedpacketAdDataManagerImpl";
    /**
     * Static hand-off between isNeedShowAd, which writes the entry it picked or null, and
     * showRedpacketAdView, which reads it. An entry placed here has already been removed from its
     * AdStore, so each cached ad is handed out at most once.
     */
    private static RedpacketAdData mNeedShowRedpacketAdData;
    /**
     * Keyed by tu. Each AdStore holds, per platform, the newest-first list of entries ready to
     * show for that tu.
     */
    private HashMap<Integer, AdStore> mRedpacketAdDataMaps = new HashMap<>();
    /**
     * Set by showRedpacketAdDialogActivity and cleared by clearRedpacketShowListener. Only the
     * plain view built in showRedpacketAdNormalView calls it.
     */
    private OnNormalRedpacketShowListener mOnNormalRedpacketShowListener;
    /**
     * Reward type codes that getBonusString compares against the reward type in the bonus query
     * result.
     */
    private static final String BONUS_DATA = "TRAFFIC";
    private static final String BONUS_TEMPORARY_VOIP = "TMP_MINUTES";
    private static final String BONUS_PERMANENT_VOIP = "FOREVER_MINUTES";
    private static final String GOLD_COIN = "GOLD_COIN";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RedpacketAdDataManagerImpl getInst() {
        if (mInst == null) {
            mInst = new RedpacketAdDataManagerImpl();
        }
        return mInst;
    }

    /**
     * Private so that getInst is the only way to obtain an instance.
     */
    private RedpacketAdDataManagerImpl() {

    }

    /**
     * Returns how many platforms have a list in the store for tu, not how many ads are cached. A
     * platform whose list was emptied by AdStore.get still counts. For example, after the only
     * BAIDU entry is shown, this still returns 1. Returns 0 when tu has no store.
     */
    public int getAdCount(int tu) {
        AdStore adStore = mRedpacketAdDataMaps.get(tu);
        if (adStore != null) {
            return adStore.size();
        }
        return 0;
    }

    /**
     * Caches a three-image ad. It fetches the first three URLs on a non-UI thread into local files
     * named by toFileName, builds one RedpacketAdData holding the three paths, and posts the store
     * update to the main looper. Nothing is cached unless all three images end up on disk. A null
     * list, or one with fewer than three URLs, is ignored.
     */
    public void downloadBaiduMutilRedpacketAdImg(final List<String> imageUrlList, final int mTu, final IndexFeedsItem mItem,
                                                 final RedpacketControlserverDataManager.AD_PLATFORM mPlatform,
                                                 final int mWidth, final int mHeight, final int mExpid, final int mRank,
                                                 final String mSkey, final String mButtonStyle) {
        ThreadUtil.runInNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (imageUrlList == null) {
                    return;
                }
                if (imageUrlList.size() >= 3) {
                    List<String> savedPaths = new ArrayList<>();
                    // i runs from 1 to 3 and reads index i-1, so only indexes 0, 1 and 2 are used.
                    // Extra URLs are ignored, and a list of five uses just the first three.
                    for (int i = 1; i < 4; i++) {
                        String imageUrl = imageUrlList.get(i - 1);
                        // A null URL, or no external storage directory, yields a null path. That
                        // slot is skipped, which later drops the whole set below three paths.
                        String path = imageUrl == null ? null : generateResourceAbsolutePath("img/red_packet/" + toFileName(imageUrl));
                        if (android.text.TextUtils.isEmpty(path)) {
                            continue;
                        }

                        File file = new File(path);
                        // The file name depends only on the URL, so an image saved by an earlier
                        // call for the same URL is reused without any network access.
                        if (file.exists()) {
                            savedPaths.add(path);
                            continue;
                        }

                        // A failed fetch or an undecodable image adds no path, so that slot stays
                        // missing.
                        byte[] imgData = NetworkLocalImageUtil.getImageFromNetwork(imageUrl);
                        if (imgData != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                            if (bitmap != null) {
                                try {
                                    if (NetworkLocalImageUtil.saveFile(bitmap, file)) {
                                        savedPaths.add(path);
                                    }
                                } catch (IOException e) {
                                    // Removes a partly written file after a write error, so a
                                    // later call's exists check cannot take it as a finished
                                    // image.
                                    new File(path).delete();
                                }
                            }
                        }
                    }
                    // All three must succeed. For example, two saved paths out of three means no
                    // entry is created, and the downloaded files stay on disk for reuse next time.
                    if (savedPaths.size() < 3) {
                        return;
                    }
                    // Layout code taken from the item style. For example, style multi gives
                    // REDPACKET_TYPE_MULTI and multinotxt gives REDPACKET_TYPE_MULTI_NO_TXT.
                    int type = generateType(mItem, mPlatform, mWidth, mHeight);
                    RedpacketAdData redpacketAdData = new RedpacketAdData();
                    redpacketAdData.platform = mPlatform;
                    redpacketAdData.informationText = mItem.getTitle();
                    redpacketAdData.showStyle = type;
                    redpacketAdData.width = mWidth;
                    redpacketAdData.height = mHeight;
                    // No single image path is set. isNeedShowAd accepts this entry through its
                    // three-path check, and setThreeImage draws it from mutilImagePathList.
                    redpacketAdData.imagePath = "";
                    redpacketAdData.item = mItem;
                    redpacketAdData.expid = mExpid;
                    redpacketAdData.rank = mRank;
                    redpacketAdData.skey = mSkey;
                    redpacketAdData.buttonStyle = mButtonStyle;
                    redpacketAdData.mutilImagePathList = savedPaths;
                    // The store is written on the main thread, where every other path reads and
                    // writes the same HashMap.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Gets the store for this tu or creates one, then puts it back into
                            // the map, so a first entry for a new tu is not lost.
                            AdStore adStore = mRedpacketAdDataMaps.get(mTu);
                            if (adStore == null) {
                                adStore = new AdStore();
                            }
                            adStore.put(mPlatform, redpacketAdData);
                            mRedpacketAdDataMaps.put(mTu, adStore);
                        }
                    });
                }
            }
        });
    }

    /**
     * Records an inventory event for tu and then starts a RedpacketControlserverDataManager
     * request for the same tu, with 0 as its second argument. The application context is passed to
     * request, not the caller's context.
     */
    public void requestRedpacketAd(Context context, int tu) {
        SSPStat.getInst().inventory(0, tu);
        RedpacketControlserverDataManager manager = new RedpacketControlserverDataManager(tu, 0);
        manager.request(TPApplication.getAppContext());
    }

    /**
     * Caches a single-image ad. The file path comes from a hash of the URL under img/redpacket.
     * Work then moves to the main looper, where a ProgressHandler either finishes at once for an
     * existing file or waits for SingleFileDownloader to report completion. The entry is added to
     * the store only when the image is on disk.
     */
    public void downloadRedpacketAdImg(final String imageUrl, final int tu, final IndexFeedsItem mItem, final RedpacketControlserverDataManager.AD_PLATFORM mPlatform, final int mWidth, final int mHeight, final int mExpid, final int mRank, final String mSkey, final String mButtonStyle) {
        // A null URL, or no external storage directory, gives no path, and the method returns
        // without caching anything.
        String path = imageUrl == null ? null : generateResourceAbsolutePath("img/redpacket/" + toFileName(imageUrl));
        if (android.text.TextUtils.isEmpty(path)) {
            return;
        }

        // Makes sure DownloadManager is set up before a SingleFileDownloader is created below.
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(ModelManager.getContext());
        }
        final String absolutePath = path;
        // The Handler subclass is created inside this posted runnable, so it binds to the main
        // looper. Its handleMessage and onFinished then write the store on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressHandler handler = new ProgressHandler(absolutePath, tu, mItem, mPlatform, mWidth, mHeight, mExpid, mRank, mSkey, mButtonStyle);

                File imgFile = new File(absolutePath);
                // An image already saved for this URL skips the download, and onFinished is called
                // directly.
                if (imgFile.exists()) {
                    handler.onFinished();
                } else {
                    // The third argument 0 and the handler are passed straight to
                    // SingleFileDownloader. The handler acts on the MSG_FINISHED message it sends.
                    final SingleFileDownloader downloader = new SingleFileDownloader(imageUrl, new File(absolutePath), 0, handler);
                    downloader.download();
                }
            }
        });
    }

    /**
     * Builds a stable file name from the URL: the MD5 digest of its bytes, read as a signed
     * BigInteger, made positive and printed in base 36, then a dash and the hex of
     * String.hashCode. If MD5 is unavailable, only the dash and hash part remain.
     * Integer.toHexString prints negative hashes as unsigned, so a hash of -1 becomes ffffffff.
     */
    private String toFileName(String url) {
        String fileName = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes());
            fileName = (new BigInteger(md5.digest())).abs().toString(36);
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

        return fileName + "-" + Integer.toHexString(url.hashCode());
    }

    /**
     * Chooses a layout code. DAVINCI goes by aspect: 640 by 100 gives BANNER, while 720 by 1280,
     * or a square 100 by 100, gives FULLSCREEN. Other platforms go by the item style, and a null
     * or unknown style falls through to BANNER. item.getStyle is read first, so item must be
     * non-null even for DAVINCI.
     */
    private int generateType(IndexFeedsItem item, RedpacketControlserverDataManager.AD_PLATFORM platform, int width, int height) {
        String style = item.getStyle();
        if (RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI == platform) {
            if (width > height) {
                return REDPACKET_TYPE_BANNER;
            } else {
                return REDPACKET_TYPE_FULLSCREEN;
            }
        }
        if ("small".equals(style)) {
            return REDPACKET_TYPE_BANNER;
        } else if ("large".equals(style)) {
            return REDPACKET_TYPE_INFORMATIONFLOW;
        } else if ("multi".equals(style)) {
            return REDPACKET_TYPE_MULTI;
        } else if ("multinotxt".equals(style)) {
            return REDPACKET_TYPE_MULTI_NO_TXT;
        } else if ("single".equals(style)) {
            return REDPACKET_TYPE_BANNER;
        } else if ("banner".equals(style)) {
            return REDPACKET_TYPE_BANNER;
        }
        return REDPACKET_TYPE_BANNER;
    }

    /**
     * Resolves a relative name inside the local_ads external directory. Returns null for an empty
     * name or when that directory is unavailable, and callers treat null as "do not cache".
     */
    private String generateResourceAbsolutePath(String relativeName) {
        if (StringUtils.isEmpty(relativeName)) {
            return null;
        }

        File externalDir = ExternalStorage.getDirectory("local_ads");
        if (externalDir == null) {
            return null;
        }

        return new File(externalDir, relativeName).getAbsolutePath();
    }

    /**
     * Maps a reward type code to display text. Three codes use string resources and GOLD_COIN uses
     * a literal. Any other code, including null, gives an empty string, so the label is blank
     * rather than an error.
     */
    private String getBonusString(String reward_type) {
        String value = "";
        Context context = ModelManager.getContext();
        if (BONUS_DATA.equals(reward_type)) {
            value = context.getString(R.string.feeds_bonus_data);
        } else if (BONUS_PERMANENT_VOIP.equals(reward_type)) {
            value = context.getString(R.string.feeds_bonus_permanent_voip);
        } else if (BONUS_TEMPORARY_VOIP.equals(reward_type)) {
            value = context.getString(R.string.feeds_bonus_temporary_voip);
        } else if (GOLD_COIN.equals(reward_type)) {
            value = "金币";
        }
        return value;
    }

    /**
     * Asks CommercialDataManagerImpl to cache one embedded HTML image ad sized to the full screen
     * for tu. The remaining call details are blank or zero. When the content is ready,
     * AdsReadyCallback calls addDavicAd with the same expid, rank, skey and button style.
     */
    public void downloadRedpacketAdForDavic(int tu, final int mExpid, final int mRank, final String mSkey, final String mButtonStyle) {
        ScreenSizeUtil.ScreenSize screenSize = ScreenSizeUtil.getScreenSize();
        DaltedexAdRequest.Builder builder = new DaltedexAdRequest.Builder();
        builder.tu(tu).adType("IMG").number(1).adClass("EMBEDDED").requestType("HTML").
                width(screenSize.widthPixels).height(screenSize.heightPixels).otherPhone("").callType("").
                voipType("").ito(0).et(0).
                contactName("");
        CommercialDataManager.ICacheAdsResourceCallback callback = new AdsReadyCallback(tu, mExpid, mRank, mSkey, mButtonStyle);
        CommercialDataManagerImpl.getInst().tryCacheAdsFromNetwork(builder.build(), callback, "path_feeds_startup_commercial");
    }

    /**
     * Turns the locally cached DAVINCI ad for tu into a store entry. Its size comes from the local
     * ad dimensions and its layout from their aspect. Its item has type 1, so startAdActivity
     * opens the link in the in-app browser. If the local dimensions are 0, the layout becomes
     * FULLSCREEN, but isNeedShowAd later rejects the entry because it needs a positive width and
     * height.
     */
    public void addDavicAd(int tu, int mExpid, int mRank, String mSkey, String mButtonStyle) {
        RedpacketAdData redpacketAdData = new RedpacketAdData();
        redpacketAdData.width = CommercialDataManagerImpl.getInst().getLocalAdsWidth(tu);
        redpacketAdData.height = CommercialDataManagerImpl.getInst().getLocalAdsHeight(tu);
        if (redpacketAdData.width > redpacketAdData.height) {
            redpacketAdData.showStyle = REDPACKET_TYPE_BANNER;
        } else {
            redpacketAdData.showStyle = REDPACKET_TYPE_FULLSCREEN;
        }
        redpacketAdData.platform = RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI;
        redpacketAdData.expid = mExpid;
        redpacketAdData.rank = mRank;
        redpacketAdData.skey = mSkey;
        redpacketAdData.buttonStyle = mButtonStyle;
        redpacketAdData.item = new IndexFeedsItem(1);
        // The click link is looked up from the local ad path for tu, which is the same path
        // isNeedShowAd later copies into adUrlPath.
        redpacketAdData.item.setLink(CommercialDataManagerImpl.getInst().getLocalAdsLink(CommercialDataManagerImpl.getInst().getLocalAdsPath(tu)));
        TLog.i("Davinci", "" + "GetDavinciAd: width=" + redpacketAdData.width);
        AdStore adStore = mRedpacketAdDataMaps.get(tu);
        if (adStore == null) {
            adStore = new AdStore();
        }
        adStore.put(RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI, redpacketAdData);
        mRedpacketAdDataMaps.put(tu, adStore);
    }

    /**
     * Public entry point. It must run before showRedpacketAdView, because only it sets the entry
     * that method displays.
     */
    public boolean isNeedShowRedpacketAd(int tu) {
        return isNeedShowAd(tu);
    }

    /**
     * Picks the entry to show for tu and reports whether there is one. Every AdStore.get call
     * removes what it returns, so entries checked here are consumed even when rejected. Platforms
     * are tried in the order of the control-server dataId list, and the first usable entry wins.
     * For example, with ids 101 then 100, GDT entries are drained first and BAIDU is tried only if
     * none of them qualifies.
     */
    private boolean isNeedShowAd(int tu) {//已经缓存了广告，并且广告的平台在配置列表里面
        if (mRedpacketAdDataMaps == null || mRedpacketAdDataMaps.size() <= 0) {
            return false;
        }

        AdStore map = mRedpacketAdDataMaps.get(tu);
        // No store for tu, or a store with no platform lists, clears the previous choice so
        // showRedpacketAdView falls back to the plain view.
        if (map == null || map.size() <= 0) {
            mNeedShowRedpacketAdData = null;
            return false;
        }
        ControlServerData controlServerData = CommercialDataManagerImpl.getInst().getControlServerData(tu, 0);
        if (controlServerData == null || controlServerData.dataId == null || controlServerData.dataId.length <= 0) {//当控制后台没有配置平台信息时，获取Davic广告
            // Without control-server platform data, only DAVINCI is tried. It needs a local ad
            // path and a positive width and height.
            RedpacketAdData mAdData = map.get(RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI);
            String path = CommercialDataManagerImpl.getInst().getLocalAdsPath(tu);
            if (mAdData != null && path != null && mAdData.width > 0 && mAdData.height > 0) {
                // showRedpacketAdView loads web content from adUrlPath, so the current local path
                // is copied onto the entry at selection time.
                mAdData.adUrlPath = path;
                mNeedShowRedpacketAdData = mAdData;
                return true;
            }
        } else {
            int mCount = controlServerData.dataId.length;
            for (int i = 0; i < mCount; i++) {
                int platformId = controlServerData.dataId[i].adPlatformId;
                if (platformId == 100) {
                    RedpacketAdData mAdData;
                    // cached ads are taken one by one until a usable one is found
                    while ((mAdData = map.get(RedpacketControlserverDataManager.AD_PLATFORM.BAIDU)) != null) {
                        // The three-file check comes first, so a three-image entry is accepted
                        // when its first three paths exist on disk. An entry that passes neither
                        // check is dropped, and the loop moves to the next one until get returns
                        // null.
                        if (mAdData.mutilImagePathList != null && mAdData.mutilImagePathList.size() >= 3
                                && FileUtils.isFileExists(mAdData.mutilImagePathList.get(0)) && FileUtils.isFileExists(mAdData.mutilImagePathList.get(1))
                                && FileUtils.isFileExists(mAdData.mutilImagePathList.get(2))) {
                            mNeedShowRedpacketAdData = mAdData;
                            return true;
                        }
                        // A single-image entry needs its file to still exist and a positive width
                        // and height. The default layout divides by width when sizing the banner.
                        if (mAdData.imagePath != null && FileUtils.isFileExists(mAdData.imagePath) && mAdData.width > 0 && mAdData.height > 0) {
                            mNeedShowRedpacketAdData = mAdData;
                            return true;
                        }
                    }
                } else if (platformId == 101) {
                    RedpacketAdData mAdData;
                    // GDT entries have no three-image form, so only the single-image check
                    // applies.
                    while ((mAdData = map.get(RedpacketControlserverDataManager.AD_PLATFORM.GDT)) != null) {
                        if (mAdData.imagePath != null && FileUtils.isFileExists(mAdData.imagePath) && mAdData.width > 0 && mAdData.height > 0) {
                            mNeedShowRedpacketAdData = mAdData;
                            return true;
                        }
                    }
                } else if (platformId == 1) {
                    // Same DAVINCI check as the no-config case, but reached only when id 1 comes
                    // up in the configured order.
                    RedpacketAdData mAdData = map.get(RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI);
                    String path = CommercialDataManagerImpl.getInst().getLocalAdsPath(tu);
                    if (mAdData != null && path != null && mAdData.width > 0 && mAdData.height > 0) {
                        mAdData.adUrlPath = path;
                        mNeedShowRedpacketAdData = mAdData;
                        return true;
                    }
                }
            }
            // No configured platform produced a usable entry, so the choice is cleared.
            mNeedShowRedpacketAdData = null;
            return false;
        }
        mNeedShowRedpacketAdData = null;
        return false;
    }

    /**
     * Builds the dialog content from the entry chosen by isNeedShowAd. It returns the plain view
     * when there is no cache, no chosen entry, or a DAVINCI entry whose local content no longer
     * passes checkLocalAds. It returns null only if inflating the banner layout throws. listener
     * receives onDismiss from the ok, cancel and several ad clicks, so it must be non-null.
     * mNeedShowRedpacketAdData is read but not reset here.
     */
    public View showRedpacketAdView(final Context context, final int tu, final QueryFeedsBonus queryFeedsBonus, String bonus, final OnDismissListener listener) {
        if (mRedpacketAdDataMaps == null || mRedpacketAdDataMaps.size() <= 0) {
            return showRedpacketAdNormalView(context, tu, queryFeedsBonus, bonus, listener);
        }
        // Copied to a final local because the click listeners and the stat runnable below capture
        // it.
        final RedpacketAdData mAdData = mNeedShowRedpacketAdData;
        if (mAdData == null) {
            return showRedpacketAdNormalView(context, tu, queryFeedsBonus, bonus, listener);
        }

        final int width = mAdData.width;
        final int height = mAdData.height;
        final int redpacketAdType = mAdData.showStyle;

        if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI) {
            if (!CommercialDataManagerImpl.getInst().checkLocalAds(tu)) {
                return showRedpacketAdNormalView(context, tu, queryFeedsBonus, bonus, listener);
            }
        }
        // Sends the display stat for the entry's platform, using id 1, 100 or 101. BAIDU and GDT
        // entries need their item's ad object for title, description and image URL. Each layout
        // runs this only once it knows content was actually shown.
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI) {
                    SSPStat.getInst().ed(1, tu, mAdData.rank, mAdData.expid, "", "", "", mAdData.skey);
                } else if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.BAIDU) {
                    AD ad = mAdData.item.getBaiduAdItem();
                    SSPStat.getInst().ed(100, tu, mAdData.rank, mAdData.expid,
                            ad.getTitle(), ad.getDesc(), ad.getImageUrl(), mAdData.skey);
                } else if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.GDT) {
                    AD ad = mAdData.item.getGdtAdItem();
                    SSPStat.getInst().ed(101, tu, mAdData.rank, mAdData.expid,
                            ad.getTitle(), ad.getDesc(), ad.getImageUrl(), ad.getImageUrl(), ad.getIconUrl(), ADHelper.getButtonText(ad));
                }
            }
        };

        TLog.i(TAG, "showRedpacketAdView: " + mAdData);

        View view;
        switch (redpacketAdType) {
            case REDPACKET_TYPE_INFORMATIONFLOW: {
                int informationFlowwidth;
                // Dialog width is the smaller of screen width minus margin and the resource width.
                // For example, with a 1080 screen, a 60 margin and a 900 resource width, 1020 is
                // not below 900, so 900 is used. On a 720 screen the width is 660.
                if ((ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin)) < DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)) {
                    informationFlowwidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                } else {
                    informationFlowwidth = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width);
                }
                // The banner sits inside the dialog, so the margin is subtracted a second time.
                // With the 900 width and 60 margin from above, it is 840.
                int informationFlowbannerWidth = informationFlowwidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                int top_bottom_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_banner_height);
                // Banner height keeps the resource aspect of the top image. For example, a banner
                // height of 300, a banner width of 840 and a top width of 900 give 300 times 840
                // divided by 900, which is 280.
                int informationFlowbannerheight = (int) (((float) top_bottom_height) * ((float) informationFlowbannerWidth) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_top_width)));
                int center_hide_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_center_hide_height);
                int margin = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_margin) * 4;
                // The text area height is the hidden center height plus four ok margins. It is
                // added to the banner height for both the top layout and the whole dialog.
                int informationFlowTextheight = center_hide_height + margin;

                view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_informationflow);

                int informationFlowButtonHeight;
                int bottomimageheight;
                // A switch on a null String throws NullPointerException, so null is replaced with
                // an empty string first. This also changes the cached entry itself.
                if (mAdData.buttonStyle == null) {
                    mAdData.buttonStyle = "";
                }
                // The button style decides which of the ok button, ok text, detail button and
                // cancel layout are visible, plus the button area height and bottom image height.
                // Unrecognised values, including view_detail_9, take the default branch.
                switch (mAdData.buttonStyle) {
                    case "view_detail_1":
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener);
                        int dimen = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int _bottom_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_height);
                        // Button area for view_detail_1 is the ok height plus the information-flow
                        // ok height.
                        informationFlowButtonHeight = dimen + _bottom_height;
                        bottomimageheight = (int) (((float) informationFlowbannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_2":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        int detailHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_detail_margin);
                        // Two button heights plus one margin plus the detail margin. For example,
                        // 100, 20 and 30 give 250.
                        informationFlowButtonHeight = buttonHeight * 2 + buttonMargin + detailHeight;
                        bottomimageheight = (int) (((float) informationFlowbannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        final View.OnClickListener onClickListener1 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener1);
                        break;
                    case "view_detail_3":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener2 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener2);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        TextView fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        Typeface ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        // The cancel layout shows the text S drawn with the bundled icon font. The
                        // same two steps repeat in every branch that shows the cancel layout.
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        informationFlowButtonHeight = buttonHeight + buttonMargin;
                        bottomimageheight = (int) (((float) informationFlowbannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_4":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        // view_detail_4 shows only the cancel layout. Its button area is a single
                        // margin, and its bottom image uses the cancel variant of the height
                        // resource.
                        informationFlowButtonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_type_margin);
                        bottomimageheight = (int) (((float) informationFlowbannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_cancel_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    default:
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int norAllHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int norOkMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        informationFlowButtonHeight = norAllHeight + norOkMargin;
                        // The bottom image keeps the resource aspect at the banner width. For
                        // example, a resource height of 200 over a width of 900, at a banner width
                        // of 840, gives 186 after the int cast.
                        bottomimageheight = (int) (((float) informationFlowbannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                }
                // The sizes computed above are applied here: the banner, then the whole dialog
                // (button area, banner and text), then the top section, then the bottom image.
                FrameLayout.LayoutParams top_bottom_params = new FrameLayout.LayoutParams(informationFlowbannerWidth,
                        informationFlowbannerheight);
                view.findViewById(R.id.redpacket_top_bottom_banner).setLayoutParams(top_bottom_params);
                FrameLayout.LayoutParams redpacket_ad_informationflow_params = new FrameLayout.LayoutParams(informationFlowwidth,
                        informationFlowButtonHeight + informationFlowbannerheight + informationFlowTextheight);
                redpacket_ad_informationflow_params.gravity = Gravity.CENTER;
                view.findViewById(R.id.redpacket_ad_layout).setLayoutParams(redpacket_ad_informationflow_params);
                RelativeLayout.LayoutParams topImageViewLayout = new RelativeLayout.LayoutParams(informationFlowbannerWidth,
                        informationFlowbannerheight + informationFlowTextheight);
                topImageViewLayout.addRule(RelativeLayout.RIGHT_OF);
                view.findViewById(R.id.redpacket_top_layout).setLayoutParams(topImageViewLayout);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(informationFlowwidth, bottomimageheight);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                view.findViewById(R.id.redpacket_ad_bottom_imageview_layout).setLayoutParams(layoutParams);
                ImageView imageView = ((ImageView) view.findViewById(R.id.redpacket_ad_imageview));
                // setImage loads the cached file and also reports exposure to the platform ad
                // object when the decode works.
                setImage(mAdData, imageView);
                // The display stat is sent only when the ImageView holds a BitmapDrawable, which
                // setImage supplies after a successful decode.
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    mRunnable.run();
                }
                final View.OnClickListener onClickListener3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TLog.i("BaiduAd:", "BaiduAdClicked");
                        startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                    }
                };
                view.findViewById(R.id.redpacket_ad_imageview).setOnClickListener(onClickListener3);
                // Under view_detail_9 the ok button opens the ad too. The final step skips giving
                // it a dismiss handler in that case.
                if ("view_detail_9".equals(mAdData.buttonStyle)) {
                    view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(onClickListener3);
                }
                // Bonus text comes from the first reward in the query result when present.
                // Otherwise the bonus string is split into its digits and its other characters, so
                // 100MB shows 100 as the number and MB as the label. The same block repeats in
                // every layout and in the plain view.
                if (queryFeedsBonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
                } else if (bonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
                }
                String informationFlowtext = mAdData.informationText;
                // An empty title leaves the layout's own text in place.
                if (!TextUtils.isEmpty(informationFlowtext)) {
                    ((TextView) view.findViewById(R.id.redpacket_ad_title)).setText(informationFlowtext);
                }
                break;
            }
            // Only DAVINCI entries receive FULLSCREEN, from generateType or addDavicAd, so this
            // branch always shows web content from adUrlPath. No buttonStyle handling applies
            // here. The ok and cancel views still get dismiss handlers at the end.
            case REDPACKET_TYPE_FULLSCREEN: {
                int fullscreenWidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin_fullscreen);
                int fullscreenBannerWidth = fullscreenWidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin_fullscreen);
                int fullscreenImageHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_ok_height) + DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_ok_margin);
                // The banner fills the available height minus the ok area, two margins and one
                // more ok margin. For example, 1920 minus 150, minus 2 times 40, minus 30 gives
                // 1660.
                int fullscreenBannerheight = ScreenSizeUtil.getAvailScreenHeight() - fullscreenImageHeight - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin_fullscreen) * 2 - DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_ok_margin);

                view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_fullscreen);
                FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(fullscreenBannerWidth, fullscreenBannerheight);
                fullscreenLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.findViewById(R.id.redpacket_ad_davic_layout).setLayoutParams(fullscreenLayoutParams);
                FrameLayout.LayoutParams fullscreenImageviewParams = new FrameLayout.LayoutParams(fullscreenBannerWidth, fullscreenBannerheight);
                fullscreenImageviewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.findViewById(R.id.redpacket_ad_fullscreen_image_layout).setLayoutParams(fullscreenImageviewParams);
                WebCommercialView mWebCommercialView = (WebCommercialView) view.findViewById(R.id.redpacket_ad_webcommercialview);
                mWebCommercialView.setWebViewHiddenCallBack(null);
                mWebCommercialView.mIsRedpacketAd = true;
                // Loads the local content at adUrlPath. The display stat is sent right after,
                // without any image check.
                mWebCommercialView.show(mAdData.adUrlPath, null);
                mRunnable.run();
                // The web view click goes to startAdActivity, and item type 1 opens the in-app
                // browser.
                mWebCommercialView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                    }
                });
                // Top layout height is margin plus banner height plus ok area plus ok margin, so
                // the ok button fits under the web view.
                RelativeLayout.LayoutParams fullscreenTopImageViewLayout = new RelativeLayout.LayoutParams(fullscreenBannerWidth, DimentionUtil.getDimen(R.dimen.redpacket_ad_margin_fullscreen) + fullscreenBannerheight + fullscreenImageHeight + DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_ok_margin));
                view.findViewById(R.id.redpacket_top_layout).setLayoutParams(fullscreenTopImageViewLayout);
                // The bottom image keeps its resource aspect at the full dialog width.
                int fullscreeImageHeight = (int) (((float) fullscreenWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_bottom_width)));
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(fullscreenWidth, fullscreeImageHeight);
                params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                view.findViewById(R.id.redpacket_ad_bottom_imageview_layout).setLayoutParams(params1);
                FrameLayout.LayoutParams fullscreenTop_bottom_params = new FrameLayout.LayoutParams(fullscreenBannerWidth,
                        fullscreenBannerheight + DimentionUtil.getDimen(R.dimen.redpacket_ad_fullscreen_type_ok_margin));
                fullscreenTop_bottom_params.gravity = Gravity.CENTER_HORIZONTAL;
                view.findViewById(R.id.redpacket_ad_top_layout).setLayoutParams(fullscreenTop_bottom_params);
                FrameLayout.LayoutParams redpacket_ad_layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                redpacket_ad_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
                redpacket_ad_layout_params.bottomMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_margin_fullscreen);
                view.findViewById(R.id.redpacket_ad_layout).setLayoutParams(redpacket_ad_layout_params);
                LinearLayout.LayoutParams davincLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                davincLayoutParams.gravity = Gravity.CENTER;
                view.findViewById(R.id.redpacket_ad_framelayout).setLayoutParams(davincLayoutParams);
                if (queryFeedsBonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
                } else if (bonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
                }
                break;
            }
            // Three-image layout. Heights start from the resource aspect and are replaced by the
            // combined image's own aspect when setThreeImage succeeds. An entry with style multi
            // but only a single image arrives with no path list, so setThreeImage returns 0 and
            // the resource sizes stay.
            case REDPACKET_TYPE_MULTI: {
                int multiwidth;
                if ((ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin)) < DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)) {
                    multiwidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                } else {
                    multiwidth = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width);
                }
                int multiBannerWidth = multiwidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                int multiHeight = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_banner_height)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_top_width)));
                int center_hide_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_center_hide_height);
                int margin = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_margin) * 4;

                view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_informationflow);

                ImageView mView = (ImageView) view.findViewById(R.id.redpacket_ad_imageview);
                mView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Returns the combined width over height, or 0 when the three images could not be
                // loaded. Only a non-zero ratio triggers the display stat and the resizing below.
                double aspectRatio = setThreeImage(mAdData, mView);
                if (aspectRatio != 0) {
                    mRunnable.run();
                    multiBannerWidth = multiwidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                    // Height follows the combined image. For example, a 1800 by 400 combination
                    // gives a ratio of 4.5, so an 810 wide banner is 180 high.
                    multiHeight = (int) (multiBannerWidth / aspectRatio);
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(multiBannerWidth, multiHeight);
                    view.findViewById(R.id.redpacket_top_bottom_banner).setLayoutParams(layoutParams1);
                    ViewGroup.LayoutParams params2 = mView.getLayoutParams();
                    params2.height = multiHeight;
                    mView.setLayoutParams(params2);
                    center_hide_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_center_hide_height);
                    // With a real image, five ok margins are used instead of the four set above.
                    // This value also feeds the outer dialog height below.
                    margin = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_margin) * 5;
                    RelativeLayout.LayoutParams topImageViewLayout1 = new RelativeLayout.LayoutParams(multiBannerWidth, multiHeight + center_hide_height + margin);
                    topImageViewLayout1.addRule(RelativeLayout.RIGHT_OF);
                    view.findViewById(R.id.redpacket_top_layout).setLayoutParams(topImageViewLayout1);
                }
                mView.setVisibility(View.VISIBLE);
                final View.OnClickListener onClickListener4 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TLog.i("BaiduAd:", "BaiduAdClicked");
                        startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                    }
                };
                mView.setOnClickListener(onClickListener4);

                int multiButtonHeight;
                int multiBottom_height;
                if (mAdData.buttonStyle == null) {
                    mAdData.buttonStyle = "";
                }
                switch (mAdData.buttonStyle) {
                    case "view_detail_1":
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener5 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener5);
                        multiButtonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height)
                                + DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_height);
                        multiBottom_height = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_2":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        int detailHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_detail_margin);
                        multiButtonHeight = buttonHeight * 2 + buttonMargin + detailHeight;
                        multiBottom_height = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        final View.OnClickListener onClickListener6 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener6);
                        break;
                    case "view_detail_3":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener7 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener7);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        TextView fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        Typeface ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        multiButtonHeight = buttonHeight + buttonMargin;
                        multiBottom_height = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_4":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        multiButtonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_type_margin);
                        multiBottom_height = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_cancel_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    default:
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);

                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int norAllHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int norOkMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        multiButtonHeight = norAllHeight + norOkMargin;
                        multiBottom_height = (int) (((float) multiBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                }
                // Outer height adds the image height, the button area, the hidden center height
                // and the margin, all resolved above for the success or failure case.
                FrameLayout.LayoutParams multilayoutParams = new FrameLayout.LayoutParams(multiwidth, multiHeight + multiButtonHeight + center_hide_height + margin);
                multilayoutParams.gravity = Gravity.CENTER;
                view.findViewById(R.id.redpacket_ad_layout).setLayoutParams(multilayoutParams);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(multiwidth, multiBottom_height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                view.findViewById(R.id.redpacket_ad_bottom_imageview_layout).setLayoutParams(layoutParams);
                // Sets the same image click listener again, so the image opens the ad whichever
                // button style was taken.
                view.findViewById(R.id.redpacket_ad_imageview).setOnClickListener(onClickListener4);
                if ("view_detail_9".equals(mAdData.buttonStyle)) {
                    view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(onClickListener4);
                }
                if (queryFeedsBonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
                } else if (bonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
                }
                String multiInformationFlowtext = mAdData.informationText;
                if (!TextUtils.isEmpty(multiInformationFlowtext)) {
                    ((TextView) view.findViewById(R.id.redpacket_ad_title)).setText(multiInformationFlowtext);
                }
                break;
            }
            // Same sizing and button rules as the three-image layout, except the title view is
            // hidden at the end of the branch.
            case REDPACKET_TYPE_MULTI_NO_TXT: {
                int multiNoTxtWidth;
                if ((ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin)) < DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)) {
                    multiNoTxtWidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                } else {
                    multiNoTxtWidth = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width);
                }
                int multiNoTxtBannerWidth = multiNoTxtWidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                int multiNoTxtHeight = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_banner_height)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_top_width)));
                int center_hide_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_center_hide_height);
                int margin = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_margin) * 4;
                view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_informationflow);
                ImageView mView = (ImageView) view.findViewById(R.id.redpacket_ad_imageview);
                mView.setScaleType(ImageView.ScaleType.FIT_XY);
                double aspectRatio = setThreeImage(mAdData, mView);
                if (aspectRatio != 0) {
                    mRunnable.run();
                    multiNoTxtBannerWidth = multiNoTxtWidth - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                    // Height comes from the combined image's aspect, as in the three-image branch.
                    multiNoTxtHeight = (int) (multiNoTxtBannerWidth / aspectRatio);
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(multiNoTxtBannerWidth, multiNoTxtHeight);
                    view.findViewById(R.id.redpacket_top_bottom_banner).setLayoutParams(layoutParams1);
                    ViewGroup.LayoutParams params1 = mView.getLayoutParams();
                    params1.height = multiNoTxtHeight;
                    mView.setLayoutParams(params1);
                    center_hide_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_center_hide_height);
                    margin = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_margin) * 5;
                    RelativeLayout.LayoutParams multiNoTxtTopImageViewLayout = new RelativeLayout.LayoutParams(multiNoTxtBannerWidth, multiNoTxtHeight + center_hide_height + margin);
                    multiNoTxtTopImageViewLayout.addRule(RelativeLayout.RIGHT_OF);
                    view.findViewById(R.id.redpacket_top_layout).setLayoutParams(multiNoTxtTopImageViewLayout);
                }
                mView.setVisibility(View.VISIBLE);
                final View.OnClickListener onClickListener8 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TLog.i("BaiduAd:", "BaiduAdClicked");
                        startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                    }
                };
                mView.setOnClickListener(onClickListener8);
                int multiNoTxtButtonHeight;
                int bottom_height;
                if (mAdData.buttonStyle == null) {
                    mAdData.buttonStyle = "";
                }
                switch (mAdData.buttonStyle) {
                    case "view_detail_1":
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener9 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener9);
                        int dimen = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int _bottom_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_height);
                        multiNoTxtButtonHeight = dimen + _bottom_height;
                        bottom_height = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_2":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        int detailHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_detail_margin);
                        multiNoTxtButtonHeight = buttonHeight * 2 + buttonMargin + detailHeight;
                        bottom_height = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        final View.OnClickListener onClickListener10 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener10);
                        break;
                    case "view_detail_3":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        final View.OnClickListener onClickListener11 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TLog.i("BaiduAd:", "BaiduAdClicked");
                                startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                            }
                        };
                        view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener11);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        TextView fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        Typeface ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        multiNoTxtButtonHeight = buttonHeight + buttonMargin;
                        bottom_height = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    case "view_detail_4":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        multiNoTxtButtonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_type_margin);
                        bottom_height = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_cancel_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                    default:
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int norAllHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int norOkMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        multiNoTxtButtonHeight = norAllHeight + norOkMargin;
                        bottom_height = (int) (((float) multiNoTxtBannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_width)));
                        break;
                }
                FrameLayout.LayoutParams multilayoutParams = new FrameLayout.LayoutParams(multiNoTxtWidth, multiNoTxtHeight + multiNoTxtButtonHeight + center_hide_height + margin);
                multilayoutParams.gravity = Gravity.CENTER;
                view.findViewById(R.id.redpacket_ad_layout).setLayoutParams(multilayoutParams);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(multiNoTxtWidth, bottom_height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                view.findViewById(R.id.redpacket_ad_bottom_imageview_layout).setLayoutParams(layoutParams);
                view.findViewById(R.id.redpacket_ad_imageview).setOnClickListener(onClickListener8);
                if ("view_detail_9".equals(mAdData.buttonStyle)) {
                    view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(onClickListener8);
                }
                if (queryFeedsBonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
                } else if (bonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
                }
                // The title is hidden rather than filled, which is what separates this layout from
                // REDPACKET_TYPE_MULTI.
                view.findViewById(R.id.redpacket_ad_title).setVisibility(View.GONE);
                break;
            }

            // Banner layout, used for BANNER and any other showStyle. Unlike the other layouts,
            // its height follows the entry's own width and height, and it shows either DAVINCI web
            // content or a cached image.
            default: {
                int adMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                int banner_width_user = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width);
                // Width is the smaller of screen width minus margin and the banner resource width,
                // as in the information-flow layout.
                if (ScreenSizeUtil.getScreenSize().widthPixels - adMargin < banner_width_user) {
                    banner_width_user = ScreenSizeUtil.getScreenSize().widthPixels - adMargin;
                } else {
                    banner_width_user = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width);
                }
                int bannerWidth = banner_width_user - DimentionUtil.getDimen(R.dimen.redpacket_ad_margin);
                // Banner height keeps the entry's aspect. For example, a 640 by 100 entry at an
                // 840 banner width gives 840 times 100 divided by 640, which is 131.
                int bannerheight = (int) (((float) bannerWidth) * ((float) height) / ((float) width));
                int centerHideBannerHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_center_hide_height);
                int centerHideOkMargins = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin) * 4;
                int bannerOkHeight = centerHideBannerHeight + centerHideOkMargins;
                // If inflation throws, the method returns null instead of a view, and the caller
                // must handle that.
                try {
                    view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_banner);
                } catch (Throwable e) {
                    return null;
                }

                int bannerButtonHeight;
                int bottomHeight;
                if (mAdData.buttonStyle == null) {
                    mAdData.buttonStyle = "";
                }
                switch (mAdData.buttonStyle) {
                    case "view_detail_1":
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.VISIBLE);
                        int dimen = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int _bottom_height = DimentionUtil.getDimen(R.dimen.redpacket_ad_informationflow_type_ok_height);
                        bannerButtonHeight = dimen + _bottom_height;
                        bottomHeight = (int) (((float) bannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width)));
                        break;
                    case "view_detail_2":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        int detailHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_detail_margin);
                        bannerButtonHeight = buttonHeight * 2 + buttonMargin + detailHeight;
                        bottomHeight = (int) (((float) bannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width)));
                        break;
                    case "view_detail_3":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        TextView fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        Typeface ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        buttonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        buttonMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        bannerButtonHeight = buttonHeight + buttonMargin;
                        bottomHeight = (int) (((float) bannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width)));
                        break;
                    case "view_detail_4":
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.VISIBLE);
                        fontIcon = (TextView) view.findViewById(R.id.txt_cancel);
                        ttf = Typeface.createFromAsset(context.getAssets(),
                                "fonts/dialer_icon1.ttf");
                        fontIcon.setText("S");
                        fontIcon.setTypeface(ttf);
                        bannerButtonHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_type_margin);
                        bottomHeight = (int) (((float) bannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_bottom_cancel_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width)));
                        break;
                    default:
                        view.findViewById(R.id.redpacket_ad_view_detail).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok_text).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);

                        view.findViewById(R.id.txt_cancel_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.redpacket_ad_ok).setVisibility(View.VISIBLE);
                        int norAllHeight = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_height);
                        int norOkMargin = DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_ok_margin);
                        bannerButtonHeight = norAllHeight + norOkMargin;
                        bottomHeight = (int) (((float) bannerWidth) * (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_bottom_hight)) / (DimentionUtil.getDimen(R.dimen.redpacket_ad_banner_type_width)));
                        break;
                }
                FrameLayout.LayoutParams top_bottom_params = new FrameLayout.LayoutParams(bannerWidth,
                        bannerheight);
                view.findViewById(R.id.redpacket_top_bottom_banner).setLayoutParams(top_bottom_params);
                FrameLayout.LayoutParams redpacket_ad_layout_params = new FrameLayout.LayoutParams(banner_width_user,
                        bannerButtonHeight + bannerheight + bannerOkHeight);
                redpacket_ad_layout_params.gravity = Gravity.CENTER;
                view.findViewById(R.id.redpacket_ad_layout).setLayoutParams(redpacket_ad_layout_params);
                RelativeLayout.LayoutParams topImageViewLayout = new RelativeLayout.LayoutParams(bannerWidth,
                        bannerheight + bannerOkHeight);
                topImageViewLayout.addRule(RelativeLayout.RIGHT_OF);
                view.findViewById(R.id.redpacket_top_layout).setLayoutParams(topImageViewLayout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banner_width_user, bottomHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                view.findViewById(R.id.redpacket_ad_bottom_imageview_layout).setLayoutParams(params);
                ImageView mView = (ImageView) view.findViewById(R.id.redpacket_ad_imageview);
                final WebCommercialView mWebCommercialView = (WebCommercialView) view.findViewById(R.id.redpacket_ad_webcommercialview);
                View mAdTagView = view.findViewById(R.id.redpacket_ad_tag);
                // DAVINCI shows the web view and hides both the image and the ad tag. Every other
                // platform shows the cached image and the tag. The display stat for DAVINCI runs
                // without any content check.
                if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI) {
                    mWebCommercialView.setWebViewHiddenCallBack(null);
                    mWebCommercialView.mIsRedpacketAd = true;
                    mWebCommercialView.show(mAdData.adUrlPath, null);
                    mWebCommercialView.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.INVISIBLE);
                    mAdTagView.setVisibility(View.INVISIBLE);
                    mRunnable.run();
                } else {
                    setImage(mAdData, mView);
                    if (mView.getDrawable() instanceof BitmapDrawable) {
                        mRunnable.run();
                    }
                    mView.setVisibility(View.VISIBLE);
                    mWebCommercialView.setVisibility(View.INVISIBLE);
                    mAdTagView.setVisibility(View.VISIBLE);
                }
                // A click on the image opens the ad and then closes the dialog through listener.
                final View.OnClickListener onClickListener8 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TLog.i("BaiduAd:", "BaiduAdClicked");
                        startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                        listener.onDismiss();
                    }
                };
                // For DAVINCI, the detail button asks the web view for its detail action instead
                // of calling startAdActivity. In both cases the dialog is dismissed afterwards.
                View.OnClickListener onClickListener9 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.DAVINCI) {
                            mWebCommercialView.view_detail();
                        } else {
                            TLog.i("BaiduAd:", "BaiduAdClicked");
                            startAdActivity(context, mAdData.item, v, tu, mAdData.rank, mAdData.skey);
                        }
                        listener.onDismiss();
                    }
                };
                mView.setOnClickListener(onClickListener8);
                view.findViewById(R.id.redpacket_ad_view_detail).setOnClickListener(onClickListener9);
                // As in the other layouts, view_detail_9 turns the ok button into an ad click
                // instead of a plain dismiss.
                if ("view_detail_9".equals(mAdData.buttonStyle)) {
                    view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(onClickListener9);
                }
                if (queryFeedsBonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
                } else if (bonus != null) {
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
                    ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
                }
                break;
            }
        }
        // The ad tag, where the layout has one, is labelled with 100 for BAIDU, 101 for GDT and 0
        // for DAVINCI.
        View adTag = view.findViewById(R.id.redpacket_ad_tag);
        if (adTag != null) {
            new AdTag(adTag).setPlatform(mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.BAIDU ? 100 :
                    mAdData.platform == RedpacketControlserverDataManager.AD_PLATFORM.GDT ? 101 : 0);
        }
        // The cancel layout exists in some layouts, so it is null-checked. When present it always
        // just dismisses, whether or not it is visible.
        View cancelLayout = view.findViewById(R.id.txt_cancel_layout);
        if (cancelLayout != null)
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismiss();

                }
            });
        // Except under view_detail_9, the ok button only dismisses. This replaces nothing set
        // earlier, because only the view_detail_9 branches bind ok.
        if (!"view_detail_9".equals(mAdData.buttonStyle))
            view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismiss();
                }
            });
        return view;
    }

    /**
     * Builds the dialog used when no ad can be shown. The message text is chosen by which group of
     * AdsConstant values tu belongs to, and the bonus is filled as in the ad layouts. onNormalShow
     * fires as soon as the view is built, and onNormalDismiss fires after listener.onDismiss when
     * ok is tapped.
     */
    public View showRedpacketAdNormalView(Context context, int tu, QueryFeedsBonus queryFeedsBonus, String bonus, final OnDismissListener listener) {
        View view = SkinManager.getInst().inflate(context, R.layout.dlg_feeds_redpacket_ad_normal);
        //修改文案
        TextView redpacket_ad_news_text = (TextView) view.findViewById(R.id.redpacket_ad_news_text);
        // News list, lockscreen list and headline attend values share one message, and wallet,
        // landing page and living red packet values share another. Every other tu gets the detail
        // message.
        if (tu == AdsConstant.TYPE_NEWS_LIST_ADS || tu == AdsConstant.TYPE_LOCKSCREEN_LIST_ADS ||
                tu == AdsConstant.TYPE_HEADLINE_ATTEND_ADS) {
            redpacket_ad_news_text.setText(context.getResources().getString(R.string.feeds_red_packet_get_content_list));
        } else if (tu == AdsConstant.TYPE_WALLET_ADS || tu == AdsConstant.TYPE_LANDINGPAGE_ADS ||
                tu == AdsConstant.TYPE_LIVING_RED_PACKET) {
            redpacket_ad_news_text.setText(context.getResources().getString(R.string.feeds_red_packet_get_content_wallet));
        } else {
            redpacket_ad_news_text.setText(context.getResources().getString(R.string.feeds_red_packet_get_content_detail));
        }

        if (queryFeedsBonus != null) {
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(queryFeedsBonus.getResult().getReward_info().get(0).getAmount());
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusString((queryFeedsBonus.getResult().getReward_info().get(0).getReward_type())));
        } else if (bonus != null) {
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).setText(getStringNum(bonus));
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_number)).getPaint().setFakeBoldText(true);
            ((TextView) view.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getStringNotNum(bonus));
        }

        if (mOnNormalRedpacketShowListener != null) {
            mOnNormalRedpacketShowListener.onNormalShow();
        }

        view.findViewById(R.id.redpacket_ad_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss();

                if (mOnNormalRedpacketShowListener != null) {
                    mOnNormalRedpacketShowListener.onNormalDismiss();
                }
            }
        });
        return view;
    }

    /**
     * Handles an ad click by item type. Type 1 records the click under id 1 and opens the link in
     * FindNewsBrowserActivity. Type 3 records 101 and forwards the click to the GDT ad object, and
     * type 2 records 100 and forwards it to the BAIDU ad object. Any other type does nothing. v is
     * passed on so the platform object receives the clicked view.
     */
    private void startAdActivity(Context context, IndexFeedsItem item, View v, int tu, int rank, String skey) {
        if (item.getType() == 1) {
            SSPStat.getInst().click(1, tu, rank, skey);
            Intent browserIntent = new Intent(context, FindNewsBrowserActivity.class);
            // The stored link goes through TouchLifeManager.parseUrl before being handed to the
            // browser as its URL extra.
            browserIntent.putExtra("EXTRA_URL_STRING", TouchLifeManager.parseUrl(item.getLink()));
            browserIntent.putExtra("EXTRA_SHOW_TITLE", false);
            browserIntent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            browserIntent.putExtra("EXTAR_HAS_SHARE", false);
            browserIntent.putExtra("extra_from_davinci_click", true);
            browserIntent.putExtra("from", "from_feeds_ad");
            context.startActivity(browserIntent);
        } else if (item.getType() == 3) {
            SSPStat.getInst().click(101, tu, rank, skey);
            AD gdtADItem = item.getGdtAdItem();
            gdtADItem.onClicked(v);
        } else if (item.getType() == 2) {
            SSPStat.getInst().click(100, tu, rank, skey);
            AD baiduADItem = item.getBaiduAdItem();
            baiduADItem.onClicked(v);
        }
    }

    /**
     * Shows the entry's single cached image and reports exposure to the platform ad object. An
     * empty or missing path is logged and leaves the view untouched. An OutOfMemoryError while
     * decoding is caught and also leaves it untouched. Callers detect success by checking for a
     * BitmapDrawable afterwards.
     */
    private void setImage(RedpacketAdData item, ImageView view) {
        String path = item.imagePath;
        if (android.text.TextUtils.isEmpty(path) || !FileUtils.isFileExists(path)) {
            TLog.e(TAG, "setImage -> path: " + path);
            return;
        }
        Bitmap mBitmap;
        try {
            mBitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return;
        }
        if (mBitmap != null) {
            BitmapDrawable d = new BitmapDrawable(mBitmap);
            view.setImageDrawable(d);
            if (item.platform == RedpacketControlserverDataManager.AD_PLATFORM.BAIDU) {
                item.item.getBaiduAdItem().onExposed(view);
            } else if (item.platform == RedpacketControlserverDataManager.AD_PLATFORM.GDT) {
                item.item.getGdtAdItem().onExposed(view);
            }
        } else {
            TLog.e(TAG, "setImage -> bitmap: " + mBitmap);
        }
    }

    /**
     * Loads the first three cached paths, joins them side by side with toConformBitmap, shows the
     * result and reports exposure. Returns the result's width over its height, with 0 meaning
     * failure: fewer than three paths, any undecodable file, or no combined image. Callers rely on
     * 0 to keep their default sizes and skip the display stat.
     */
    private double setThreeImage(RedpacketAdData item, ImageView view) {
        List<String> path = item.mutilImagePathList;
        if (path == null || path.size() < 3) {
            TLog.e(TAG, "setThreeImage -> path: " + path);
            return 0;
        }
        Bitmap bitmap1 = getLoacalBitmap(path.get(0));
        Bitmap bitmap2 = getLoacalBitmap(path.get(1));
        Bitmap bitmap3 = getLoacalBitmap(path.get(2));
        if (bitmap1 == null || bitmap2 == null || bitmap3 == null) {
            TLog.e(TAG, "setThreeImage -> bitmaps: " + (bitmap1 != null) + ", " + (bitmap2 != null) + ", " + (bitmap3 != null));
            return 0;
        }
        Bitmap bitmap = toConformBitmap(bitmap1, bitmap2, bitmap3);
        if (bitmap != null && bitmap.getHeight() > 0) {
            view.setImageBitmap(bitmap);
            if (item.platform == RedpacketControlserverDataManager.AD_PLATFORM.BAIDU) {
                item.item.getBaiduAdItem().onExposed(view);
            } else if (item.platform == RedpacketControlserverDataManager.AD_PLATFORM.GDT) {
                item.item.getGdtAdItem().onExposed(view);
            }
            return (double) bitmap.getWidth() / bitmap.getHeight();
        } else {
            TLog.e(TAG, "setThreeImage -> bitmap: " + bitmap);
            return 0;
        }
    }

    /**
     * Joins bitmaps left to right at the tallest height, scaling shorter ones up while keeping
     * their aspect. For example, 600 by 400, 300 by 200 and 600 by 400 give a height of 400. The
     * middle image is scaled by 2.0 to 600 by 400, and the result is 1800 by 400. Any null element
     * or an empty array returns null. The caller's array is changed in place with the resized
     * bitmaps.
     */
    private Bitmap toConformBitmap(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        int maxHeight = 0, count = bitmaps.length;
        for (int i = 0; i < count; ++i) {
            if (bitmaps[i] == null) {
                return null;
            }
            maxHeight = Math.max(maxHeight, bitmaps[i].getHeight());
        }
        int width = 0;
        for (int i = 0; i < count; ++i) {
            if (bitmaps[i].getHeight() == maxHeight) {
                width += bitmaps[i].getWidth();
            } else {
                double ratio = (double) maxHeight / bitmaps[i].getHeight();
                // The compound assignment truncates each scaled width to int. For example, 333
                // times 1.5 adds 499, which matches the width resizeImage is asked for.
                width += bitmaps[i].getWidth() * ratio;
                bitmaps[i] = resizeImage(bitmaps[i], (int) (bitmaps[i].getWidth() * ratio), maxHeight);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draw offsets are taken from the widths of the already resized bitmaps, so each image
        // starts where the previous one ends.
        width = 0;
        for (int i = 0; i < count; ++i) {
            if (i > 0) {
                width += bitmaps[i - 1].getWidth();
            }
            canvas.drawBitmap(bitmaps[i], width, 0, null);
        }
        return bitmap;
    }

    /**
     * Scales a bitmap to the requested size with a scale Matrix and filtering. The scale factors
     * are the new size divided by the old size on each axis, for example 300 to 600 wide is 2.0.
     */
    public Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);
    }

    /**
     * Decodes an image file from a path. The stream is closed by try-with-resources. A missing or
     * unreadable file is logged and gives null. BitmapFactory.decodeStream may also return null
     * for data it cannot decode.
     */
    public Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            TLog.e(TAG, "getLocalBitmap -> " + e);
            TLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Keeps only the ASCII digits 0 to 9, in order, after trimming. For example, " 12 GB " gives
     * 12. mString must be non-null because trim is called first, and callers check this before
     * calling.
     */
    private String getStringNum(String mString) {
        String result = "";
        mString = mString.trim();
        if (!StringUtils.isEmpty(mString)) {
            for (int i = 0; i < mString.length(); i++) {
                if (mString.charAt(i) >= '0' && mString.charAt(i) <= '9') {
                    result += mString.charAt(i);
                }
            }
        }
        return result;
    }

    /**
     * The complement of getStringNum: it keeps every non-digit after trimming, including inner
     * spaces, so "12 GB" gives " GB".
     */
    private String getStringNotNum(String mString) {
        String result = "";
        mString = mString.trim();
        if (!StringUtils.isEmpty(mString)) {
            for (int i = 0; i < mString.length(); i++) {
                if (mString.charAt(i) < '0' || mString.charAt(i) > '9') {
                    result += mString.charAt(i);
                }
            }
        }
        return result;
    }

    /**
     * Stores listener, replacing any earlier one, and starts RedpacketAdDialogActivity with the
     * tu, the bonus query result and the bonus string as extras. The listener stays set until
     * clearRedpacketShowListener is called.
     */
    public void showRedpacketAdDialogActivity(Activity activity, int tu, QueryFeedsBonus queryFeedsBonus, String bonus, OnNormalRedpacketShowListener listener) {
        mOnNormalRedpacketShowListener = listener;

        Intent intent = new Intent(activity, RedpacketAdDialogActivity.class);
        intent.putExtra("EXTRA_RED_PACKET_BONUS", queryFeedsBonus);
        intent.putExtra("EXTRA_RED_PACKET_TU", tu);
        intent.putExtra("EXTRA_RED_PACKET_BONUS_STRING", bonus);
        activity.startActivity(intent);
    }

    /**
     * Drops the listener so later plain views do not call back into an old owner.
     */
    public void clearRedpacketShowListener() {
        mOnNormalRedpacketShowListener = null;
    }

    /**
     * Lets the owner of the dialog know when the plain view is shown and when its ok button is
     * tapped.
     */
    public interface OnNormalRedpacketShowListener {
        void onNormalShow();

        void onNormalDismiss();
    }

    /**
     * Called from showRedpacketAdView and showRedpacketAdNormalView whenever the dialog content
     * asks to close.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Per-platform lists of cached entries for one tu, newest first. get pops from the front and
     * skips expired entries, and put pushes to the front and trims the rest. It has no locking, so
     * it relies on the main-thread access described above.
     */
    private static class AdStore {
        /**
         * put removes every entry from index 10 on, so a list holds at most ten entries right
         * after put.
         */
        private static final int MAX_LENGTH = 10;
        private HashMap<RedpacketControlserverDataManager.AD_PLATFORM, List<RedpacketAdData>> data;

        public AdStore() {
            data = new HashMap<>();
        }

        /**
         * Counts platforms that have a list, including lists already emptied by get.
         */
        public int size() {
            return data.size();
        }

        /**
         * Returns the newest available entry and removes it. Expired or null entries in front of
         * it are removed too. For example, with newest, expired and older available entries, the
         * first call returns the newest one. The next call discards the expired entry and returns
         * the older one. Returns null when nothing available remains.
         */
        public RedpacketAdData get(RedpacketControlserverDataManager.AD_PLATFORM platform) {
            List<RedpacketAdData> items = data.get(platform);
            if (items != null) {
                while (items.size() > 0) {
                    RedpacketAdData item = items.remove(0);
                    if (item != null && item.isAvailable()) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * Creates the platform list on first use even if item is null. A non-null item goes to the
         * front and is kept without an expiry check. Later entries stay only while their index is
         * below MAX_LENGTH and they are still available. For example, ten entries plus a new one
         * make eleven, and the one at index 10 is removed.
         */
        public void put(RedpacketControlserverDataManager.AD_PLATFORM platform, RedpacketAdData item) {
            List<RedpacketAdData> items = data.get(platform);
            if (items == null) {
                items = new LinkedList<>();
                data.put(platform, items);
            }
            if (item != null) {
                items.add(0, item);
            }
            int i = 1;
            while (i < items.size()) {
                RedpacketAdData _item = items.get(i);
                if (i < MAX_LENGTH && _item != null && _item.isAvailable()) {
                    i++;
                } else {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * One cached ad and everything showRedpacketAdView needs to lay it out. It is an inner,
     * non-static class, so each instance holds a reference to the manager.
     */
    public class RedpacketAdData implements Serializable {
        /**
         * Taken from elapsedRealtime, which counts from boot and is not affected by wall-clock
         * changes. isAvailable measures age from it.
         */
        private final long createTime = SystemClock.elapsedRealtime();
        public RedpacketControlserverDataManager.AD_PLATFORM platform;
        public String informationText;
        public int showStyle;
        public int width;
        public int height;
        /**
         * Used by single-image entries. Three-image entries use mutilImagePathList instead, and
         * DAVINCI entries use adUrlPath.
         */
        public String imagePath;
        public IndexFeedsItem item;
        public String buttonStyle;
        public String adUrlPath;
        public int expid;
        public int rank;
        public String skey;
        public List<String> mutilImagePathList;

        /**
         * Whole minutes since creation must be below 30. At 29 minutes 59 seconds this gives 29
         * and returns true, and at 30 minutes it returns false.
         */
        public boolean isAvailable() {
            return (SystemClock.elapsedRealtime() - createTime) / 60000 < 30;
        }

        /**
         * Printed by showRedpacketAdView's log line, covering the fields that decide layout and
         * content.
         */
        @Override
        public String toString() {
            return "RedpacketAdData@{" +
                    "platform=" + platform +
                    ", showStyle=" + showStyle +
                    ", buttonStyle=" + buttonStyle +
                    ", imagePath=" + imagePath +
                    ", mutilImagePathList=" + mutilImagePathList +
                    ", adUrlPath=" + adUrlPath +
                    "}";
        }
    }

    /**
     * Holds the request details from downloadRedpacketAdForDavic until the cached content is
     * ready, then adds the DAVINCI entry for that tu.
     */
    private class AdsReadyCallback implements CommercialDataManager.ICacheAdsResourceCallback {
        private int mTu;
        private int mExpid;
        private int mRank;
        private String mSkey;
        private String mButtonStyle;

        public AdsReadyCallback(int tu, int expid, int rank, String skey, String buttonStyle) {
            mTu = tu;
            mExpid = expid;
            mRank = rank;
            mSkey = skey;
            mButtonStyle = buttonStyle;
        }

        @Override
        public void onAdsReady() {
            addDavicAd(mTu, mExpid, mRank, mSkey, mButtonStyle);
        }
    }

    /**
     * Receives SingleFileDownloader messages for one download and, on completion, adds a
     * single-image entry for it. As a Handler built with no Looper argument, it binds to the
     * thread that constructs it, which is the main thread in downloadRedpacketAdImg.
     */
    private class ProgressHandler extends Handler {
        private String mPath;
        private int mTu;
        private IndexFeedsItem mItem;
        private RedpacketControlserverDataManager.AD_PLATFORM mPlatform;
        private int mWidth;
        private int mHeight;
        private int mExpid;
        private int mRank;
        private String mSkey;
        private String mButtonStyle;


        /**
         * This overload leaves mButtonStyle null. showRedpacketAdView replaces a null style with
         * an empty string, which selects the default buttons.
         */
        public ProgressHandler(String path, int tu, IndexFeedsItem item, RedpacketControlserverDataManager.AD_PLATFORM platform, int width, int height, int expid, int rank, String skey) {
            mPath = path;
            mTu = tu;
            mItem = item;
            mPlatform = platform;
            mWidth = width;
            mHeight = height;
            mExpid = expid;
            mRank = rank;
            mSkey = skey;
        }

        public ProgressHandler(String path, int tu, IndexFeedsItem item, RedpacketControlserverDataManager.AD_PLATFORM platform, int width, int height, int expid, int rank, String skey, String buttonStyle) {
            mPath = path;
            mTu = tu;
            mItem = item;
            mPlatform = platform;
            mWidth = width;
            mHeight = height;
            mExpid = expid;
            mRank = rank;
            mSkey = skey;
            mButtonStyle = buttonStyle;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_FINISHED means the download finished, and the cached entry is added only
            // then. Other messages are ignored.
            if (msg.what == SingleFileDownloader.MSG_FINISHED) {
                onFinished();
            }
        }

        /**
         * Builds a single-image entry pointing at mPath and pushes it into this tu's store. It is
         * reached either from MSG_FINISHED or directly when the file was already on disk. The
         * layout code is computed by generateType at this point, from the item style or the
         * DAVINCI aspect.
         */
        private void onFinished() {
            int type = generateType(mItem, mPlatform, mWidth, mHeight);
            RedpacketAdData redpacketAdData = new RedpacketAdData();
            redpacketAdData.platform = mPlatform;
            redpacketAdData.informationText = mItem.getTitle();
            redpacketAdData.showStyle = type;
            redpacketAdData.width = mWidth;
            redpacketAdData.height = mHeight;
            redpacketAdData.imagePath = mPath;
            redpacketAdData.item = mItem;
            redpacketAdData.expid = mExpid;
            redpacketAdData.rank = mRank;
            redpacketAdData.skey = mSkey;
            redpacketAdData.buttonStyle = mButtonStyle;
            AdStore adStore = mRedpacketAdDataMaps.get(mTu);
            if (adStore == null) {
                adStore = new AdStore();
            }
            adStore.put(mPlatform, redpacketAdData);
            mRedpacketAdDataMaps.put(mTu, adStore);
        }
    }

    /**
     * Fetches the upgrade_show_list control list. defer postpones creating the request until
     * subscription, so the network call runs on the network executor. Completion and errors are
     * ignored, and the last stored switch values stay.
     */
    public void updateRedpacketSwitch() {
        Observable.defer(new Func0<Observable<RoiControlListResponse>>() {
            @Override
            public Observable<RoiControlListResponse> call() {
                return NetHandler.getInst().roiControlList("upgrade_show_list");
            }
        }).subscribeOn(BackgroundExecutor.network())
                .subscribe(new Subscriber<RoiControlListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RoiControlListResponse roiControlListResponse) {
                        // The switches are updated only when the response result code is RESULT_OK.
                        // Errors and other codes leave the stored values unchanged.
                        if (roiControlListResponse != null)
                            if (roiControlListResponse.resultCode == BaseResponse.RESULT_OK)
                                if (roiControlListResponse.result != null)
                                    processResult(roiControlListResponse.result.roiControlListCell);
                    }
                });
    }

    /**
     * Writes four boolean preferences, each true only when its field equals 1. For example, 0 or 2
     * both store false. A null cell leaves all four unchanged.
     */
    private void processResult(RoiControlListCell roiControlListCell) {
        if (roiControlListCell != null) {
            PrefUtil.setKey("feeds_bottom_switch", roiControlListCell.feedsBottom == 1);
            PrefUtil.setKey("lockscreen_switch", roiControlListCell.lockscreen == 1);
            PrefUtil.setKey("ots_switch", roiControlListCell.ots == 1);
            PrefUtil.setKey("float_switch", roiControlListCell.floatWindow == 1);
        }
    }
}
