/*
 * Builds a vertical list of rows from the SheetItem list stored in its arguments and reports a
 * tapped item to the listener. The items travel as a Serializable argument, so they are restored
 * with the fragment, while the listener is a plain field set after newInstance.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.hometown.holder.HolderSheetDialogItem;
import com.daltedex.smartdialer.hometown.holder.HolderSheetSubItem;
import com.daltedex.smartdialer.hometown.interfaces.ISheetItemClickListener;
import com.daltedex.smartdialer.hometown.module.SheetItem;

import java.util.ArrayList;

/**
 * An action sheet: a row for each item (with its second line, if any); a tap tells the listener
 * and closes the sheet.
 */
public class SheetDialogFragment extends DialogFragment {
    private ISheetItemClickListener mListener;

    public static SheetDialogFragment newInstance(ArrayList<SheetItem> items) {
        Bundle args = new Bundle();
        args.putSerializable("sheet_items", items);
        SheetDialogFragment fragment = new SheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSheetItemClickListener(ISheetItemClickListener listener) {
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<SheetItem> items = (ArrayList<SheetItem>) getArguments().getSerializable("sheet_items");
        LinearLayout sheet = new LinearLayout(inflater.getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Each row gets its index and the total count; an empty list gives an empty sheet.
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            View row;
            // Items without a sub-sheet name get the plain row, and the others get the sub-item
            // row.
            if (item.subSheetName == null) {
                row = new HolderSheetDialogItem(inflater.getContext());
                ((HolderSheetDialogItem) row).bind(item, i, items.size());
            } else {
                row = new HolderSheetSubItem(inflater.getContext());
                ((HolderSheetSubItem) row).bind(item, i, items.size());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs, and a tap with no listener set
                    // only closes it.
                    dismiss();
                    if (mListener != null) {
                        mListener.onSheetItemClick(item);
                    }
                }
            });
            sheet.addView(row);
        }
        return sheet;
    }
}
