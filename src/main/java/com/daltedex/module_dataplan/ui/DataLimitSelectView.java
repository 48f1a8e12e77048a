/*
 * Lets the user pick a monthly data limit, either by tapping one of six preset sizes or by typing
 * a number and choosing MB or GB, and reports the result to a listener when the complete button is
 * tapped. Tapping a preset marks it, copies its value and unit into the input row and makes it the
 * current choice; the unit row opens a second row that swaps between MB and GB. complete() builds
 * the reported size from typed text if there is any, otherwise reports the current preset, and
 * then resetState() restores the first preset and MB.
 */
package com.daltedex.module_dataplan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_dataplan.R;
import com.daltedex.module_dataplan.engine.UsageRecorder;
import com.daltedex.module_dataplan.model.DataSizeInfo;
import com.daltedex.module_dataplan.util.DataSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class DataLimitSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Six presets from 200 MB to 5 GB; index i backs select_item(i+1), and the item labels and
     * selectItem(pos) rely on exactly this order and count.
     */
    private static List<DataSizeInfo> sListDatas = new ArrayList<>();

    static {
        sListDatas.add(new DataSizeInfo(200, DataSizeInfo.UNIT_MB));
        sListDatas.add(new DataSizeInfo(500, DataSizeInfo.UNIT_MB));
        sListDatas.add(new DataSizeInfo(800, DataSizeInfo.UNIT_MB));
        sListDatas.add(new DataSizeInfo(1, DataSizeInfo.UNIT_GB));
        sListDatas.add(new DataSizeInfo(2, DataSizeInfo.UNIT_GB));
        sListDatas.add(new DataSizeInfo(5, DataSizeInfo.UNIT_GB));
    }


    private EditText mEdtEnter;
    private TextView mTvUnitText;
    private TextView mComplete;
    private ImageView mImgUnitIcon;
    private TextView mTvOtherUnitText;
    private LinearLayout mLLItemUnit;
    private LinearLayout mLLItemUnitOther;

    private TextView mTvItem1;
    private TextView mTvItem2;
    private TextView mTvItem3;
    private TextView mTvItem4;
    private TextView mTvItem5;
    private TextView mTvItem6;

    /**
     * True while the alternative-unit row is shown below the current unit.
     */
    private boolean mUnitOtherShowing = false;
    /**
     * Multiplier applied to typed input; only UNIT_MB or UNIT_GB is ever assigned, and resetState
     * sets MB during construction.
     */
    private long mUnitCurSize;
    /**
     * Size that complete() reports when the input field is empty.
     */
    private DataSizeInfo mCurDataInfo;
    private IDataChangeListener mDataLisener;

    public DataLimitSelectView(Context context) {
        super(context);

        initView();
    }

    public DataLimitSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public DataLimitSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public DataLimitSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own params are not applied and explicit
        // width and height are passed to addView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dp_item_data_limit_select, null);
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEdtEnter = root.findViewById(R.id.item_edit);
        mTvUnitText = root.findViewById(R.id.item_unit_text);
        mImgUnitIcon = root.findViewById(R.id.item_unit_icon);
        mTvOtherUnitText = root.findViewById(R.id.item_unit_other_text);
        mLLItemUnit = root.findViewById(R.id.item_unit);
        mLLItemUnitOther = root.findViewById(R.id.item_unit_other);

        mTvItem1 = root.findViewById(R.id.select_item1);
        mTvItem2 = root.findViewById(R.id.select_item2);
        mTvItem3 = root.findViewById(R.id.select_item3);
        mTvItem4 = root.findViewById(R.id.select_item4);
        mTvItem5 = root.findViewById(R.id.select_item5);
        mTvItem6 = root.findViewById(R.id.select_item6);

        mComplete = root.findViewById(R.id.item_complete);
        // Listeners are bound and state reset only after every view is found, since resetState
        // touches all of them.
        bindAction();
        resetState();
    }

    private void bindAction() {
        mLLItemUnit.setOnClickListener(this);
        mLLItemUnitOther.setOnClickListener(this);

        mTvItem1.setOnClickListener(this);
        mTvItem2.setOnClickListener(this);
        mTvItem3.setOnClickListener(this);
        mTvItem4.setOnClickListener(this);
        mTvItem5.setOnClickListener(this);
        mTvItem6.setOnClickListener(this);

        mComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_item1) {
            selectItem(0);
        } else if (v.getId() == R.id.select_item2) {
            selectItem(1);
        } else if (v.getId() == R.id.select_item3) {
            selectItem(2);
        } else if (v.getId() == R.id.select_item4) {
            selectItem(3);
        } else if (v.getId() == R.id.select_item5) {
            selectItem(4);
        } else if (v.getId() == R.id.select_item6) {
            selectItem(5);
        } else if (v.getId() == R.id.item_unit) {
            // Tapping the current unit only opens or closes the alternative row; the unit itself
            // stays the same.
            mUnitOtherShowing = !mUnitOtherShowing;
            showUintState();
        } else if (v.getId() == R.id.item_unit_other) {
            // Choosing the alternative closes the row and swaps MB and GB; any value other than MB
            // becomes MB.
            mUnitOtherShowing = !mUnitOtherShowing;
            //切换单位
            if (mUnitCurSize == DataSizeInfo.UNIT_MB) {
                mUnitCurSize = DataSizeInfo.UNIT_GB;
            } else {
                mUnitCurSize = DataSizeInfo.UNIT_MB;
            }

            showUintState();
        } else if (v.getId() == R.id.item_complete) {
            complete();
        }
    }

    private void complete() {
        String edtInput = mEdtEnter.getText().toString();
        // Non-empty text wins over the selected preset: "1.5" with GB current becomes new
        // DataSizeInfo(1.5, UNIT_GB).
        if (!TextUtils.isEmpty(edtInput)) {
            UsageRecorder.record(UsageRecorder.DP_ITEM_VIEW_ENTER_CLICK, 1);
            try {
                mCurDataInfo = new DataSizeInfo(Double.parseDouble(edtInput), mUnitCurSize);
            } catch (NumberFormatException e) {
                // Text that is not a number, such as a lone ".", submits nothing: the entry stays for a fix.
                return;
            }
        } else {
            // Empty field: the last chosen preset held in mCurDataInfo is reported unchanged.
            UsageRecorder.record(UsageRecorder.DP_ITEM_VIEW_DEFAILT_CLICK, 1);
        }
        if (mDataLisener != null) {
            mDataLisener.limitChange(mCurDataInfo);
        }

        // Resetting after each report leaves the view on the 200 MB preset and unit MB for its
        // next showing.
        resetState();
    }

    private void resetState() {
        mEdtEnter.setText("");

        mUnitOtherShowing = false;
        mUnitCurSize = DataSizeInfo.UNIT_MB;
        showUintState();
        // Labels come from the presets with no decimal digits; selectItem(TextView) splits these
        // labels back into value and unit, so they must be set before selectItem(0) below.
        mTvItem1.setText(sListDatas.get(0).toString(DataSizeUtil.NO_DIGITS_NUMBER));
        mTvItem2.setText(sListDatas.get(1).toString(DataSizeUtil.NO_DIGITS_NUMBER));
        mTvItem3.setText(sListDatas.get(2).toString(DataSizeUtil.NO_DIGITS_NUMBER));
        mTvItem4.setText(sListDatas.get(3).toString(DataSizeUtil.NO_DIGITS_NUMBER));
        mTvItem5.setText(sListDatas.get(4).toString(DataSizeUtil.NO_DIGITS_NUMBER));
        mTvItem6.setText(sListDatas.get(5).toString(DataSizeUtil.NO_DIGITS_NUMBER));

        // Selecting index 0 also refills the input field and unit label from the first label,
        // replacing the text cleared above.
        selectItem(0);


    }

    private void showUintState() {
        if (mUnitOtherShowing) {
            // With the row open the unit icon is shown unselected; with it closed, selected.
            mLLItemUnitOther.setVisibility(VISIBLE);
            mImgUnitIcon.setSelected(false);
        } else {
            mLLItemUnitOther.setVisibility(GONE);
            mImgUnitIcon.setSelected(true);
        }

        // The two labels always show opposite units, so the alternative row offers whichever unit
        // is not in use.
        if (DataSizeInfo.UNIT_MB == mUnitCurSize) {
            mTvUnitText.setText(DataSizeInfo.UNIT_MB_NAME);
            mTvOtherUnitText.setText(DataSizeInfo.UNIT_GB_NAME);
        } else {
            mTvUnitText.setText(DataSizeInfo.UNIT_GB_NAME);
            mTvOtherUnitText.setText(DataSizeInfo.UNIT_MB_NAME);
        }
    }

    private void selectItem(int pos) {
        // All six are cleared first so exactly one item ends up marked for positions 0 to 5; any
        // other pos marks none and sListDatas.get throws.
        mTvItem1.setSelected(false);
        mTvItem2.setSelected(false);
        mTvItem3.setSelected(false);
        mTvItem4.setSelected(false);
        mTvItem5.setSelected(false);
        mTvItem6.setSelected(false);

        switch (pos) {
            case 0: {
                selectItem(mTvItem1);
                break;
            }
            case 1: {
                selectItem(mTvItem2);
                break;
            }
            case 2: {
                selectItem(mTvItem3);
                break;
            }
            case 3: {
                selectItem(mTvItem4);
                break;
            }
            case 4: {
                selectItem(mTvItem5);
                break;
            }
            case 5: {
                selectItem(mTvItem6);
                break;
            }
        }

        // This is the list's own preset instance, not a copy.
        mCurDataInfo = sListDatas.get(pos);
    }


    public void setDataChangeListener(IDataChangeListener mDataLisener) {
        this.mDataLisener = mDataLisener;
    }

    private void selectItem(TextView itemView) {
        itemView.setSelected(true);
        //带单位的文本
        String itemText = itemView.getText().toString();
        // DataSizeUtil splits the label into value and unit text; the unit string then decides
        // mUnitCurSize below.
        String valueText = DataSizeUtil.getValueDigits(itemText);
        String unitText = DataSizeUtil.getUnits(itemText);

        ((EditText) findViewById(R.id.item_edit)).setText(valueText);
        ((TextView) findViewById(R.id.item_unit_text)).setText(unitText);
        // Picking a preset also closes the alternative-unit row and selects the icon, matching
        // showUintState's closed state.
        mLLItemUnitOther.setVisibility(GONE);
        mImgUnitIcon.setSelected(true);
        mUnitOtherShowing = false;

        // Unit text other than "MB" or "GB" leaves mUnitCurSize as it was.
        if (DataSizeInfo.UNIT_MB_NAME.equals(unitText)) {
            mUnitCurSize = DataSizeInfo.UNIT_MB;
        } else if (DataSizeInfo.UNIT_GB_NAME.equals(unitText)) {
            mUnitCurSize = DataSizeInfo.UNIT_GB;
        }
    }

    public interface IDataChangeListener {
        void limitChange(DataSizeInfo dataSizeInfo);
    }
}
