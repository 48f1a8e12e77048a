/*
 * Single shared client for the app's server: where an endpoint takes a token, each public method
 * reads it from WebSearchLocalAssistant, then returns the Retrofit Observable of the matching
 * Service endpoint. The Retrofit service is built lazily and rebuilt whenever the web domain in
 * ServicePrefManager changes, so calls follow the current domain without a restart. Requests go
 * out when the Observable is subscribed, on whatever scheduler the caller chooses, and Gson parses
 * the JSON answers. The ad, config, switch-list, update, dual-SIM and short-link calls send no
 * token.
 */
package com.daltedex.smartdialer.retrofit;

import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.pay.withdraw.WithdrawParam;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.withdraw.BindModel;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawIndexResult;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TasksBagBarrageResultBean;
import com.daltedex.smartdialer.retrofit.model.InviteRewardResponse;
import com.daltedex.smartdialer.retrofit.model.PropertyResponse;
import com.daltedex.smartdialer.retrofit.model.banned.BannedIdResponse;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlParam;
import com.daltedex.smartdialer.retrofit.model.shorturl.GenShortUrlResponse;
import com.daltedex.smartdialer.retrofit.model.sincere.SincereMatchResponse;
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
import com.daltedex.smartdialer.retrofit.model.hometown.param.PersonalTweetParam;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModuleRefreshResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.param.TweetCommentDeleteParam;
import com.daltedex.smartdialer.retrofit.model.hometown.response.FollowResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.FollowingResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.LikeResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.LikersResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.PersonalTweetResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.PublishCommentResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentDeleteResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetDetailResponse;
import com.daltedex.smartdialer.retrofit.model.roicontrol.RoiControlListResponse;
import com.google.gson.JsonArray;

import java.util.List;

import rx.Observable;

/**
 * The app's client of its server, whose address is the web domain setting. Every call is an
 * Observable of the server's answer.
 */
public class NetHandler {
    /**
     * Built when the class loads; getInst hands every caller this one instance, which owns the
     * cached service.
     */
    private static final NetHandler sInst = new NetHandler();
    /**
     * The base address mService was built for; it is null before the first call, so the first call
     * always builds the service.
     */
    private String mBaseUrl;
    /**
     * Only service() reads or writes this, under the instance's lock and together with mBaseUrl.
     */
    private Service mService;

    /** The server's endpoints. */
    interface Service {
        /**
         * GET endpoints put their arguments in the address as query parameters; a null argument
         * leaves its parameter out, while "" sends it empty.
         */
        @GET("user/banned_ids")
        Observable<BannedIdResponse> fetchBannedIds(@Query("token") String token);

        @FormUrlEncoded
        @POST("user/banned_ids")
        Observable<BaseResponse> uploadBannedId(@Field("token") String token, @Field("banned_id") String bannedId,
                                                @Field("is_banned") int isBanned);

        @POST("short_url")
        Observable<GenShortUrlResponse> genShortUrl(@Body GenShortUrlParam param);

        /**
         * Every call that takes a token gets it from its wrapper below, which reads it from
         * WebSearchLocalAssistant when the wrapper runs.
         */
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

        /**
         * No token: the switch list is asked for by name only.
         */
        @GET("roi_control_list")
        Observable<RoiControlListResponse> roiControlList(@Query("name") String name);

        /**
         * No token; tu goes as a decimal query value, so tu 3 adds "tu=3" to the address.
         */
        @GET("ad/control_server")
        Observable<ControlServerData> fetchControlServerData(@Query("tu") int tu);

        /**
         * The ad request's fields travel as a JSON body, without a token.
         */
        @POST("ad/house")
        Observable<HouseAdResponse> fetchHouseAd(@Body DaltedexAdRequest request);

        @FormUrlEncoded
        @POST("feeds/query_bonus")
        Observable<QueryFeedsBonus> queryRedpacket(@Field("token") String token, @Field("bonus_type") String bonusType);

