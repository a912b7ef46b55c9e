/*
 * Runs the emergency alert screen. On creation it starts RegistrationService and asks for GPS
 * updates, and its buttons open the register and Setting screens or raise an alert. An alert reads
 * the rad_sms and rad_alert flags that Setting stores in the QSOFT_RAD preferences. With SMS on,
 * it texts every mobno in rad_member. With alerts on and a network available, it posts all
 * numbers, the owner's number and the message to the configured server on a background task. Both
 * paths add a street address that getAddress builds from the last GPS fix, when one is found.
 */
package com.welderex.rad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements android.view.View.OnClickListener,LocationListener {

    ImageButton AlertBtn;
    private LocationManager locationManager;
    Button RegBtn,SettingBtn;
    private WebView mWebView;
    /**
     * Created in onCreate from the raw ambulance sound; because the field is static, the last
     * player created is shared by every instance and reachable without one.
     */
    public static MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The service is started each time this activity is created; calling startService on a
        // running service delivers another onStartCommand rather than a second instance.
        Intent i= new Intent(this, RegistrationService.class);
        startService(i);// start the registration service

        RegBtn= (Button) findViewById(R.id.RegBtn);
        RegBtn.setOnClickListener(this);

        AlertBtn= (ImageButton) findViewById(R.id.AlertButton);
        AlertBtn.setOnClickListener(this);

        mp = MediaPlayer.create(MainActivity.this, R.raw.ambulance);

        SettingBtn= (Button) findViewById(R.id.settingBtn);
        SettingBtn.setOnClickListener(this);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS fixes no more often than every 5000 ms or 10 m of movement; these updates
        // are removed again in onDestroy.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);// stop the GPS updates asked for in onCreate
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.RegBtn)
        {
            Toast.makeText(getApplicationContext(), "Reading   contacts........", Toast.LENGTH_LONG).show();
            Intent myIntent = new Intent(this, register.class);
            startActivity(myIntent);
        }
        else if(view.getId()==R.id.AlertButton)
        {
            String Address,msgText,mobno;

            SharedPreferences settings = getSharedPreferences("QSOFT_RAD", MODE_PRIVATE);//getting the stored settings value
            // Both flags default to false, so until the Setting screen has stored them an alert
            // press sends nothing.
            boolean sms_send = settings.getBoolean("rad_sms", false);//sms
            boolean alert_send = settings.getBoolean("rad_alert", false);//alert

            if(sms_send)//condition from setting by user to send SMS
            {
                Toast.makeText(getApplicationContext(), "Getting Location to send SMS", Toast.LENGTH_LONG).show();

                // Reset before each lookup so that a failed getAddress leaves it empty and the
                // message goes out without a location part.
                Address = "";
                boolean sms_failed = false;
                try {
                    Address = getAddress();//get the current location, it will call getAddress() function
                }catch (Exception ex)
                {

                }
                try {
                    msgText = "A L E R T- Hi, I am in truble.";//sms text
                    mobno = "";
                    // Example: an address of "Main St,District,State" makes the text end in "
                    // Location(Auto)-Main St,District,State".
                    if (!Address.equals("")) {
                        msgText += " Location(Auto)-" + Address;//get address
                    }
                    LocalDatabase LDobj = new LocalDatabase(this);
                    SQLiteDatabase sqliteDatabase = LDobj.getReadableDatabase();
                    // All columns of all rows are read but only mobno is used; an empty table
                    // sends nothing yet still ends in "SMS Sent!", because sms_failed stays false.
                    Cursor cursor = sqliteDatabase.query("rad_member", null, null, null, null, null, null);//get all member for sending SMS i.e. in local database(rad_member table)
                    while (cursor.moveToNext()) {
                        mobno = cursor.getString(cursor.getColumnIndex("mobno"));//get mobile number from cursor object
                        SmsManager smsManager = SmsManager.getDefault();
                        // One SMS per stored member; a failure is noted and the loop goes on to
                        // the remaining members.
                        try {
                            smsManager.sendTextMessage(mobno, null, msgText, null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            sms_failed = true;
                        }
                    }
                    cursor.close();
                    sqliteDatabase.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sms_failed = true;
                }
                //sending SMS end here
                Toast.makeText(getApplicationContext(), sms_failed ? "SMS Failed!" : "SMS Sent!", Toast.LENGTH_LONG).show();
            }

            // The network check is evaluated before the flag, so it runs on every alert press even
            // with alerts switched off.
            if(CheckNetwork.isInternetAvailable(this) && alert_send)//condition from setting by user to send Alert Message through Internet
            {
                Toast.makeText(getApplicationContext(), "Getting Location to send SMS", Toast.LENGTH_LONG).show();

                Address = "";
                try {
                    Address = getAddress();
                }catch (Exception ex)
                {

                }


                try {

                    // Taken from the first rad_member row, so it is an empty string until a member
                    // is stored.
                    String ownum=getOwnNumber(this);//get the own number from local database of SQLITE
                    String mobs="";
                    msgText = "Hi, I am in truble.";
                    if (!Address.equals("")) {
                        msgText += " My Location(Auto)-" + Address;
                    }

                    LocalDatabase LDobj = new LocalDatabase(this);
                    SQLiteDatabase sqliteDatabase = LDobj.getReadableDatabase();
                    Cursor cursor = sqliteDatabase.query("rad_member", null, null, null, null, null, null);//get all data from table called rad_member
                    while (cursor.moveToNext()) {
                        // A comma goes in only before the second and later numbers; rows "111" and
                        // "222" give "111,222".
                        if(!mobs.equals(""))
                        {
                            mobs+=",";
                        }
                        mobs+=cursor.getString(cursor.getColumnIndex("mobno"));//mobs string contains comma separate value
                    }
                    cursor.close();
                    sqliteDatabase.close();
                    // This only queues the background post and returns at once, so the "Alert
                    // Sent!" toast below appears before the server has answered; the returned
                    // boolean is not looked at.
                    send_gcm(mobs,ownum,msgText);//calling send_gcm function for alert notification

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //Sending Alert End here
                Toast.makeText(getApplicationContext(), "Alert Sent!", Toast.LENGTH_LONG).show();
            }
        }
        else if(view.getId()==R.id.settingBtn)
        {
            Intent myIntent = new Intent(this, Setting.class);
            startActivity(myIntent);
        }
    }
    /**
     * Builds "addressLine0,subAdminArea,adminArea" from the first Geocoder match for the GPS
     * provider's last known fix.
     */
    public String getAddress() throws Exception// this will give the address where user is present
    {
        String Address="";
        try {
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            // Asks for at most one match; with no last known fix, loc is null and the
            // NullPointerException, like any non-IO exception, leaves this method for the onClick
            // catch blocks.
            java.util.List<Address> addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            // An empty result list makes get(0) throw IndexOutOfBoundsException, which also
            // reaches the caller.
            Address loca = addresses.get(0);

            // String concatenation turns a missing sub-admin or admin area into the text "null"
            // inside the address.
            Address=loca.getAddressLine(0)+","+loca.getSubAdminArea()+","+loca.getAdminArea();
        } catch (IOException e) {
            // Only an IOException from the Geocoder is caught here, and then the empty string is
            // returned.
            e.printStackTrace();
        }
        return Address;

    }

    /**
     * Static so callers need only a Context; it queries the whole rad_member table but takes
     * ownnumber from the first row returned, giving an empty string for an empty table.
     */
    static String getOwnNumber(Context context)//get the own number from the local (sqlite) database
    {
        String on="";
        String selectQuery="select * from rad_member";
        LocalDatabase LDobj=new LocalDatabase(context);
        SQLiteDatabase  db=LDobj.getReadableDatabase();

        Cursor cursor= db.rawQuery(selectQuery,null);
        if(cursor.moveToNext())
        {
            on=cursor.getString(cursor.getColumnIndex("ownnumber"));
        }
        cursor.close();
        db.close();
        return on;
    }

    /**
     * Form-encodes the three values, starts a SendData task with them and returns true at once,
     * whatever the later post does; exceptions can come from the encoding step before any task
     * starts.
     */
    public boolean send_gcm(final String Mobno,final String OwnNumber,final String msg) throws Exception//this function will send notification to the registered users from the group
    {

        // URLEncoder turns commas into %2C and spaces into +, so mobno "111,222" is sent as
        // mobno=111%2C222.
        String data=URLEncoder.encode("mobno","UTF-8")+"="+URLEncoder.encode(Mobno,"UTF-8");
        data+="&"+URLEncoder.encode("ownnumber","UTF-8")+"="+URLEncoder.encode(OwnNumber,"UTF-8");
        data+="&"+URLEncoder.encode("message","UTF-8")+"="+URLEncoder.encode(msg,"UTF-8");

        class SendData extends AsyncTask<String,Void,String>
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params)
            {
                String SaveValue="";
                try
                {
                    String url_data=params[0];
                    // The base comes from the rad_server preference and the script name is
                    // appended directly, so the stored value must end with a slash.
                    String MESSAGE_URL=getSharedPreferences("QSOFT_RAD", MODE_PRIVATE).getString("rad_server", "https://rad-server.example/")+"send_rad_message.php";
                    URL url=new URL(MESSAGE_URL);
                    URLConnection conn=url.openConnection();
                    // On an HTTP connection, setDoOutput makes the written body go out as a POST.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr=new OutputStreamWriter(conn.getOutputStream());
                    wr.write(url_data);
                    wr.flush();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb=new StringBuilder();
                    String line="";
                    while((line=reader.readLine())!=null)
                    {
                        sb.append(line+"\n");
                        // SaveValue becomes "1" once any response line arrives; an empty reply
                        // leaves it "", and an exception sets it to "0".
                        SaveValue="1";
                    }
                    reader.close();
                    return SaveValue;
                }
                catch (Exception ex)
                {
                    SaveValue="0";
                }
                return SaveValue;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // Only "0" suppresses the toast, so an empty server reply still shows "Alert
                // Sent".
                if(!s.equals("0"))// shown here, on the main thread, once the server has answered
                {
                    Toast.makeText(getApplicationContext(), "Alert Sent", Toast.LENGTH_LONG).show();
                }
            }
        }
        SendData sd=new SendData();
        sd.execute(data);
        return true;
    }

    /**
     * The four LocationListener callbacks are empty; location is read on demand in getAddress
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }




}
