/*
 * Searches users as the user types into the search field shared through PlatesApplication. It
 * works like the plate search but uses platesUser and the user-search request handle. onCreateView
 * builds the list and adds a TextWatcher, and each change that inserts characters cancels any
 * pending user search and calls makeRequest with the whole current text. makeRequest clears the
 * list, shows progress and starts platesUser.search_user. parseJSON fills searchUsers items from a
 * non-empty JSON array and hands them to onSuccess, or shows the no-result view for an empty one.
 * onDestroyView removes the watcher.
 */
package com.example.skmishra.plates.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SearchUsersAdapter;
import com.example.skmishra.plates.Data.searchUsers;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search_users extends Fragment {

    private final View tempView = null;

    RecyclerView mRecyclerView;

    RelativeLayout progress, nullView;

    public SearchUsersAdapter mAdapter;

    platesUser mPlatesUser;

    /**
     * Cleared at the start of every search and refilled from each non-empty response. It is passed
     * to the adapter by reference, not copied.
     */
    private final ArrayList<searchUsers> singleList = new ArrayList<>();

    private Context mContext;

    private EditText mSearchField;
    /** Added to the shared field in onCreateView and removed in onDestroyView. */
    private TextWatcher searchWatcher;
    private int previousCount;

    public String searchTerm;

    private int ctr = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        final View v = inflater.inflate(R.layout.fragment_search_users, container, false);

        mRecyclerView = v.findViewById(R.id.mainSearchUsers);
        progress = v.findViewById(R.id.relSearchUsersM);
        nullView = v.findViewById(R.id.messageNo);

        mAdapter = new SearchUsersAdapter(getActivity());
        // Saved so that later searches from the watcher reuse this activity as their context.
        mContext = getActivity();

        mSearchField = PlatesApplication.getSearchField();
        mSearchField.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                Log.e("Chnaged", "" + charSequence);
                Log.e("Decs",start+"--"+before+"--"+count);

                // Deletions alone (count == 0, no characters inserted) start no search.
                if (count == 0) {
                    Log.e("Now this", "ff");
                }
                else {

                    // Uses getUserSearchRequest, the user-search handle, which is separate from
                    // getPlateSearchRequest used by plate search.
                    if (PlatesApplication.getUserSearchRequest() != null)
                        PlatesApplication.getUserSearchRequest().cancel();

                    // Each keystroke that inserts text starts its own search, so typing "bob" one
                    // key at a time calls makeRequest three times. Each time, the check above
                    // cancels whatever handle getUserSearchRequest returns at that moment.
                    makeRequest(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field outlives this view, so the watcher must not keep searching for it.
        mSearchField.removeTextChangedListener(searchWatcher);
    }


    @SuppressLint("SetTextI18n")
    public void makeRequest(final String searchQuery) {
        // Hiding nullView first keeps an earlier "no results" message from showing together with
        // the progress view.
        nullView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        singleList.clear();
        mAdapter.notifyDataSetChanged();

        mPlatesUser = new platesUser();
        // The argument order differs from platesPlates.search_plates: here the fragment comes
        // before the context.
        mPlatesUser.search_user(searchQuery,this, mContext);

        Log.e("Tell MEz", "This "+ctr++);
    }

    public void parseJSON(JSONArray response) throws JSONException {

        // An empty array hides progress and shows nullView without calling the adapter. singleList
        // was already cleared in makeRequest.
        if(response.length() > 0){

            nullView.setVisibility(View.GONE);
            singleList.clear();

            mAdapter.notifyDataSetChanged();

            for(int i = 0 ; i < response.length() ; i++){

                JSONObject singleJSON = response.getJSONObject(i);

                searchUsers user = new searchUsers();

                // The keys "full", "id", "following", "username" and "pro_pic" are all required.
                // One missing key throws JSONException, ends the parse and leaves the progress
                // view visible.
                user.setName(singleJSON.getString("full"));
                user.setId(singleJSON.getString("id"));
                user.setFollowing(singleJSON.getString("following"));
                user.setUsername(singleJSON.getString("username"));
                user.setProfilePicture(singleJSON.getString("pro_pic"));

                singleList.add(user);



            }

            Log.e("Adpater", mAdapter.toString());

            onSuccess(singleList);

        }
        else{
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides progress and hands over the list. It does not touch nullView, which parseJSON has
     * already hidden.
     */
    public void onSuccess(ArrayList<searchUsers> mParcelable){

        Log.e("Adapter", mAdapter.toString());

        progress.setVisibility(View.GONE);

        // Unlike the plate search, this adapter's setData takes two arguments, and this search
        // always passes null as the second.
        mAdapter.setData(mParcelable, null);

    }
}
