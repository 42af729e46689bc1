/*
 * Searches plates as the user types into a search field shared through PlatesApplication.
 * onCreateView builds the list and attaches a TextWatcher to that field. Each change that inserts
 * characters cancels the pending plate-search request, if there is one, and calls makeRequest with
 * the full current text. makeRequest clears the list and shows the progress view before asking
 * platesPlates to search. parseJSON turns a JSON array into searchPlates items for onSuccess, or
 * shows the no-result view when the array is empty.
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

import com.example.skmishra.plates.Adapters.SearchPlatesAdapter;
import com.example.skmishra.plates.Data.searchPlates;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search_plates extends Fragment {

    private View v;


    RecyclerView mRV;
    RelativeLayout progress, nullView;

    private EditText mSearchField;
    /** Added to the shared field in onCreateView and removed in onDestroyView. */
    private TextWatcher searchWatcher;
    private int previousCount;

    private platesPlates mplates;

    SearchPlatesAdapter mAdapter;

    private platesUser mPlatesUser;


    /**
     * One list is reused by every search. It is cleared before each request and refilled by
     * parseJSON.
     */
    private final ArrayList<searchPlates> singleList = new ArrayList<>();


    Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        v = inflater.inflate(R.layout.fragment_search_plates, container, false);

        nullView = v.findViewById(R.id.messageNoP);

        mRV = v.findViewById(R.id.mainSearchPlates);

        progress = v.findViewById(R.id.relSearchPlatesM);

        mAdapter = new SearchPlatesAdapter(getActivity());
        // Stored so that every later search started by the watcher passes the same activity
        // context.
        mContext = getActivity();



        // The field is not part of this fragment's layout. Both search fragments take their field
        // from this same getter.
        mSearchField = PlatesApplication.getSearchField();
        mSearchField.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // count is the number of characters just inserted. Zero means a pure deletion, and
                // that triggers no search.
                if (count == 0) {
                    Log.e("Now this", "ff");
                }
                else{

                    if (PlatesApplication.getPlateSearchRequest() != null)
                        PlatesApplication.getPlateSearchRequest().cancel();

                    // The query is the whole current text, not just the inserted part. For
                    // example, typing "ab" after "x" gives count 2 and the query "xab".
                    makeRequest(charSequence.toString());
                }

                previousCount = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRV.setAdapter(mAdapter);




        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field outlives this view, so the watcher must not keep searching for it.
        mSearchField.removeTextChangedListener(searchWatcher);
    }

    @SuppressLint("SetTextI18n")
    public void makeRequest(final String searchQuery){

        // Hiding nullView first means an earlier "no results" message never shows together with
        // the progress view.
        nullView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // If the adapter still holds singleList from an earlier onSuccess, clearing it and
        // notifying removes the old rows at once while the new request is pending.
        singleList.clear();
        mAdapter.notifyDataSetChanged();

        // A new platesPlates is made for each request. Earlier searches are cancelled through
        // PlatesApplication.getPlateSearchRequest in the watcher, not through this object.
        mplates = new platesPlates();

        mplates.search_plates(searchQuery, mContext, this);

    }

    public void parseJSON(JSONArray response) throws JSONException {

        // An empty array is the no-results case. The progress view is hidden, nullView is shown,
        // and the adapter is given no new data.
        if(response.length() > 0) {

            nullView.setVisibility(View.GONE);
            singleList.clear();

            mAdapter.notifyDataSetChanged();

            for (int i = 0; i < response.length(); i++) {

                JSONObject singleJSON = response.getJSONObject(i);

                searchPlates plate = new searchPlates();

                // The keys "name", "about", "id", "display_pic", "members", "owner", "following",
                // "canRequest" and "privacy" are required. A missing one throws JSONException and
                // leaves the progress view showing. "memberRequest" is the only optional key.
                plate.setName(singleJSON.getString("name"));
                plate.setAbout(singleJSON.getString("about"));
                plate.setId(singleJSON.getString("id"));
                plate.setDisplayPicture(singleJSON.getString("display_pic"));
                plate.setMembers(singleJSON.getString("members"));
                plate.setOwner(singleJSON.getString("owner"));
                plate.setFollowing(singleJSON.getString("following"));
                plate.setCanRequest(singleJSON.getString("canRequest"));
                if (singleJSON.has("memberRequest"))
                    plate.setMemberRequestStatus(singleJSON.getString("memberRequest"));
                plate.setPrivacy(singleJSON.getString("privacy"));

                singleList.add(plate);

            }

            Log.e("Adpater", mAdapter.toString());

            // Passes singleList itself, not a copy, so the clear() in the next makeRequest acts on
            // the same list just handed over.
            onSuccess(singleList);
        }
        else{
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }

    }

    public void onSuccess(ArrayList<searchPlates> mPlates){

        Log.e("Adapter", mAdapter.toString());

        progress.setVisibility(View.GONE);
        mAdapter.setData(mPlates);
    }
}
