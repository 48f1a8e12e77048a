/*
 * Keeps one house ad per slot (tu). tryCacheAdsFromNetwork fetches an ad on the network scheduler;
 * save then downloads its image, writes tu.png and a tu.html page that shows it, and records the
 * ad in an in-memory map. The getters check the map and the files together, so a slot has an ad
 * only when both exist, and pages written by an earlier process are not found until fetched again.
 * Map access is synchronized because save runs off the main thread.
 */
package com.daltedex.smartdialer.commercial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.HouseAdResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.NetworkLocalImageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches each ad slot's house ad from the commercial server and keeps it on the device, under
 * local_ads/html/: its image and a page that shows the image; keeps the control server's word on
 * each slot too.
 */
public class CommercialDataManagerImpl implements CommercialDataManager {
    /**
     * Created eagerly, so every caller shares one set of maps.
     */
    private static final CommercialDataManagerImpl sInst = new CommercialDataManagerImpl();
    private final SparseArray<ControlServerData> mControlServerData = new SparseArray<>();
    private final SparseArray<HouseAdResponse.Result> mLocalAds = new SparseArray<>();

    public static CommercialDataManagerImpl getInst() {
        return sInst;
    }

    /** Fetches the request's house ad and keeps it; callback hears on the main thread once kept. */
    public void tryCacheAdsFromNetwork(final DaltedexAdRequest request, final ICacheAdsResourceCallback callback, final String statPath) {
        NetHandler.getInst().fetchHouseAd(request)
                .subscribeOn(BackgroundExecutor.network())
                .map(new rx.functions.Func1<HouseAdResponse, Boolean>() {
                    @Override
                    public Boolean call(HouseAdResponse response) {
                        // Failures after a good response (no material, a bad image, a write error)
                        // come back as false, not as an error, so onNext records cached as false.
                        return response.isOk() && response.result != null && save(request.tu, response.result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for errors in the fetch itself or for exceptions thrown inside
                        // map; the slot is recorded with the stat.
                        StatRecorder.record(statPath, "cache_ads_failed", request.tu);
                    }

                    @Override
                    public void onNext(Boolean cached) {
                        StatRecorder.record(statPath, "cache_ads", cached);
                        if (cached && callback != null) {
                            callback.onAdsReady();
                        }
                    }
                });
    }

    private boolean save(int tu, HouseAdResponse.Result ad) {
        File dir = ExternalStorage.getDirectory("local_ads/html");
        // A blocking download; it runs inside map, on the network scheduler chosen by subscribeOn.
        byte[] data = ad.material == null ? null : NetworkLocalImageUtil.getImageFromNetwork(ad.material);
        // A missing directory, no material or undecodable bytes all leave bitmap null, and nothing
        // is written.
        Bitmap bitmap = data == null || dir == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return false;
        }
        File page = new File(dir, tu + ".html");
        // If writing either file throws, the ad is not put in the map, so the getters treat the
        // slot as empty.
        try (FileWriter writer = new FileWriter(page)) {
            NetworkLocalImageUtil.saveFile(bitmap, new File(dir, tu + ".png"));
            // The image is named relative to the page, so both files must share one directory; for
            // slot 101, the page 101.html shows 101.png at full width.
            writer.write("<html><body style=\"margin:0\"><img src=\"" + tu + ".png\" width=\"100%\"/></body></html>");
        } catch (IOException e) {
            return false;
        }
        // A size from the server wins; zero or less takes the bitmap's own, e.g. width 0 with a
        // 640 px image becomes 640.
        ad.width = ad.width > 0 ? ad.width : bitmap.getWidth();
        ad.height = ad.height > 0 ? ad.height : bitmap.getHeight();
        synchronized (mLocalAds) {
            mLocalAds.put(tu, ad);
        }
        return true;
    }

    private HouseAdResponse.Result getLocalAd(int tu) {
        synchronized (mLocalAds) {
            return mLocalAds.get(tu);
        }
    }

    public int getLocalAdsWidth(int tu) {
        HouseAdResponse.Result ad = getLocalAd(tu);
        return ad == null ? 0 : ad.width;
    }

    public int getLocalAdsHeight(int tu) {
        HouseAdResponse.Result ad = getLocalAd(tu);
        return ad == null ? 0 : ad.height;
    }

    /** The kept page of the slot's house ad; null when none is kept. */
    public String getLocalAdsPath(int tu) {
        File dir = ExternalStorage.getDirectory("local_ads/html");
        File page = dir == null ? null : new File(dir, tu + ".html");
        // Three things must hold: the directory is available, the ad was recorded in this process,
        // and the page file exists.
        return page != null && getLocalAd(tu) != null && page.isFile() ? page.getAbsolutePath() : null;
    }

    /** Whether the slot's house ad is still kept whole. */
    public boolean checkLocalAds(int tu) {
        String path = getLocalAdsPath(tu);
        // The image path comes from the page path, e.g. .../105.html becomes .../105.png.
        return path != null && new File(path.replace(".html", ".png")).isFile();
    }

    /** The page the house ad that path shows leads to. */
    public String getLocalAdsLink(String path) {
        synchronized (mLocalAds) {
            for (int i = 0; i < mLocalAds.size(); i++) {
                // Matches on the file-name suffix with its leading slash, so /101.html matches
                // slot 101 but /1101.html does not.
                if (path != null && path.endsWith("/" + mLocalAds.keyAt(i) + ".html")) {
                    return mLocalAds.valueAt(i).link;
                }
            }
        }
        return null;
    }

    public ControlServerData getControlServerData(int tu, int index) {
        // Null when nothing has been set for the slot.
        return mControlServerData.get(tu);
    }

    public void setControlServerData(int tu, ControlServerData data) {
        mControlServerData.put(tu, data);
    }
}
