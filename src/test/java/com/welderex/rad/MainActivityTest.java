/*
 * Drives MainActivity under Robolectric against a local AlertServer whose address Phone.prepare
 * stores as rad_server, after emptying rad_member. The tests check the home screen's three
 * controls, that the activity listens for GPS updates while open and stops on destroy, and that
 * its buttons open register and Setting. They also check how the alert button uses the rad_sms and
 * rad_alert flags to send SMS to each member and post to send_rad_message.php, and that the
 * RegistrationService it starts posts only when a member is stored.
 */
package com.welderex.rad;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import radserver.AlertServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AlertServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the home screen and runs the service that it started. */
    private void startApp() {
        open();
        Phone.runStartedService();
    }

    /**
     * Writes the flags that Setting's toggles keep; commit writes synchronously, so the activity
     * opened next reads them.
     */
    private void setChannels(boolean sms, boolean alert) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QSOFT_RAD", Context.MODE_PRIVATE).edit()
                .putBoolean("rad_sms", sms).putBoolean("rad_alert", alert).commit();
    }

    @Test
    public void homeScreenShowsItsControlsAsksForGpsAndStartsRegistration() {
        MainActivity activity = open();
        assertEquals("Register", ((Button) activity.findViewById(R.id.RegBtn)).getText().toString());
        assertTrue(activity.findViewById(R.id.AlertButton) instanceof ImageButton);
        assertEquals("Setting", ((Button) activity.findViewById(R.id.settingBtn)).getText().toString());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The activity itself is the GPS location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));
        // The activity only starts the service; this checks the start request, not a run of it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void closingTheHomeScreenStopsItsGpsUpdates() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager lm = (LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE);
        home.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void registerAndSettingOpenTheirScreens() {
        MainActivity activity = open();
        activity.findViewById(R.id.RegBtn).performClick();
        assertEquals("Reading   contacts........", ShadowToast.getTextOfLatestToast());
        assertEquals(register.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settingBtn).performClick();
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertSendsSmsToEveryMemberAndTheServerAlert() throws Exception {
        Phone.addMember("Ravi", "98765", "55555");
        Phone.addMember("Asha", "12345", "55555");
        setChannels(true, true);
        open().findViewById(R.id.AlertButton).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Members are sent to in insertion order, so the last SMS goes to Asha, the second member.
        assertEquals("12345", sms.getDestinationAddress());
        // The SMS text is the alert message with "A L E R T- " in front; the server gets the bare
        // message.
        assertEquals("A L E R T- Hi, I am in truble.", sms.getText());
        // The SMS goes out at once, but the server post runs in the background, so the test waits
        // for the first recorded request.
        Phone.waitFor(() -> !server.received.isEmpty());
        Map<String, String> alert = server.received.get(0);
        assertEquals("send_rad_message.php", alert.get("page"));
        // All member numbers go in one request, joined by commas in insertion order.
        assertEquals("98765,12345", alert.get("mobno"));
        assertEquals("55555", alert.get("ownnumber"));
        assertEquals("Hi, I am in truble.", alert.get("message"));
    }

    @Test
    public void smsThatFailsForOneMemberStillGoesToTheOthersAndIsNotShownAsSent() {
        // An empty number makes the SMS to this member fail; the sending still reaches Asha, and
        // the failure is what the last toast reports.
        Phone.addMember("Nobody", "", "55555");
        Phone.addMember("Asha", "12345", "55555");
        setChannels(true, false);
        open().findViewById(R.id.AlertButton).performClick();
        assertEquals("12345", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("SMS Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertWithBothChannelsOffSendsNothing() {
        Phone.addMember("Ravi", "98765", "55555");
        setChannels(false, false);
        open().findViewById(R.id.AlertButton).performClick();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Not even a toast is shown when both channels are off.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void registrationServiceRegistersThePhoneUnderItsOwnNumber() {
        Phone.addMember("Ravi", "98765", "55555");
        startApp();
        // runStartedService calls onHandleIntent on this thread, so the request is recorded before
        // this line without waiting.
        Map<String, String> registration = server.received.get(0);
        assertEquals("register_rad_device.php", registration.get("page"));
        assertEquals("55555", registration.get("ownnumber"));
        // The registration id differs per run, so only its presence is checked.
        assertFalse(registration.get("regid").isEmpty());
    }

    @Test
    public void registrationServiceWithNoMemberStoredPostsNothing() {
        startApp();
        // rad_member is empty here, so the service finds no own number and returns before posting.
        assertTrue(server.received.isEmpty());
    }
}