        /**
         * Sends neither a token nor a parameter.
         */
        @GET("gold_egg/config")
        Observable<GoldEggConfigManager.TemplateData> fetchGoldEggConfig();

        /**
         * A POST that mixes the two kinds: the token goes in the address while param is written as
         * the JSON body.
         */
        @POST("hometown/personal_tweets")
        Observable<PersonalTweetResponse> fetchPersonalTweets(@Query("token") String token, @Body PersonalTweetParam param);

        @GET("hometown/tweet_detail")
        Observable<TweetDetailResponse> fetchTweetDetail(@Query("token") String token, @Query("tweet_id") String tweetId);

        @GET("hometown/comments")
        Observable<TweetCommentResponse> fetchTweetComments(@Query("token") String token, @Query("tweet_id") String tweetId, @Query("start_num") int startNum);

        @GET("hometown/likers")
        Observable<LikersResponse> fetchLikers(@Query("token") String token, @Query("tweet_id") String tweetId);

        /**
         * liked is sent as a number, 1 or 0, not as a boolean; followUser's follow below works the
         * same way.
         */
        @FormUrlEncoded
        @POST("hometown/like")
        Observable<LikeResponse> likeTweet(@Field("token") String token, @Field("tweet_id") String tweetId, @Field("liked") int liked);

        @FormUrlEncoded
        @POST("hometown/follow")
        Observable<FollowResponse> followUser(@Field("token") String token, @Field("user_id") String userId, @Field("follow") int follow);

        @GET("hometown/task_center/barrages")
        Observable<TasksBagBarrageResultBean> fetchTasksBagBarrages(@Query("token") String token);

        /**
         * These task-centre calls wrap their answer in DataResponse, so callers check isOk and
         * read result, unlike the calls above that have their own response classes.
         */
        @GET("hometown/task_center/extra_info")
        Observable<DataResponse<TaskCenterExtraInfoResult>> fetchTaskCenterExtraInfo(@Query("token") String token);

        @GET("hometown/task_center/status")
        Observable<DataResponse<HometownRewardStatusBean>> fetchHometownAwardStatus(@Query("token") String token);

        @FormUrlEncoded
        @POST("hometown/task_center/claim")
        Observable<DataResponse<HometownReceiveRewardBean>> applyHometownAward(@Field("token") String token, @Field("type") String type);

        @GET("hometown/message_notify")
        Observable<DataResponse<HometownMessageNotifyBean>> fetchHometownMessageNotify(@Query("token") String token);

        /**
         * No token; the generic List<AdModel> type reaches Gson from the return type, so the
         * result is parsed into AdModel objects.
         */
        @GET("ad/hometown_cards")
        Observable<DataResponse<List<AdModel>>> fetchHometownAds();

        /**
         * No token: the event is reported by ad id alone.
         */
        @FormUrlEncoded
        @POST("ad/event")
        Observable<BaseResponse> reportAdEvent(@Field("ad_id") String adId, @Field("event") String event);

        /**
         * page is a query number; the one-argument wrapper sends 0.
         */
        @GET("nearby/persons")
        Observable<NearbyMutipleResponse> fetchNearbyPersons(@Query("token") String token, @Query("sex") String sex, @Query("page") int page);

        /**
         * name picks the module to refresh, and sex goes as it does in fetchNearbyPersons.
         */
        @GET("nearby/module")
        Observable<NearbyModuleRefreshResponse> refreshNearbyModuleUsers(@Query("token") String token, @Query("name") String name, @Query("sex") String sex);

        @FormUrlEncoded
        @POST("nearby/praise")
        Observable<BaseResponse> praiseNearbyPerson(@Field("token") String token, @Field("user_id") String userId);

        @FormUrlEncoded
        @POST("nearby/visible")
        Observable<BaseResponse> switchNearbyVisible(@Field("token") String token, @Field("hidden") int hidden);

