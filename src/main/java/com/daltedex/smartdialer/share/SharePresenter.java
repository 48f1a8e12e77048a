/*
 * Keeps each share request under an int reference so the preview and sheet, shown later by the
 * view, can refer back to it. share stores the request and either asks for the preview or goes
 * straight to onActualShare; onActualShare and onCancelPreview take that reference back to find
 * the stored JSON and callback.
 */
package com.daltedex.smartdialer.share;

import android.util.SparseArray;

import com.daltedex.smartdialer.voip.GeneralShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a page's share requests, as JSON with GeneralShareDialog's keys, and shows them: a request
 * with a bonus package ("package_id") first shows its preview, the others go to the sheet at once.
 */
public class SharePresenter {
    private final IShareView mView;
    /**
     * Requests by reference; onCancelPreview removes an entry, onActualShare leaves it in place.
     */
    private final SparseArray<Request> mRequests = new SparseArray<>();
    private int mNextReference;

    private static class Request {
        JSONObject json;
        IShareCallback callback;
    }

    public SharePresenter(IShareView view) {
        mView = view;
    }

    /** Shows the share request; returns its reference. */
    public int share(JSONObject json, IShareCallback callback) {
        Request request = new Request();
        request.json = json;
        request.callback = callback;
        // References count up from 0 per presenter: the first request gets 0, the second 1.
        int reference = mNextReference++;
        mRequests.put(reference, request);
        // json must not be null; only the key's presence matters, whatever its value.
        if (json.has("package_id")) {
            mView.showPreShareView(reference, json.optString("instant_bonus_content"),
                    json.optString("instant_bonus_content2"), json.optString("share_bonus_content"),
                    json.optString("share_bonus_quantity"), json.optString("share_bonus_hint"),
                    json.optString("share_btn_text"), json.optString("version"), json.optString("package_id"));
        } else {
            onActualShare(reference);
        }
        return reference;
    }

    public void onActualShare(int reference) {
        Request request = mRequests.get(reference);
        // An unknown or cancelled reference shows nothing.
        if (request == null) {
            return;
        }
        JSONObject json = request.json;
        JSONArray approaches = json.optJSONArray(GeneralShareDialog.APPROACHES);
        // A missing approaches array gives an empty array; e.g. ["wechat","qq"] gives {wechat,
        // qq}.
        String[] names = new String[approaches == null ? 0 : approaches.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = approaches.optString(i);
        }
        mView.showActualShareView(reference, json.optString(GeneralShareDialog.TITLE),
                json.optString(GeneralShareDialog.CONTENT), json.optString(GeneralShareDialog.URL),
                json.optString(GeneralShareDialog.IMG_URL), names, json.optString(GeneralShareDialog.DLG_TITLE),
                json.optString(GeneralShareDialog.FROM), request.callback);
    }

    public void onCancelPreview(int reference) {
        Request request = mRequests.get(reference);
        mRequests.remove(reference);
        if (request != null && request.callback != null) {
            // The approach is empty, since none was chosen, and source is the request's from
            // value.
            request.callback.onShareCancel("", request.json.optString(GeneralShareDialog.FROM));
        }
    }
}
