/*
 * Builds the left slide-out drawer that shows the signed-in user's avatar, nickname and phone
 * number, plus rows for the profile, skins, the emoticon shop, settings and a configurable
 * operation image. Construction only subscribes to a signal from the hosting TPDTabActivity, and
 * the layout is inflated and wired up later in doInit. Each click handler closes the drawer first
 * and then runs its action OPEN_DELAY milliseconds later on the UI thread. updateContent redraws
 * the header from preferences and UserMetaInfoManager, and is called by doInit, by
 * checkLoginStateChanged when the cached login state is stale, and by the host-change listener.
 * destroy undoes the listener registration made in doInit.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.actionmanager.personalinfo.PersonalInfoManager;
import com.daltedex.andes.actionmanager.personalinfo.UserHostChangeListener;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.andes.personalprofile.ProfileUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.assist.SkinSelector;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.bibiproxy.AndesLoginHandler;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.operation.DrawerOperationMessage;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.smartdialer.widget.CircleView;
import com.network.matrix_dataplan.R;

import rx.functions.Action1;

/**
 * Reacts to host-user changes through UserHostChangeListener, but only after doInit has registered
 * it, so the view fields are always bound before any callback can reach updateContent.
 */
public class PersonLeftDrawer extends RelativeLayout implements UserHostChangeListener {

    /**
     * Set at the end of doInit; it blocks a second inflate and makes checkLoginStateChanged do
     * nothing until the views exist.
     */
    public boolean finishInit;
    /**
     * Delay in milliseconds between closing the drawer and starting the chosen action.
     */
    public static final int OPEN_DELAY = 120;
    private TPDTabActivity mParentActivity;
    private TextView mNickNameTextView;
    private DrawerOperationMessage mDrawerOperationMessage;
    /**
     * Source tags passed to AccountUtil.login to say where the login began; the second is public
     * so other classes can reuse it.
     */
    private static final String LOGIN_FROM_SLIDE_CONTACT = "slide_contact";
    public static final String LOGIN_FROM_TO_EMOTION_SHOP = "to_emotion_shop";

    private ImageView mUnLoginLayout;
    private CircularPhotoView mLoginLayout;
    private RelativeLayout mUnsetImageLayout;
    private LinearLayout mNotDetailLayout;
    private CircleView mShadow;
    private TextView mNumber;
    private TextView mLoginButton;
    public static final String TAG = "PersonLeftDrawer";
    private LinearLayout mPersonProfileTextLayout;
    private final static int LOGIN_STATE_LOGIN = 1;
    private final static int LOGIN_STATE_UNLOGIN = 0;
    private final static int LOGIN_STATE_UNKNOW = -1;
    /**
     * Cached result of the last updateContent: 1 logged in, 0 logged out, -1 before the first
     * update. checkLoginStateChanged compares it with AccountUtil.isLogged() to decide whether to
     * redraw.
     */
    private int mLoginState = LOGIN_STATE_UNKNOW;
    private int mAvatarCount;
    private View mRedDot;

    public PersonLeftDrawer(Context context) {
        super(context);
        init();
    }

