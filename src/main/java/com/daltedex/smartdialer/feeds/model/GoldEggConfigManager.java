package com.daltedex.smartdialer.feeds.model;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import rx.Subscriber;

/**
 * The gold egg's config from the server, kept in the prefs: whether it shows, its icon and the
 * page it leads to.
 */
public class GoldEggConfigManager {
    private static final String PREF_CONFIG = "feeds_gold_egg_config";
    private static final GoldEggConfigManager sInstance = new GoldEggConfigManager();

    public static GoldEggConfigManager getInstance() {
        return sInstance;
    }

    public static class TemplateData {
        /**
         * Only this field has a JSON key different from its Java name.
         */
        @SerializedName("enable_state")
        private String enableState;
        /** How url is opened: "web" or "activity" (JumpCenterUtil). */
        private String type;
        private String url;
        private String icon;

        public String getEnableState() {
            return enableState;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            // This JSON is exactly what gets stored in the prefs and read back by getTemplateData,
            // so changing it changes the stored format.
            return new Gson().toJson(this);
        }
    }

    /** The kept config; an empty one, that does not show, before any was fetched. */
    public TemplateData getTemplateData() {
        TemplateData data = new Gson().fromJson(PrefUtil.getKeyString(PREF_CONFIG, "{}"), TemplateData.class);
        return data == null ? new TemplateData() : data;
    }

    public void tryCacheConfigFromNetwork() {
        NetHandler.getInst().fetchGoldEggConfig()
                .subscribeOn(BackgroundExecutor.network())
                .subscribe(new Subscriber<TemplateData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TemplateData data) {
                        // Each successful fetch replaces the kept config whole. A failed fetch
                        // leaves the old one in place. This runs on the network thread.
                        PrefUtil.setKey(PREF_CONFIG, data.toString());
                    }
                });
    }
}
