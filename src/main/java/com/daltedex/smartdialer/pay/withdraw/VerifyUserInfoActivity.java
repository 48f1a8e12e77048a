/*
 * Collects a user's real name and ID number, checks them locally, then submits a withdrawal
 * request carrying a hash and RSA-encrypted copies of both. onCreate fills the display from the
 * WithdrawIndexResult and WithdrawParam carried in the Intent, while the two callbacks arrive
 * through static fields set by getStartIntent. Text watchers keep confirm enabled only while both
 * fields hold non-blank text. Confirm runs check(), which validates, prepares the encrypted fields
 * on an io thread, calls requestWithdraw and handles the result on the main thread. The encrypted
 * record is also saved as JSON under the "user_id_verify" preference key.
 */
package com.daltedex.smartdialer.pay.withdraw;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.pay.withdraw.view.WithdrawBindDialog;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawIndexResult;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawRequestResultModel;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.voip.c2c.assetinfo.verify.IIDVerifyCallback;
import com.daltedex.smartdialer.voip.c2c.assetinfo.verify.VerifyInfo;
import com.daltedex.smartdialer.yellowpage.data.cipher.MD5Util;
import com.google.gson.Gson;
import com.network.matrix_dataplan.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerifyUserInfoActivity extends TPBaseAppCompatActivity implements View.OnClickListener {
	
	/**
	 * Stored as char codes so isLegalId can compare an entry directly with the ID's last char;
	 * indexed by the weighted sum modulo 11, so it needs 11 entries.
	 */
	private static final int[] PARITYBITS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'}; //校验位
	/**
	 * One weight for each of the first 17 ID digits: digit i is multiplied by FACTORS[i].
	 */
	private static final int[] FACTORS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}; //加权因子
	/**
	 * Base64 of an X.509-encoded RSA public key; check() decodes it and encryptByPublicKey parses
	 * the bytes.
	 */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3hMxrxrvcb2xc551v5P70rM87yk0MTqiWqoZ/gW6PlCtOzIJjdiDopKBQkHxWdAwc8rTnk7lmZTcftyLmaWQU6+RV0W54GTSr9K47Wo8GqrNmwbTOhYkJi5htyoYVPioMfYbkHEBXLcSxYDqX0YHky6xSA2cCHFvi3cFEYK2VPxC+3WoIKx/mZZlYc5/nvsJoNBvsrzg1Hq+hiI9KS/ul/V19J7CfoRB+tgVFcFORY3e24NjL5S31mvNTHk9/Sxefw+J6NeHLJKvhU0x3j6363TvQku6nQtsf/bPzH0s3+2i8LrU6TXHzVnNjhrWEceR/Zvk8TCfY+ML7p8yhRCY5wIDAQAB"; //公钥

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * Static because an Intent cannot carry these callbacks: getStartIntent sets both, onDestroy
	 * nulls both, and they are read only after a successful withdrawal.
	 */
	private static IIDVerifyCallback mIIDVerifyCallback;
	private static WithdrawBindDialog.WithdrawBindCallback mWithdrawBindCallback;

	private EditText mName;
	private EditText mId;
	private TextView mConfirm;
	private TextView mError;
	private WithdrawParam mParam;
	/**
	 * Holds the in-flight withdraw request so onDestroy can unsubscribe it.
	 */
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	/**
	 * Only result and param travel as Serializable extras. The callbacks go into the static
	 * fields, so calling this again before the screen opens replaces them. The Intent is built on
	 * the application context.
	 */
	public static Intent getStartIntent(WithdrawIndexResult result, WithdrawParam param, IIDVerifyCallback callback,
			WithdrawBindDialog.WithdrawBindCallback bindCallback) {
		Intent intent = new Intent(TPApplication.getAppContext(), VerifyUserInfoActivity.class);
		mIIDVerifyCallback = callback;
		mWithdrawBindCallback = bindCallback;
		intent.putExtra("result", result);
		intent.putExtra("param", param);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_verify_user_info);
		findViewById(R.id.act_verify_user_info_close).setOnClickListener(this);

		TextView phoneView = (TextView) findViewById(R.id.act_verify_user_info_phone);
		mName = (EditText) findViewById(R.id.act_verify_user_info_name);
		mId = (EditText) findViewById(R.id.act_verify_user_info_id);
		mConfirm = (TextView) findViewById(R.id.act_verify_user_info_confirm);
		mConfirm.setOnClickListener(this);

		TextView hintView = (TextView) findViewById(R.id.act_verify_user_info_hint);
		mError = (TextView) findViewById(R.id.act_verify_user_info_error);

		// Either extra may be absent. A null result leaves the phone and hint views at their
		// layout text.
		WithdrawIndexResult result = (WithdrawIndexResult) getIntent().getSerializableExtra("result");
		mParam = (WithdrawParam) getIntent().getSerializableExtra("param");
		if (result != null) {
			if (!TextUtils.isEmpty(result.phone)) {
				phoneView.setText(result.phone);
			} else {
				// Fallback when the server sent no phone: the locally stored account number with
				// "+86" removed. If that is empty too, the view keeps its layout text.
				String phone = PrefUtil.getKeyString("touchpal_phonenumber_account", "");
				if (!TextUtils.isEmpty(phone)) {
					phone = getNormalNumber(phone);
					phoneView.setText(phone);
				}
			}
			hintView.setText(result.confirmNote);
		}

		mName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Bold while the field has text. Any edit hides the error hint left by a failed
				// check and recomputes whether confirm is enabled.
				if (TextUtils.isEmpty(s)) {
					mName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				} else {
					mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				switchErrorHint(false);
				mConfirm.setEnabled(confirmIsEnable());
			}
		});

		mId.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same handling as the name field, so editing either field clears a stale error.
				if (TextUtils.isEmpty(s)) {
					mId.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				} else {
					mId.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				switchErrorHint(false);
				mConfirm.setEnabled(confirmIsEnable());
			}
		});

		StatRecorder.record("path_withdraw", "key_withdraw_verify", "user_verify_show");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIIDVerifyCallback = null;
		mWithdrawBindCallback = null;
		// clear() unsubscribes the pending request, so its onNext and onError never run on this
		// finished activity.
		mCompositeSubscription.clear();
	}

	private void switchErrorHint(boolean value) {
		mError.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	private boolean confirmIsEnable() {
		// Tests only non-blankness; whether the text is a valid name or ID is decided later in
		// check(). Example: "  " trims to empty and keeps confirm disabled.
		String name = mName.getText().toString().trim();
		String id = mId.getText().toString().trim();
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id);
	}

	private void check() {
		final String name = mName.getText().toString().trim();
		final String id = mId.getText().toString().trim();
		// Local gate: the request is never sent unless both pass. On failure only the error hint
		// appears, and confirm stays enabled.
		if (!isLegalName(name) || !isLegalId(id)) {
			switchErrorHint(true);
			return;
		}

		TLog.i(TAG, "check 1 : mParam=[%s]", mParam);
		// One request at a time: confirm comes back when it fails.
		mConfirm.setEnabled(false);
		// Observable.just hands over mParam itself, so the first map writes the hash and
		// ciphertexts into the activity's own WithdrawParam. subscribeOn puts both maps on an io
		// thread, keeping the blocking request off the main thread.
		Subscription subscription = Observable.just(mParam)
				.subscribeOn(Schedulers.io())
				.map(new Func1<WithdrawParam, WithdrawParam>() {
					@Override
					public WithdrawParam call(WithdrawParam param) {
						VerifyInfo verifyInfo = new VerifyInfo();
						// The hash input is the trimmed name immediately followed by the trimmed
						// ID, with no separator. param is updated only after the hash and both
						// encryptions have finished.
						try {
							// 加密算法 MD5{{姓名}{身份证号}}
							verifyInfo.infoHash = MD5Util.MD5(String.format("%s%s", name, id));
							// The key is Base64-decoded once and shared by both encryptions; each
							// encryptByPublicKey call still parses it into a PublicKey.
							byte[] keyBytes = Base64.decode(PUBLIC_KEY.getBytes(), Base64.DEFAULT);

							// 加密 公钥加密 身份证号
							verifyInfo.idEn = encryptByPublicKey(id.getBytes(), keyBytes);

							// 加密 公钥加密 姓名
							verifyInfo.nameEn = encryptByPublicKey(name.getBytes(), keyBytes);

							param.userInfoHash = verifyInfo.infoHash;
							param.userId = verifyInfo.idEn;
							param.userName = verifyInfo.nameEn;
						} catch (Exception e) {
							e.printStackTrace();
						}

						Gson gson = new Gson();
						// Runs after the try block in every case. WithdrawActivity.fetchData reads
						// this key back and sends its infoHash with the index request.
						PrefUtil.setKey("user_id_verify", gson.toJson(verifyInfo));

						TLog.i(TAG, "check 2 : mParam=[%s]", mParam);
						TLog.i(TAG, "check 3: gson=[%s]", gson.toJson(verifyInfo));
						return param;
					}
				})
				.map(new Func1<WithdrawParam, WithdrawRequestResultModel>() {
					@Override
					public WithdrawRequestResultModel call(WithdrawParam param) {
						// Blocking network call on the io thread. An exception thrown in either
						// map is delivered to onError on the main thread.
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
						// Confirm comes back only if both fields are still non-blank.
						mConfirm.setEnabled(confirmIsEnable());
						ToastUtil.showMessageInCenter(VerifyUserInfoActivity.this, "提现失败，请检查网络");
						TLog.printStackTrace(e);
					}

					@Override
					public void onNext(WithdrawRequestResultModel resultModel) {
						// A request result of 1 is the only success. Any other value re-enables
						// confirm and shows a generic failure toast.
						if (resultModel.getRequestResult() != 1) {
							mConfirm.setEnabled(confirmIsEnable());
							ToastUtil.showMessageInCenter(VerifyUserInfoActivity.this, "提现失败");
						} else {
							// On success the bind callback gets 0 and the verify callback is told,
							// each only if still set; then the screen closes.
							if (mWithdrawBindCallback != null) {
								mWithdrawBindCallback.onWithdrawDone(0);
							}
							if (mIIDVerifyCallback != null) {
								mIIDVerifyCallback.verifyFinish();
							}
							StatRecorder.record("path_withdraw", "key_withdraw_verify",
									"user_verify_done");
							finish();
						}
					}
				});
		// Tracked so onDestroy can cancel it.
		mCompositeSubscription.add(subscription);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.act_verify_user_info_close) {
			finish();
		} else if (id == R.id.act_verify_user_info_confirm) {
			check();
		}
	}

	/**
	 * key must be X.509 SubjectPublicKeyInfo bytes. With PKCS#1 padding, data must be at least 11
	 * bytes shorter than the key's modulus, or doFinal throws. The text bytes come from the
	 * default charset, and Base64.DEFAULT wraps the output with line breaks.
	 */
	private String encryptByPublicKey(byte[] data, byte[] key) throws Exception {
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(data);

		return Base64.encodeToString(result, Base64.DEFAULT);
	}

	/**
	 * 姓名要求: 纯汉字，或格式为汉字中文点汉字
	 *
	 * @param name 姓名
	 * @return 是否合法
	 */
	private boolean isLegalName(String name) {
		TLog.i(TAG, "isLegalName");
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		// A name with neither dot must be Han characters only, in U+4E00 to U+9FA5; letters,
		// digits and spaces all fail.
		if (!name.contains("·") && !name.contains("•")) {

			// 格式错误
			if (!name.matches("^[\\u4e00-\\u9fa5]+$")) {
				return false;
			}
		} else {
			// With a dot, exactly one U+00B7 or U+2022 must sit between two non-empty Han runs. A
			// leading dot, a trailing dot or a second dot fails.
			if (!name.matches("^[\\u4e00-\\u9fa5]+[\u00B7\u2022][\\u4e00-\\u9fa5]+$")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 身份证号有效性验证
	 *
	 * @param id 身份证号
	 * @return 是否合法
	 */
	private boolean isLegalId(String id) {
		TLog.i(TAG, "isLegalId");
		if (TextUtils.isEmpty(id)) {
			return false;
		}

		// Uppercasing lets a lowercase x match as the check character. The regex then allows 15
		// digits, or 17 digits followed by a digit or X.
		id = id.toUpperCase();
		boolean verify = id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
		if (!verify) {
			return false;
		}

		//15位身份证
		if (id.length() == 15) {
			// A 15-digit number has no check character, so matching the format is enough.
			return true;
		}

		//18位身份证（含校验位）
		if (id.length() == 18) {
			char[] letters = id.toUpperCase().toCharArray();

			//加权求和
			int sum = 0;
			// Sums the first 17 characters, each digit weighted by its FACTORS entry.
			for (int i = 0; i < letters.length - 1; i++) {
				if (i < letters.length - 1) {
					sum += (letters[i] - '0') * FACTORS[i];
				}
			}

			//得出校验位
			int parity = PARITYBITS[sum % 11];

			//判断校验位
			if (letters[17] == parity) {
				// Example: a weighted sum of 200 gives 200 % 11 = 2, and PARITYBITS[2] is 'X', so
				// the ID passes only if its 18th character is X.
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	/**
	 * Removes every "+86" occurrence, not only a leading one; for example, "+8613800000000"
	 * becomes "13800000000". A null input is returned unchanged.
	 */
	private String getNormalNumber(String phoneNumber) {
		if (phoneNumber != null && phoneNumber.contains("+86")) {
			phoneNumber = phoneNumber.replace("+86", "");
		}

		return phoneNumber;
	}
}
