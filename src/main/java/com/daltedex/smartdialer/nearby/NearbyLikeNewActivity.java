/*
 * Lists the people in the praise module of one nearby-people fetch, with a footer row after them.
 * onCreate builds a RecyclerView whose inline adapter reads mPraisers and mFooterStatus on every
 * bind, then starts the fetch on the network scheduler. The callbacks run on the main thread,
 * append the praisers, change the footer status and call notifyDataSetChanged so the adapter
 * re-reads both fields; nothing else changes them.
 */
package com.daltedex.smartdialer.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.nearby.holder.HolderLoadMoreNearbyLike;
import com.daltedex.smartdialer.nearby.holder.HolderNearbyPerson;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Who praised the user: a row for each, then the footer once all are shown.
 */
public class NearbyLikeNewActivity extends TPBaseAppCompatActivity {
    /**
     * Appended to only in onNext; positions 0 to size-1 show its entries in the order the modules
     * gave them.
     */
    private final List<NearbyPerson> mPraisers = new ArrayList<>();
    /**
     * Handed to the footer's bindHolder: 2 until the fetch answers, then 4 after a response or 5
     * after an error.
     */
    private int mFooterStatus = 2;
    /** The rows' praise goes to the person they show; this adapter of no modules takes the update. */
    private NearbyPersonAdapter mPraiseUpdates;

    public static Intent getStartIntent() {
        return new Intent(TPApplication.getAppContext(), NearbyLikeNewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPraiseUpdates = new NearbyPersonAdapter(this);
        final RecyclerView list = new RecyclerView(this);
        list.setId(R.id.nearby_like_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<HolderBase>() {
            @Override
            public int getItemViewType(int position) {
                // With 3 praisers, positions 0 to 2 are person rows (type 0) and position 3 is the
                // footer (type 1).
                return position < mPraisers.size() ? 0 : 1;
            }

            @Override
            public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return viewType == 0 ? new HolderNearbyPerson(inflater.inflate(R.layout.holder_nearby_person, parent, false))
                        : new HolderLoadMoreNearbyLike(inflater.inflate(R.layout.holder_load_more_nearby_like, parent, false));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(HolderBase holder, int position) {
                if (position < mPraisers.size()) {
                    // Person rows get this activity and mPraiseUpdates as their two extras.
                    holder.bindHolder(mPraisers.get(position), NearbyLikeNewActivity.this, mPraiseUpdates);
                } else {
                    holder.bindHolder(mFooterStatus);
                }
            }

            @Override
            public int getItemCount() {
                // The extra row is the footer, so an empty or failed fetch still shows one row.
                return mPraisers.size() + 1;
            }
        });
        setContentView(list);
        // Results are observed on the main thread because every callback changes the list's data
        // and rows.
        NetHandler.getInst().fetchNearbyPersons("")
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyMutipleResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No praisers are added on error; only the footer changes.
                        mFooterStatus = 5;
                        list.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(NearbyMutipleResponse response) {
                        // A response that is not ok loops over an empty list, so no rows are added
                        // but the footer still becomes 4; every module named praise adds its whole
                        // list, so two such modules show both, one after the other.
                        for (NearbyModule module : response.isOk() ? response.result.moduleList : new ArrayList<NearbyModule>()) {
                            if (TextUtils.equals(module.name, "praise")) {
                                mPraisers.addAll(module.userList);
                            }
                        }
                        mFooterStatus = 4;
                        list.getAdapter().notifyDataSetChanged();
                    }
                });
    }
}