    public PersonLeftDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonLeftDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * getContext() must be a TPDTabActivity, or this cast throws ClassCastException while the view
     * is being constructed. Nothing is inflated here, so the drawer stays empty until
     * initLeftDrawerSignal emits.
     */
    private void init() {
        ((TPDTabActivity) getContext()).getSignalCenter().initLeftDrawerSignal.subscribe(new Action1() {
            @Override
            public void call(final Object object) {
                CustomLogUtil.keyEventLog(PersonLeftDrawer.this, "init");
                // doInit is posted to the UI thread after 100 ms whatever thread the signal emits
                // on; several emissions are harmless because doInit returns early once finishInit
                // is set.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        CustomLogUtil.keyEventLog(PersonLeftDrawer.this, "doInit");
                        TLog.i("PerformanceMonitor", "  LeftDrawer.doInit.begin");
                        doInit();
                        TLog.i("PerformanceMonitor", "  LeftDrawer.doInit.end");
                    }
                }, 100);
            }
        });
    }

    /**
     * Inflates the layout, binds every view, attaches all click handlers, fills the header,
     * registers for host changes and finally loads the cached operation banner. It must run on the
     * UI thread because it touches views.
     */
    private void doInit() {
        if (finishInit) {
            return;
        }

        // Attaches the inflated layout to this RelativeLayout, so findViewById below searches the
        // drawer's own children.
        inflate(getContext(), R.layout.person_info_left_drawer, this);

        mNickNameTextView = (TextView) findViewById(R.id.person_profile_nickname);
        TextView notDetailTextView = (TextView) findViewById(R.id.person_profile_not_detail_text);
        TextView modifySkinTextView = (TextView) findViewById(R.id.person_profile_modify_skin_text);
        TextView expressionShopTextView = (TextView) findViewById(R.id.person_profile_expression_shop_text);
        TextView settingTextView = (TextView) findViewById(R.id.person_profile_setting_text);
        ImageView operationImage = (ImageView) findViewById(R.id.person_profile_operation_image);
        // These row icons are glyphs from icon fonts, so the text views need the icon typefaces to
        // show symbols rather than letters.
        notDetailTextView.setTypeface(TouchPalTypeface.ICON2_V6);
        modifySkinTextView.setTypeface(TouchPalTypeface.ICON2_V6);
        expressionShopTextView.setTypeface(TouchPalTypeface.ICON3_V6);
        settingTextView.setTypeface(TouchPalTypeface.ICON2_V6);

        // The white circle behind the avatar is display-only (disabled) and gets a drop shadow;
        // updateContent hides it when logged out.
        mShadow = (CircleView) findViewById(R.id.person_profile_shadow);
        mShadow.setEnabled(false);
        mShadow.setColor(getResources().getColor(com.daltedex.module_ots.R.color.white));
        mShadow.addShadow(0f, DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.bibi_dimen_6),
                DimentionUtil.getDimen(R.dimen.bibi_dimen_16),
                getResources().getColor(com.daltedex.feedsnews.R.color.black_transparency_200));

        mNumber = (TextView) findViewById(R.id.person_profile_number);
        mPersonProfileTextLayout = (LinearLayout) findViewById(R.id.person_profile_textView);

        // Swallow clicks so they do not reach views behind the drawer
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the nickname and number block opens the profile of ContactManager's host user
        // after the drawer has begun closing.
        mPersonProfileTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParentActivity != null) mParentActivity.closeLeftLayout();
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
                    }
                }, OPEN_DELAY);
                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "person_info");
            }
        });

        mLoginButton = (TextView) findViewById(R.id.person_profile_login_tip);
        // Shown only while logged out (see updateContent); it starts the login flow tagged with
        // LOGIN_FROM_SLIDE_CONTACT.
        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AccountUtil.login(getContext(), LOGIN_FROM_SLIDE_CONTACT);
                    }
                }, OPEN_DELAY);

                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "login");
            }
        });

        mNotDetailLayout = (LinearLayout) findViewById(R.id.person_profile_not_detail);
        mNotDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
                    }
                }, OPEN_DELAY);
                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "person_info");
            }
        });

        LinearLayout modifySkinLayout = (LinearLayout) findViewById(R.id.person_profile_modify_skin);
        LinearLayout expressionShopLayout = (LinearLayout) findViewById(R.id.person_profile_expression_shop);
        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.person_profile_setting);
        // Placeholder avatar shown to logged-in users who have no avatar path; its image comes
        // from the current skin.
        mUnsetImageLayout = (RelativeLayout) findViewById(R.id.person_profile_unsetImage);
        ImageView unsetImageView = (ImageView) mUnsetImageLayout.findViewById(R.id.person_profile_unsetImageView);
        unsetImageView.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.me_photo));
        mLoginLayout = (CircularPhotoView) findViewById(R.id.person_profile_login);
        mUnLoginLayout = (ImageView) findViewById(R.id.person_profile_unlogin);
        mRedDot = findViewById(R.id.red_dot);

        mUnsetImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
                    }
                }, OPEN_DELAY);
            }
        });

        // The circular avatar opens the profile only when AccountUtil reports a login; otherwise
        // the tap does nothing and the drawer stays open.
        mLoginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountUtil.isLogged()) {
                    if (mParentActivity != null) {
                        mParentActivity.closeLeftLayout();
                    }
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
                        }
                    }, OPEN_DELAY);
                }
            }
        });

        // Like the avatar handler, this acts only while logged in, and it is the listener this row
        // keeps because setOnClickListener replaces the one set earlier.
        mNotDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountUtil.isLogged()) {
                    if (mParentActivity != null) {
                        mParentActivity.closeLeftLayout();
                    }
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
                        }
                    }, OPEN_DELAY);
                }
            }
        });

        // Opens SkinSelector with the extra start_tab set to 1, which picks the tab it opens on.
        modifySkinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ModelManager.getContext(), SkinSelector.class);
                        intent.putExtra("start_tab", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelManager.getContext().startActivity(intent);
                    }
                }, OPEN_DELAY);
                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "skin");
            }
        });

        expressionShopLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The login check runs when the delayed task fires, not at the moment of
                        // the click, so it sees any login change made in between.
                        if (AccountUtil.isLogged()) {
                            redirectToEmotionActivity(getContext());
                        } else {
                            AccountUtil.login(getContext(), LOGIN_FROM_TO_EMOTION_SHOP);
                        }
                    }
                }, OPEN_DELAY);
                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "emoticon");
            }
        });

        settingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mParentActivity != null) {
                    mParentActivity.closeLeftLayout();
                }
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ModelManager.getContext(), SettingsCommonActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelManager.getContext().startActivity(intent);
                    }
                }, OPEN_DELAY);
                StatRecorder.record("EV_PROFILE", "EV_PROFILE_LEFT_DRAWER_CLICK", "person_center");
            }

        });
        // The header is filled before the listener is registered, so by the time onUserHostChange
        // can call updateContent again every view it touches is already bound.
        updateContent();
        PersonalInfoManager.getInst().registerUserHostChangeListener(this);

        operationImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                StatRecorder.record("path_invitepage_summary", "left_drawer_invitepage_click", 1);
                // Unlike the other rows, closing the drawer happens inside the delayed task here,
                // together with the navigation.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mParentActivity != null) {
                            mParentActivity.closeLeftLayout();
                        }
                        // mDrawerOperationMessage is read at click time; when it is null (no
                        // stored data) or has an empty clkUrl, the tap falls back to the share
                        // page instead of the web page.
                        if (mDrawerOperationMessage != null && !TextUtils.isEmpty(mDrawerOperationMessage.clkUrl)) {
                            Intent intent = IntentUtil.viewLinkInOurWebPage(mDrawerOperationMessage.clkUrl,
                                    null, false, false, false);
                            getContext().startActivity(intent);
                        } else {
                            ShareUtil.launchSharePage(getContext(), "ContactFriend");
                        }
                    }
                }, OPEN_DELAY);
            }
        });

        // Must be set before checkLoginStateChanged, which returns at once while this flag is
        // false.
        finishInit = true;

        // updateContent has just set mLoginState, so this call normally redraws nothing; it still
        // starts the Andes login handler every time.
        checkLoginStateChanged();

        // The operation banner data is a JSON string kept in preferences under this key; with no
        // stored value the method ends here, leaving the image as laid out and the click falling
        // back to sharing.
        String drawerOperationMessageStr = PrefUtil.getKeyString("DrawerOperationManager_DATA_KEY", null);
        TLog.d(TAG, "init drawerOperationMessageStr=[%s]", drawerOperationMessageStr);

        if (TextUtils.isEmpty(drawerOperationMessageStr)) {
            return;
        }
        // fastjson maps the stored JSON onto DrawerOperationMessage; the clkUrl and icon fields
        // read from it drive the click target and the banner image.
        mDrawerOperationMessage = JSON.parseObject(drawerOperationMessageStr, DrawerOperationMessage.class);

        // Load the operation icon, showing a placeholder until it arrives
        if (mDrawerOperationMessage != null && !TextUtils.isEmpty(mDrawerOperationMessage.icon)) {
            Glide.with(TPApplication.getAppContext())
                    .load(mDrawerOperationMessage.icon)
                    .placeholder(R.drawable.drawer_operation_place_holder_image)
                    .centerCrop()
                    .into(operationImage);
        }
    }

    /**
     * May stay null; every handler checks it before closing the drawer, so actions still run
     * without a parent.
     */
    public void setParentActivity(TPDTabActivity activity) {
        mParentActivity = activity;
    }

    /**
     * Redraws the header from the stored account user id and that user's cached UserMetaInfo. It
     * reads fields bound in doInit, so it must not run before doInit.
     */
    public void updateContent() {
        String userId = PrefUtil.getKeyString("account_user_id", "");
        UserMetaInfo userMetaInfo = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId);
        TLog.i(TAG, "updateContent : userId=[%s], userMetaInfo=[%s]", userId, userMetaInfo);
        // Three header states: logged in with an avatar path shows the circular photo and hides
        // the red dot; logged in without one shows the placeholder and the red dot; logged out
        // shows the unlogin image and login button and hides the profile text and shadow.
        if (AccountUtil.isLogged()) {
            TLog.d(TAG, "updateContent 1:");
            mLoginState = LOGIN_STATE_LOGIN;
            // Only a non-empty avatar path starts a network load; a null meta info or empty path
            // falls through to the placeholder branch.
            if (userMetaInfo != null && !TextUtils.isEmpty(userMetaInfo.userAvatarPath)) {
                TLog.d(TAG, "updateContent 2:");
                mAvatarCount = 0;
                loadAvatar(userMetaInfo.userAvatarPath);
                mLoginLayout.setVisibility(VISIBLE);
                mUnsetImageLayout.setVisibility(INVISIBLE);
                mUnLoginLayout.setVisibility(INVISIBLE);
                mRedDot.setVisibility(View.GONE);
            } else {
                mUnLoginLayout.setVisibility(INVISIBLE);
                mUnsetImageLayout.setVisibility(VISIBLE);
                mLoginLayout.setVisibility(INVISIBLE);
                mRedDot.setVisibility(View.VISIBLE);
            }
            mPersonProfileTextLayout.setVisibility(VISIBLE);
            mLoginButton.setVisibility(GONE);
            mShadow.setVisibility(VISIBLE);
        } else {
            mLoginState = LOGIN_STATE_UNLOGIN;
            mUnLoginLayout.setVisibility(VISIBLE);
            mUnsetImageLayout.setVisibility(INVISIBLE);
            mLoginLayout.setVisibility(INVISIBLE);
            mPersonProfileTextLayout.setVisibility(GONE);
            mLoginButton.setVisibility(VISIBLE);
            mRedDot.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
        }
        // The nickname is shown whether or not the user is logged in, with the fixed no-nickname
        // string when meta info or its nickname is missing.
        if (userMetaInfo != null && !TextUtils.isEmpty(userMetaInfo.userNickname)) {
            mNickNameTextView.setText(userMetaInfo.userNickname);
        } else {
            mNickNameTextView.setText(getResources().getString(R.string.person_profile_setting_no_nickname));
        }
        mNickNameTextView.getPaint().setFakeBoldText(true);
        // The not-detail row is hidden only when meta info exists and isCompleteRequired() is
        // true; a null meta info keeps it visible.
        if (userMetaInfo != null && userMetaInfo.isCompleteRequired()) {
            mNotDetailLayout.setVisibility(GONE);
        } else {
            mNotDetailLayout.setVisibility(VISIBLE);
        }
        // With no stored number the text view keeps whatever it showed before, so an old number
        // stays on screen after the number is cleared.
        String phoneNumber = PrefUtil.getKeyString("touchpal_phonenumber_account", "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            mNumber.setText(getNormalNumber(phoneNumber));
        }
    }

    /**
     * Drops every "+86" in the number, for example "+8613800000000" becomes "13800000000"; null or
     * numbers without that prefix come back unchanged.
     */
    private String getNormalNumber(String number) {
        if (number != null && number.contains("+86")) {
            return number.replace("+86", "");
        }

        return number;
    }

    /**
     * Loads the avatar into the circular view with Glide, and if Glide reports a failure,
     * downloads the bitmap on a network thread and sets it on the view.
     */
    private void loadAvatar(final String avatar) {
        TLog.d(TAG, "loadAvatar 1: avatar=[%s]", avatar);
        // With disk and memory caching both off, each call fetches the image again; the signature
        // comes from the bibi_profile_head_signature preference, falling back to "default".
        Glide.with(TPApplication.getAppContext())
                .load(avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new StringSignature(PrefUtil.getKeyString("bibi_profile_head_signature", "default")))
                .load(avatar)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        TLog.d(TAG, "loadAvatar : onException e=[%s]", e);
                        if (e != null) {
                            TLog.printStackTrace(e);
                        }
                        // Fall back to fetching the bitmap directly when the image loader fails
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from the download, including decode failures, is
                                // caught and printed, leaving bitmap null so the view is left
                                // untouched.
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapUtil.getBitmapFromOnlineUrl(avatar);
                                } catch (Exception oom) {
                                    oom.printStackTrace();
                                }
                                if (bitmap != null) {
                                    // The view is set on the main thread.
                                    final Bitmap loaded = bitmap;
                                    mLoginLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLoginLayout.setImageBitmap(loaded);
                                        }
                                    });
                                }
                            }
                        }, BackgroundExecutor.ThreadType.NETWORK);
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target as well as this fallback download.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on mLoginLayout
                        // itself.
                        return false;
                    }
                })
                .into(mLoginLayout);
    }


    public static void redirectToEmotionActivity(Context context) {
    }

    /**
     * The flag is only logged; every host change triggers a full updateContent.
     */
    @Override
    public void onUserHostChange(boolean needRrefreshIcon) {
        TLog.d(TAG, "onUserHostChange : needRrefreshIcon=[%b]", needRrefreshIcon);
        updateContent();
    }

    /**
     * Does nothing until doInit has finished. It refreshes the content only when the cached state
     * is unknown or differs from AccountUtil.isLogged().
     */
    public void checkLoginStateChanged() {
        if (!finishInit) {
            return;
        }
        if (mLoginState == LOGIN_STATE_UNKNOW) {
            TLog.i("chao", "check login state unknown");
            updateContent();
        } else {
            if (mLoginState == LOGIN_STATE_LOGIN && !AccountUtil.isLogged()) {
                TLog.i("chao", "check login state unknown");
                updateContent();
            } else if (mLoginState == LOGIN_STATE_UNLOGIN && AccountUtil.isLogged()) {
                TLog.i("chao", "check login state unknown");
                updateContent();
            }
        }
        // Runs on every call that gets past the finishInit check, whether or not the login state
        // changed, with this class's name as the source tag.
        AndesLoginHandler andesLoginHandler = new AndesLoginHandler();
        andesLoginHandler.loginAndes("PersonLeftDrawer");
    }

    /**
     * Removes the listener added in doInit so PersonalInfoManager stops calling updateContent on
     * this view.
     */
    public void destroy() {
        PersonalInfoManager.getInst().unregisterUserHostChangeListener(this);
    }
}
