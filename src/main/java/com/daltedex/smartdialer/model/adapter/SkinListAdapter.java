/*
 * List adapter over two lists: usable skins first, then skins that need a newer app. Each row
 * shows the name and a label of in use, apply or update. A tap applies a usable skin that is not
 * current, or reports an update request for an incompatible one.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.AttachedPackageInfo;
import com.daltedex.smartdialer.attached.SkinInfo;
import com.daltedex.smartdialer.attached.SkinManager;
import com.network.matrix_dataplan.R;

import java.util.List;

/**
 * The skins: the usable ones, the one in use marked, which a tap applies; then those made for a
 * newer app, which a tap asks to update.
 */
public class SkinListAdapter extends BaseAdapter {
    /**
     * Positions below its size map here; the rest map into mIncompatible.
     */
    private final List<AttachedPackageInfo> mPacks;
    private final List<AttachedPackageInfo> mIncompatible;
    private final String mCurrentId;
    private SkinUpdateListener mUpdateListener;

    public interface SkinUpdateListener {
        void onSkinUpdateRequest(String pkgName);
    }

    public SkinListAdapter(List<AttachedPackageInfo> packs, List<AttachedPackageInfo> incompatible,
                           String downloadingName, String currentId) {
        mPacks = packs;
        mIncompatible = incompatible;
        mCurrentId = currentId;
    }

    public void setOnSkinUpdateListener(SkinUpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    public int getCount() {
        // Both lists together; e.g. 3 usable and 2 incompatible give 5 rows.
        return mPacks.size() + mIncompatible.size();
    }

    @Override
    public SkinInfo getItem(int position) {
        // With 3 usable skins, position 4 becomes index 1 of the incompatible list.
        return (SkinInfo) (position < mPacks.size() ? mPacks.get(position) : mIncompatible.get(position - mPacks.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, so every row state below is set again on each
        // call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_skin, parent, false);
        final SkinInfo skin = getItem(position);
        final boolean compatible = position < mPacks.size();
        ((TextView) row.findViewById(R.id.skin_name)).setText(skin.name);
        TextView state = row.findViewById(R.id.skin_state);
        // Only a usable skin matching the current id is selected; an incompatible one never is,
        // even if its id matches.
        row.setSelected(compatible && skin.identifier.equals(mCurrentId));
        state.setText(!compatible ? R.string.skin_update : row.isSelected() ? R.string.skin_in_use : R.string.skin_apply);
        // Replaced on each bind so the captured skin matches the row's current position after
        // recycling.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!compatible) {
                    // With no listener set, tapping an incompatible skin does nothing.
                    if (mUpdateListener != null) {
                        mUpdateListener.onSkinUpdateRequest(skin.identifier);
                    }
                } else if (!skin.identifier.equals(mCurrentId)) {
                    SkinManager.getInst().setSkin(skin.identifier, true);
                }
            }
        });
        return row;
    }
}
