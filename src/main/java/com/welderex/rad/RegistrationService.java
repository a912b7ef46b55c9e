/*
 * Registers the phone's push id with the alert server under its own number. onHandleIntent runs on
 * the IntentService's worker thread: it reads the own number, asks GoogleCloudMessaging for a
 * registration id, form-encodes both fields and POSTs them to register_rad_device.php on the
 * server address kept in the QSOFT_RAD preferences. It then reads and discards the first reply
 * line; any exception along the way is only printed.
 */
package com.welderex.rad;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Registers this phone with the alert server: its push id under its own number, so that the
 * group's alerts reach it. Does nothing until a member is stored.
 */
public class RegistrationService extends IntentService {

    public RegistrationService()
    {
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String ownnumber=MainActivity.getOwnNumber(this);
        if(ownnumber.equals(""))
        {
            return;
        }
        try
        {
            String regid=GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_sender_id));
            String data=URLEncoder.encode("ownnumber","UTF-8")+"="+URLEncoder.encode(ownnumber,"UTF-8");
            data+="&"+URLEncoder.encode("regid","UTF-8")+"="+URLEncoder.encode(regid,"UTF-8");

            URL REGISTER_URL=new URL(getSharedPreferences("QSOFT_RAD", MODE_PRIVATE).getString("rad_server", "https://rad-server.example/")+"register_rad_device.php");
            URLConnection conn=REGISTER_URL.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr=new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            BufferedReader reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Reading the reply completes the request; its text is ignored.
            reader.readLine();
            reader.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
