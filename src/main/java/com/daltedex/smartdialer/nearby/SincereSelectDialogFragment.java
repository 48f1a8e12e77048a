/*
 * Shows a dialog about one nearby person, with their avatar, their nickname and a title that
 * depends on their gender, plus a dismiss button and two choice buttons. The person is passed in
 * through the fragment arguments by newInstance and read back in onCreate. onCreateView finds the
 * views, onActivityCreated fills them, and onResume sizes the window. Both choice buttons open the
 * chat panel for the person, close the dialog and record a send occurrence on the io scheduler.
 * Each click path also records its own stat event.
 */
package com.daltedex.smartdialer.nearby;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.voiceavtor.util.ChatUtil;
import com.network.matrix_dataplan.R;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SincereSelectDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SincereSelectDialogFragment.class.getSimpleName();

    private TextView mTitle;
    private ContactPhotoView mAvatar;
    private TextView mNickName;

    private NearbyPerson mPerson;

    /**
     * The person is stored under the key "person" in the arguments, the same key onCreate reads,
     * so a fragment the framework recreates still finds the same person.
     */
    public static SincereSelectDialogFragment newInstance(NearbyPerson nearbyPerson) {
        SincereSelectDialogFragment sincereSelectDialogFragment = new SincereSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("person", nearbyPerson);
        sincereSelectDialogFragment.setArguments(bundle);
        return sincereSelectDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This can be null if newInstance was given null; onActivityCreated checks for that before
        // filling the views.
        mPerson = getArguments().getParcelable("person");
        // Runs on every onCreate, so a fragment recreated from saved state calls saveUserMultiple
        // again for the same person.
        NearbyManager.getInst().saveUserMultiple(mPerson);

        StatRecorder.record("path_sincere", "sincere_behaviour", "show_sincere_select_dialer");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog window must request FEATURE_NO_TITLE before its content is set, which is why
        // this happens in onCreateView rather than later. The transparent background means only
        // the inflated layout is drawn.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // attachToRoot is false because the dialog attaches the returned view itself.
        final View root = inflater.inflate(R.layout.frag_sincere_select, container, false);

        TextView dismiss = root.findViewById(R.id.frag_sincere_select_dismiss);
        dismiss.setTypeface(TouchPalTypeface.ICON1_V6);
        dismiss.setOnClickListener(this);

        mTitle = root.findViewById(R.id.frag_sincere_select_title);
        mAvatar = root.findViewById(R.id.frag_sincere_select_avatar);
        mNickName = root.findViewById(R.id.frag_sincere_select_nickname);

        root.findViewById(R.id.frag_sincere_select_normal).setOnClickListener(this);
        root.findViewById(R.id.frag_sincere_select_sensitivity).setOnClickListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window fills the screen width minus 40 dp on each side. For example, at 3x density
        // on a 1080 px screen the margin is 120 px, so the width is 1080 - 240 = 840 px, and the
        // height wraps the content.
        final Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            final int margin = DimentionUtil.dp2px(40);
            final int screenWidth = DimentionUtil.getFullWidth();
            params.width = screenWidth - margin * 2;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are filled here, after onCreateView has looked them up. An empty avatar URL
        // shows the default picture instead.
        if (mPerson != null) {
            if (TextUtils.isEmpty(mPerson.avatar)) {
                mAvatar.setDefaultAvatar();
            } else {
                mAvatar.setImage(mPerson.avatar);
            }

            mNickName.setText(mPerson.nickName);
            // Any gender other than exactly "male", including null, picks the female title.
            mTitle.setText(getString(TextUtils.equals(mPerson.gender, "male") ? R.string.sincere_play_with_male : R.string.sincere_play_with_female));
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isFastClick reports a fast click within 500 ms, so a quick
        // double tap cannot open the chat panel twice.
        if (ClickUtils.isFastClick(500L)) return;
        switch (v.getId()) {
            case R.id.frag_sincere_select_dismiss:
                dismissAllowingStateLoss();

                StatRecorder.record("path_sincere", "sincere_behaviour", "click_sincere_select_dialer_dismiss");
                break;

            // The normal and sensitivity choices take the same steps with the same chat argument
            // 8. They differ only in the stat event they record.
            case R.id.frag_sincere_select_normal:
                ChatUtil.enterChatPanel(mPerson.userId, 8);
                dismissAllowingStateLoss();
                recordSendSincere(mPerson.userId);

                StatRecorder.record("path_sincere", "sincere_behaviour", "click_sincere_select_dialer_normal");
                break;

            case R.id.frag_sincere_select_sensitivity:
                ChatUtil.enterChatPanel(mPerson.userId, 8);
                dismissAllowingStateLoss();
                recordSendSincere(mPerson.userId);

                StatRecorder.record("path_sincere", "sincere_behaviour", "click_sincere_select_dialer_sensitivity");
                break;
        }
    }

    /**
     * Calls recordOccurrence with "send_sincere" inside map, which runs on the io scheduler
     * because of subscribeOn. A success logs the user id and a failure is only logged. The
     * subscription is not kept, so closing the dialog does not cancel it.
     */
    private void recordSendSincere(final String userId) {
        Observable.just(userId).
                subscribeOn(Schedulers.io()).
                map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        NearbyManager.getInst().recordOccurrence(s, "send_sincere");
                        return s;
                    }
                }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                TLog.e(TAG, "recordSendSincere : onError e=[%s]", e);
            }

            @Override
            public void onNext(String s) {
                TLog.i(TAG, "recordSendSincere : userId=[%s]", s);
            }
        });
    }
}
