/*
 * Shows a draggable floating hint above other windows through the WindowManager, with text for
 * step one, step two or a hang-up step. The constructor sets the shared layout params once, with
 * the starting top offset taken from a saved preference or a third of the screen height.
 * showGuideView removes any earlier view before adding a new one, and closeGuideView removes it
 * and clears the reference. Dragging rewrites mParams.y, so views shown later start at the last
 * dragged position.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.model.ModelManager;
import com.network.matrix_dataplan.R;

public class DualSimCardAdapterGuide {
    private View mRootView = null;

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Touch-down y inside the view, subtracted while moving so the view keeps the point where
        // it was grabbed.
        private float mPreY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPreY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        // fixed vertical offset applied to the raw touch position
                        final float y = event.getRawY() - 37;
                        // Example: a raw y of 500 gives 463, and with mPreY at 20 the window top
                        // becomes 443. Exceptions thrown by the update are ignored.
                        mParams.y = (int) (y - mPreY);
                        mWM.updateViewLayout(v, mParams);
                    } catch (NullPointerException e) {
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps ACTION_MOVE events coming after ACTION_DOWN.
            return true;
        }
    };

    private WindowManager mWM = (WindowManager) ModelManager.getContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

    public DualSimCardAdapterGuide() {
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        // With no saved offset the top is a third of screen height, for example 640 px on a 1920
        // px screen.
        mParams.y = PrefUtil.getKeyInt("oncalllocdisplay_toast_offset_y_v2",
                ModelManager.getContext().getResources().getDisplayMetrics().heightPixels / 3);
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * n of 1 or 2 picks the step text; any other value leaves the text that the layout provides.
     */
    public void showGuideView(int n) {
        if (mRootView != null) {
            try {
                mWM.removeView(mRootView);
            } catch (RuntimeException e) {
            }
        }
        mRootView = View.inflate(ModelManager.getContext(), R.layout.scr_dualsimcardadapter_guide, null);
        TextView main = (TextView) mRootView.findViewById(com.daltedex.module_ots.R.id.main);
        if (n == 1) {
            main.setText(R.string.dualsim_adapter_step1_summary);
        } else if (n == 2) {
            main.setText(R.string.dualsim_adapter_step2_summary);
        }
        // 10 dp of padding, converted to pixels by display density.
        final int padding = (int) (ModelManager.getContext().getResources().getDisplayMetrics().density * 10);
        mRootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuideView();
            }
        });
        mRootView.setPadding(padding, padding, padding, padding);
        mRootView.setOnTouchListener(mTouchListener);
        mWM.addView(mRootView, mParams);
    }

    public void nextGuideView() {
        // Passing -1 shows the view without step text, and the hang-up text is set on the new
        // view.
        showGuideView(-1);
        TextView main = (TextView) mRootView.findViewById(com.daltedex.module_ots.R.id.main);
        main.setText(R.string.dualsim_adapter_step3_hangup);
    }

    /**
     * Does nothing when no view is shown; errors from removal are ignored and the reference is
     * still cleared.
     */
    public void closeGuideView() {
        if (mRootView != null) {
            try {
                mWM.removeView(mRootView);
            } catch (RuntimeException e) {
            }
            mRootView = null;
        }
    }
}
