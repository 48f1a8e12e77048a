package com.daltedex.module_dataplan.ui.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_dataplan.R;
import com.daltedex.module_dataplan.model.AppInfo;
import com.daltedex.module_dataplan.util.DataSizeUtil;

import java.util.List;

/**
 * Binds AppInfo entries to rows that show the app icon, the app name and mobileTotal formatted by
 * DataSizeUtil with one decimal. setData keeps the caller's list by reference and sends no
 * notification, so the caller must call notifyDataSetChanged afterwards, as AppListFragment does.
 * getItemCount reports 0 while no list is set, so binding never runs before setData.
 */
class InnerRecyclerAdapter extends RecyclerView.Adapter<InnerRecyclerAdapter.ViewHolder> {

    // 展示数据
    private List<AppInfo> mList = null;

    private Context mContext;

    public InnerRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the reference as is. Later changes to the caller's list show up on the next rebind.
     */
    public void setData(List<AppInfo> dataList) {
        mList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_app_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // mobileTotal is treated as a byte count. For example, a value in the KB range such as
        // 1536 gives 1536 / 1024.0 = 1.5 and is shown as "1.5KB".
        String dataStr = DataSizeUtil.fileSizeConver(
                mList.get(i).mobileTotal, DataSizeUtil.ONE_DIGITS_NUMBER);

        viewHolder.getIconImageView().setImageDrawable(mList.get(i).appIcon);
        viewHolder.getTitleTextView().setText(mList.get(i).appName);
        viewHolder.getDataTextView().setText(dataStr);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder never reads mList before setData.
        if (mList != null) {
            return  mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the three child views looked up once per inflated row, so rebinding a recycled row
     * does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIv;
        private TextView titleTv;
        private TextView dataTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.app_list_icon);
            titleTv = (TextView) itemView.findViewById(R.id.app_list_title);
            dataTv = (TextView) itemView.findViewById(R.id.app_list_data);
        }

        public ImageView getIconImageView() {
            return iconIv;
        }

        public TextView getTitleTextView() {
            return titleTv;
        }

        public TextView getDataTextView() {
            return dataTv;
        }
    }
}
