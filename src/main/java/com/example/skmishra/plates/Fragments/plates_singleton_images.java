/*
 * Shows a plate's photos in a three-column grid. The "plateID" argument has the form id-type, and
 * types "2" and "3" get an add-photo empty view. Photos live in the class-wide platesPhotos list,
 * which onResume points back at this instance's ownPhotos, and the static needsUpdate flag makes
 * onResume rebind or refetch. Scrolling to the bottom pages older photos by the last photo's id
 * with "down", and onRefresh asks for photos newer than the first one with "up". Once onRefresh
 * has supplied the plate activity, each result also triggers a getPlates call for that plate.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Adapters.grid_ps_sigleton;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.PlatesApplication;
import com.google.gson.Gson;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class plates_singleton_images extends Fragment {


    RecyclerView mGrid;
    public TextView relText;
    public String plateID = "0", plateName = "d", ownType = "";
    grid_ps_sigleton mGridAdap;
    RelativeLayout mProg, nullView;
    private final String TAG = "plates_singleton_images";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // needsUpdate is static, so this clears the flag for every instance.
        this.needsUpdate = false;
        plateID = getArguments().getString("plateID");
        Log.e("PlateStats", plateID);

        plateName = getArguments().getString("plateName");

        View root = inflater.inflate(R.layout.fragment_ps_images, container, false);

        nullView = root.findViewById(R.id.messageNo);
        relText = root.findViewById(R.id.relStuff);
        mGrid = root.findViewById(R.id.gvImages);
        mProg = root.findViewById(R.id.psImagProg);
        // The id must contain "-". For example, "17-2" gives ownType "2".
        String[] sep = plateID.split("-");
        ownType = sep[1];
        mPlatesPosts = new platesPosts();

        mGridAdap = new grid_ps_sigleton(getActivity(), plateName);
        makeRequest();
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row (VIEW_PROG) takes a full row of 3 columns. Photos (VIEW_ITEM)
                // and any other type take one cell.
                int type = mGridAdap.getItemViewType(position);

                if (type == grid_ps_sigleton.VIEW_ITEM) {
                    return 1;
                } else if (type == grid_ps_sigleton.VIEW_PROG) {
                    // The full-width span matches the GridLayoutManager's column count of 3 below.
                    return 3;
                }
                return 1;
            }
        });
        mGrid.setAdapter(mGridAdap);
        mGrid.setLayoutManager(manager);
        mGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("Plates Singleton Scroll", "++" + dx + "--" + dy + "---" + recyclerView.canScrollVertically(1));
                // Pages only at the bottom of the grid and only on a downward scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    if (dy > 0) {
                        loadOldPosts();
                    }
                }

            }
        });

        return root;
    }


    /**
     * Class-wide, so another instance can replace or clear it while this one is hidden.
     */
    public static ArrayList<mainFeedData> platesPhotos = new ArrayList<>();
    /**
     * This fragment's own list. Another plate's screen replaces (or its back press clears) the
     * shared one, so onResume points it back here.
     */
    private ArrayList<mainFeedData> ownPhotos;

    platesPosts mPlatesPosts;

    @Override
    public void onResume() {
        super.onResume();
        if (ownPhotos != null) platesPhotos = ownPhotos;
        // Stops here when the shared list was cleared and this fragment has no list of its own
        // yet.
        if (platesPhotos == null) {
            Log.d("Fragment null", "Returning");
            return;
        }
        // A set flag with no photos refetches the first page. Otherwise the grid rebinds to the
        // current list.
        if (this.needsUpdate) {
            Log.d("Updating fragment", "" + platesPhotos.size());
            this.needsUpdate = false;
            if (platesPhotos.size() == 0) {
                makeRequest();
            } else {
                mGridAdap.setData(platesPhotos);
                mGridAdap.notifyItemRangeChanged(0, platesPhotos.size());
            }

        }
    }

    /**
     * Returns while a page is pending.
     */
    private void loadOldPosts() {
        if (!mGridAdap.canLoad) return;

        // startLocation is the last existing index, taken before the placeholder is added. With 30
        // photos it is 29.
        final int startLocation = platesPhotos.size() - 1;
        final mainFeedData lastPhoto = platesPhotos.get(platesPhotos.size() - 1);
        // The null entry is the loading row that spans all three columns.
        platesPhotos.add(null);
        mGridAdap.canLoad = false;
        mGrid.scrollToPosition(platesPhotos.size() - 1);

        mGridAdap.notifyItemInserted(platesPhotos.size() - 1);

        mPlatesPosts.getPhotosPSLoadMore(lastPhoto.getId(), plateID, this, "down",
                s -> {
                    // The placeholder is removed before the page is appended. Its old index is the
                    // new size.
                    platesPhotos.remove(platesPhotos.size() - 1);
                    mGridAdap.notifyItemRemoved(platesPhotos.size());

                    try {
                        addJSON(new JSONArray(s), false, startLocation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The lock is released after addJSON, including after a parse error.
                    mGridAdap.canLoad = true;
                });
    }


    public void makeRequest() {
        mPlatesPosts.getPhotosPS(plateID, this);
    }

    /**
     * Gson maps the array, then each post is given type "1", the plate's id without its suffix,
     * and the preview flag.
     */
    private mainFeedData[] parsePosts(JSONArray mJson) {
        mainFeedData[] mPosts = new Gson().fromJson(String.valueOf(mJson), mainFeedData[].class);

        for (mainFeedData singlePost : mPosts) {
            singlePost.setType("1");
            singlePost.setPlatesId(plateID.split("-")[0]);
            singlePost.isUidPreview = true;
        }

        return mPosts;
    }


    public void parseJSON(JSONArray mJson) {
        // The new list goes into both fields so that onResume can restore it after another plate
        // has replaced the shared one.
        platesPhotos = ownPhotos = new ArrayList<>();
        if (mJson.length() > 0) {

            mainFeedData[] mPosts = parsePosts(mJson);

            Log.e(TAG, platesPhotos.toString());

            platesPhotos.addAll(Arrays.asList(mPosts));

            onSuccess(0);
        } else {
            mProg.setVisibility(View.GONE);
            makeNullViewVisible();
            // An empty first page still refreshes the plate through getPlates when the activity is
            // known.
            if(mPlateActivity!=null){
                new platesPlates().getPlates(plateID,getActivity(),mPlateActivity);
            }
        }
    }


    /**
     * With reload the page is prepended, otherwise appended. startLocation is handed to the
     * adapter. An empty page leaves the grid unchanged.
     */
    public void addJSON(JSONArray mJson, Boolean reload, int startLocation) {

        if (mJson.length() > 0) {
            mainFeedData[] mPosts = parsePosts(mJson);
            if (reload)
                platesPhotos.addAll(0, Arrays.asList(mPosts));
            else
                platesPhotos.addAll(Arrays.asList(mPosts));
            onSuccess(startLocation);
        } else {
            if(mPlateActivity!=null){
                new platesPlates().getPlates(plateID,getActivity(),mPlateActivity);
            }

        }
    }

    /**
     * Set only by onRefresh. While it is null the getPlates calls are skipped.
     */
    public plates_singleton mPlateActivity;

    /**
     * Refreshes the plate when possible, hides the spinner and rebinds the grid from
     * start_location.
     */
    public void onSuccess(final int start_location) {
        if(mPlateActivity!=null){
            new platesPlates().getPlates(plateID,getActivity(),mPlateActivity);
        }
        mProg.setVisibility(View.GONE);
       mGridAdap.setData(platesPhotos,start_location);

    }

    public static boolean needsUpdate = false;

    /**
     * Requires a plates_singleton host. The upload is targeted at this plate's name and its id
     * without the suffix.
     */
    public void addImage() {
        plates_singleton activity = (plates_singleton) getActivity();
        Log.e("Plate Name", plateName);
        String plateUID = plateID.split("-")[0];
        activity.showPicker(Source.Profile, CameraPurpose.PlateDirectUpload, new PostUploadParams(this.plateName, plateUID, CameraPurpose.PlateDirectUpload, null));

    }


    /**
     * Passes a null callback for the "up" request. With no photos, it clears the empty view and
     * reloads the first page instead.
     */
    public void onRefresh(plates_singleton plateActivity) {
        this.mPlateActivity=plateActivity;
        if (platesPhotos.size() > 0) {
            mainFeedData firstPhoto = platesPhotos.get(0);
            mPlatesPosts.getPhotosPSLoadMore(firstPhoto.getId(), plateID, this, "up", null);
        } else {
            nullView.setVisibility(View.GONE);
            makeRequest();
        }
    }


    public void makeNullViewVisible() {
        // Returns when the fragment is detached, since the inflation and texts below need a live
        // view.
        if (getActivity() == null) return;
        nullView.setVisibility(View.VISIBLE);

        // Types "2" and "3" replace the empty view with a prompt whose tap starts an upload to
        // this plate.
        if(ownType.equals("2") || ownType.equals("3")){
            nullView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(PlatesApplication.getAppContext());
            View rootView = inflater.inflate(R.layout.null_view_plates_own, nullView);


            TextView title = rootView.findViewById(R.id.noContentTitle);
            TextView description = rootView.findViewById(R.id.noContentDescription);

            title.setText(R.string.no_content_plate);
            description.setText(R.string.non_content_plate_description);

            View nullViewBottom = rootView.findViewById(R.id.noContentView);
            nullViewBottom.setOnClickListener(view -> addImage());
        }else {
            // Other types show only a plain text message.
            relText.setText("No posts found");
        }


    }

}
