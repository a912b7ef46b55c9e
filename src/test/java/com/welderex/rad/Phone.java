package com.welderex.rad;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import radserver.AlertServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in the tests and the start: the app's data folder that Android's installer
 * makes, an empty rad_member (the database file outlives a run), and the alert server stand-in
 * that the "rad_server" setting points at.
 */
final class Phone {

    /**
     * Call before opening any screen, so the app reads an empty table and the new server address.
     */
    static AlertServer prepare() throws IOException {
        // Made first, as the installer would, before the database is opened.
        new File("/data/data/com.welderex.rad").mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new LocalDatabase(app).getWritableDatabase();
        // Rows outlive a run, so each test starts from an empty table.
        db.delete("rad_member", null, null);
        db.close();
        // Port 0 lets the system pick a free port; address() reports the chosen one.
        AlertServer server = new AlertServer(0);
        // commit, not apply, so the address is written before any screen reads it.
        app.getSharedPreferences("QSOFT_RAD", Context.MODE_PRIVATE).edit().putString("rad_server", server.address()).commit();
        return server;
    }

    static void addMember(String identity, String mobno, String ownnumber) {
        ContentValues values = new ContentValues();
        values.put("mobno", mobno);
        values.put("email", identity + "@example.com");
        values.put("identity", identity);
        values.put("ownnumber", ownnumber);
        SQLiteDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("rad_member", null, values);
        db.close();
    }

    /** Runs the service that the app started, as Android would. */
    static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent runs on this thread, so its POST is finished when this returns.
        Robolectric.buildIntentService(RegistrationService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Waits for background work, running what it posts to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 tries of 20 ms, about 10 seconds; on timeout it returns quietly and the
        // caller's asserts fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
