/*
 * Checks the register screen with a contacts provider that always returns Ravi 98765 and Asha
 * 12345, registered under the contacts authority before the screen opens. Tests read rad_member
 * straight from LocalDatabase to see what a tap stored: a tap with own number and email stores one
 * full row, a tap without own number stores none, and the button opens List.
 */
package com.welderex.rad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radserver.AlertServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The phone's contacts, as its contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection and always returns the same two rows in this
         * order; only the two columns register reads are present.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Ravi", "98765"});
            cursor.addRow(new Object[] {"Asha", "12345"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private AlertServer server;
    private register screen;
    private ListView contacts;

    @Before
    public void setUp() throws Exception {
        server = Phone.prepare();
        // Must precede building the activity, since onCreate queries the contacts at once.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        screen = Robolectric.buildActivity(register.class).setup().get();
        contacts = screen.findViewById(R.id.contactList);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Cursor members() {
        // Opens a fresh cursor on every call; callers close it with try-with-resources.
        return new LocalDatabase(screen).getReadableDatabase().query("rad_member", null, null, null, null, null, null);
    }

    @Test
    public void tappingAContactStoresItAsAMember() {
        // Position 1 is Asha, the provider's second row, shown as name and number in parentheses.
        assertEquals("Asha ( 12345 ) ", contacts.getAdapter().getItem(1));
        ((EditText) screen.findViewById(R.id.ownNumber)).setText("55555");
        ((EditText) screen.findViewById(R.id.email)).setText("me@example.com");
        // Position 1 selects contactArrlist entry 1, Asha.
        contacts.performItemClick(null, 1, 1);

        try (Cursor cursor = members()) {
            // Phone.prepare emptied rad_member, so only the tapped contact is there.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("12345", cursor.getString(cursor.getColumnIndex("mobno")));
            assertEquals("Asha", cursor.getString(cursor.getColumnIndex("identity")));
            assertEquals("me@example.com", cursor.getString(cursor.getColumnIndex("email")));
            assertEquals("55555", cursor.getString(cursor.getColumnIndex("ownnumber")));
        }
    }

    @Test
    public void tapWithoutOwnNumberStoresNothing() {
        // The own-number field was left blank, so the tap stores nothing.
        contacts.performItemClick(null, 0, 0);
        try (Cursor cursor = members()) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void buttonOpensTheMembersList() {
        screen.findViewById(R.id.memberListBtn).performClick();
        assertEquals(List.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
