/*
 * Shows a list of nearby people followed by one load-more footer row. setPersons swaps in the
 * people and the footer state together and redraws everything. Positions below the number of
 * people are person rows (view type 0), and the one position after them is the footer (view type
 * 1), so with no people only the footer is shown. Person rows are bound with the hosting activity
 * and the shared praise adapter.
 */
package com.daltedex.smartdialer.hometown.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.smartdialer.nearby.NearbyPersonAdapter;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.nearby.holder.HolderLoadMoreComment;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyPerson;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hometown's fellow townsmen nearby, a row each, then the load-more footer.
 */
public class HometownNearbyAdapter extends RecyclerView.Adapter<HolderBase> {
    private final AppCompatActivity mActivity;
    /** The rows' praise goes to the person they show; this adapter of no modules takes the update. */
    private final NearbyPersonAdapter mPraiseUpdates;
    private final List<NearbyPerson> mPersons = new ArrayList<>();
    /**
     * The footer state used until setPersons gives one; it is passed unchanged to the footer
     * holder.
     */
    private int mFooterStatus = 2;

    public HometownNearbyAdapter(AppCompatActivity activity) {
        mActivity = activity;
        mPraiseUpdates = new NearbyPersonAdapter(activity);
    }

    /** The people shown, and the footer's HolderLoadMoreStatus. */
    public void setPersons(List<NearbyPerson> persons, int footerStatus) {
        mPersons.clear();
        mPersons.addAll(persons);
        mFooterStatus = footerStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mPersons.size() ? 0 : 1;
    }

    @Override
    public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == 0 ? new HolderNearbyPerson(inflater.inflate(R.layout.holder_nearby_person, parent, false))
                : new HolderLoadMoreComment(inflater.inflate(R.layout.holder_load_more_comment, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(HolderBase holder, int position) {
        if (position < mPersons.size()) {
            holder.bindHolder(mPersons.get(position), mActivity, mPraiseUpdates);
        } else {
            // The footer's bind takes the state and this adapter's simple class name instead of a
            // person.
            holder.bindHolder(mFooterStatus, HometownNearbyAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the people, for the footer: 3 people give 4 rows, and the footer is at
        // position 3.
        return mPersons.size() + 1;
    }
}
