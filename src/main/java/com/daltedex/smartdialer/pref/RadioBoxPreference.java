/*
 * Provides a preference that acts as one radio button among all instances that share the same key,
 * each holding a fixed integer value from its XML attributes. Clicking one persists its value and
 * fires the change listener. The single static RBPListener then reads the stored value back and
 * checks only the group member whose value matches. A member starts checked when the stored value
 * for its key equals its own value, and onBindView copies the flag into the row's checkable view.
 */
package com.daltedex.smartdialer.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.network.matrix_dataplan.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

public class RadioBoxPreference extends Preference {

    private boolean mChecked;
    /**
     * The value this row stands for, taken from the radioValue attribute or 0 if that is absent;
     * it is what gets persisted when the row is chosen.
     */
    private final int mValue;
    private int data;

    public RadioBoxPreference(Context context) {
        this(context, null);
    }

    public RadioBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, R.style.RadioBoxPreference);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadioBoxPreference, defStyle, 0);
        mValue = a.getInteger(R.styleable.RadioBoxPreference_radioValue, 0);
        a.recycle();

        // With a stored 2, the row whose value is 2 starts checked and persists 2 again, while the
        // others start unchecked without writing. The change listener is not attached yet at this
        // point, so this call notifies nobody.
        final boolean checked = PrefUtil.getKeyInt(getKey(), 0) == mValue;
        setChecked(checked, checked);

        // Joins the group for its key through one static listener shared by all instances, which
        // holds them weakly, so the preferences of a closed screen don't stay.
        clicklistener.addCheckable(this.getKey(), this);
        this.setOnPreferenceChangeListener(clicklistener);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View checkableView = view.findViewById(com.daltedex.module_ots.R.id.checkbox_enable);
        if (checkableView != null && checkableView instanceof Checkable) {
            ((Checkable) checkableView).setChecked(mChecked);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        // A click only ever checks, never unchecks, so tapping the selected row again keeps it
        // selected.
        setChecked(true, true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked, boolean sendNotification) {
        mChecked = checked;

        // Persisting comes before callChangeListener because the listener reads the value back
        // from shared preferences to decide which member is checked. With false, only the flag
        // changes; the listener uses this for the other members so it does not persist again and
        // loop.
        if (sendNotification == true) {
            this.persistInt(mValue);
            callChangeListener(null);
            notifyChanged();
        }
    }

    private static RBPListener clicklistener = new RBPListener();

    static class RBPListener implements OnPreferenceChangeListener {

        private HashMap<String, Set<RadioBoxPreference>> list = new HashMap<String, Set<RadioBoxPreference>>();

        public void addCheckable(String key, RadioBoxPreference cb) {
            Set<RadioBoxPreference> chkset = list.get(key);
            if (chkset == null) {
                chkset = Collections.newSetFromMap(new WeakHashMap<RadioBoxPreference, Boolean>());
                list.put(key, chkset);
            }
            chkset.add(cb);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            RadioBoxPreference pref = (RadioBoxPreference) preference;
            String key = pref.getKey();
            SharedPreferences sharedPref = pref.getPreferenceManager().getSharedPreferences();
            // Falls back to 0 when the key is missing, so a member with value 0 is then the
            // checked one.
            int newData = sharedPref.getInt(key, 0);

            Set<RadioBoxPreference> chkset = list.get(key);

            // Example: with members valued 0, 1 and 2 and a stored 1, only the member with value 1
            // ends up checked, and the clicked one is updated by this loop as well.
            for (RadioBoxPreference cb : chkset) {
                cb.setChecked(cb.mValue == newData, false);
            }
            return true;
        }

    }

    private static class SavedState extends BaseSavedState {
        int data;

        public SavedState(Parcel source) {
            super(source);
            data = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(data);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.data = data;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        Parcelable superState = myState.getSuperState();
        super.onRestoreInstanceState(superState);

        data = myState.data;
    }
}
