/*
 * Lays the nearby modules and people out as one list in a fixed order: each module other than the
 * person module as a row at its index, then a divider row for the person module if there is one,
 * then each person, then the load-more footer. setData splits the modules into these parts,
 * appendPersons and update change the people, and setLoadMoreStatus and refreshModule rebind
 * single rows. Every position is mapped back to its data through headerCount, so the order of the
 * parts must stay the same in getItemViewType, onBindViewHolder and getItemCount.
 */
package com.daltedex.smartdialer.nearby;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.nearby.holder.HolderLoadMoreNearby;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyBannerDiversion;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyDivider;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyModule;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyPerson;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyPraise;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby screen's rows, by module name: the banners, who praised the user, a card of three
 * people for the other modules; the "person" module as its title and a row for each person, who
 * come page by page; and the load-more footer.
 */
public class NearbyPersonAdapter extends RecyclerView.Adapter<HolderBase> {
    private static final int TYPE_MODULE = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_PRAISE = 2;
    private static final int TYPE_DIVIDER = 3;
    private static final int TYPE_PERSON = 4;
    private static final int TYPE_LOAD_MORE = 5;
    private final AppCompatActivity mActivity;
    /**
     * Modules other than the person module; their index equals their adapter position, which
     * refreshModule relies on.
     */
    private final List<NearbyModule> mModules = new ArrayList<>();
    private final List<NearbyPerson> mPersons = new ArrayList<>();
    /**
     * The module named person, shown as the divider row; null when setData got none, and then no
     * divider row exists.
     */
    private NearbyModule mPersonModule;
    private int mLoadMoreStatus = 1;

    public NearbyPersonAdapter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setData(List<NearbyModule> modules) {
        mModules.clear();
        mPersons.clear();
        // Cleared first so a second setData replaces all rows; with several person modules the
        // last one becomes the divider but all their people are added.
        mPersonModule = null;
        for (NearbyModule module : modules) {
            if (TextUtils.equals(module.name, "person")) {
                mPersonModule = module;
                mPersons.addAll(module.userList);
            } else {
                mModules.add(module);
            }
        }
        notifyDataSetChanged();
    }

    /** The next page of people. */
    public void appendPersons(List<NearbyPerson> persons) {
        mPersons.addAll(persons);
        notifyDataSetChanged();
    }

    /** The footer's HolderLoadMoreStatus. */
    public void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
        // The footer is always the last position, so only it is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /** The module, with other people, in place of the one of its name. */
    public void refreshModule(NearbyModule module) {
        for (int i = 0; i < mModules.size(); i++) {
            // Every module with the name is replaced, and one with no match changes nothing.
            if (TextUtils.equals(mModules.get(i).name, module.name)) {
                mModules.set(i, module);
                notifyItemChanged(i);
            }
        }
    }

    /** The person, as praised, in place of the same one wherever shown. */
    public void update(NearbyPerson person) {
        // The modules' own userList objects are changed in place, and every match by userId in
        // each list is replaced.
        for (NearbyModule module : mModules) {
            replace(module.userList, person);
        }
        replace(mPersons, person);
        notifyDataSetChanged();
    }

    private static void replace(List<NearbyPerson> persons, NearbyPerson person) {
        // A null list is skipped by the loop condition.
        for (int i = 0; persons != null && i < persons.size(); i++) {
            if (TextUtils.equals(persons.get(i).userId, person.userId)) {
                persons.set(i, person);
            }
        }
    }

    private int headerCount() {
        return mModules.size() + (mPersonModule != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 modules and a person module with 10 people give headerCount 4 and 15 rows; 0
        // to 2 are modules, 3 the divider, 4 to 13 people and 14 the footer.
        if (position < mModules.size()) {
            String name = mModules.get(position).name;
            return "banner_diversion".equals(name) ? TYPE_BANNER : "praise".equals(name) ? TYPE_PRAISE : TYPE_MODULE;
        }
        // Must come before the next test: the footer's position is never below headerCount, so
        // without it the footer would be typed as a person row.
        if (position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return position < headerCount() ? TYPE_DIVIDER : TYPE_PERSON;
    }

    @Override
    public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_BANNER:
                return new HolderNearbyBannerDiversion(inflater.inflate(R.layout.holder_nearby_banner_diversion, parent, false));
            case TYPE_PRAISE:
                return new HolderNearbyPraise(inflater.inflate(R.layout.holder_nearby_praise, parent, false));
            case TYPE_DIVIDER:
                return new HolderNearbyDivider(inflater.inflate(R.layout.holder_nearby_divider, parent, false));
            case TYPE_PERSON:
                return new HolderNearbyPerson(inflater.inflate(R.layout.holder_nearby_person, parent, false));
            case TYPE_LOAD_MORE:
                return new HolderLoadMoreNearby(inflater.inflate(R.layout.holder_load_more_nearby, parent, false));
            default:
                return new HolderNearbyModule(inflater.inflate(R.layout.holder_nearby_module, parent, false));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(HolderBase holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LOAD_MORE) {
            holder.bindHolder(mLoadMoreStatus);
        } else if (type == TYPE_PERSON) {
            // Person rows start after the header rows, so the person's index is the position minus
            // headerCount.
            holder.bindHolder(mPersons.get(position - headerCount()), mActivity, this);
        } else if (type == TYPE_DIVIDER) {
            holder.bindHolder(mPersonModule);
        } else if (type == TYPE_BANNER) {
            // Banner rows get only the adapter as their extra, while other module rows also get
            // the activity.
            holder.bindHolder(mModules.get(position), this);
        } else {
            holder.bindHolder(mModules.get(position), mActivity, this);
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + mPersons.size() + 1;
    }
}
