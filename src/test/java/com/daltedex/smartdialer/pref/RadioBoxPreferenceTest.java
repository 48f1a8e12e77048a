/*
 * Checks that RadioBoxPreference instances sharing the key dial_style act as one radio group
 * inside a PreferenceScreen. Clicking one checks it, unchecks its sibling and stores its
 * radioValue as an int under the key. Each preference is built from a Robolectric attribute set,
 * and a new one built later must read its checked state back from the stored value.
 */
package com.daltedex.smartdialer.pref;

import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RadioBoxPreferenceTest extends AppTest {

    /**
     * Builds a preference bound to dial_style whose radioValue attribute is the given number as a
     * string; every call uses the same key, which is what puts them in one group.
     */
    private static RadioBoxPreference radio(Context context, int value) {
        return new RadioBoxPreference(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "dial_style")
                .addAttribute(R.attr.radioValue, String.valueOf(value))
                .build());
    }

    @Test
    public void choosingOneChecksItUnchecksItsGroupAndStoresItsValue() {
        Context context = RuntimeEnvironment.getApplication();
        // PreferenceManager's Context constructor is not open to app code, so it is called through
        // reflection to get a manager that can create the screen.
        PreferenceManager manager = ReflectionHelpers.callConstructor(PreferenceManager.class,
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        RadioBoxPreference normal = radio(context, 0);
        RadioBoxPreference free = radio(context, 1);
        screen.addPreference(normal);
        screen.addPreference(free);
        // Before any click, the option with value 0 reads as checked.
        assertTrue(normal.isChecked());

        free.onClick();

        assertTrue(free.isChecked());
        assertFalse(normal.isChecked());
        // The default -1 is not one of the radio values here, so reading 1 proves the click wrote
        // the chosen value.
        assertEquals(1, PrefUtil.getKeyInt("dial_style", -1));
        // Passing null as the reusable view makes the preference inflate a new row, and its radio
        // button must mirror the checked state.
        View row = free.getView(null, new FrameLayout(context));
        assertTrue(((RadioButton) row.findViewById(com.daltedex.module_ots.R.id.checkbox_enable)).isChecked());
        // A new preference with value 1 that was never added to the screen reports checked, so its
        // state comes from storage.
        assertTrue(radio(context, 1).isChecked());
    }
}
