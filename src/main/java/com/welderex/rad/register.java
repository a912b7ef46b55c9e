/*
 * Lets the user pick group members from the phone's contacts. onCreate loads every phone row from
 * the contacts provider through populateContacts, which fills contactArrlist and the displayed
 * strings side by side, so a tapped list position indexes the matching Members entry. onItemClick
 * requires the own-number field to be filled, then inserts one rad_member row with the contact's
 * name and number, the typed email and the own number. The button opens the List screen of stored
 * members.
 */
package com.welderex.rad;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Screen that lists the phone's contacts; tapping one stores it as a group member in rad_member.
 */
public class register extends AppCompatActivity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener
{
    private EditText OwnNumber,Email;
    private Button MemListBtn;
    private ListView ContactListView;
    private ListAdapter ContactAdapter;
    /**
     * Parallel to the adapter's strings: entry i is the contact shown at list position i.
     */
    private ArrayList<Members> contactArrlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        OwnNumber=(EditText)findViewById(R.id.ownNumber);
        Email=(EditText)findViewById(R.id.email);

        MemListBtn = (Button) findViewById(R.id.memberListBtn);
        MemListBtn.setOnClickListener(this);

        ContactListView=(ListView)findViewById(R.id.contactList);
        ContactListView.setOnItemClickListener(this);

        // Must exist before populateContacts runs on the next line, which adds to it.
        contactArrlist=new ArrayList<Members>();
        ContactAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, populateContacts());
        ContactListView.setAdapter(ContactAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.memberListBtn)
        {
            Intent myIntent = new Intent(this, List.class);//the members list
            startActivity(myIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Members clickedObject = contactArrlist.get(position);
        String ownnumber=OwnNumber.getText().toString();
        // Nothing is stored without an own number, so every row written here carries one.
        if(ownnumber.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please enter your own number", Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values=new ContentValues();
        values.put("mobno", clickedObject.getMobno());
        // The email field is stored as typed and may be empty; it is not checked.
        values.put("email", Email.getText().toString());
        values.put("identity", clickedObject.getMemName());
        values.put("ownnumber", ownnumber);

        LocalDatabase LDobj=new LocalDatabase(this);
        SQLiteDatabase sqliteDatabase =LDobj.getWritableDatabase();
        // No lookup for an existing row is done here, so tapping the same contact again inserts it
        // again unless the table itself refuses it.
        sqliteDatabase.insert("rad_member", null, values);
        sqliteDatabase.close();
        Toast.makeText(getApplicationContext(), clickedObject.getMemName()+" Registered", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills contactArrlist with the phone's contacts and returns their display strings, in the
     * same order.
     */
    public java.util.List<String> populateContacts()
    {
        java.util.List<String> Contarray=new ArrayList<String>();
        String Identity,mobno;
        // Queries the phone-number table, so a contact with two numbers yields two rows and two
        // list entries.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while(cursor.moveToNext())
        {
            Identity = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            mobno = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            Members Mem=new Members();
            Mem.setMemName(Identity);
            Mem.setMobno(mobno);
            contactArrlist.add(Mem);
            // Name "Asha" with number "12345" is shown as "Asha ( 12345 ) ", trailing space
            // included.
            Contarray.add(Identity + " ( " + mobno + " ) ");
        }
        cursor.close();
        return Contarray;
    }
}
