/*
 * Screen for choosing the members of a plate, used either while creating a plate (name, about,
 * privacy and an image path arrive as extras) or while editing one ("fromEdit" with an id). Typing
 * in the search box or pressing the keyboard search key cancels the pending search request held in
 * PlatesApplication and starts a new one through platesUser. The results are parsed into
 * searchUsers rows, a divider row is added at the end, and the rows go to the upper adapter
 * together with the current selection. The selection is kept as a comma-separated string under the
 * "tempList" shared preference, where "alias" means none; if one exists at launch it is shown in
 * the lower list. saveLists either creates the plate with that list or adds list_mems to the plate
 * being edited.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SearchUsersAdapter;
import com.example.skmishra.plates.Data.searchUsers;
import com.example.skmishra.plates.Interface.onJSONSuccess;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telviro.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class select_members_plates extends Activity {
    RecyclerView mRecyclerView;
    /**
     * Rows of the current search. The list is cleared before each new query and handed to
     * mAdapter, so clearing it and calling notifyDataSetChanged empties the visible results
     * straight away.
     */
    public  ArrayList<searchUsers> singleList=new ArrayList<searchUsers>();
    public SearchUsersAdapter mAdapter;
    /**
     * Comma-separated member list, taken from "tempList" at launch or from setDataSearch; in edit
     * mode saveLists sends it to addPeopleToPlate.
     */
    public String list_mems;
    String name,about,privacy;
    TextView headerPlatesText;
    CircularProgressView mCircle;
    UiTweaks mUi;
    private Bitmap bitmap;
    RelativeLayout mMessageNof;
    private RelativeLayout mParent,mCircleOuter;
    /**
     * The count argument from the previous onTextChanged call, used to decide whether the next
     * change should start a search.
     */
    private int previousCount;
    private RecyclerView mRecyclerViewMain;
    private EditText mSearch;
    /**
     * True when started with "fromEdit". It selects the plate-aware search, makes saveLists add
     * people instead of creating a plate, and stops makeRequest from calling inUser.
     */
    private boolean typeEd=false;
    /**
     * Members already selected, given to mAdapter as the second setData argument next to each set
     * of search results.
     */
    private ArrayList<searchUsers> mSearchList=new ArrayList<searchUsers>();
    private  SearchUsersAdapter mAdapterMain;
    private String members;
    private platesUser mplate;
    private String filep;

    private String id;
    private SharedPrefs mShared;
    private platesUser mPlates;
    private boolean postCreate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_members_plates);
        mCircle=findViewById(R.id.progress_view_sel);
        headerPlatesText=findViewById(R.id.headerTextSt);
        mRecyclerView=findViewById(R.id.mainSelectPlatesSearch);
        mRecyclerViewMain=findViewById(R.id.mainSelectPlates);
        mMessageNof=findViewById(R.id.messageNo);
        mSearch=findViewById(R.id.edSearch);
        mParent=findViewById(R.id.relSearch);
        mCircleOuter=findViewById(R.id.progress_view_sel_outer);
        mPlates= new platesUser();
        // Clears the stored request so the first cancel made on this screen cannot reach a request
        // left by an earlier screen.
        PlatesApplication.setUserSearchRequest(null);
        mCircle.setVisibility(View.GONE);
        mShared=new SharedPrefs();
        mUi = new UiTweaks();
        mUi.setStatusBarcolor(select_members_plates.this);

        Intent eP=getIntent();
        Fonts fonts=new Fonts();
        PhotoOperations photoOperations=new PhotoOperations();
        if(eP.hasExtra("name")){
            postCreate=true;
            name=eP.getExtras().getString("name");
            about=eP.getExtras().getString("about");
            privacy=eP.getExtras().getString("privacy");
            filep=eP.getExtras().getString("imgUrl");
            // The decoded image is passed to rotateBitmap together with its path, and the result
            // is the bitmap that create_plates uploads.
            bitmap=photoOperations.decodeBitmap(new File(filep));
            bitmap=photoOperations.rotateBitmap(bitmap,filep);
        }
        fonts.setRalewaySemiBold(select_members_plates.this,headerPlatesText);
        fonts.setRalewayRegular(select_members_plates.this,mSearch);
        // This header text is replaced by the member count further down when a saved list exists.
        headerPlatesText.setText("Add members to "+PlatesApplication.getPlateTempEditName());
        if(eP.hasExtra("fromEdit"))
        {
            id=eP.getExtras().getString("id");
            typeEd=true;
            // Resetting "tempList" to "alias" makes the check below skip the saved selection, so a
            // list left over from plate creation never appears while editing.
            mShared.putData(select_members_plates.this,"tempList", "alias");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(select_members_plates.this));
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(select_members_plates.this));
        mAdapterMain=new SearchUsersAdapter(select_members_plates.this,headerPlatesText, select_members_plates.this);
        // The lower adapter, with the tick flag set, shows the members already chosen.
        mAdapterMain.setCodeTick(true);

        mSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Searches only when this change inserted at least as many characters as the
                // previous change. Typing one character at a time gives count 1 each time, and
                // 1<=1 starts a search. A deletion gives count 0, which is skipped and resets
                // previousCount to 0.
                if(previousCount<=count&&count!=0) {
                    String query=mSearch.getText().toString();
                    platesUser plates=new platesUser();
                    // Only one search is in flight at a time: the stored request is cancelled
                    // before a new one starts.
                    if(PlatesApplication.getUserSearchRequest()!=null)
                    {
                        PlatesApplication.getUserSearchRequest().cancel();
                    }
                    mCircle.setVisibility(View.VISIBLE);
                    mParent.setVisibility(View.VISIBLE);
                    mMessageNof.setVisibility(View.GONE);
                    singleList.clear();
                    mAdapter.notifyDataSetChanged();
                    runSearch(query);
                }
                previousCount=count;
            }
        });


        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH)
                {
                    // An empty query shows a toast and returns false, so the key event is not
                    // consumed; a non-empty query searches and returns true.
                    if(!mSearch.getText().toString().equals("")) {
                        if(PlatesApplication.getUserSearchRequest()!=null)
                        {
                            PlatesApplication.getUserSearchRequest().cancel();
                        }
                        String query=mSearch.getText().toString();
                        mCircle.setVisibility(View.VISIBLE);
                        mParent.setVisibility(View.VISIBLE);
                        mMessageNof.setVisibility(View.GONE);
                        singleList.clear();
                        mAdapter.notifyDataSetChanged();
                        runSearch(query);
                        return true;
                    }
                    else
                    {
                        Toast.makeText(select_members_plates.this,"Please enter a query",Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        // mAdapter is created after the listeners are attached, but they only fire on user input
        // after onCreate has finished, so it is set by then.
        mAdapter=new SearchUsersAdapter(select_members_plates.this,headerPlatesText,select_members_plates.this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewMain.setAdapter(mAdapterMain);




        // Any value other than "alias" is a saved selection. For "4,9,12", getStringSize gives 3,
        // so the header reads "3 members added".
        if(!mShared.getData(select_members_plates.this,"tempList").equals("alias")) {
            members = mShared.getData(select_members_plates.this, "tempList");
            list_mems = members;
            makeRequest();
            headerPlatesText.setText(getStringSize(members)+" members added");

        }
        if(typeEd)
        {
            // In edit mode the search adapter gets the plate id so its rows act on that plate.
            mAdapter.setTypeEd(true);
            mAdapter.setPlatesID(id);
        }

    }

    /**
     * Both branches build the same rows. The edit branch also sends the plate id, parsed with
     * Integer.valueOf, which throws NumberFormatException on a non-numeric id, and it reads
     * "statusAdded" for each user.
     */
    public void runSearch(String query) {
        if(!typeEd) {
            mPlates.search_user(query, select_members_plates.this, new onJSONSuccess() {
                @Override
                public void onSuccess(JSONArray mArray) throws JSONException {
                    if (mArray.length() > 0) {
                        mMessageNof.setVisibility(View.GONE);
                        singleList.clear();
                        mAdapter.notifyDataSetChanged();

                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mList = mArray.getJSONObject(i);
                            searchUsers searchUsers = new searchUsers();
                            // getString throws JSONException when a key is missing; onSuccess
                            // declares it, so one bad entry ends the loop.
                            String name = mList.getString("full");
                            String idC = mList.getString("id");
                            String Following = mList.getString("following");
                            String user = mList.getString("username");
                            String propic = mList.getString("pro_pic");
                            searchUsers.setName(name);
                            searchUsers.setId(idC);
                            searchUsers.setFollowing(Following);
                            searchUsers.setUsername(user);
                            searchUsers.setProfilePicture(propic);
                            singleList.add(searchUsers);
                        }
                        onSuccessArray(singleList);

                    }
                    else {
                        // An empty array hides the spinner and shows the "No Results Found"
                        // message in place of a list.
                        mCircle.setVisibility(View.GONE);
                        mMessageNof.setVisibility(View.VISIBLE);
                        TextView t = findViewById(R.id.textView9);
                        t.setText("No Results Found");

                    }
                }
            });
        }
        else
        {
            mPlates.search_user(query, select_members_plates.this, Integer.valueOf(id), new onJSONSuccess() {
                @Override
                public void onSuccess(JSONArray mArray) throws JSONException {
                    if (mArray.length() > 0) {
                        mMessageNof.setVisibility(View.GONE);
                        singleList.clear();
                        mAdapter.notifyDataSetChanged();

                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mList = mArray.getJSONObject(i);
                            searchUsers searchUsers = new searchUsers();
                            String name = mList.getString("full");
                            String idC = mList.getString("id");
                            String Following = mList.getString("following");
                            String user = mList.getString("username");
                            String propic = mList.getString("pro_pic");
                            // Per-user status relative to the plate being edited, returned only by
                            // the plate-aware search.
                            String status=mList.getString("statusAdded");
                            searchUsers.setName(name);
                            searchUsers.setId(idC);
                            searchUsers.setFollowing(Following);
                            searchUsers.setUsername(user);
                            searchUsers.setProfilePicture(propic);
                            searchUsers.setStatus(status);
                            singleList.add(searchUsers);
                        }
                        onSuccessArray(singleList);

                    }
                    else {
                        mCircle.setVisibility(View.GONE);
                        mMessageNof.setVisibility(View.VISIBLE);
                        TextView t = findViewById(R.id.textView9);
                        t.setText("No Results Found");

                    }
                }
            });
        }
    }

    /**
     * Shows the outer spinner and asks inUser to look up the saved members; inUser is skipped when
     * members is null and in edit mode.
     */
    public void makeRequest() {
        mCircleOuter.setVisibility(View.VISIBLE);
        mplate=new platesUser();
        if(!typeEd) {
            if (members != null) {
                mplate.inUser(members, select_members_plates.this);
            }
        }
    }

    /**
     * Builds a fresh list of selected members from the response; unlike the search rows, no
     * "following" field is read. An empty array shows the message panel, and in edit mode it also
     * sets its text.
     */
    public void parseJSON(final JSONArray array) throws  JSONException{
        ArrayList<searchUsers> sp = new ArrayList<>();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject single = array.getJSONObject(i);
                searchUsers users = new searchUsers();
                String name = single.getString("full");
                String id = single.getString("id");
                String username = single.getString("username");
                String photo = single.getString("pro_pic");
                users.setName(name);
                users.setId(id);
                users.setUsername(username);
                users.setProfilePicture(photo);
                sp.add(users);
            }
            onSuccessProp(sp);
        } else {

            if(typeEd)
            {
                mMessageNof.setVisibility(View.VISIBLE);
                TextView t = findViewById(R.id.textView9);
                t.setText("Everyone who follows you has been added to your plate :) ");
            }
            else
            {
                mMessageNof.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setDataSearch(ArrayList<searchUsers> sA,String lstA)
    {
        // Replaces both the selection and list_mems, then gives the lower adapter the same list as
        // both setData arguments.
        mSearchList=sA;
        list_mems=lstA;
        mRecyclerViewMain.setVisibility(View.VISIBLE);
        mAdapterMain.setData(sA,sA);
    }

    public void onSuccessArray(ArrayList<searchUsers> sA)
    {
        // The type-2 row is appended after the last result, and the list of rows passed in is
        // modified in place.
        searchUsers divide=new searchUsers();
        divide.setType(2);
        sA.add(divide);
        // setDataSearch can store null here, so an empty list is put in its place before calling
        // setData.
        if(mSearchList==null)
        {
            mSearchList=new ArrayList<searchUsers>();
        }
        mAdapter.setData(sA,mSearchList);
    }

    public void onSuccessProp(ArrayList<searchUsers> sA)
    {
        // Hides the spinner that makeRequest showed and fills the lower list.
        mCircleOuter.setVisibility(View.GONE);
        mSearchList=sA;
        mRecyclerViewMain.setVisibility(View.VISIBLE);
        mAdapterMain.setData(sA,sA);
    }

    public void backPressed(View view) {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means leaving this screen for any reason ends it, and coming
        // back runs onCreate again, which rereads "tempList".
        finish();
    }

    public void redirectPs(String id,String name,String photo,String creator,String creatorPhoto,Bitmap bitmap)
    {
        // Opens plates_singleton with the id as its only extra; NEW_TASK|CLEAR_TASK removes this
        // screen from the back stack.
        Intent intent = new Intent(select_members_plates.this, plates_singleton.class);
        intent.putExtra("id",id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void saveLists(View v)
    {
        if(!typeEd) {
            SharedPrefs sharedPrefs = new SharedPrefs();
            // getData result is compared with "alias" below, so it must not be null here.
            final String l = sharedPrefs.getData(select_members_plates.this, "tempList");
            if (!l.equals("alias")) {
                String[] cont = l.split(",");
                Log.e("Array", l);
            }
            final platesPlates mplatesMain = new platesPlates();
            if(!l.equals("alias")) {
                mplatesMain.create_plates(name, about, bitmap, l, privacy, "", "0", select_members_plates.this);
            }
            else{
                // With no members saved, the dialog asks first. "Continue as admin" calls
                // create_plates with the same l value, and "Add Member" only closes the dialog.
                AlertDialog.Builder d = new AlertDialog.Builder(select_members_plates.this)
                        .setMessage("You have not added any contributor to your plate.Dont worry , you can always add members later on.")
                        .setPositiveButton("Continue as admin", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                               mplatesMain.create_plates(name, about, bitmap, l, privacy, "", "0", select_members_plates.this);
                            }
                        }).setNegativeButton("Add Member", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                d.show();
            }
        }
        else
        {
            mplate=new platesUser();
            // Edit mode sends the in-memory list_mems, not the "tempList" preference.
            mplate.addPeopleToPlate(id,select_members_plates.this,list_mems,select_members_plates.this);
        }

    }

    public void hideElement()
    {
        // Hides the search results panel that a search made visible.
        mParent.setVisibility(View.GONE);
    }

    public int getStringSize(String z)
    {
        // Counts comma-separated entries. String.split drops trailing empty parts, so "4,9," gives
        // 2.
        String[] str=z.split(",");
        return str.length;
    }

}
