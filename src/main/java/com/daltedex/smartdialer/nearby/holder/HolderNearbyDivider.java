/*
 * Header row for a nearby module that shows the module's icon, loaded with Glide, and its title.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.network.matrix_dataplan.R;

public class HolderNearbyDivider extends HolderBase<NearbyModule> {
    private final ImageView mIcon;
    private final TextView mName;

    public HolderNearbyDivider(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.holder_nearby_divider_icon);
        mName = itemView.findViewById(R.id.holder_nearby_divider_name);
    }

    @Override
    public void bindHolder(NearbyModule module) {
        super.bindHolder(module);
        Glide.with(itemView.getContext()).load(module.iconUrl).into(mIcon);
        mName.setText(module.title);
    }
}