        @FormUrlEncoded
        @POST("nearby/report")
        Observable<BaseResponse> reportNearbyPerson(@Field("token") String token, @Field("user_id") String userId, @Field("reason") String reason);

        @FormUrlEncoded
        @POST("nearby/message")
        Observable<BaseResponse> leaveNearbyMessage(@Field("token") String token, @Field("user_id") String userId, @Field("content") String content);

        /**
         * type is a number here, while WithdrawParam.type is a string.
         */
        @GET("withdraw/index")
        Observable<DataResponse<WithdrawIndexResult>> fetchWithdrawIndex(@Query("token") String token, @Query("type") int type, @Query("hash") String hash);

        @FormUrlEncoded
        @POST("withdraw/alipay_commit")
        Observable<BaseResponse> alipayCommitToServer(@Field("token") String token);

        /**
         * The auth code comes from AlipayClient.auth in AccountLoginManager, which waits for the
         * first answer of this call.
         */
        @FormUrlEncoded
        @POST("withdraw/bind_alipay")
        Observable<DataResponse<BindModel>> bindAlipay(@Field("token") String token, @Field("auth_code") String authCode);

        /**
         * The token goes in the address and WithdrawParam as a JSON body, so its public field
         * names (type, version, amount, isNeedVerify and the rest) become the keys.
         */
        @POST("withdraw/request")
        Observable<DataResponse<Object>> requestWithdraw(@Query("token") String token, @Body WithdrawParam param);

        /**
         * Each withdrawal arrives as one string, which WithdrawHistoryActivity shows as one row.
         */
        @GET("withdraw/history")
        Observable<DataResponse<List<String>>> fetchWithdrawHistory(@Query("token") String token);

        /**
         * Six form fields; any null one, such as a null avatar, is not sent.
         */
        @FormUrlEncoded
        @POST("profile/update")
        Observable<DataResponse<String>> updateProfile(@Field("token") String token, @Field("nick_name") String nickName,
                                                       @Field("avatar") String avatar, @Field("gender") String gender,
                                                       @Field("age_group") String ageGroup, @Field("hometown") String hometown);

        /**
         * No token: the settings are looked up by the model string alone.
         */
        @GET("dualsim/settings")
        Observable<DataResponse<String>> fetchDualSimSettings(@Query("model") String model);

        /**
         * No token; JsonArray keeps the answer as Gson's raw JSON tree for the caller to read.
         */
        @GET("update/info")
        Observable<DataResponse<JsonArray>> fetchUpdateInfo(@Query("version_code") int versionCode);

        @GET("hometown/following")
        Observable<FollowingResponse> fetchFollowing(@Query("token") String token);

        @FormUrlEncoded
        @POST("hometown/comment")
        Observable<PublishCommentResponse> publishComment(@Field("token") String token, @Field("tweet_id") String tweetId,
                                                          @Field("reply_comment_id") String replyCommentId, @Field("content") String content);

        /**
         * Deleting a comment posts a JSON body, while deleting a tweet below posts a form field.
         */
        @POST("hometown/comment/delete")
        Observable<TweetCommentDeleteResponse> deleteTweetComment(@Query("token") String token, @Body TweetCommentDeleteParam param);

        @FormUrlEncoded
        @POST("hometown/tweet/delete")
        Observable<BaseResponse> deleteTweet(@Field("token") String token, @Field("tweet_id") String tweetId);

        @FormUrlEncoded
        @POST("profit/invite_reward")
        Observable<InviteRewardResponse> reportInviteShared(@Field("token") String token, @Field("share_type") String shareType);

        @GET("sincere/match")
        Observable<SincereMatchResponse> fetchSincereMatch(@Query("token") String token);
    }

    public static NetHandler getInst() {
        return sInst;
    }

