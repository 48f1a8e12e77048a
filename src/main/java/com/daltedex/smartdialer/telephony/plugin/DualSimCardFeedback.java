/*
 * A feedback form screen with a details field, a contact field and a submit button. An
 * EditTextWatcher on each field calls refreshSubmitStatus after every edit, so the button is
 * enabled only while both fields are long enough. doSubmit needs a network connection; when one is
 * available it swaps the form for a status view, sets hasSubmitted and finishes the activity 500
 * ms later. onBackPressed reads hasSubmitted and the UPSTREAM extra to decide between returning to
 * the startup screen and simply finishing.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.network.matrix_dataplan.R;

public class DualSimCardFeedback extends TSkinActivity {
    /**
     * Intent extra key; onBackPressed compares its value with DualSimCardSetting's class name to
     * decide where back navigation leads.
     */
    public static final String UPSTREAM = "DualSimCardFeedback-Upstream";

    /**
     * Result keys and values read by DualSimCardSetting.onActivityResult: FEEDBACK_TYPE_ONE makes
     * it open its reverse dialog, and FEEDBACK_TYPE_TWO its solution dialog.
     */
    public static final String FEEDBACK_TYPE = "feedback_type";
    public static final String FEEDBACK_TYPE_ONE= "feedback_type_one";
    public static final String FEEDBACK_TYPE_TWO = "feedback_type_two";

    private EditText mEtDetails;
    private EditText mEtContact;
    private TextView mBtnSubmit;
    /**
     * Becomes true only in doSubmit, after the network check passes; onBackPressed then always
     * starts the startup screen.
     */
    private boolean hasSubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.scr_dualsimfeedback, null);
        setContentView(contentView);
        hasSubmitted = false;

        mEtDetails = (EditText) findViewById(R.id.dual_sim_feedback_content);
        mEtContact = (EditText) findViewById(R.id.dual_sim_feedback_contact);
        mBtnSubmit = (TextView) findViewById(R.id.dual_sim_feedback_submit);

        // Both fields share one check, so an edit in either field re-evaluates both lengths
        // together.
        mEtDetails.addTextChangedListener(new EditTextWatcher());
        mEtContact.addTextChangedListener(new EditTextWatcher());

        // The two labels get a red trailing asterisk to mark them as required.
        setAsMandatoryField((TextView) findViewById(R.id.suggestions));
        setAsMandatoryField((TextView) findViewById(R.id.contact_information));

        // No watcher fires at creation, so the button stays disabled until the first edit runs
        // refreshSubmitStatus.
        mBtnSubmit.setEnabled(false);

        // A single listener serves both the back button and the submit button, dispatching on the
        // clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.daltedex.module_ots.R.id.funcbar_back:
                        onBackPressed();
                        break;
                    case R.id.dual_sim_feedback_submit:
                        doSubmit();
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.dual_sim_feedback_submit).setOnClickListener(clickListener);
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        final String topActivity = getIntent().getStringExtra(UPSTREAM);
        // A missing UPSTREAM extra also counts as "not from DualSimCardSetting". For example, an
        // unsubmitted form opened from DualSimCardSetting just finishes and returns there, while
        // the same form after a submit goes to the startup screen.
        if (hasSubmitted || !TextUtils.equals(topActivity, DualSimCardSetting.class.getName())) {
            startActivity(IntentUtil.getStartupIntentClearTop(this));
        }
        finish();
    }


    /**
     * For a label "Contact" the builder holds "Contact*", and the color span covers only [7, 8),
     * the asterisk. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from taking the
     * red color.
     */
    private void setAsMandatoryField(final TextView textView) {
        final String origin = textView.getText().toString();
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(origin);
        final int oldLen = stringBuilder.length();
        stringBuilder.append("*");
        final int newLen = stringBuilder.length();
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.daltedex.feedsnews.R.color.red_400)), oldLen, newLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

    private void refreshSubmitStatus() {
        // The lengths are of the untrimmed text, so the minimum is 6 characters of details and 4
        // of contact; doSubmit trims afterwards.
        final boolean isDetailsOk = (mEtDetails.getText().length() > 5);
        final boolean isContactOk = (mEtContact.getText().length() > 3);
        final boolean isSubmitOk = isDetailsOk && isContactOk;
        mBtnSubmit.setEnabled(isSubmitOk);
    }

    private void doSubmit() {
        final String details = mEtDetails.getText().toString().trim();
        final String contact = mEtContact.getText().toString().trim();
        // With no network, only a toast is shown; the form, the enabled button and hasSubmitted
        // stay as they were, so the user can retry.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, R.string.feedback_warning_no_network, Toast.LENGTH_LONG).show();
        } else {
            // The button is disabled so that a second tap during the 500 ms delay cannot run the
            // submit path again.
            mBtnSubmit.setEnabled(false);
            findViewById(R.id.feedback_container).setVisibility(View.GONE);
            findViewById(R.id.feedback_submit_status).setVisibility(View.VISIBLE);
            hasSubmitted = true;
            // The delayed step calls finish directly rather than onBackPressed, so this path does
            // not start the startup screen.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    private class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitStatus();
        }
    }
}
