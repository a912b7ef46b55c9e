/*
 * Checks deleting a member from the List screen against a running AlertServer. Each test empties
 * rad_member, points rad_server at the server, stores Ravi and Asha under own number 55555 and
 * opens List; deleting means picking a row and pressing button4. The tests cover a delete the
 * server answers, one that cannot reach the server and a press with no row picked.
 */
package com.welderex.rad;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import radserver.AlertServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private AlertServer server;
    private List screen;

    @Before
    public void setUp() throws Exception {
        server = Phone.prepare();
        Phone.addMember("Ravi", "98765", "55555");
        Phone.addMember("Asha", "12345", "55555");
        screen = Robolectric.buildActivity(List.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port after each test.
        server.stop();
    }

    private ListView members() {
        return screen.findViewById(R.id.listView);
    }

    @Test
    public void deleteRemovesThePickedMemberOnceTheServerAnswers() throws Exception {
        assertEquals("Ravi ( 98765 ) ", members().getAdapter().getItem(0));
        assertEquals("Asha ( 12345 ) ", members().getAdapter().getItem(1));
        members().performItemClick(null, 0, 0);
        screen.findViewById(R.id.button4).performClick();

        // The delete runs off the main thread and posts its result; waitFor idles the main looper
        // until only Asha is left, or gives up after about ten seconds so the next assertion
        // reports the failure.
        Phone.waitFor(() -> members().getAdapter().getCount() == 1);
        assertEquals("Asha ( 12345 ) ", members().getAdapter().getItem(0));
        Map<String, String> delete = server.received.get(0);
        assertEquals("delete_rad_mob_no.php", delete.get("page"));
        assertEquals("98765", delete.get("mobno"));
        assertEquals("55555", delete.get("ownnumber"));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteThatCannotReachTheServerKeepsTheMemberAndSaysSo() throws Exception {
        // With the server stopped, the POST cannot connect.
        server.stop();
        members().performItemClick(null, 0, 0);
        screen.findViewById(R.id.button4).performClick();
        // The screen first shows "Please Wait", so the wait ends when that toast is replaced by
        // the outcome.
        Phone.waitFor(() -> !"Please Wait".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members().getAdapter().getCount());
    }

    @Test
    public void deleteWithNothingPickedSaysSoAndKeepsAll() {
        screen.findViewById(R.id.button4).performClick();
        assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members().getAdapter().getCount());
        // No row picked means no request at all.
        assertTrue(server.received.isEmpty());
    }
}