    /**
     * synchronized so that concurrent callers never build two services for one domain change, and
     * never see mService and mBaseUrl out of step.
     */
    private synchronized Service service() {
        String baseUrl = "http://" + ServicePrefManager.getInst().getWebDomain() + "/";
        // An unchanged address reuses the built service; Observables created before a change keep
        // the service they were made with.
        if (!baseUrl.equals(mBaseUrl)) {
            // Gson parses the JSON answers, and the RxJava adapter makes each endpoint return an
            // Observable instead of a Call.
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
        // The token is read when this method runs, not when the Observable is subscribed, so a
        // token that changes in between is not used by this request.
        return service().fetchBannedIds(WebSearchLocalAssistant.getAuthToken());
    }

    /** A short link that leads to the long one. */
    public Observable<GenShortUrlResponse> genShortUrl(GenShortUrlParam param) {
        // No token: param is the whole JSON body.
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
        // Each subscription sends one POST, so subscribing twice to the returned Observable posts
        // twice.
        return service().fetchFortuneWheelSpin(WebSearchLocalAssistant.getAuthToken());
    }

    /** Claims the treasure box's reward. */
    public Observable<FortuneWheelRewardResponse> fetchFortuneWheelBox(String boxType) {
        return service().fetchFortuneWheelBox(WebSearchLocalAssistant.getAuthToken(), boxType);
    }

    /** Tells the server the user shared an invite by shareType, for its reward. */
    public Observable<InviteRewardResponse> reportInviteShared(String shareType) {
        // shareType is posted as given, and each subscription reports the share again.
        return service().reportInviteShared(WebSearchLocalAssistant.getAuthToken(), shareType);
    }

    /** The feature switches of the list called name. */
    public Observable<RoiControlListResponse> roiControlList(String name) {
        // No token: the request is the same for every user.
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
        // As with the spin, each subscription posts again.
        return service().queryRedpacket(WebSearchLocalAssistant.getAuthToken(), bonusType);
    }

    public Observable<GoldEggConfigManager.TemplateData> fetchGoldEggConfig() {
        return service().fetchGoldEggConfig();
    }

    /** A user's tweets. */
    public Observable<PersonalTweetResponse> fetchPersonalTweets(PersonalTweetParam param) {
        // The param object goes as the body and the token as a query parameter, as the endpoint
        // declares.
        return service().fetchPersonalTweets(WebSearchLocalAssistant.getAuthToken(), param);
    }

    /** A tweet with its likers. */
    public Observable<TweetDetailResponse> fetchTweetDetail(String tweetId) {
        // tweetId goes as a query parameter; a null id leaves it out of the address.
        return service().fetchTweetDetail(WebSearchLocalAssistant.getAuthToken(), tweetId);
    }

    /** A page of a tweet's comments, from the startNum-th on. */
    public Observable<TweetCommentResponse> fetchTweetComments(String tweetId, int startNum) {
        return service().fetchTweetComments(WebSearchLocalAssistant.getAuthToken(), tweetId, startNum);
    }

    public Observable<LikersResponse> fetchLikers(String tweetId) {
        return service().fetchLikers(WebSearchLocalAssistant.getAuthToken(), tweetId);
    }

    /** Likes (1) or unlikes (0) the tweet. */
    public Observable<LikeResponse> likeTweet(String tweetId, int liked) {
        // Any int is passed through; only 1 and 0 are given a meaning here.
        return service().likeTweet(WebSearchLocalAssistant.getAuthToken(), tweetId, liked);
    }

    /** Follows (1) or unfollows (0) the user. */
    public Observable<FollowResponse> followUser(String userId, int follow) {
        // follow works like likeTweet's liked: the int is passed through and posted as a form
        // number.
        return service().followUser(WebSearchLocalAssistant.getAuthToken(), userId, follow);
    }

    /** The lines that scroll over the task centre. */
    public Observable<TasksBagBarrageResultBean> fetchTasksBagBarrages() {
        return service().fetchTasksBagBarrages(WebSearchLocalAssistant.getAuthToken());
    }

    public Observable<DataResponse<TaskCenterExtraInfoResult>> fetchTaskCenterExtraInfo() {
        return service().fetchTaskCenterExtraInfo(WebSearchLocalAssistant.getAuthToken());
    }

    /** The task centre's tasks, boxes and the user's week. */
    public Observable<DataResponse<HometownRewardStatusBean>> fetchHometownAwardStatus() {
        return service().fetchHometownAwardStatus(WebSearchLocalAssistant.getAuthToken());
    }

    /** Claims the reward of the task or box type. */
    public Observable<DataResponse<HometownReceiveRewardBean>> applyHometownAward(String type) {
        // type is posted as given, and each subscription posts again.
        return service().applyHometownAward(WebSearchLocalAssistant.getAuthToken(), type);
    }

    /** Whether there are hometown tweets the user has not been told about yet. */
    public Observable<DataResponse<HometownMessageNotifyBean>> fetchHometownMessageNotify() {
        return service().fetchHometownMessageNotify(WebSearchLocalAssistant.getAuthToken());
    }

    /** The house ads to show among the hometown's tweets. */
    public Observable<DataResponse<List<AdModel>>> fetchHometownAds() {
        // Unlike most calls here, no token is sent, so the request does not name the user.
        return service().fetchHometownAds();
    }

    /** Tells the commercial server an ad was shown ("expose") or clicked ("click"). */
    public Observable<BaseResponse> reportAdEvent(String adId, String event) {
        // No token; event is posted as the given string.
        return service().reportAdEvent(adId, event);
    }

    /** The nearby screen's modules, of people of sex ("" any). */
    public Observable<NearbyMutipleResponse> fetchNearbyPersons(String sex) {
        // Delegates to the two-argument form with page 0.
        return fetchNearbyPersons(sex, 0);
    }

    /** Page page of the nearby people (0 with the other modules, then more people). */
    public Observable<NearbyMutipleResponse> fetchNearbyPersons(String sex, int page) {
        // sex is sent as given: "" goes as an empty value, while a null sex would leave the
        // parameter out.
        return service().fetchNearbyPersons(WebSearchLocalAssistant.getAuthToken(), sex, page);
    }

    /** The module called name with other people (or banners). */
    public Observable<NearbyModuleRefreshResponse> refreshNearbyModuleUsers(String name, String sex) {
        // Same token and sex handling as fetchNearbyPersons, plus the module name as a query
        // parameter.
        return service().refreshNearbyModuleUsers(WebSearchLocalAssistant.getAuthToken(), name, sex);
    }

    public Observable<BaseResponse> praiseNearbyPerson(String userId) {
        return service().praiseNearbyPerson(WebSearchLocalAssistant.getAuthToken(), userId);
    }

    /** Hides the user from others (1) or shows them (0). */
    public Observable<BaseResponse> switchNearbyVisible(int hidden) {
        return service().switchNearbyVisible(WebSearchLocalAssistant.getAuthToken(), hidden);
    }

    public Observable<BaseResponse> reportNearbyPerson(String userId, String reason) {
        return service().reportNearbyPerson(WebSearchLocalAssistant.getAuthToken(), userId, reason);
    }

    /** Leaves userId a message. */
    public Observable<BaseResponse> leaveNearbyMessage(String userId, String content) {
        // content is posted as form text; a null content leaves the field out.
        return service().leaveNearbyMessage(WebSearchLocalAssistant.getAuthToken(), userId, content);
    }

    /** The withdraw page, of the account type; hash: the user's real-name hash, "" if none. */
    public Observable<DataResponse<WithdrawIndexResult>> fetchWithdrawIndex(int type, String hash) {
        // A hash of "" still sends an empty hash parameter; only null would leave it out.
        return service().fetchWithdrawIndex(WebSearchLocalAssistant.getAuthToken(), type, hash);
    }

    /** The user agreed that the phone number goes to Alipay for the binding. */
    public Observable<BaseResponse> alipayCommitToServer() {
        return service().alipayCommitToServer(WebSearchLocalAssistant.getAuthToken());
    }

    /** Binds the Alipay account that authCode authorizes. */
    public Observable<DataResponse<BindModel>> bindAlipay(String authCode) {
        // Called inside AccountLoginManager's Callable, which waits on it with toBlocking, so the
        // request runs on whatever thread subscribes there.
        return service().bindAlipay(WebSearchLocalAssistant.getAuthToken(), authCode);
    }

    public Observable<DataResponse<Object>> requestWithdraw(WithdrawParam param) {
        // AccountLoginManager.requestWithdraw waits for the first answer with toBlocking, so this
        // request blocks that caller's thread until the server answers or the call fails.
        return service().requestWithdraw(WebSearchLocalAssistant.getAuthToken(), param);
    }

    /** The user's withdrawals, newest first. */
    public Observable<DataResponse<List<String>>> fetchWithdrawHistory() {
        return service().fetchWithdrawHistory(WebSearchLocalAssistant.getAuthToken());
    }

    /** Saves the user's profile; avatar: a new picture as base64 PNG, or null. The avatar's address. */
    public Observable<DataResponse<String>> updateProfile(String nickName, String avatar, String gender, String ageGroup, String hometown) {
        // ProfileManager passes a null avatar when there is no new picture, and Retrofit then
        // leaves that field out of the form; empty strings are still sent.
        return service().updateProfile(WebSearchLocalAssistant.getAuthToken(), nickName, avatar, gender, ageGroup, hometown);
    }

    /** The dual-SIM settings known for the phone model. */
    public Observable<DataResponse<String>> fetchDualSimSettings(String model) {
        return service().fetchDualSimSettings(model);
    }

    /** The app's versions newer than versionCode, as the update page lists them. */
    public Observable<DataResponse<JsonArray>> fetchUpdateInfo(int versionCode) {
        // No token; versionCode goes as a decimal query value.
        return service().fetchUpdateInfo(versionCode);
    }

    /** The users the viewer follows. */
    public Observable<FollowingResponse> fetchFollowing() {
        // Token only, read when this method runs.
        return service().fetchFollowing(WebSearchLocalAssistant.getAuthToken());
    }

    /** Comments on the tweet, in reply to replyCommentId if not null. */
    public Observable<PublishCommentResponse> publishComment(String tweetId, String replyCommentId, String content) {
        // A null replyCommentId is left out of the form rather than sent empty.
        return service().publishComment(WebSearchLocalAssistant.getAuthToken(), tweetId, replyCommentId, content);
    }

    public Observable<TweetCommentDeleteResponse> deleteTweetComment(TweetCommentDeleteParam param) {
        // The token goes in the address and param as the JSON body.
        return service().deleteTweetComment(WebSearchLocalAssistant.getAuthToken(), param);
    }

    public Observable<BaseResponse> deleteTweet(String tweetId) {
        // The tweet id is posted as a form field, unlike deleteTweetComment's JSON body.
        return service().deleteTweet(WebSearchLocalAssistant.getAuthToken(), tweetId);
    }

    /** Asks the server for a sincere match for the user: success 0 while nobody was found. */
    public Observable<SincereMatchResponse> fetchSincereMatch() {
        return service().fetchSincereMatch(WebSearchLocalAssistant.getAuthToken());
    }

    /** Mutes (isBanned 1) or unmutes (0) bannedId. */
    public Observable<BaseResponse> uploadBannedId(String bannedId, int isBanned) {
        // isBanned goes as a form number next to the id; values other than 1 and 0 are passed
        // through unchanged.
        return service().uploadBannedId(WebSearchLocalAssistant.getAuthToken(), bannedId, isBanned);
    }
}
