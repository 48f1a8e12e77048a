/*
 * Draws a preview of a T9 phone keypad as a single custom view, using colors, drawables and sizes
 * from the skin and dimension helpers. init builds the shared text paints and thirteen lightweight
 * KeyButton objects. onLayout records the view size and gives each button its cell from
 * getKeyBounds. onDraw asks the buttons to paint themselves, then optionally covers them with the
 * gesture-pad color and the gesture path. The public setters change mode, extra key text, text
 * sizes and per-key state; most of them request a redraw.
 */
package com.daltedex.smartdialer.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsnews.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.widget.KeyBoard;

/**
 * Holds every key as a plain KeyButton model rather than a child View, so all layout, state and
 * painting happen inside this one view.
 */
public class PreviewDialPad extends View {

    /**
     * Index layout: 0–8 are digits 1–9 in row-major order, 9 is zero, 10 is star, 11 is pound, and
     * 12 is the single-hand key, which gets a zero-width cell and is skipped by onDraw.
     */
    public static final int POUND_BUTTON_INDEX = 11;
    public static final int STAR_BUTTON_INDEX = 10;
    private static final int ZERO_BUTTON_INDEX = 9;
    private static final int MOVE_SINGLEHAND_INDEX = 12;
    private static final int FUNC_ROW_INDEX = 3;
    private static final int ROW_COUNT = 4;
    private static final int TOTAL_BUTTON = 13;
    private final int NUMBER_COLUMN_COUNT = 3;
    /**
     * Parallel to ALT_TEXT by button index, so MAIN_TEXT_T9[i] and ALT_TEXT[i] end up on the same
     * key, e.g. index 6 shows "7" over "PQRS".
     */
    private final String MAIN_TEXT_T9[] = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "0", "*", "#"
    };
    private final String ALT_TEXT[] = {
            ".", "ABC", "DEF",
            "GHI", "JKL", "MNO",
            "PQRS", "TUV", "WXYZ",
            "+", ",", ";"
    };
    /**
     * These paints are owned by the outer view and shared by every T9Button, so a change such as a
     * new text size applies to all keys at once.
     */
    private TextPaint mSinglePaint;
    private TextPaint mSinglePaintfor0;
    private TextPaint mDoublePaint;
    private TextPaint mFuncKeyPaint;
    private TextPaint mMainPaint;
    private TextPaint mSwitchKeyPaint;
    private int mMainPressedColor;
    private int mMainDefaultColor;

    /**
     * -1 means no single key is targeted; onDraw uses the value only when it is between 0 and 11.
     */
    private int mCurrentKeyIndex = -1;
    private KeyButton[] mButtons;
    private boolean mIsGestureEnabled = true;

    private int mGesturePadBG;

    /**
     * resetMode sets this to 2; the value 4 makes onDraw paint the gesture background over the
     * keys.
     */
    private int mMode;
    private boolean mIsGestureVisible;
    private Paint mGesturePaint;
    private Path mPath;

    /**
     * Set in onLayout and read by getKeyBounds, so bounds computed before the first layout all
     * collapse to zero.
     */
    private int mWidth;
    private int mHeight;
    private boolean mSingleHand = false;
    /**
     * Reused on every draw to receive the canvas clip bounds without a new allocation each frame.
     */
    private Rect mRect = new Rect();

    public PreviewDialPad(Context context) {
        super(context);
        init();
    }

    public PreviewDialPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewDialPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every hard-coded text size is multiplied by display density, e.g. a 20 size at density 2.0
     * becomes 40 pixels.
     */
    private void init() {
        mMainPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mMainPaint.density = getResources().getDisplayMetrics().density;
        mMainPaint.setTextSize(20.0f * getResources().getDisplayMetrics().density);
        mMainPaint.setTextAlign(Paint.Align.LEFT);
        mMainPaint.setTypeface(TouchPalTypeface.KEYBOARD);
        mMainDefaultColor = SkinManager.getInst().getColor(R.color.phonepad_main_textcolor_normal);
        mMainPressedColor = SkinManager.getInst().getColor(R.color.phonepad_main_textcolor_pressed);
        mMainPaint.setColor(mMainDefaultColor);

        mFuncKeyPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mFuncKeyPaint.density = getResources().getDisplayMetrics().density;
        mFuncKeyPaint.setTextSize(20.0f * getResources().getDisplayMetrics().density);
        mFuncKeyPaint.setTextAlign(Paint.Align.CENTER);
        mFuncKeyPaint.setTypeface(TouchPalTypeface.KEYBOARD);
        mFuncKeyPaint.setColor(mMainDefaultColor);

        mSwitchKeyPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mSwitchKeyPaint.density = getResources().getDisplayMetrics().density;
        mSwitchKeyPaint.setTextSize(10.0f * getResources().getDisplayMetrics().density);
        mSwitchKeyPaint.setTextAlign(Paint.Align.CENTER);
        mSwitchKeyPaint.setTypeface(TouchPalTypeface.KEYBOARD);
        mSwitchKeyPaint.setColor(mMainDefaultColor);

        mSinglePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mSinglePaint.density = getResources().getDisplayMetrics().density;
        mSinglePaint.setColor(SkinManager.getInst().getColor(R.color.phonepad_alt_textcolor));
        mSinglePaint.setTextSize(7 * getResources().getDisplayMetrics().density);
        mSinglePaint.setTypeface(TouchPalTypeface.KEYBOARD);

        mSinglePaintfor0 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mSinglePaintfor0.density = getResources().getDisplayMetrics().density;
        mSinglePaintfor0.setTextAlign(Paint.Align.LEFT);
        mSinglePaintfor0.setColor(SkinManager.getInst().getColor(R.color.phonepad_alt_textcolor));
        mSinglePaintfor0.setTextSize(20 * getResources().getDisplayMetrics().density);
        mSinglePaintfor0.setTypeface(TouchPalTypeface.KEYBOARD);

        mDoublePaint = new TextPaint();
        mDoublePaint.density = getResources().getDisplayMetrics().density;
        mDoublePaint.setTextAlign(Paint.Align.LEFT);
        mDoublePaint.setColor(SkinManager.getInst().getColor(R.color.phonepad_alt_textcolor));
        mDoublePaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_alt_textsize));

        mPath = new Path();
        mGesturePaint = new Paint();
        mGesturePaint.setStrokeWidth(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.gesture_stroke_width));
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setColor(SkinManager.getInst().getColor(R.color.gesture_color));
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeJoin(Paint.Join.ROUND);
        mGesturePaint.setStrokeCap(Paint.Cap.ROUND);
        mGesturePaint.setDither(true);

        mButtons = new KeyButton[TOTAL_BUTTON];
        for (int i = 0; i < 10; i++) {
            T9Button button = new T9Button(i);
            button.setMainText(MAIN_TEXT_T9[i]);
            button.setAltText(ALT_TEXT[i]);
            mButtons[i] = button;
        }

        // Indices 0–11 each get a T9Button labelled from the two text arrays; index 12 is filled
        // separately because it shows no text.
        for (int i = 0; i < 12; i++) {
            T9Button button = new T9Button(i);
            button.setMainText(MAIN_TEXT_T9[i]);
            button.setAltText(ALT_TEXT[i]);
            mButtons[i] = button;
        }
        // The single-hand key picks its left or right background from a preference when it is
        // constructed.
        mButtons[MOVE_SINGLEHAND_INDEX] = new SingleHandButton(MOVE_SINGLEHAND_INDEX);

        mGesturePadBG = SkinManager.getInst().getColor(R.color.gesture_pad_bg);

        // The field initializer already made mIsGestureEnabled true, so resetMode is not ignored
        // here and the pad starts in mode 2.
        resetMode();
        mIsGestureEnabled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Column position decides the background for digits 1–9: which % 3 == 0 gives the left-edge
     * drawable, == 2 the right-edge one, otherwise the middle one. For example, index 4 ("5") is
     * middle, index 9 (zero) falls through to the middle drawable, star is left and pound is
     * right. The single-hand key reads "singlehand_alignleft" on every call.
     */
    private Drawable getKeyBackground(int which, boolean enabled) {
        if (which == MOVE_SINGLEHAND_INDEX) {
            boolean keyLeft = PrefUtil.getKeyBoolean("singlehand_alignleft", false);
            if (keyLeft == false) {
                return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_singlehand_right);
            } else {
                return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_singlehand_left);
            }
        } else {
            if (which < ZERO_BUTTON_INDEX) {
                if (which % NUMBER_COLUMN_COUNT == 0) {
                    return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_left_key_bg);
                } else if (which % NUMBER_COLUMN_COUNT == NUMBER_COLUMN_COUNT - 1) {
                    return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_right_key_bg);
                } else {
                    return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_key_bg);
                }
            } else if (which == STAR_BUTTON_INDEX) {
                return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_left_key_bg);
            } else if (which == POUND_BUTTON_INDEX) {
                return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_right_key_bg);
            } else {
                return SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_key_bg);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(mRect);
        // When the clip exactly matches the targeted key's region, only that key is repainted;
        // otherwise all keys except the single-hand key are drawn.
        if (mCurrentKeyIndex >= 0 && mCurrentKeyIndex < 12 && mRect.equals(mButtons[mCurrentKeyIndex].getRegion())) {
            mButtons[mCurrentKeyIndex].drawSelf(canvas);
        } else {
            for (int i = 0; i < TOTAL_BUTTON; i++) {
                if (i != MOVE_SINGLEHAND_INDEX) {
                    mButtons[i].drawSelf(canvas);
                }
            }
        }
        // Drawn after the keys, so in mode 4 the solid color hides them.
        if (mMode == 4) {
            canvas.drawColor(mGesturePadBG);
        }

        // Painted last so the gesture stroke stays above both the keys and the mode-4 background.
        if (mIsGestureVisible) {
            canvas.drawPath(mPath, mGesturePaint);
        }
    }

    /**
     * Cells come from integer division, and the last column and last row stretch to the full width
     * and height to absorb the remainder. For example, with mWidth 1000 and mHeight 403, a column
     * is 333 wide and a row is 100 tall: index 5 ("6") spans 666–1000 horizontally and 100–200
     * vertically, and bottom-row keys span 300–403.
     */
    public Rect getKeyBounds(int index) {
        Rect rec = new Rect();
        if (index < ZERO_BUTTON_INDEX) {
            int row = index / NUMBER_COLUMN_COUNT;
            int col = index % NUMBER_COLUMN_COUNT;

            if (col + 1 == NUMBER_COLUMN_COUNT) {
                rec.right = mWidth;
            } else {
                rec.right = mWidth / NUMBER_COLUMN_COUNT * (col + 1);
            }

            rec.left = mWidth / NUMBER_COLUMN_COUNT * col;
            rec.top = mHeight / ROW_COUNT * row;

            if (row + 1 == ROW_COUNT) {
                rec.bottom = mHeight;
            } else {
                rec.bottom = mHeight / ROW_COUNT * (row + 1);
            }
        } else {
            // Indices from 9 upward all share the bottom row; only the horizontal span depends on
            // the key, and index 12 gets left = right = 0.
            switch (index) {
                case ZERO_BUTTON_INDEX:
                    rec.left = mWidth / NUMBER_COLUMN_COUNT;
                    rec.right = mWidth / NUMBER_COLUMN_COUNT * 2;
                    break;
                case STAR_BUTTON_INDEX:
                    rec.left = 0;
                    rec.right = mWidth / NUMBER_COLUMN_COUNT;
                    break;
                case POUND_BUTTON_INDEX:
                    rec.left = mWidth / NUMBER_COLUMN_COUNT * 2;
                    rec.right = mWidth;
                    break;
                case MOVE_SINGLEHAND_INDEX:
                    rec.left = 0;
                    rec.right = 0;
                    break;
            }
            // For any index above 12, no case matches, so the result is a zero-width rectangle in
            // the bottom row.
            rec.top = mHeight / ROW_COUNT * (ROW_COUNT - 1);
            rec.bottom = mHeight;
        }

        return rec;
    }

    /**
     * Button regions are set only here, so before the first layout every key has an empty region
     * and nothing visible is drawn.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
        for (int i = 0; i < TOTAL_BUTTON; i++) {
            Rect rec = getKeyBounds(i);
            mButtons[i].setBounds(rec.left, rec.top, rec.right, rec.bottom);
        }
    }

    /**
     * Has no effect while gestures are disabled; otherwise it returns the pad to mode 2 and
     * schedules a redraw.
     */
    public void resetMode() {
        if (mIsGestureEnabled) {
            mMode = 2;
            invalidate();
        }
    }

    /**
     * Unlike resetMode, this does not invalidate, so callers must request a redraw to see a mode
     * change such as 4.
     */
    public void setMode(int mode) {
        if (mIsGestureEnabled) {
            mMode = mode;
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setGestureEnabled(boolean isEnabled) {
        mIsGestureEnabled = isEnabled;
    }

    /**
     * Only an array of exactly eight strings is used, mapped to key indices 1–8 (digits 2–9), e.g.
     * extText[0] goes on "2". Null or any other length clears the extra text on those keys. The
     * casts work because init places T9Button instances at indices 1–8.
     */
    public void setExtText(String[] extText) {
        if (extText != null && extText.length == 8) {
            for (int i = 1; i <= 8; ++i) {
                ((T9Button) mButtons[i]).setExtText(extText[i - 1]);
            }
            invalidate();
        } else {
            for (int i = 1; i <= 8; ++i) {
                ((T9Button) mButtons[i]).setExtText(null);
            }
            invalidate();
        }
    }

    /**
     * Acts only when the "singlehand_on" preference differs from the cached mSingleHand. Because
     * mSingleHand starts false, a first call with the preference off changes nothing and the init
     * sizes remain. Single-hand mode multiplies each size by KeyBoard.getSingleHandProportion().
     * No redraw is requested here.
     */
    public void setKeyTextSize() {
        boolean singleHand = PrefUtil.getKeyBoolean("singlehand_on", false);
        if (mSingleHand == true && singleHand == false) {
            mSingleHand = false;
            mMainPaint.setTextSize(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.phonepad_main_textsize_middle));
            mSwitchKeyPaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_switch_btn_textsize_middle));
            mFuncKeyPaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_main_textsize_middle));
            mSinglePaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_alt_textsize));
            mSinglePaintfor0.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_plus_textsize));
            mDoublePaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_alt_textsize));
        } else if (mSingleHand == false && singleHand == true) {
            mSingleHand = true;
            mMainPaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_main_textsize_middle) * KeyBoard.getSingleHandProportion());
            mSwitchKeyPaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_switch_btn_textsize_middle) * KeyBoard.getSingleHandProportion());
            mFuncKeyPaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_main_textsize_middle) * KeyBoard.getSingleHandProportion());
            mSinglePaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_alt_textsize) * KeyBoard.getSingleHandProportion());
            mSinglePaintfor0.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_plus_textsize) * KeyBoard.getSingleHandProportion());
            mDoublePaint.setTextSize(DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.phonepad_alt_textsize) * KeyBoard.getSingleHandProportion());
        }
    }

    /**
     * Keys outside 0–11 are forced to not long-clickable whatever is passed; a code below 0 or
     * above 12 fails with an ArrayIndexOutOfBoundsException.
     */
    public void setKeyLongClickabe(int keyCode, boolean isLongClickable) {
        if (keyCode >= 0 && keyCode < 12) {
            mButtons[keyCode].setLongClickable(isLongClickable);
        } else {
            mButtons[keyCode].setLongClickable(false);
        }
    }

    /**
     * The background is fetched again from the skin after the enabled flag is stored, and a redraw
     * is requested.
     */
    public void setEnabled(int keyCode, boolean enabled) {
        mButtons[keyCode].setKeyEnabled(enabled);
        mButtons[keyCode].setBackground(getKeyBackground(keyCode, enabled));
        invalidate();

    }

    /**
     * Shows only its background; the shared onDraw loop never calls it because index 12 is
     * skipped.
     */
    private class SingleHandButton extends KeyButton {

        public SingleHandButton(int which) {
            // isKeyEnabled is always true here, since the KeyButton constructor has just set
            // mEnabled.
            this.setBackground(getKeyBackground(which, this.isKeyEnabled()));
        }

        @Override
        public void drawSelf(Canvas canvas) {
            super.drawSelf(canvas);
        }
    }

    /**
     * A digit or symbol key that draws a main label, a smaller alternate label below it, and
     * optional extra text, each at a position recomputed from its current region.
     */
    private class T9Button extends KeyButton {
        private String mMainText;
        private String mAltText;
        private String mExtText;
        private Point mMainPos = new Point();
        private Point mAltPos = new Point();
        private Point mExtPos = new Point();

        public T9Button(int which) {
            this.setBackground(getKeyBackground(which, this.isKeyEnabled()));
            mForgeGround = onGetForgePic(which);
        }

        public void setExtText(String text) {
            mExtText = text;
        }

        public void setMainText(String text) {
            mMainText = text;
        }

        public void setAltText(String text) {
            mAltText = text;
        }

        /**
         * Centers the main text horizontally, then centers the block of main ascent plus margin
         * plus alt ascent vertically. Worked case: top 0, h 200, main offset 40, margin 10, alt
         * offset 15 gives (200-40-10-15)/2 + 40 = 107.5, truncated to 107 for the main baseline
         * and 107+15+10 = 132 for the alt baseline. With extra text, alt goes to bottom - h/4 =
         * 150 and extra to 150 - 66 = 84.
         */
        private void setTextPos() {
            int w = getRight() - getLeft();
            int h = getBottom() - getTop();
            int altPosMargin = DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.phonepad_alt_margin_top);
            // For an empty region, positions are left unchanged, starting at (0,0).
            if (w > 0 && h > 0) {
                // Font metrics top is negative, so negating it gives the height above the
                // baseline.
                final float mainPaintVerticalOffset = -mMainPaint.getFontMetrics().top;
                float mainTextWidth = mMainPaint.measureText(mMainText);
                final float altPaintVerticalOffset = -mSinglePaint.getFontMetrics().top;
                mMainPos.x = (int) (getLeft() + (w - mainTextWidth) / 2);
                mMainPos.y = (int) (getTop() + (h - mainPaintVerticalOffset - altPosMargin - altPaintVerticalOffset) / 2 + mainPaintVerticalOffset);

                float altTextWidth = TextUtils.isEmpty(mAltText) ? 0 : mSinglePaint.measureText(mAltText);
                mAltPos.x = (int) (getLeft() + (w - altTextWidth) / 2);

                // The extra text starts at the same x as the alt text, which was centered for the
                // alt text's width.
                mExtPos.x = mAltPos.x;

                if (mExtText != null) {
                    mAltPos.y = getBottom() - h / 4;
                    mExtPos.y = mAltPos.y - h / 3;
                } else {
                    mAltPos.y = (int) (mMainPos.y + altPaintVerticalOffset + altPosMargin);
                }
            }
        }

        @Override
        public void drawSelf(Canvas canvas) {
            super.drawSelf(canvas);

            // Positions are recomputed on every draw because setKeyTextSize and setExtText can
            // change them between frames.
            setTextPos();
            if (mMainText != null) {
                // The color is set on every draw because mMainPaint is shared; otherwise one
                // pressed key's color would carry over to the keys drawn after it.
                if (this.isKeyPressed()) {
                    mMainPaint.setColor(mMainPressedColor);
                } else {
                    mMainPaint.setColor(mMainDefaultColor);
                }
                canvas.drawText(mMainText, mMainPos.x, mMainPos.y, mMainPaint);
            }
            if (mExtText != null) {
                canvas.drawText(mExtText, mExtPos.x, mExtPos.y, mDoublePaint);
            }

            if (mAltText != null) {
                canvas.drawText(mAltText, mAltPos.x, mAltPos.y, mSinglePaint);
            }
        }

        /**
         * Returning null leaves mForgeGround empty, so these keys draw no centered icon.
         */
        @Override
        protected Drawable onGetForgePic(int which) {
            return null;
        }
    }

    /**
     * A plain key model with no View of its own: it keeps a region, a background, an optional
     * foreground icon and pressed, enabled and long-click flags, and it paints itself onto the
     * canvas it is handed.
     */
    public static class KeyButton {
        private Drawable mBackground;
        private boolean mPressed = false;
        private boolean mLongClickable = true;
        private Rect mRegion;
        protected Drawable mForgeGround;
        private boolean mEnabled;

        public KeyButton() {
            mPressed = false;
            mRegion = new Rect();
            mEnabled = true;
        }

        public void setKeyEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        public boolean isKeyEnabled() {
            return mEnabled;
        }

        /**
         * Copies into the Rect that the button already owns, so callers holding getRegion() see
         * the new values.
         */
        public void setBounds(int left, int top, int right, int bottom) {
            mRegion.left = left;
            mRegion.top = top;
            mRegion.right = right;
            mRegion.bottom = bottom;
        }

        /**
         * Returns null for a region with zero width or height.
         */
        protected Rect getForgeDrawableBound() {
            int w = getRight() - getLeft();
            int h = getBottom() - getTop();
            if (w > 0 && h > 0) {
                return new Rect(getLeft(), getTop(), getRight(), getBottom());
            }
            return null;
        }

        public int getLeft() {
            return mRegion.left;
        }

        public int getTop() {
            return mRegion.top;
        }

        public int getRight() {
            return mRegion.right;
        }

        public int getBottom() {
            return mRegion.bottom;
        }

        public Rect getRegion() {
            return mRegion;
        }

        public void setBackground(Drawable drawable) {
            mBackground = drawable;
        }

        /**
         * A pressed key selects the pressed state of a state-list background; otherwise null is
         * passed to setState.
         */
        private int[] getDrawableState() {
            if (mPressed) {
                return new int[]{android.R.attr.state_pressed};
            } else {
                return null;
            }
        }

        /**
         * The background is stretched to the whole region. The foreground is centered at half its
         * intrinsic size: a 48×48 icon gives halves of 24, and then ±12 around the center, so it
         * is drawn 24×24.
         */
        public void drawSelf(Canvas canvas) {
            int[] stats = getDrawableState();
            if (mBackground != null) {
                mBackground.setState(stats);
                mBackground.setBounds(mRegion);
                mBackground.draw(canvas);
            }
            if (mForgeGround != null) {
                Rect boundRec = new Rect();
                int halfIntriWidth = mForgeGround.getIntrinsicWidth() / 2;
                int halfIntriHeight = mForgeGround.getIntrinsicHeight() / 2;
                boundRec.left = mRegion.centerX() - halfIntriWidth / 2;
                boundRec.right = mRegion.centerX() + halfIntriWidth / 2;
                boundRec.top = mRegion.centerY() - halfIntriHeight / 2;
                boundRec.bottom = mRegion.centerY() + halfIntriHeight / 2;
                mForgeGround.setBounds(boundRec);
                mForgeGround.draw(canvas);
            }
        }

        /**
         * Only stores the flag; the change is not painted until the owning view redraws.
         */
        public void setPressed(boolean pressed) {
            if (pressed != mPressed) {
                mPressed = pressed;
            }
        }

        public boolean isKeyPressed() {
            return mPressed;
        }

        public void setLongClickable(boolean clickable) {
            mLongClickable = clickable;
        }

        public boolean isKeyLongClickable() {
            return mLongClickable;
        }

        /**
         * Hook for subclasses to supply a foreground icon by key index; the base class and
         * T9Button both return none.
         */
        protected Drawable onGetForgePic(int which) {
            return null;
        }

    }
}
