/*
 * A dual-SIM settings screen with several options: two persisted reverse-slot switches, a
 * single-SIM dialog, an entry to a cloud adapter screen, and a list of alternate slot-pair
 * "solutions". onCreate gets the telephony manager, builds the solution map through
 * initSolutionDialogStatus and wires every clickable view to the one mClickListener, which
 * dispatches on view id. Choosing a solution loads the stored DualSimInfo, replaces only its slot
 * pair and applies it with the stored SIM mode 100 ms later before finishing. A result from the
 * feedback screen under DUALSIM_FEEDBACK reopens the reverse or the solution dialog.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.settingspage.SettingsListDialog;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.DualSimTelephonySync;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.tools.SwapAndClick;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.widget.TDialog;
import com.daltedex.smartdialer.widget.TSwitch;

import java.util.LinkedHashMap;

public class DualSimCardSetting extends TSkinActivity {
    /**
     * Assigned in onCreate before initSolutionDialogStatus, which queries the subscriber ids for
     * slots 1 and 2 through it.
     */
    private TPTelephonyManager mTM = null;
    private TSwitch mReverseCallSlot;
    private TSwitch mReverseLogSlot;

    private FuncBarSecondaryView mFuncBarSecondaryView;

    /**
     * Maps each display string to a slot pair. Insertion order is kept, so the list dialog shows
     * entries in the order initSolutionDialogStatus adds them, with entry 0 always the stored
     * original pair.
     */
    private LinkedHashMap<String, Pair<Integer, Integer>> mSolutionHashMap = new LinkedHashMap<>();
    private String[] mSolutionDialogItems;
    /**
     * The slot pair parsed from "dsi_origin_info", or the fields of a fresh DualSimInfo when that
     * value is empty or unparsable.
     */
    private Pair<Integer, Integer> mDefaultSlotStatus;

    /**
     * Request code; onActivityResult acts only when this code comes back together with RESULT_OK.
     */
    public static final int DUALSIM_FEEDBACK = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DUALSIM_FEEDBACK && resultCode == Activity.RESULT_OK) {
            // Any action other than the two known values leaves the screen unchanged.
            String action = data.getStringExtra(DualSimCardFeedback.FEEDBACK_TYPE);
            if ((DualSimCardFeedback.FEEDBACK_TYPE_ONE).equals(action)) {
                createReverseDialog();
            } else if ((DualSimCardFeedback.FEEDBACK_TYPE_TWO).equals(action)) {
                createDualsimSolutionDialog();
            }
        }
    }

    /**
     * The ids come from several resource classes. The row ids and the switch ids of each reverse
     * option share one case, so a tap on either toggles the same setting.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.funcbar_back:
                    finish();
                    break;
                case com.network.matrix_dataplan.R.id.dualsim_singlecard_action:
                    createReverseDialog();
                    StatRecorder.record("path_dial_setting", "dualsim_singlecard", 1);
                    break;
                case com.network.matrix_dataplan.R.id.cloud_background:
                    Intent gotoCloudAdapterSettingServer = new Intent(DualSimCardSetting.this, DualSimCardAdapterCloud.class);
                    DualSimCardSetting.this.startActivity(gotoCloudAdapterSettingServer);
                    break;

                // Restores the main title, hides the right button and the shadow view, and
                // re-attaches this listener to the cloud and single-card views.
                case com.daltedex.feedsnews.R.id.funcbar_right:
                    TextView titleView = (TextView) mFuncBarSecondaryView.findViewById(com.daltedex.feedsnews.R.id.funcbar_title);
                    titleView.setText(com.network.matrix_dataplan.R.string.dualsim_reidentify_main_title);
                    mFuncBarSecondaryView.findViewById(com.daltedex.feedsnews.R.id.funcbar_right).setVisibility(View.GONE);
                    DualSimCardSetting.this.findViewById(com.network.matrix_dataplan.R.id.shadow).setVisibility(View.GONE);
                    DualSimCardSetting.this.findViewById(com.network.matrix_dataplan.R.id.cloud_background).setOnClickListener(mClickListener);
                    DualSimCardSetting.this.findViewById(com.network.matrix_dataplan.R.id.dualsim_singlecard_action).setOnClickListener(mClickListener);
                    break;

                case com.network.matrix_dataplan.R.id.dualsim_other_solution:
                    final String titles = getResources().getString(com.network.matrix_dataplan.R.string.dualsim_other_solution_title);
                    final SettingsListDialog dialog = new SettingsListDialog(DualSimCardSetting.this);
                    // A stored index outside the current entries falls back to 0. For example, a
                    // stored 3 with only three entries (indices 0 to 2) shows entry 0 as selected.
                    int selectedIndex = PrefUtil.getKeyInt("dsi_solution_index", 0);
                    final String[] solutionNames = mSolutionHashMap.keySet().toArray(new String[mSolutionHashMap.keySet().size()]);
                    if (selectedIndex < 0 || selectedIndex >= solutionNames.length)
                        selectedIndex = 0;
                    dialog.show(titles, solutionNames, solutionNames[selectedIndex], null,
                            new SettingsListDialog.DialogClickListener() {

                                @Override
                                public void onClick(final int which) {
                                    PrefUtil.setKey("dsi_solution_index", which);
                                    // The clicked index is used against mSolutionDialogItems, not
                                    // the key array solutionNames; the two line up only while the map is
                                    // filled with consecutive items from index 0.
                                    Pair<Integer, Integer> slot = mSolutionHashMap.get(mSolutionDialogItems[which]);
                                    // On a parse failure the exception is only logged and info
                                    // stays a fresh DualSimInfo. Otherwise every stored field
                                    // except the slot pair set below is kept.
                                    String temp = PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "<dual-empty>");
                                    DualSimInfo info = new DualSimInfo();
                                    if (!"<dual-empty>".equals(temp)) {
                                        try {
                                            info = DualSimInfo.loadFromString(temp);
                                        } catch (DualSimInfo.DSIFormatException e) {
                                            TLog.printStackTrace(e);
                                        }
                                    }

                                    info.slotOne = slot.first;
                                    info.slotTwo = slot.second;

                                    // The SIM mode is read with a default of -1 and passed
                                    // unchanged to applyDualSimMode.
                                    final int simMode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
                                    dialog.dismiss();
                                    final DualSimInfo finalInfo = info;
                                    // The new mode is applied 100 ms after the dialog is
                                    // dismissed, and the screen then finishes.
                                    UiThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            DualSimTelephonySync.applyDualSimMode(DualSimCardSetting.this, simMode, finalInfo);
                                            finish();
                                        }
                                    }, 100);

                                }
                            });
                    break;

                case com.network.matrix_dataplan.R.id.reverse_call_slot:
                case com.network.matrix_dataplan.R.id.reverse_call_slot_btn:
                    // The switch is toggled first, so the stored preference and the stat both
                    // record the new state.
                    mReverseCallSlot.toggle();
                    PrefUtil.setKey("dualsim_reverse_callslot", mReverseCallSlot.isChecked());
                    StatRecorder.record("path_dial_setting", "reverse_slot", mReverseCallSlot.isChecked());
                    break;

                case com.network.matrix_dataplan.R.id.reverse_calllog_slot:
                case com.network.matrix_dataplan.R.id.reverse_log_slot_btn:
                    mReverseLogSlot.toggle();
                    PrefUtil.setKey("dualsim_reverse_logslot", mReverseLogSlot.isChecked());
                    StatRecorder.record("path_dial_setting", "reverse_calllog_slot", mReverseLogSlot.isChecked());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTM = TPTelephonyManager.getInstance();

        View contentView = LayoutInflater.from(this).inflate(com.network.matrix_dataplan.R.layout.scr_dualsimcardsetting, null);
        setContentView(contentView);
        mFuncBarSecondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        mFuncBarSecondaryView.findViewById(R.id.funcbar_back).setOnClickListener(mClickListener);
        ((TextView) mFuncBarSecondaryView.findViewById(com.daltedex.feedsnews.R.id.funcbar_title)).setText(com.network.matrix_dataplan.R.string.dualsim_reidentify_main_title);
        mFuncBarSecondaryView.findViewById(com.daltedex.feedsnews.R.id.funcbar_right).setVisibility(View.GONE);

        // This must follow the mTM assignment above, because building the candidates calls
        // mTM.getSubscriberId.
        initSolutionDialogStatus();
        addIndicator(com.network.matrix_dataplan.R.id.tv_indicator_one);
        addIndicator(com.network.matrix_dataplan.R.id.tv_indicator_two);

        findViewById(com.network.matrix_dataplan.R.id.cloud_layout).setVisibility(View.VISIBLE);
        findViewById(com.network.matrix_dataplan.R.id.cloud_background).setOnClickListener(mClickListener);
        findViewById(com.network.matrix_dataplan.R.id.dualsim_singlecard_action).setOnClickListener(mClickListener);
        findViewById(com.network.matrix_dataplan.R.id.dualsim_other_solution).setOnClickListener(mClickListener);

        findViewById(com.network.matrix_dataplan.R.id.reverse_call_slot).setOnClickListener(mClickListener);
        mReverseCallSlot = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.reverse_call_slot_btn);
        mReverseCallSlot.setOnClickListener(mClickListener);
        mReverseCallSlot.setChecked(PrefUtil.getKeyBoolean("dualsim_reverse_callslot",
                false));

        findViewById(com.network.matrix_dataplan.R.id.reverse_calllog_slot).setOnClickListener(mClickListener);
            mReverseLogSlot = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.reverse_log_slot_btn);
        mReverseLogSlot.setOnClickListener(mClickListener);
        mReverseLogSlot.setChecked(PrefUtil.getKeyBoolean("dualsim_reverse_logslot",
                false));
    }

    /**
     * Gives an indicator view the icon typeface, a fixed glyph and the skin's arrow text color.
     */
    private void addIndicator(int resId) {
        TextView indicator = (TextView) findViewById(resId);
        indicator.setTypeface(TouchPalTypeface.ICON1_V6);
        indicator.setText("K");
        indicator.setTextColor(SkinManager.getInst().getColor(R.color.new_setting_page_arrow_right_textcolor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The positive button applies single-SIM mode, sets the "dualsim_dialog_show" and
     * "dualsim_reverse_flag" preferences, rewrites slot-specific swap actions and finishes. The
     * negative button only dismisses.
     */
    private void createReverseDialog() {
        final TDialog dialog = TDialog.getDefaultDialog(this, TDialog.STYLE_TWO_BUTTONS,
                com.network.matrix_dataplan.R.string.dlg_standard_title,
                com.network.matrix_dataplan.R.string.dualsim_reverse);
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DualSimTelephonySync.applySingleSimMode(DualSimCardSetting.this);
                PrefUtil.setKey("dualsim_dialog_show", true);
                PrefUtil.setKey("dualsim_reverse_flag", true);
                SwapAndClick swapAndClick = new SwapAndClick();
                // A swap action that targets one slot becomes the generic "direct_call". For
                // example, a left action "direct_call_slot_two" becomes "direct_call", while any
                // other key is left unchanged.
                if ("direct_call_slot_one".equals(swapAndClick.getSwapLeftActionKey()) ||
                        "direct_call_slot_two".equals(swapAndClick.getSwapLeftActionKey())) {
                    swapAndClick.setSwapLeftActionKey("direct_call");
                }

                if ("direct_call_slot_one".equals(swapAndClick.getSwapRightActionKey()) ||
                        "direct_call_slot_two".equals(swapAndClick.getSwapRightActionKey())) {
                    swapAndClick.setSwapRightActionKey("direct_call");
                }

                finish();
            }

        });
        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * An informational dialog whose single button only dismisses it.
     */
    private void createDualsimSolutionDialog() {
        final TDialog dialog = TDialog.getDefaultDialog(this, TDialog.STYLE_ONE_BUTTON,
                com.network.matrix_dataplan.R.string.dlg_standard_title,
                com.network.matrix_dataplan.R.string.dualsim_other_solution);
        dialog.setPositiveBtnText(getText(com.network.matrix_dataplan.R.string.default_app_tips_know));
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    private void initSolutionDialogStatus() {
        // "dsi_origin_info" is written only while it is empty, so later solution choices that
        // rewrite "TelephonyManager-DSI-Local-Fields" never change entry 0. When the local fields
        // are absent, the default marker string is stored, which is non-empty and so also fixed
        // from then on.
        if (TextUtils.isEmpty(PrefUtil.getKeyString("dsi_origin_info", "")))
            PrefUtil.setKey("dsi_origin_info",
                    PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "<dual-empty>"));
            mSolutionDialogItems = new String[]{
                    getResources().getString(com.network.matrix_dataplan.R.string.dualsim_other_solution_item_one),
                    getResources().getString(com.network.matrix_dataplan.R.string.dualsim_other_solution_item_two),
                    getResources().getString(com.network.matrix_dataplan.R.string.dualsim_other_solution_item_three),
                    getResources().getString(com.network.matrix_dataplan.R.string.dualsim_other_solution_item_four)
            };
            // slotOne (0,1) and slotTwo (1,2) are fixed candidates. slotThree and slotFour stay
            // null unless the checks below fill them.
            Pair<Integer, Integer> slotOne = new Pair<>(0, 1);
            Pair<Integer, Integer> slotTwo = new Pair<>(1, 2);
            Pair<Integer, Integer> slotThree = null;
            Pair<Integer, Integer> slotFour = null;
            // For this manufacturer, slotThree is fixed at (5,11) and the subscriber-id pair goes
            // to slotFour; for any other manufacturer the subscriber-id pair is slotThree. The
            // subscriber-id pair is built only when both ids are at least 0.
            if (!TextUtils.isEmpty(Build.MANUFACTURER) && "HTC".equalsIgnoreCase(Build.MANUFACTURER.trim())) {
                slotThree = new Pair<>(5, 11);
                if (mTM.getSubscriberId(1) >= 0 && mTM.getSubscriberId(2) >= 0)
                    slotFour = new Pair<>(mTM.getSubscriberId(1), mTM.getSubscriberId(2));
            } else if (mTM.getSubscriberId(1) >= 0 && mTM.getSubscriberId(2) >= 0)
                slotThree = new Pair<>(mTM.getSubscriberId(1), mTM.getSubscriberId(2));

            String temp = PrefUtil.getKeyString("dsi_origin_info", "<dual-empty>");
            DualSimInfo exInfo = new DualSimInfo();
            if (!"<dual-empty>".equals(temp)) {
                try {
                    exInfo = DualSimInfo.loadFromString(temp);
                } catch (DualSimInfo.DSIFormatException e) {
                    TLog.printStackTrace(e);
                }
            }

            // Pair.equals compares both elements by value and returns false for a null argument,
            // so a null slotThree or slotFour never matches below.
            mDefaultSlotStatus = new Pair<>(exInfo.slotOne, exInfo.slotTwo);

            // Entry 0 is the default, and each branch leaves out whichever candidate equals it, so
            // no pair appears twice. For example, a default of (1,2) gives (1,2), then (0,1), then
            // slotThree and slotFour when they are present.
            mSolutionHashMap.put(mSolutionDialogItems[0], mDefaultSlotStatus);
            if (mDefaultSlotStatus.equals(slotOne)) {
                mSolutionHashMap.put(mSolutionDialogItems[1], slotTwo);
                if (slotThree != null)
                    mSolutionHashMap.put(mSolutionDialogItems[2], slotThree);
                if (slotFour != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotFour);

            } else if (mDefaultSlotStatus.equals(slotTwo)) {
                mSolutionHashMap.put(mSolutionDialogItems[1], slotOne);
                if (slotThree != null)
                    mSolutionHashMap.put(mSolutionDialogItems[2], slotThree);
                if (slotFour != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotFour);

            } else if (mDefaultSlotStatus.equals(slotThree)) {
                mSolutionHashMap.put(mSolutionDialogItems[1], slotOne);
                mSolutionHashMap.put(mSolutionDialogItems[2], slotTwo);
                if (slotFour != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotFour);
            } else if (mDefaultSlotStatus.equals(slotFour)) {
                mSolutionHashMap.put(mSolutionDialogItems[1], slotOne);
                mSolutionHashMap.put(mSolutionDialogItems[2], slotTwo);
                if (slotThree != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotThree);
            } else {
                mSolutionHashMap.put(mSolutionDialogItems[1], slotOne);
                mSolutionHashMap.put(mSolutionDialogItems[2], slotTwo);
                if (slotThree != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotThree);
                else if (slotFour != null)
                    mSolutionHashMap.put(mSolutionDialogItems[3], slotFour);
            }
    }
}
