/*
 * Runs a two-step bonus-packet share flow on top of a host activity: first a pre-share dialog
 * showing the bonus text, then a general share dialog listing the share approaches. A caller sets
 * the presenter with setSharePresenter and then calls showPreShareView. Tapping the pre-share
 * share button calls SharePresenter.onActualShare, and cancelling the later share dialog calls
 * onCancelPreview; both pass the same int reference. Every button and cancel path records a
 * "path_share_package" event with the package id and either "click_share" or "click_cancel". The
 * close button in both layouts ends the host activity, as do the V0 share button and the V1
 * back-press cancel.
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

public class ShareViewTranslator implements IShareView {
    /**
     * Placeholder in the share-bonus template that marks where the quantity goes; only its first
     * occurrence is replaced.
     */
    private static final String WILD_MATCH_STR = "%s";
    /**
     * Held weakly so this object does not keep the activity alive; the public show methods read it
     * each time and return silently once it is cleared.
     */
    private WeakReference<Activity> mActivity;
    /**
     * May stay null; every use is null-checked, so until setSharePresenter is called, taps reach
     * only the stats log.
     */
    private SharePresenter mSharePresenter;


    public ShareViewTranslator(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void showPreShareView(int reference, String instantBonusContent,
                                 String instantBouusContent2, String shareBonusContent, String shareBonusQuantity,
                                 String shareBonusHint, String shareBtnTxet, String version, String packageId) {
        Activity activity = mActivity.get();

        // A dialog cannot be attached to a collected or finishing activity, so nothing is shown in
        // that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // "0".equals is null-safe, so only the exact string "0" selects the V0 layout; null or any
        // other value goes to V1. V1 ignores the two instant-bonus texts and V0 ignores the button
        // text.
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

        // The titles, content, link, image and approaches are passed through unchanged, and
        // shareCallback goes along with them.
        GeneralShareDialog dialog = new GeneralShareDialog(activity, approaches, dlgTitle, title, shareContent, shareLink, from, imgUrl,
                "", new GeneralShareDialog.IClickOutListener() {
            @Override
            public void onClick() {
            }

            // Only cancellation is reported back, tagged with the reference this method was called
            // with; the click hook is left empty.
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
     * Should be called before the user can tap share, otherwise onActualShare and onCancelPreview
     * are never reached.
     */
    public void setSharePresenter(SharePresenter presenter) {
        mSharePresenter = presenter;
    }

    public void showPreShareViewV0(final Activity context, final int reference, String instantBonusContent,
                                   String instantBouusContent2, String shareBonusContent, String shareBonusQuantity,
                                   String shareBonusHint, final String packetName) {
        // Chooses the share button caption: share_packet_btn_text when there is share-bonus text,
        // share_packet_btn_text_got_it when it is null or empty.
        boolean isCanPresent = !TextUtils.isEmpty(shareBonusContent);
        final Dialog dialog = new Dialog(context, R.style.dialog_with_no_frame);

        // Inflated without a parent because the view is handed to the dialog with setContentView
        // at the end.
        View root = LayoutInflater.from(context).inflate(com.network.matrix_dataplan.R.layout.comp_pre_share_view, null);
        TextView instantBounsQuantityView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.instant_bonus_quantity);
        TextView instantBonusTypeView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.instant_bonus_type);
        TextView congratulationView = (TextView) root.findViewById(com.network.matrix_dataplan.R.id.congratulation_message);
        // With no instant bonus, the three instant-bonus views become INVISIBLE (they keep their
        // space) and the root switches to the alternative background.
        if (TextUtils.isEmpty(instantBonusContent)) {
            instantBounsQuantityView.setVisibility(View.INVISIBLE);
            instantBonusTypeView.setVisibility(View.INVISIBLE);
            congratulationView.setVisibility(View.INVISIBLE);
            root.setBackgroundResource(com.network.matrix_dataplan.R.drawable.share_packet_bg_special);
        } else {
            congratulationView.setVisibility(View.VISIBLE);
            // When a second instant text exists, it becomes the large quantity line and the first
            // text moves to the type line; otherwise the first text alone fills the quantity line.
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
            // Example: content "Get %s now" with quantity "30" gives index 4, msg "Get 30 now",
            // and spans from 4 to 6 covering "30". The index from the template stays valid after
            // replacement because the text before the placeholder does not change.
            int index = shareBonusContent.indexOf(WILD_MATCH_STR);
            if (index == -1) {
                shareBonusQuantityView.setText(shareBonusContent);
            } else {
                // quoteReplacement makes "$" or "\" in the quantity appear literally instead of
                // being read as replacement syntax.
                String msg = shareBonusContent.replaceFirst(WILD_MATCH_STR, Matcher.quoteReplacement(shareBonusQuantity));

                SpannableString spannable = new SpannableString(msg);
                // The size (24 density-independent pixels, since the second argument is true) and
                // the fixed ARGB colour on the next line apply only to the inserted quantity.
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
        // Logs a cancel, dismisses, and finishes the host activity without telling the presenter.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packetName);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
                context.finish();
            }
        });

        final Button shareButton = (Button) root.findViewById(com.network.matrix_dataplan.R.id.share_button);
        shareButton.setText(isCanPresent ? ModelManager
                .getContext().getString(com.network.matrix_dataplan.R.string.share_packet_btn_text)
                : ModelManager.getContext().getString(
                com.network.matrix_dataplan.R.string.share_packet_btn_text_got_it));
        // Calls the presenter before logging, then dismisses the dialog and finishes the host
        // activity.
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
                context.finish();
            }
        });

        // Runs on back press, because outside touches are disabled below; it logs a cancel and
        // dismisses but does not finish the activity.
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
        // With outside touches ignored, the dialog closes only through close, share or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Alternative layout with one quantity line, a hint and caller-supplied button text, and no
     * instant-bonus section.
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

        // The close control is a TextView whose single character is drawn as a glyph from the icon
        // typeface.
        close.setTypeface(TouchPalTypeface.ICON2);
        close.setText("f");
        // Uses the same placeholder substitution as V0, but the quantity is coloured with the
        // red_400 colour resource.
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
        // The hint and button text are set exactly as given, with no visibility switching.
        subQuantity.setText(shareBonusHint);
        again.setText(shareBtnText);
        root.findViewById(com.network.matrix_dataplan.R.id.divider).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Logs a cancel, dismisses, and finishes the host activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packageId);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialog.dismiss();
                context.finish();
            }
        });

        // Dismisses without finishing, so the activity stays open and a following
        // showActualShareView call passes its finishing check.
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

        // A back-press cancel here also finishes the host activity, matching the close button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("package_id", packageId);
                map.put("action", "click_cancel");

                StatRecorder.record("path_share_package", map);

                dialogInterface.dismiss();
                context.finish();
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
