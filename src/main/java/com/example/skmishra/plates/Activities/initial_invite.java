/*
 * Lists the device's contacts that have an email address, lets the user filter and pick them, then
 * either emails invites or saves the picked addresses for a plate invite. onResume checks the
 * contacts permission; when it is granted, initiateRequest reads the email rows into emlRecs and
 * tempArray, and onSuccess hands them to the main adapter. The search box re-filters tempArray
 * through returnSearchResults. setUpOtherRecyle takes the current selection into mSelected, which
 * feeds the status line, the second list and proceedToEmail. The presence of the extras
 * "comesFromPlateInvite" and "typeEd" switches proceedToEmail to the plate flow.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.contactsAdapter;
import com.example.skmishra.plates.Data.contactsClass;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Permissions.RuntimePermission;
import com.telviro.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class initial_invite extends Activity {
    RecyclerView mRecyclerView,mRecyclerViewClicked;
    contactsAdapter mAdapter;
    private contactsAdapter mAdapterSelected;
    private RelativeLayout progress;
    private ArrayList<contactsClass> tempArray,emlRecs;
    TextView currentStatus;
    EditText searchBox;
    public ArrayList<contactsClass> searchResults,mSelected=new ArrayList<>();
    RelativeLayout noLayout;
    RuntimePermission mPermission = new RuntimePermission(this);
    private String plateName;
    private boolean typeEd;
    private String plateID;
    boolean plateInviteComes=false;





    public static boolean like(String str, String expr){
        expr = expr.toLowerCase();
        expr = expr.replace("?", ".");
        expr = expr.replace("%", ".*");
        str = str.toLowerCase();
        return str.contains(expr);
    }
        @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_invite);
        Intent mIntent=getIntent();
        // Only the presence of this extra is checked, not its value; plateName is null when the
        // "plateName" extra is absent.
        if(mIntent.hasExtra("comesFromPlateInvite")){
            plateInviteComes=true;
            plateName=mIntent.getExtras().getString("plateName");
        }
        // The "typeEd" extra carries the plate id that proceedToEmail passes to invitePlates.
        if(mIntent.hasExtra("typeEd")){
            plateID=mIntent.getExtras().getString("typeEd");
            typeEd=true;
        }
        mRecyclerView = findViewById(R.id.Rvinvite);
        mAdapter=new contactsAdapter(this,this);
        progress=findViewById(R.id.comProg);
        noLayout=findViewById(R.id.nullLayout);
        // The spinner stays visible until onSuccess hides it after contacts are loaded.
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Touching the main list hides the selected-contacts list; returning false lets the
        // RecyclerView still scroll and handle taps.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRecyclerViewClicked.setVisibility(View.GONE);
                return false;
            }
        });
        // The main adapter is in unselected mode and the second adapter (set at 100) is in
        // selected mode; both get this activity as a constructor argument.
        mAdapter.setIsSelected(false);
        currentStatus=findViewById(R.id.textView26);
        currentStatus.setVisibility(View.GONE);
        searchResults=new ArrayList<>();
        mRecyclerViewClicked=findViewById(R.id.RvInvSelected);
        mRecyclerViewClicked.setLayoutManager(new LinearLayoutManager(this));
        mAdapterSelected=new contactsAdapter(this,this);
        mRecyclerViewClicked.setAdapter(mAdapterSelected);
        mAdapterSelected.setIsSelected(true);
        // In the plate-invite flow, both adapters receive the plate name through setTextCustom.
        if(plateInviteComes){
            mAdapter.setTextCustom(plateName);
            mAdapterSelected.setTextCustom(plateName);
        }
        currentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status line shows the picked contacts, or hides the list when
                // nothing is picked.
                if(mSelected.size()==0) {
                mRecyclerViewClicked.setVisibility(View.GONE);
                }else {
                    // mArraySelected and the adapter data are set to the same list object as
                    // mSelected.
                    mAdapterSelected.mArraySelected=mSelected;
                    mAdapterSelected.setData(mSelected);
                    mRecyclerViewClicked.setVisibility(View.VISIBLE);
                }
            }
        });
        searchBox=findViewById(R.id.editText13);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only an empty field reloads the full contact list; any other text, also after a
                // deletion, is searched.
                if (s.length()==0){
                    mAdapter.setIsSelected(false);
                    initiateRequest();
                }
                else {
                    // Empties the list the adapter currently shows before it is replaced; after
                    // the first search emlRecs and searchResults are the same object.
                    emlRecs.clear();
                    mAdapter.notifyDataSetChanged();
                    // returnSearchResults always returns the shared searchResults field, so each
                    // keystroke refills that one list.
                    emlRecs = returnSearchResults(String.valueOf(s));
                    mAdapter.setIsSelected(false);
                    mAdapter.setData(emlRecs);
                }
            }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume, and with permission the contact list is read
        // again each time.
        if (mPermission.checkPermissionForContacts()) {
            noLayout.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.VISIBLE);
            initiateRequest();
        }else{
            noLayout.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            searchBox.setVisibility(View.GONE);
            // Without permission, the empty-state layout stays visible and the search box is
            // hidden until access is granted.
            mPermission.requestPermissionForContacts();
            }
        }

    public void proceedToEmail(View view) {
        if(!plateInviteComes) {
            if (mSelected.size() > 0) {
                platesUser mPlatesUser=new platesUser();
                StringBuffer stringBuffer=new StringBuffer();
                for (int i = 0; i < mSelected.size(); i++) {
                    stringBuffer.append(mSelected.get(i).getEmail()+",");
                }
                mPlatesUser.sendEmail(stringBuffer.toString());
            }
            SharedPrefs mSharedPrefs = new SharedPrefs();
            // This local tempArray shadows the field of the same name; it stays null if
            // "knownPeople" does not parse as a JSON array.
            JSONArray tempArray=null;
            try {
                tempArray=new JSONArray(mSharedPrefs.getData(this,"knownPeople"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent iToFeed = new Intent(initial_invite.this, feed.class);
            iToFeed.putExtra("type", feed.FeedType.general);
            iToFeed.putExtra("completeNew", "true");
            // A non-empty "knownPeople" array sends the user to known_people_interface instead,
            // and that new Intent carries none of the feed extras.
            if(tempArray!=null&&tempArray.length()>0){
                iToFeed=new Intent(initial_invite.this, known_people_interface.class);
            }
            startActivity(iToFeed);
        }else {
            // In the plate flow nothing is emailed here; the joined addresses are only saved under
            // "laterInvite".
            if (mSelected.size() > 0) {
                platesUser mPlatesUser=new platesUser();
                StringBuffer stringBuffer=new StringBuffer();
                for (int i = 0; i < mSelected.size(); i++) {
                    stringBuffer.append(mSelected.get(i).getEmail()+",");
                }
                SharedPrefs mSharedPrefs = new SharedPrefs();
                mSharedPrefs.putData(this,"laterInvite",stringBuffer.toString());
                // The plate invite request is made only when the "typeEd" extra supplied a plate
                // id.
                if(typeEd) {
                    new platesPlates().invitePlates(plateID);
                }
                Toast.makeText(this,"Invite Sent",Toast.LENGTH_LONG).show();
                Log.e("Winds",mSharedPrefs.getData(this,"laterInvite"));
            }
            // The screen is left whether or not any contact was picked.
            onBackPressed();
        }
        }
    private ArrayList<contactsClass> returnSearchResults(String s) {
        // Walks tempArray, which excludes the leading null row of emlRecs; duplicate addresses
        // carry no name or email and are skipped by the null checks. Earlier results are dropped.
        searchResults.clear();
        for (int i=0;i<tempArray.size();i++){
            contactsClass temp=tempArray.get(i);
            if (temp.getEmail()!=null&&temp.getName()!=null) {
                // A contact matches if either its email or its name contains the search text.
                if (like(temp.getEmail(), s) || like(temp.getName(), s)) {
                    searchResults.add(temp);
                }
            }
        }
        return searchResults;
    }

    public void setUpOtherRecyle(ArrayList<contactsClass> selected,Boolean okToMakeRequest){
        currentStatus.setVisibility(View.VISIBLE);
        mSelected=selected;
        // For an empty selection both views are hidden and toSet stays null, so the status text is
        // cleared.
        if(mSelected.size()==0){
            currentStatus.setVisibility(View.GONE);
            mRecyclerViewClicked.setVisibility(View.GONE);
        }
        String toSet=null;
        for (int i = 0; i < mSelected.size(); i++) {
            contactsClass tempCont=mSelected.get(i);
            if(i==0){
                if(tempCont.getName()!=null){
                    toSet=tempCont.getName();
                }else {
                    toSet=tempCont.getEmail();
                }
            }else {
                if(tempCont.getName()!=null){
                    toSet=toSet+" , "+tempCont.getName();
                }else {
                    toSet=toSet+" , "+tempCont.getEmail();
                }
            }
        }
        // Reloading rebuilds emlRecs and tempArray from the contacts, so any search filter is
        // dropped while the search text stays.
        if(okToMakeRequest){
            initiateRequest();
        }
        currentStatus.setText(toSet);
    }

    private void initiateRequest() {
        emlRecs = new ArrayList<>();
        tempArray=new ArrayList<>();
        // The null first row is only in emlRecs, which the adapter shows; tempArray, which search
        // uses, has no such row.
        emlRecs.add(null);
        mRecyclerView.scrollToPosition(0);
        mAdapter.notifyItemInserted(0);
        HashSet<String> hashSet = new HashSet<String>();
        ContentResolver cr = getApplicationContext().getContentResolver();
        // Only column 1 (display name) and column 3 (email) are read from this projection.
        String[] PROJECTION = new String[]{ContactsContract.RawContacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Photo.CONTACT_ID};
        String order = "CASE WHEN "
                + ContactsContract.Contacts.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.Contacts.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Leaves out rows whose email is an empty string.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);
        if (cur.moveToFirst()) {
            do {
                contactsClass dataType=new contactsClass();
                String name = cur.getString(1);
                String emailId = cur.getString(3);
                // only the first occurrence of an address gets name and email filled in
                if (hashSet.add(emailId.toLowerCase())) {
                    dataType.setName(name);
                    dataType.setEmail(emailId);
                }
                dataType.setSelected(false);
                // Each row, duplicate or not, is added to both lists.
                emlRecs.add(dataType);
                tempArray.add(dataType);
            } while (cur.moveToNext());
        }
        // The cursor is closed before the results are handed to the adapter.
        cur.close();
        onSuccess(emlRecs);

    }

    private void onSuccess(ArrayList<contactsClass> emlRecs) {
        progress.setVisibility(View.GONE);
        mAdapter.setData(emlRecs);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            // CONTACTS is the request code passed to showPermissionDialog in takePermission.
            case RuntimePermission.CONTACTS:
                if(grantResults.length > 0) {
                    int contactsResult = grantResults[0];
                }
                break;
        }
    }

    public void takePermission(View view) {
        Log.e("Clicked","jdjdj");
        // RuntimePermission.CONTACTS is also the request code checked in
        // onRequestPermissionsResult.
        mPermission.showPermissionDialog(RuntimePermission.CONTACTS);
    }
}
