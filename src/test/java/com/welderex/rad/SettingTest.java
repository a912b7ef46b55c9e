/*
 * Checks that Setting's two toggles each store their own flag in the QSOFT_RAD preferences and
 * that a newly opened Setting shows the stored state.
 */
package com.welderex.rad;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private Setting open() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    @Test
    public void eachToggleStoresItsChannelAndReopeningShowsIt() {
        Setting setting = open();
        SharedPreferences prefs = setting.getSharedPreferences("QSOFT_RAD", Context.MODE_PRIVATE);
        setting.findViewById(R.id.togglesms).performClick();
        assertTrue(prefs.getBoolean("rad_sms", false));
        // Turning SMS on leaves the alert flag untouched.
        assertFalse(prefs.getBoolean("rad_alert", false));
        setting.findViewById(R.id.togglealert).performClick();
        assertTrue(prefs.getBoolean("rad_alert", false));

        // A second activity reads the flags back from the preferences.
        Setting again = open();
        assertTrue(((ToggleButton) again.findViewById(R.id.togglesms)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.togglealert)).isChecked());

        again.findViewById(R.id.togglesms).performClick();
        // The default true means only a stored false can pass.
        assertFalse(prefs.getBoolean("rad_sms", true));
        assertFalse(((ToggleButton) open().findViewById(R.id.togglesms)).isChecked());
    }
}
