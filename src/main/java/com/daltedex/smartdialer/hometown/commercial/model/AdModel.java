package com.daltedex.smartdialer.hometown.commercial.model;

import android.content.Intent;
import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.retrofit.NetHandler;

import rx.functions.Actions;

/**
 * A house ad of the hometown lists, from the commercial server: its card style (hot, joke, show,
 * image, wide_video), its words and pictures and the page it leads to. It tells the server when it
 * is shown and clicked.
 */
public class AdModel implements AD {
    public String id;
    public int tu;
    public String style;
    public String title;
    public String desc;
    public String imageUrl;
    public String iconUrl;
    public String link;

    public int getTu() {
        return tu;
    }

    /**
     * The model is its own AD.
     */
    public AD getAD() {
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void onClicked(View v) {
        // The click is reported before the page opens. The new-task flag lets the page start even
        // when the view's context is not an Activity.
        report("click");
        v.getContext().startActivity(new Intent(v.getContext(), FindNewsBrowserActivity.class)
                .putExtra("EXTRA_URL_STRING", link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onExposed(View v) {
        report("expose");
    }

    /**
     * Runs on the network executor. The result and any error are dropped, so a failed report
     * neither retries nor crashes.
     */
    private void report(String event) {
        NetHandler.getInst().reportAdEvent(id, event).subscribeOn(BackgroundExecutor.network())
                .subscribe(Actions.empty(), Actions.<Throwable>toAction1(Actions.empty()));
    }
}
