/*
 * Shows a dialog that either asks the user to agree to binding a withdraw account or confirms a
 * withdrawal to an account that is already bound. newInstance packs the type, account, amounts and
 * index result into the arguments. onActivityCreated unpacks them, and updateAccountInfo picks one
 * of three states, which updateUI renders. The positive button branches on that state: binding
 * runs commitToServer and then bindAlipayAccount, while a withdrawal asks isNeedVerify whether
 * identity verification comes first, then opens the verify screen or calls doWithdraw. Network
 * work runs on the io scheduler with results on the main thread, and onDestroyView clears the
 * shared composite subscription.
 */
package com.daltedex.smartdialer.pay.withdraw.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.integration.glide.imageloader.GlideImageLoader;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.pay.withdraw.AccountLoginManager;
import com.daltedex.smartdialer.pay.withdraw.VerifyUserInfoActivity;
import com.daltedex.smartdialer.pay.withdraw.WithdrawParam;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.NetworkRequestError;
import com.daltedex.smartdialer.retrofit.model.withdraw.AccountModel;
import com.daltedex.smartdialer.retrofit.model.withdraw.BindModel;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawIndexResult;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawRequestResultModel;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.voip.c2c.assetinfo.util.PropertyExchangeUtil;
import com.daltedex.smartdialer.voip.c2c.assetinfo.verify.IIDVerifyCallback;
import com.daltedex.smartdialer.voip.c2c.assetinfo.verify.VerifyInfo;
import com.google.gson.Gson;
import com.network.matrix_dataplan.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IIDVerifyCallback so the verify screen started by showIDVerify can call verifyFinish
 * back on this dialog.
 */
public class WithdrawBindDialog extends DialogFragment implements View.OnClickListener, IIDVerifyCallback {
    private static final String TAG = "WithdrawBindDialog";

    /**
     * Withdraw channel given to newInstance; it chooses the title text, the type string in
     * WithdrawParam ("wechat" or "alipay"), and whether the bind and change-account buttons start
     * the Alipay authorization.
     */
    public static final int TYPE_ALIPAY = 0;
    public static final int TYPE_WECHAT = 1;

    /**
     * Screen states chosen by updateAccountInfo: not bound, bound with account details, and bound
     * but with empty account info.
     */
    private static final int STATE_BIND = 0;
    private static final int STATE_WITHDRAW_NORMAL = 1;
    private static final int STATE_WITHDRAW_INFO_MISSING = 2;

    public int mWithdrawType;
    /**
     * Updated in place when binding succeeds and then handed to onAccountBind, so the caller
     * receives this same object with the new nickname and avatar.
     */
    public AccountModel mAccountModel;

    /**
     * Not stored in the arguments, so a recreated dialog has no callback until setBindCallback is
     * called again; onDestroyView also sets it to null.
     */
    private WithdrawBindCallback mBindCallback;

    /**
     * Set while an Alipay authorization is running, so a second tap shows a wait message instead
     * of starting another one. The success path, the error action and the completion action clear
     * it.
     */
    private boolean mIsBinding = false;

    private TextView mNegativeBtn;
    private TextView mBtn;
    private TextView mTitleTv;
    private CircularPhotoView mPhoto;
    private TextView mName;
    private View mClose;
    private TextView mChangeAccount;
    private TextView mChangeAccountSubTv;
    private View mArriveView;
    private TextView mArriveTv;
    private View mChargeView;
    private TextView mChargeTv;
    private View mFeeView;

    /**
     * Stays STATE_BIND until updateAccountInfo runs in onActivityCreated.
     */
    private int mCurrentState = STATE_BIND;

    /**
     * Holds every network subscription so that onDestroyView can cancel them together; clear()
     * leaves the composite usable afterwards.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * mAmount goes into WithdrawParam. mArriveAmount and mServiceCharge are only displayed, after
     * conversion through PropertyExchangeUtil.getCashString.
     */
    private int mAmount;
    private int mArriveAmount;
    private int mServiceCharge;

    /**
     * Its newWithdraw and needUserInfo flags drive isNeedVerify, and it is also forwarded to the
     * verify screen.
     */
    private WithdrawIndexResult mWithdrawIndexResult;

    /**
     * Read from the "is_verify_finish" argument. newInstance does not put that key, so it starts
     * false there; verifyFinish sets it true.
     */
    private boolean mIsVerifyFinish;

