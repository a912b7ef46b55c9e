package com.welderex.rad;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radserver.AlertServer;

/**
 * Starts the app as the phone would (mvn -q test -Dtest=Start): opens the home screen, runs the
 * service that it starts and prints the controls and what the alert server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Prepared as in the tests, so the server is a fresh one on a free port.
        AlertServer server = Phone.prepare();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.RegBtn, R.id.AlertButton, R.id.settingBtn}) {
            View control = home.findViewById(id);
            // The alert button is an image with no text, so its content description is printed
            // instead.
            CharSequence word = control instanceof TextView ? ((TextView) control).getText() : control.getContentDescription();
            System.out.println("home screen: " + control.getClass().getSimpleName() + " \"" + word + "\"");
        }
        // prepare emptied rad_member, so the service posts nothing and the printed list is empty.
        Phone.runStartedService();
        System.out.println("alert server received: " + server.received);
        server.stop();
    }
}
