/*
 * Binds the summary row of received praise: a text with the total praise count and up to three
 * avatars from the module's user list. Tapping the row's container opens the praise list screen
 * and records a statistic.
 */
package com.daltedex.smartdialer.nearby.holder;

import android.view.View;
import android.widget.TextView;

import com.daltedex.andes.ui.widgets.PraiseLayout;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.nearby.NearbyLikeNewActivity;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HolderNearbyPraise extends HolderBase<NearbyModule> implements View.OnClickListener {
    private final PraiseLayout mPraiseLayout;
    private final TextView mText;

    public HolderNearbyPraise(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.holder_nearby_praise_container).setOnClickListener(this);
        mPraiseLayout = (PraiseLayout) itemView.findViewById(R.id.holder_nearby_praise_layout);
        mText = (TextView) itemView.findViewById(R.id.holder_nearby_praise_text);
        TextView arrow = (TextView) itemView.findViewById(R.id.holder_nearby_praise_arrow);
        arrow.setTypeface(TouchPalTypeface.ICON1_V6);
    }

    @Override
    public void bindHolder(final NearbyModule module) {
        super.bindHolder(module);
        TLog.i(TAG, "module = [%s]", module);
        // A null module or user list returns early, leaving the recycled row's text and avatars in
        // place.
        if (module == null || module.userList == null) {
            return;
        }
        mText.setText(ResUtils.getString(R.string.nearby_receive_flower, module.praiseCount));
        List<String> data = new ArrayList<>();
        // Takes at most the first three users. For example, with users A, B, C, D, E the list
        // becomes A, B, C, and after the reverse it is bound as C, B, A. An empty list binds no
        // avatars.
        for (int i = 0; i < 3 && i < module.userList.size(); i++) {
            data.add(module.userList.get(i).avatar);
        }
        Collections.reverse(data);
        mPraiseLayout.bind(data);
    }

    @Override
    public void onClick(View v) {
        // Only the container is registered, so every click reaching here comes from it.
        v.getContext().startActivity(NearbyLikeNewActivity.getStartIntent());
        StatRecorder.record("path_nearby_person", "nearby_person_behaviour", v.getContext().getString(R.string.nearby_click_module_praise));
    }
}
