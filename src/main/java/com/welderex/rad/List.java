package com.welderex.rad;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Screen that lists the stored group members and deletes the selected one on the server first,
 * then locally.
 */
public class List extends AppCompatActivity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener
{
    private Button DelBtn;
    private ListView MemListView;
    private ListAdapter MemberAdapter;
    private ArrayList<Members> memberArrlist;
    private Integer SelectedID;
    private String SelectedMob;
    private String ownnumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        MemListView=(ListView)findViewById(R.id.listView);
        MemListView.setOnItemClickListener(this);

        DelBtn = (Button) findViewById(R.id.button4);
        DelBtn.setOnClickListener(this);

        memberArrlist=new ArrayList<Members>();
        MemberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, populateList());//using simple_list_item_1 which is a standard layout file in android
        MemListView.setAdapter(MemberAdapter);
        MemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        SelectedID=0;
        SelectedMob="";
        ownnumber="";
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button4)
        {
            // SelectedID starts at 0 and is reset to 0 after each delete, so a positive value
            // means a row was picked since the last delete.
            if(SelectedID>0)
            {
                Toast.makeText(getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();
                // The delete runs in the background, so the fields are cleared here before the
                // server answers; DelData reads ownnumber itself, so it must run before that
                // reset.
                DelData(SelectedID,SelectedMob);//call delete function
                SelectedID=0;
                SelectedMob="";
                ownnumber="";
            }else
            {
                Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes memberArrlist, which only lines up because populateList fills it in the
        // same order as the adapter's strings.
        Members clickedObject = memberArrlist.get(position);

        SelectedID=clickedObject.getMemID();//get ID of selected member from LocalDB
        SelectedMob=clickedObject.getMobno();//get mobile number of selected from LocalDB
        ownnumber=clickedObject.getOwnNumber();//get own number from Local Database
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list is built before populateList because populateList appends to memberArrlist;
        // reusing the old one would double the entries and break click indexing.
        memberArrlist=new ArrayList<Members>();
        MemberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, populateList());//as done above, using simple_list_item_1 which is a standard layout file in android
        MemListView.setAdapter(MemberAdapter);

    }
    @Override
    protected void onStart() {
        super.onStart();
        memberArrlist=new ArrayList<Members>();
        MemberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, populateList());//as done above, using simple_list_item_1 which is a standard layout file in android
        MemListView.setAdapter(MemberAdapter);
    }

    /**
     * Fills memberArrlist as a side effect and returns the matching display strings, one per
     * rad_member row in the same order.
     */
    public java.util.List<String> populateList()
    {


        java.util.List<String> Memarray=new ArrayList<String>();//define a java list


        LocalDatabase LDobj=new LocalDatabase(this); // getting the LocalDatabase object
        SQLiteDatabase sqliteDatabase =LDobj.getReadableDatabase();//opening readable stream to database for reading


        String Identity,mobno,o_number;
        Integer TabID;
        // No ordering is requested, so row order is whatever SQLite returns; both lists share it,
        // which is all onItemClick needs.
        Cursor cursor = sqliteDatabase.query("rad_member", null, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            Identity = cursor.getString(cursor.getColumnIndex("identity"));
            mobno = cursor.getString(cursor.getColumnIndex("mobno"));
            TabID = cursor.getInt(cursor.getColumnIndex("memid"));
            o_number = cursor.getString(cursor.getColumnIndex("ownnumber"));

            Members Mem=new Members();
            Mem.setMemName(Identity);
            Mem.setMobno(mobno);
            Mem.setOwnNumber(o_number);
            Mem.setMemID(TabID);
            memberArrlist.add(Mem);
            // Display text looks like "Ravi ( 98765 ) " for identity "Ravi" and mobno "98765".
            Memarray.add(Identity + " ( " + mobno + " ) ");

        }

        cursor.close();
        sqliteDatabase.close();

        return Memarray;
    }

    /**
     * Posts mobno, id and ownnumber form-encoded to the server, then removes the local row when
     * the response arrives.
     */
    private void DelData(Integer id,String Mobno)
    {
        try
        {
            String data=URLEncoder.encode("mobno","UTF-8")+"="+URLEncoder.encode(Mobno,"UTF-8");
            data+="&"+URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(id.toString(),"UTF-8");
            // ownnumber is read from the field at call time, before onClick resets it.
            data+="&"+URLEncoder.encode("ownnumber","UTF-8")+"="+URLEncoder.encode(ownnumber,"UTF-8");
            // Runs the network call off the main thread; onPostExecute comes back on the main
            // thread, where the list can be rebuilt.
            class DeleteOnServer extends AsyncTask<String,Void,String>
            {
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                }
                @Override
                protected String doInBackground(String... params)
                {
                    String s="";
                    try
                    {
                        String url_data=params[0];
                        String DELETE_URL=getSharedPreferences("QSOFT_RAD", MODE_PRIVATE).getString("rad_server", "https://rad-server.example/")+"delete_rad_mob_no.php";
                        URL url=new URL(DELETE_URL);
                        URLConnection conn=url.openConnection();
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
                        }
                        reader.close();
                        // Each response line gets a trailing newline added, so the returned text
                        // ends with "\n" whenever the server sends anything.
                        return sb.toString();
                    }catch (Exception e)
                    {
                        Log.d("Error",e.toString());
                    }
                    // On any network error an empty string is returned, which still goes on to
                    // Remove_Local_Data.
                    return s;
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try
                    {
                        // The server response text, not the selected id, is passed on as the memid
                        // to delete.
                        Remove_Local_Data(s);
                    }catch (Exception ex)
                    {

                    }
                }
            }
            DeleteOnServer del=new DeleteOnServer();
            del.execute(data);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Deletes the rad_member row whose memid equals s, then rebuilds the list and reports
     * "Deleted", or "Not Deleted" when no row matched.
     */
    private void Remove_Local_Data(String s)
    {

        String whereClauseArgument[] =  {s}; // Argument that substitute the placeholder '?';

        LocalDatabase LDobj=new LocalDatabase(this); // getting the LocalDatabase object
        SQLiteDatabase sqliteDatabase =LDobj.getWritableDatabase();//opening writable stream to database
        // If s matches no memid (as after a network error), nothing is removed.
        int deleted=sqliteDatabase.delete("rad_member", "memid=?", whereClauseArgument);//make sure it is one row delete at a time
        sqliteDatabase.close();
        memberArrlist=new ArrayList<Members>();
        MemberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, populateList());//as done above, using simple_list_item_1 which is a standard layout file in android
        MemListView.setAdapter(MemberAdapter);
        MemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Toast.makeText(getApplicationContext(), deleted>0 ? "Deleted" : "Not Deleted", Toast.LENGTH_SHORT).show();
    }

}