    /**
     * Every input goes into the argument bundle so the fragment can be rebuilt from its arguments.
     * accountModel must be non-null because its toString is logged first. Both models are stored
     * as Serializable.
     */
    public static WithdrawBindDialog newInstance(int withdrawType, AccountModel accountModel,
                                                 int amount, int arriveAmount,
                                                 int serviceCharge,
                                                 WithdrawIndexResult result) {

        TLog.i(TAG, "newInstance : type=[%d], accountModel=[%s], amount=[%d], result=[%s]",
                withdrawType, accountModel.toString(), amount, result);

        Bundle args = new Bundle();
        WithdrawBindDialog fragment = new WithdrawBindDialog();
        args.putInt("type", withdrawType);
        args.putSerializable("account", accountModel);
        args.putInt("amount", amount);
        args.putInt("arrive_amount", arriveAmount);
        args.putInt("service_charge", serviceCharge);
        args.putSerializable("result", result);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback is notified with onAccountBind after a successful bind, with onWithdrawDone
     * after a successful withdrawal, and is passed on to the verify screen.
     */
    public void setBindCallback(WithdrawBindCallback callback) {
        mBindCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why the window is
        // configured here rather than later; the transparent background lets the layout's own
        // shape show.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.frag_withdraw_bind_dialog, container, false);
        mClose = root.findViewById(R.id.close);
        mClose.setOnClickListener(this);
        // The title id comes from the com.compat resource class, not the app's R.
        mTitleTv = (TextView) root.findViewById(com.compat.R.id.title);

        mPhoto = (CircularPhotoView) root.findViewById(R.id.photo);
        mName = (TextView) root.findViewById(R.id.name);
        mChangeAccount = (TextView) root.findViewById(R.id.change_account);
        mChangeAccount.setOnClickListener(this);
        mChangeAccountSubTv = (TextView) root.findViewById(R.id.change_account_empty_btn);
        mChangeAccountSubTv.setOnClickListener(this);
        mFeeView = root.findViewById(R.id.fee_layout);

        mArriveView = root.findViewById(R.id.arrive_layout);
        mArriveTv = (TextView) mArriveView.findViewById(R.id.arrive);
        mChargeView = root.findViewById(R.id.charge_layout);
        mChargeTv = (TextView) mChargeView.findViewById(R.id.charge);
        // The charge hint is only a click target; onClick opens the charge detail page for it.
        View chargeHint = mChargeView.findViewById(R.id.charge_hint);
        chargeHint.setOnClickListener(this);

        mBtn = (TextView) root.findViewById(R.id.positive_btn);
        mBtn.setOnClickListener(this);
        mNegativeBtn = (TextView) root.findViewById(R.id.negative_btn);
        mNegativeBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, after onCreateView, because updateAccountInfo writes into the
        // views found there.
        Bundle args = getArguments();
        mWithdrawType = args.getInt("type");
        mAccountModel = (AccountModel) args.getSerializable("account");
        mAmount = args.getInt("amount");
        mArriveAmount = args.getInt("arrive_amount");
        mServiceCharge = args.getInt("service_charge");
        mIsVerifyFinish = args.getBoolean("is_verify_finish");
        mWithdrawIndexResult = (WithdrawIndexResult) args.getSerializable("result");

        updateAccountInfo();
    }

    /**
     * Derives the state from the model: not bound gives STATE_BIND; bound with empty info gives
     * STATE_WITHDRAW_INFO_MISSING; otherwise STATE_WITHDRAW_NORMAL. A successful bind calls it
     * again, so the open dialog switches from the consent view to the withdraw view.
     */
    private void updateAccountInfo() {
        if (!mAccountModel.hasBound()) {
            mCurrentState = STATE_BIND;
        } else {
            if (mAccountModel.isAccountInfoEmpty()) {
                mCurrentState = STATE_WITHDRAW_INFO_MISSING;
            } else {
                mCurrentState = STATE_WITHDRAW_NORMAL;
            }
        }
        updateUI();
    }

    /**
     * Shows or hides each view and sets the texts for mCurrentState; both withdraw states share
     * the fee, button and close setup at the end.
     */
    private void updateUI() {
        // The consent view hides the account, fee area and close icon, and shows the agree and
        // disagree buttons.
        if (mCurrentState == STATE_BIND) {
            if (mWithdrawType == TYPE_ALIPAY) {
                mTitleTv.setText("流量守卫需要将您的手机号提供给支付宝，完成提现账号绑定");
                mTitleTv.setGravity(Gravity.LEFT);
            } else {
                mTitleTv.setText("您尚未绑定微信");
                mTitleTv.setGravity(Gravity.CENTER);
            }
            mClose.setVisibility(View.GONE);
            mTitleTv.setTypeface(Typeface.DEFAULT);
            mPhoto.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mChangeAccount.setVisibility(View.GONE);
            mChangeAccountSubTv.setVisibility(View.GONE);
            mBtn.setText("同意");
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText("不同意");
            mFeeView.setVisibility(View.GONE);
        } else {
            if (mCurrentState == STATE_WITHDRAW_NORMAL) {
                mPhoto.setVisibility(View.VISIBLE);
                mName.setVisibility(View.VISIBLE);
                mChangeAccountSubTv.setVisibility(View.GONE);
                mChangeAccount.setVisibility(View.VISIBLE);

                if (mWithdrawType == TYPE_ALIPAY) {
                    mTitleTv.setText("提现到绑定的支付宝账号");
                } else {
                    mTitleTv.setText("提现到绑定的微信账号");
                }
                mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
                // The avatar is loaded from the model's URL with the application context, so
                // loading does not depend on this dialog's lifecycle.
                GlideImageLoader.loadFromUrl(TPApplication.getAppContext(), mAccountModel.avatar, mPhoto);
                mName.setText(mAccountModel.nickName);
                mBtn.setText("确认提现");

                // The fee block's top margin is 0dp here and 16dp in the info-missing branch. It
                // is reset on every call because the same layout params object stays on the view.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFeeView.getLayoutParams();
                lp.topMargin = DimentionUtil.dp2px(0);
                mFeeView.setLayoutParams(lp);


            } else if (mCurrentState == STATE_WITHDRAW_INFO_MISSING) {
                mPhoto.setVisibility(View.GONE);
                mName.setVisibility(View.GONE);
                mChangeAccountSubTv.setVisibility(View.VISIBLE);
                mChangeAccount.setVisibility(View.GONE);
                if (mWithdrawType == TYPE_ALIPAY) {
                    mTitleTv.setText("提现到绑定的支付宝账号");
                } else {
                    mTitleTv.setText("提现到绑定的微信账号");
                }
                mBtn.setText("确认提现");

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFeeView.getLayoutParams();
                lp.topMargin = DimentionUtil.dp2px(16);
                mFeeView.setLayoutParams(lp);
            }
            mTitleTv.setGravity(Gravity.CENTER);
            // Amounts are shown as cash strings with the currency suffix.
            mFeeView.setVisibility(View.VISIBLE);
            mArriveTv.setText(PropertyExchangeUtil.getCashString(mArriveAmount) + "元");
            mChargeTv.setText(PropertyExchangeUtil.getCashString(mServiceCharge) + "元");
            // With a service charge of 0 only the arrive row stays visible; any other value shows
            // both rows.
            if (mServiceCharge == 0) {
                mChargeView.setVisibility(View.GONE);
            } else {
                mChargeView.setVisibility(View.VISIBLE);
            }
            mNegativeBtn.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window on each resume. The width is the screen width minus 40dp on each side:
        // if dp2px(40) returns 120, a 1080px-wide screen gives 1080 - 240 = 840px.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = DimentionUtil.getFullWidth() - DimentionUtil.dp2px(40) * 2;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.negative_btn:
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            // In the consent state, agreeing with the Alipay type registers with the server first
            // and authorizes after that; in either withdraw state, the verify check decides the
            // next step.
            case R.id.positive_btn:
                if (mCurrentState == STATE_BIND) {
                    if (mWithdrawType == TYPE_ALIPAY) {
                        commitToServer();
                    } else if (mWithdrawType == TYPE_WECHAT) {

                    }
                } else if (mCurrentState == STATE_WITHDRAW_NORMAL|| mCurrentState == STATE_WITHDRAW_INFO_MISSING) {
                    // isNeedVerify does not set the amount, so it is added to the returned param
                    // here, before either path uses it.
                    WithdrawParam param = isNeedVerify(mWithdrawIndexResult);
                    param.amount = mAmount;
                    if (param.isNeedVerify) {
                        // The callback is handed on so the verify screen can report the outcome
                        // itself.
                        showIDVerify(param, mBindCallback);
                    } else {
                        if (mWithdrawType == TYPE_ALIPAY) {
                            doWithdraw(param);
                        } else if (mWithdrawType == TYPE_WECHAT) {
                            doWithdraw(param);
                        }
                    }
                }
                break;
            // Both change-account buttons run the same Alipay authorization; the info-missing
            // state shows the empty-account one and the normal state shows the other.
            case R.id.change_account_empty_btn:
            case R.id.change_account:
                if (mWithdrawType == TYPE_ALIPAY) {
                    bindAlipayAccount();
                } else if (mWithdrawType == TYPE_WECHAT) {

                }
                break;
            case R.id.charge_hint:
                // The page is started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(TPApplication.getAppContext(), TouchLifePageActivity.class);
                intent.putExtra("EXTRA_URL_STRING", "http://static.example/web/internal/activities/earning_strategy/charge_detail_eyefilter.html");
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                intent.putExtra("EXTRA_NEED_TOKEN", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TPApplication.getAppContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view goes away, so no callback later touches
        // views or the host.
        mCompositeSubscription.clear();
        mBindCallback = null;
        super.onDestroyView();
    }

    /**
     * Tells the server about the bind. Only a non-null response with RESULT_OK goes on to
     * bindAlipayAccount; a stream error just shows the retry toast.
     */
    private void commitToServer() {
        Subscription subscription = NetHandler.getInst().alipayCommitToServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showMessageInCenter(TPApplication.getAppContext(), "网络异常请重试");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only RESULT_OK moves on to the Alipay authorization; a null
                        // response or any other code shows the same retry message.
                        if (baseResponse != null && baseResponse.resultCode == BaseResponse.RESULT_OK) {
                            bindAlipayAccount();
                        } else {
                            ToastUtil.showMessageInCenter(TPApplication.getAppContext(), "网络异常请重试");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Disables the confirm button so repeated taps cannot send duplicate requests. Each outcome
     * enables it again, and only a success also dismisses the dialog.
     */
    private void doWithdraw(WithdrawParam param) {
        TLog.i(TAG, "doWithdraw : param=[%s]", param);
        mBtn.setEnabled(false);
        // just plus map moves the blocking AccountLoginManager.requestWithdraw call onto the io
        // thread; the result comes back on the main thread.
        Subscription subscription = Observable.just(param)
                .subscribeOn(Schedulers.io())
                .map(new Func1<WithdrawParam, WithdrawRequestResultModel>() {
                    @Override
                    public WithdrawRequestResultModel call(WithdrawParam param) {
                        return AccountLoginManager.requestWithdraw(param);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithdrawRequestResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "提现失败，请检查网络");
                        mBtn.setEnabled(true);
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(WithdrawRequestResultModel requestResult) {
                        mBtn.setEnabled(true);
                        TLog.i(TAG, "doWithdraw : requestResult=[%s]", requestResult);
                        // A request result of 1 is success: the host gets onWithdrawDone(0) and
                        // the dialog closes. Any other value shows a failure toast and keeps the
                        // dialog open so the user can retry.
                        if (requestResult.getRequestResult() == 1) {
                            if (mBindCallback != null) {
                                mBindCallback.onWithdrawDone(0);
                            }
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "提现失败");
                        }

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Runs the Alipay authorization stream from AccountLoginManager. A non-zero bind result marks
     * the model bound, stores the nickname and avatar, re-renders through updateAccountInfo and
     * notifies the host.
     */
    private void bindAlipayAccount() {
        if (mIsBinding) {
            ToastUtil.showMessageInCenter(getContext(), "正在绑定提现账号中，请稍候");
            return;
        }
        mIsBinding = true;
        Subscription subscription = AccountLoginManager.authAccountAlipay(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BindModel>() {
                               @Override
                               public void call(BindModel bindModel) {
                                   TLog.i(TAG, "bind model is: " + bindModel);
                                   // A bind result of 0 shows the message from the model.
                                   // mIsBinding is left set here and is cleared only by the
                                   // completion action.
                                   if (bindModel.getBindResult() == 0) {
                                       ToastUtil.showMessageInCenter(getContext(), bindModel.getErrorMsg());
                                   } else {
                                       // The model is marked bound before updateAccountInfo
                                       // derives the state again from it.
                                       mAccountModel.mBindStatus = 1;
                                       mAccountModel.nickName = bindModel.getNickName();
                                       mAccountModel.avatar = bindModel.getAvatar();
                                       updateAccountInfo();
                                       mIsBinding = false;
                                       if (mBindCallback != null) {
                                           mBindCallback.onAccountBind(0, mAccountModel);
                                       }

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                // Cleared first so the user can try again. A NetworkRequestError
                                // supplies its own message; any other error shows a generic
                                // network message.
                                mIsBinding = false;
                                TLog.e(TAG, "bind alipay error : " + e.getMessage());
                                TLog.printStackTrace(e);
                                if (e instanceof NetworkRequestError) {
                                    ToastUtil.showMessageInCenter(getContext(), ((NetworkRequestError) e).getErrorMsg());
                                } else {
                                    ToastUtil.showMessageInCenter(getContext(), "绑定失败,请检查网络状态后重试");
                                }
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                // Completion clears the guard as well, which also covers the path
                                // where the bind result was 0.
                                mIsBinding = false;
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Called by the verify screen once identity verification finishes; it records that and closes
     * this dialog.
     */
    @Override
    public void verifyFinish() {
        TLog.i(TAG, "verifyFinish :");
        mIsVerifyFinish = true;
        dismissAllowingStateLoss();
    }

    /**
     * Builds the WithdrawParam and decides whether verification must come first, in order: old
     * withdraw (result null or newWithdraw false) gives version 1 and no verify; otherwise version
     * 2 with any stored identity copied in; then needUserInfo false means no verify; then
     * verification not finished means verify; then incomplete identity fields mean verify.
     * Example: newWithdraw and needUserInfo true but mIsVerifyFinish false gives isNeedVerify
     * true, even with valid stored info.
     */
    private WithdrawParam isNeedVerify(WithdrawIndexResult result) {
        TLog.i(TAG, "isNeedVerify 0 : result=[%s]", result);
        WithdrawParam param = new WithdrawParam();
        param.type = mWithdrawType == TYPE_WECHAT ? "wechat" : "alipay";
        param.version = result != null && result.newWithdraw ? 2 : 1;

        // 老版本提现不需要实名认证
        if (result == null || !result.newWithdraw) {
            param.isNeedVerify = false;
            return param;
        }

        // The stored identity is JSON; its fields are copied only if all three are non-empty,
        // otherwise they stay unset in the param.
        String verifyInfoJson = PrefUtil.getKeyString("user_id_verify", null);

        if (TextUtils.isEmpty(verifyInfoJson)) {
            TLog.i(TAG, "isNeedVerify 1 : pref has not verify info !");
        } else {
            Gson gson = new Gson();
            VerifyInfo verifyInfo = gson.fromJson(verifyInfoJson, VerifyInfo.class);
            if (isValidUserInfo(verifyInfo)) {
                param.userInfoHash = verifyInfo.infoHash;
                param.userName = verifyInfo.nameEn;
                param.userId = verifyInfo.idEn;
            }
        }

        // 云控为false时，不需要实名认证
        if (!result.needUserInfo) {
            // This returns after the stored identity was copied, so the param still carries those
            // fields when verification is skipped.
            param.isNeedVerify = false;
            TLog.i(TAG, "isNeedVerify 2 : server not need verify, result=[%s]", result);
            return param;
        }

        // 本地信息校验还没有完成
        if (!mIsVerifyFinish) {
            param.isNeedVerify = true;
            TLog.i(TAG, "isNeedVerify 3 : local info verify has not finish, result=[%s]", result);
            return param;
        }

        // Verification has finished here, but any empty identity field still makes the withdrawal
        // go through verification first.
        if (TextUtils.isEmpty(param.userId)
                || TextUtils.isEmpty(param.userName)
                || TextUtils.isEmpty(param.userInfoHash)) {
            TLog.i(TAG, "isNeedVerify 4 : param is illegal, param=[%s]", param);
            param.isNeedVerify = true;
            return param;
        }


        TLog.i(TAG, "isNeedVerify 5 : is need not to verify.");
        param.isNeedVerify = false;

        return param;
    }

    /**
     * A null info, or an empty id, name or hash, makes it invalid; all three fields are required.
     */
    private boolean isValidUserInfo(VerifyInfo verifyInfo) {
        boolean isValidUserInfo = verifyInfo != null && !TextUtils.isEmpty(verifyInfo.idEn)
                && !TextUtils.isEmpty(verifyInfo.nameEn) && !TextUtils.isEmpty(verifyInfo.infoHash);
        TLog.i(TAG, "isValidUserInfo : isValidUserInfo=[%b], verifyInfo=[%s]", isValidUserInfo, verifyInfo);
        return isValidUserInfo;
    }

    private void showIDVerify(WithdrawParam param, WithdrawBindCallback bindCallback) {
        TLog.i(TAG, "showIDVerify : param=[%s]", param);
        // Passes this dialog as the IIDVerifyCallback, together with the index result and the
        // prepared param.
        startActivity(VerifyUserInfoActivity.getStartIntent(mWithdrawIndexResult, param, this, bindCallback));
    }

    /**
     * Both methods are called from this dialog only with a result of 0, and only after success.
     */
    public interface WithdrawBindCallback {
        void onAccountBind(int result, AccountModel accountModel);
        void onWithdrawDone(int result);
    }
}
