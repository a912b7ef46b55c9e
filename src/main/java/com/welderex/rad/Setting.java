/*
 * Shows and changes the two alert switches kept in the QSOFT_RAD preferences: rad_sms for text
 * messages and rad_alert for server alerts, which MainActivity reads when the alert button is
 * pressed. onCreate sets each ToggleButton from its stored value, false when absent. Each toggle
 * method writes the button's new state back and shows ON or OFF.
 */
package com.welderex.rad;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Setting extends AppCompatActivity {

    private ToggleButton toggleSMS,toggleAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toggleSMS=(ToggleButton)findViewById(R.id.togglesms);
        SharedPreferences settings = getSharedPreferences("QSOFT_RAD", MODE_PRIVATE);
        boolean checked = settings.getBoolean("rad_sms", false);
        toggleSMS.setChecked(checked);

        toggleAlert=(ToggleButton)findViewById(R.id.togglealert);
        settings = getSharedPreferences("QSOFT_RAD", MODE_PRIVATE);
        checked = settings.getBoolean("rad_alert", false);
        toggleAlert.setChecked(checked);
    }

    /**
     * Takes a View, the signature of a layout click handler; isChecked is read after the button
     * has flipped, so the stored flag matches what the user now sees.
     */
    public void smstoggle(View view)
    {
        SharedPreferences settings = getSharedPreferences("QSOFT_RAD", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (toggleSMS.isChecked())
        {
            editor.putBoolean("rad_sms", true);
            Toast.makeText(this,"ON",Toast.LENGTH_SHORT).show();
        }
        else
        {
            editor.putBoolean("rad_sms", false);
            Toast.makeText(this,"OFF",Toast.LENGTH_SHORT).show();
        }
        // commit writes synchronously, so MainActivity sees the new value on its next alert press.
        editor.commit();

    }

    public void alerttoggle(View view)
    {
        SharedPreferences settings = getSharedPreferences("QSOFT_RAD", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (toggleAlert.isChecked())
        {
            editor.putBoolean("rad_alert", true);
            Toast.makeText(this,"ON",Toast.LENGTH_SHORT).show();
        }
        else
        {
            editor.putBoolean("rad_alert", false);
            Toast.makeText(this,"OFF",Toast.LENGTH_SHORT).show();
        }

        editor.commit();

    }
}
