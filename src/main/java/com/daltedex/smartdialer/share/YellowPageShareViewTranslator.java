/*
 * Shows the same two-step bonus share flow as a pre-share dialog followed by a general share
 * dialog, but every path leaves the host activity running. setSharePresenter must come first; the
 * pre-share share button then calls SharePresenter.onActualShare, and cancelling the general share
 * dialog calls onCancelPreview, both with the caller's reference. Close, share and back-press each
 * record a "path_share_package" event with the package id and "click_cancel" or "click_share"
 * before dismissing their dialog.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.voip.GeneralShareDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;

public class YellowPageShareViewTranslator implements IShareView {
    /**
     * Template marker for the share quantity; replaceFirst substitutes only its first occurrence.
     */
    private static final String WILD_MATCH_STR = "%s";
    /**
     * A weak reference lets the activity be collected while this object lives on; the show entry
     * points bail out when get() returns null.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Null until setSharePresenter is called; the listeners check it, so events before then reach
     * only the stats log.
     */
    private SharePresenter mSharePresenter;


    public YellowPageShareViewTranslator(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void showPreShareView(int reference, String instantBonusContent,
                                 String instantBouusContent2, String shareBonusContent, String shareBonusQuantity,
                                 String shareBonusHint, String shareBtnTxet, String version, String packageId) {
        Activity activity = mActivity.get();

        // Showing a dialog on a missing or finishing activity would fail, so the request is
        // dropped instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only the literal "0" picks V0; null and every other string fall through to V1 because
        // the comparison is made on the constant.
        if ("0".equals(version)) {
            showPreShareViewV0(activity, reference, instantBonusContent, instantBouusContent2, shareBonusContent, shareBonusQuantity, shareBonusHint, packageId);
        } else {
            showPreShareViewV1(activity, reference, shareBonusContent, shareBonusQuantity, shareBonusHint, shareBtnTxet, packageId);
        }
    }

    @Override
    public void showActualShareView(final int reference, String title, String shareContent, String shareLink,
                                    String imgUrl, String[] approaches, String dlgTitle, String from,
                                    IShareCallback shareCallback) {
        Activity activity = mActivity.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The caller's texts, link, image URL and approaches go straight into GeneralShareDialog
        // together with shareCallback.
        GeneralShareDialog dialog = new GeneralShareDialog(activity, approaches, dlgTitle, title, shareContent, shareLink, from, imgUrl,
                "", new GeneralShareDialog.IClickOutListener() {
            @Override
            public void onClick() {
            }

            // Cancelling the share dialog notifies the presenter with the same reference; plain
            // outside clicks do nothing.
            @Override
            public void onCancel() {
                if (mSharePresenter != null) {
                    mSharePresenter.onCancelPreview(reference);
                }
            }
        }, shareCallback);

        dialog.showDialog();
    }

    /**
     * Replaces any earlier presenter; the listeners read the field when they fire, not when they
     * are created.
     */
    public void setSharePresenter(SharePresenter presenter) {
        mSharePresenter = presenter;
    }

    public void showPreShareViewV0(final Activity context, final int reference, String instantBonusContent,
                                   String instantBouusContent2, String shareBonusContent, String shareBonusQuantity,
                                   String shareBonusHint, final String packetName) {
        // An empty or null share-bonus text switches the button caption to the got-it string.
        boolean isCanPresent = !TextUtils.isEmpty(shareBonusContent);
        final Dialog dialog = new Dialog(context, R.style.dialog_with_no_frame);

        View root = LayoutInflater.from(context).inflate(com.network.matrix_dataplan.R.layout.comp_pre_share_view, null);
        TextView instantBounsQuantityView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.instant_bonus_quantity);
        TextView instantBonusTypeView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.instant_bonus_type);
        TextView congratulationView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.congratulation_message);
        // Without instant-bonus text, its three views are made INVISIBLE so the layout keeps its
        // size, and the special background is applied.
        if (TextUtils.isEmpty(instantBonusContent)) {
            instantBounsQuantityView.setVisibility(View.INVISIBLE);
            instantBonusTypeView.setVisibility(View.INVISIBLE);
            congratulationView.setVisibility(View.INVISIBLE);
            root.setBackgroundResource(com.network.matrix_dataplan.R.drawable.share_packet_bg_special);
        } else {
            congratulationView.setVisibility(View.VISIBLE);
            // With two instant texts, the second fills the quantity view and the first fills the
            // type view; with one, the type view is hidden.
            if (TextUtils.isEmpty(instantBouusContent2)) {
                instantBounsQuantityView.setVisibility(View.VISIBLE);
                instantBounsQuantityView.setText(instantBonusContent);
                instantBonusTypeView.setVisibility(View.INVISIBLE);
            } else {
                instantBounsQuantityView.setText(instantBouusContent2);
                instantBounsQuantityView.setVisibility(View.VISIBLE);
                instantBonusTypeView.setVisibility(View.VISIBLE);
                instantBonusTypeView.setText(instantBonusContent);
            }
        }

        TextView shareBonusQuantityView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.share_bonus_quantity);
        if (TextUtils.isEmpty(shareBonusContent)) {
            shareBonusQuantityView.setVisibility(View.INVISIBLE);
        } else {
            // Example: template "Share for %s coins" and quantity "50" give index 10 and msg
            // "Share for 50 coins", with both spans covering positions 10 to 12.
            int index = shareBonusContent.indexOf(WILD_MATCH_STR);
            if (index == -1) {
                shareBonusQuantityView.setText(shareBonusContent);
            } else {
                // quoteReplacement treats the quantity as literal text even if it contains "$" or
                // "\".
                String msg = shareBonusContent.replaceFirst(WILD_MATCH_STR, Matcher.quoteReplacement(shareBonusQuantity));

                SpannableString spannable = new SpannableString(msg);
                // Enlarges the inserted quantity to 24 dip; the span ends at index plus the
                // quantity length, so only the substituted text is styled.
                spannable.setSpan(new AbsoluteSizeSpan(24, true), index, index + shareBonusQuantity.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(0xFFFFD565), index, index + shareBonusQuantity.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                shareBonusQuantityView.setText(spannable);
            }
        }

        TextView bonusHint = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.share_bonus_hint);
        if (TextUtils.isEmpty(shareBonusHint)) {
            bonusHint.setVisibility(View.INVISIBLE);
        } else {
            bonusHint.setVisibility(View.VISIBLE);
            bonusHint.setText(shareBonusHint);
        }

        ImageView close = (ImageView) root.findViewById(com.network.matrix_dataplan.R.id.close);
        // Logs a cancel and dismisses; the presenter is not told and the host activity stays open.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packetName);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
            }
        });

        final Button shareButton = (Button) root.findViewById(com.network.matrix_dataplan.R.id.share_button);
        shareButton.setText(isCanPresent ? ModelManager
                .getContext().getString(com.network.matrix_dataplan.R.string.share_packet_btn_text)
                : ModelManager.getContext().getString(
                com.network.matrix_dataplan.R.string.share_packet_btn_text_got_it));
        // Notifies the presenter first, then logs and dismisses; the activity remains open, so a
        // following showActualShareView still finds it usable.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSharePresenter != null) {
                    mSharePresenter.onActualShare(reference);
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packetName);
                map.put("action", "click_share");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
            }
        });

        // Back press is the only cancel route because outside touches are turned off; it logs a
        // cancel and dismisses.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packetName);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialogInterface.dismiss();
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Simpler layout: one quantity line, a hint and caller-supplied button text.
     */
    public void showPreShareViewV1(final Activity context, final int reference, String shareBonusContent,
                                   final String shareBonusQuantity, final String shareBonusHint,
                                   final String shareBtnText, final String packageId) {
        final Dialog dialog = new Dialog(context, R.style.dialog_with_no_frame);

        View root = LayoutInflater.from(context).inflate(com.network.matrix_dataplan.R.layout.comp_pre_share_view_v1, null);
        TextView close = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.close);
        TextView quantity = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.share_bonus_quantity);
        TextView subQuantity = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.share_bonus_hint);
        TextView again = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.share_button);

        // The close TextView shows a single icon-font glyph instead of an image.
        close.setTypeface(TouchPalTypeface.ICON2);
        close.setText("f");
        // Same first-placeholder substitution as V0, coloured with the red_400 resource instead of
        // a fixed value.
        int index = shareBonusContent.indexOf(WILD_MATCH_STR);
        if (index == -1) {
            quantity.setText(shareBonusContent);
        } else {
            String msg = shareBonusContent.replaceFirst(WILD_MATCH_STR, Matcher.quoteReplacement(shareBonusQuantity));
            SpannableString spannable = new SpannableString(msg);
            spannable.setSpan(new AbsoluteSizeSpan(24, true), index,
                    index + shareBonusQuantity.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.daltedex.feedsnews.R.color.red_400)), index,
                    index + shareBonusQuantity.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            quantity.setText(spannable);
        }
        // Hint and button caption are applied as passed, with no empty check or visibility change.
        subQuantity.setText(shareBonusHint);
        again.setText(shareBtnText);
        root.findViewById(com.network.matrix_dataplan.R.id.divider).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Logs "click_cancel" and dismisses, keeping the host activity open.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packageId);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
            }
        });

        // Starts the actual share through the presenter, records "click_share", then dismisses.
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSharePresenter != null) {
                    mSharePresenter.onActualShare(reference);
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packageId);
                map.put("action", "click_share");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
            }
        });

        // A back-press cancel logs "click_cancel" and dismisses only; the activity is not
        // finished.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packageId);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialogInterface.dismiss();
            }
        });

        dialog.setContentView(root);
        // Touches outside the dialog are ignored, so it closes only through its buttons or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
