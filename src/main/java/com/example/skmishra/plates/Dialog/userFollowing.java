/*
 * Shows, in a dialog, the list of users the current account follows. onCreate inflates the layout,
 * wires a SearchUsersAdapter into the RecyclerView and starts the request at once through
 * platesOptions.getFollowing, passing the dialog itself. parseJSON then turns a returned array
 * into searchUsers rows and hands them to onSuccess, or shows the empty message instead. The
 * progress view stays visible until one of those two paths hides it.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SearchUsersAdapter;
import com.example.skmishra.plates.Data.searchUsers;
import com.example.skmishra.plates.Network.platesOptions;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class userFollowing extends Dialog{
    /**
     * Kept because the adapter and layout manager are built from it in onCreate, after the
     * constructor has returned.
     */
    Context mContext;
    RecyclerView mRecytcler;
    SearchUsersAdapter mAdapter;
    RelativeLayout mProg;
    ImageView closeModal;
    RelativeLayout nullView;
    TextView nullText;
    private platesOptions mPlatesOpts;
    public userFollowing(Context context){
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_psu_member);
        nullView=findViewById(R.id.messageNo);
        nullText=findViewById(R.id.relStuff);
        // Created before makeRequest runs at the end of onCreate, since that call goes through
        // this object.
        mPlatesOpts=new platesOptions();
        closeModal=findViewById(R.id.closeModal);
        mProg=findViewById(R.id.psuMemProg);
        mRecytcler=findViewById(R.id.psuMemRv);
        mAdapter= new SearchUsersAdapter(mContext);
        mRecytcler.setLayoutManager(new LinearLayoutManager(mContext));
        mRecytcler.setAdapter(mAdapter);
        closeModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModal();
            }
        });
        makeRequest();
    }
    public void closeModal(){
        // Hides the dialog rather than dismissing it, so its views and adapter stay in place.
        super.hide();
    }
    public void makeRequest(){
    mPlatesOpts.getFollowing(mContext,this);
    }
    /**
     * Any missing key or non-object element throws out of the loop, so nothing is passed to
     * onSuccess and the progress view stays up; a partial list is never shown.
     */
    public void parseJSON(JSONArray jsonArray) throws JSONException {
    final ArrayList<searchUsers> array=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                searchUsers psueANP=new searchUsers();
                psueANP.setName(json.getString("full"));
                psueANP.setId(json.getString("id"));
                psueANP.setFollowing(json.getString("following"));
                psueANP.setUsername(json.getString("username"));
                psueANP.setProfilePicture(json.getString("pro_pic"));
                array.add(psueANP);
            }
            Log.e("Adpater",mAdapter.toString());
            onSuccess(array);
        }else{
            nullView.setVisibility(View.VISIBLE);
            // Looked up here because only the empty case uses it.
            TextView nullImageText=findViewById(R.id.textView9);
            nullText.setText("You are not following anyone");
            nullImageText.setText("Follow someone and find them here");
            mProg.setVisibility(View.GONE);
        }
    }
    public void onSuccess(ArrayList<searchUsers> array){
        Log.e("Adapter",mAdapter.toString());
        mProg.setVisibility(View.GONE);
        // Replaces the adapter's rows with the parsed list; the second argument is passed as null.
        mAdapter.setData(array,null);
    }
}
