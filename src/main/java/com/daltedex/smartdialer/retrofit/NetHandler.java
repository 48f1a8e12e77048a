package com.daltedex.smartdialer.retrofit;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.InviteRewardResponse;
import com.daltedex.smartdialer.retrofit.model.PropertyResponse;
import com.daltedex.smartdialer.retrofit.model.banned.BannedIdResponse;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlParam;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelRewardResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.AutoSignInResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.ProfitHomeResponse;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.commercial.DaltedexAdRequest;
import com.daltedex.smartdialer.feeds.model.GoldEggConfigManager;
import com.daltedex.smartdialer.retrofit.model.HouseAdResponse;
import com.daltedex.smartdialer.retrofit.model.roicontrol.RoiControlListResponse;

import rx.Observable;

/**
 * The app's client of its server, whose address is the web domain setting. Every call is an
 * Observable of the server's answer.
 */
public class NetHandler {
    private static final NetHandler sInst = new NetHandler();
    private String mBaseUrl;
    private Service mService;

    /** The server's endpoints. */
    interface Service {
        @GET("user/banned_ids")
        Observable<BannedIdResponse> fetchBannedIds(@Query("token") String token);

        @FormUrlEncoded
        @POST("user/banned_ids")
        Observable<BaseResponse> uploadBannedId(@Field("token") String token, @Field("banned_id") String bannedId,
                                                @Field("is_banned") int isBanned);

        @POST("short_url")
        Observable<GenShortUrlResponse> genShortUrl(@Body GenShortUrlParam param);

        @GET("wallet/property")
        Observable<PropertyResponse> fetchProperty(@Query("token") String token);

        @GET("profit/home")
        Observable<ProfitHomeResponse> fetchProfitHome(@Query("token") String token);

        @GET("profit/auto_sign_in")
        Observable<AutoSignInResponse> fetchAutoSignInData(@Query("token") String token);

        @GET("fortune_wheel/info")
        Observable<FortuneWheelInfoResponse> fetchFortuneWheelInfo(@Query("token") String token);

        @FormUrlEncoded
        @POST("fortune_wheel/spin")
        Observable<FortuneWheelRewardResponse> fetchFortuneWheelSpin(@Field("token") String token);

        @FormUrlEncoded
        @POST("fortune_wheel/box")
        Observable<FortuneWheelRewardResponse> fetchFortuneWheelBox(@Field("token") String token, @Field("box_type") String boxType);

        @GET("roi_control_list")
        Observable<RoiControlListResponse> roiControlList(@Query("name") String name);

        @GET("ad/control_server")
        Observable<ControlServerData> fetchControlServerData(@Query("tu") int tu);

        @POST("ad/house")
        Observable<HouseAdResponse> fetchHouseAd(@Body DaltedexAdRequest request);

        @FormUrlEncoded
        @POST("feeds/query_bonus")
        Observable<QueryFeedsBonus> queryRedpacket(@Field("token") String token, @Field("bonus_type") String bonusType);

        @GET("gold_egg/config")
        Observable<GoldEggConfigManager.TemplateData> fetchGoldEggConfig();

        @FormUrlEncoded
        @POST("profit/invite_reward")
        Observable<InviteRewardResponse> reportInviteShared(@Field("token") String token, @Field("share_type") String shareType);
    }

    public static NetHandler getInst() {
        return sInst;
    }

    private synchronized Service service() {
        String baseUrl = "http://" + ServicePrefManager.getInst().getWebDomain() + "/";
        if (!baseUrl.equals(mBaseUrl)) {
            mService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Service.class);
            mBaseUrl = baseUrl;
        }
        return mService;
    }

    /** The ids of what the user has muted. */
    public Observable<BannedIdResponse> fetchBannedIds() {
        return service().fetchBannedIds(WebSearchLocalAssistant.getAuthToken());
    }

    /** A short link that leads to the long one. */
    public Observable<GenShortUrlResponse> genShortUrl(GenShortUrlParam param) {
        return service().genShortUrl(param);
    }

    /** The user's cash and coins. */
    public Observable<PropertyResponse> fetchProperty() {
        return service().fetchProperty(WebSearchLocalAssistant.getAuthToken());
    }

    public Observable<ProfitHomeResponse> fetchProfitHome() {
        return service().fetchProfitHome(WebSearchLocalAssistant.getAuthToken());
    }

    /** Signs the user in for today; the reward comes once a day. */
    public Observable<AutoSignInResponse> fetchAutoSignInData() {
        return service().fetchAutoSignInData(WebSearchLocalAssistant.getAuthToken());
    }

    /** The wheel's prizes, the spins left today and the treasure boxes. */
    public Observable<FortuneWheelInfoResponse> fetchFortuneWheelInfo() {
        return service().fetchFortuneWheelInfo(WebSearchLocalAssistant.getAuthToken());
    }

    /** Spends a spin: the server picks the prize. */
    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelSpin() {
        return service().fetchFortuneWheelSpin(WebSearchLocalAssistant.getAuthToken());
    }

    /** Claims the treasure box's reward. */
    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelBox(String boxType) {
        return service().fetchFortuneWheelBox(WebSearchLocalAssistant.getAuthToken(), boxType);
    }

    /** Tells the server the user shared an invite by shareType, for its reward. */
    public Observable<InviteRewardResponse> reportInviteShared(String shareType) {
        return service().reportInviteShared(WebSearchLocalAssistant.getAuthToken(), shareType);
    }

    /** The feature switches of the list called name. */
    public Observable<RoiControlListResponse> roiControlList(String name) {
        return service().roiControlList(name);
    }

    /** The ad platforms to try for the ad slot tu, in order. */
    public Observable<ControlServerData> fetchControlServerData(int tu) {
        return service().fetchControlServerData(tu);
    }

    /** A house ad for the request's slot. */
    public Observable<HouseAdResponse> fetchHouseAd(DaltedexAdRequest request) {
        return service().fetchHouseAd(request);
    }

    /** Opens a red packet of bonusType: the server picks the reward. */
    public Observable<QueryFeedsBonus> queryRedpacket(String bonusType) {
        return service().queryRedpacket(WebSearchLocalAssistant.getAuthToken(), bonusType);
    }

    public Observable<GoldEggConfigManager.TemplateData> fetchGoldEggConfig() {
        return service().fetchGoldEggConfig();
    }

    /** Mutes (isBanned 1) or unmutes (0) bannedId. */
    public Observable<BaseResponse> uploadBannedId(String bannedId, int isBanned) {
        return service().uploadBannedId(WebSearchLocalAssistant.getAuthToken(), bannedId, isBanned);
    }
}
