/*
 * Lets the user review the photos in PlatesApplication.selectedPhotos before they are uploaded to
 * a plate. Each photo path becomes a SelectedPhotosEdit entry in mPosts, shown in a horizontal
 * carousel that snaps one card at a time; one card is selected at a time. Selecting a card loads
 * its caption into the shared caption box, and typing writes the text back into that entry.
 * Editing a card hands its path to ShowOut, and on return onResume copies the path at the same
 * index back out of selectedPhotos. Uploading opens the feed, finishes the upload-flow activities,
 * then starts the upload half a second later.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SelectedPhotosEditAdapter;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.GuidedReminder;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.SelectedPhotosEdit;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Interface.SelectedPhotosEditListener;
import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SnapHelperOneByOne;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Library.ZoomCenterCardLayoutManager;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class psu_upload extends Activity implements SelectedPhotosEditListener{
	private final String TAG = "PSU_UPLOAD";

    PostUploadParams postUploadParams;

    TextView plateNameText;
    String plate_name;
    String img_url;
    String plates_id;
    private VideoView vid;
    private boolean video;
    TextView mHeaderPls;
    RecyclerView mSelectedPhotosRecyclerView;
    SelectedPhotosEditAdapter mSelectedPhotosEditAdapter;
    EditText captionEditText;
    /**
     * Index into mPosts of the selected card, which is where the caption box writes; it starts at
     * 0, so text typed before any selection goes to the first entry.
     */
    int currentSelectedIndex = 0;
    /**
     * The selected card's view, kept at full opacity; it is dimmed to half when another card is
     * selected.
     */
    View currentSelectedView;
    /**
     * Set by onUpdate before the editor opens, so the next onResume knows to reload the edited
     * entry; it is cleared once used.
     */
    boolean editModeEnabled = false;
    ZoomCenterCardLayoutManager mLayoutManager = null;
    SnapHelperOneByOne mSnapHelper = null;
    /**
     * Built in the same order as PlatesApplication.selectedPhotos, so onResume can copy an edited
     * path across by index.
     */
    ArrayList<SelectedPhotosEdit> mPosts = new ArrayList<>();
    PhotoOperations mPhotoOperations;

	//TODO: NEEDS FURTHER REFACTORING
    platesPlates mPlates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psu_upload);
        mPhotoOperations = new PhotoOperations();

        UiTweaks mUI= new UiTweaks();
        
        
        mPlates = new platesPlates();


        plateNameText = findViewById(R.id.textView11);
        captionEditText = findViewById(R.id.editText4);


        mHeaderPls = findViewById(R.id.headerPls);
        mUI.setStatusBarcolor(this);

        // onResume sets the name again after decodeIntentDetails has run.
        plateNameText.setText(plate_name);

        decodeIntentDetails();
        // mPosts must be filled here, before setupToEditRecycleView hands it to the adapter, and
        // before the analytics call below counts it.
        prepareDataSource();
        setupToEditRecycleView();
        addCaptionChangeListener();

        // Records how many photos are being prepared; for example, 3 selected photos send Photos =
        // 3.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlatesUpload, Collections.singletonMap(AnalyticEventProperty.Photos, mPosts.size()));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is stopped only when the intent marked the post as video; vid is then nulled,
        // so a later pause skips this.
        if (vid != null && video) {
            vid.stopPlayback();
            vid = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that decodeIntentDetails in onResume reads the newest
        // extras instead of the launching ones.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeIntentDetails();

        plateNameText.setText(plate_name);

        captionEditText = findViewById(R.id.editText4);

        // After an edit, the entry at currentSelectedIndex takes whatever path selectedPhotos now
        // holds at that index; that card is redrawn and the carousel scrolls back to it.
        if(editModeEnabled) {
            editModeEnabled = false;

            mPosts.get(currentSelectedIndex).photo = PlatesApplication.selectedPhotos.get(currentSelectedIndex);


            Log.e(TAG,"Reloading " + currentSelectedIndex);
            mSelectedPhotosEditAdapter.notifyItemChanged(currentSelectedIndex);
            mSelectedPhotosRecyclerView.smoothScrollToPosition(currentSelectedIndex);

        }
    }

    public void backPressed(View v) {
        super.onBackPressed();
    }

    /**
     * Reads the image URL, the PostUploadParams under its key and the video flag; the plate id and
     * name come from PostUploadParams. With no extras at all, it shows a toast and finishes.
     */
    public void decodeIntentDetails() {
        Bundle b = getIntent().getExtras();

        if (b != null) {

            img_url = b.getString("plate_img_url");
            postUploadParams = (PostUploadParams) b.getSerializable(PostUploadParams.key);
            video = b.getBoolean("video");
            plates_id = postUploadParams.plateID;
            plate_name = postUploadParams.plateName;
        } else {
            raisePlateUploadPageLoadError();
        }
    }

    private void prepareDataSource() {
        for(String photo: PlatesApplication.selectedPhotos) {
            // Every photo starts with an empty caption.
            mPosts.add(new SelectedPhotosEdit(photo,""));
        }
    }

    private  void updateCurrentSelectedPhotoHeader() {
        // For example, index 1 with 4 posts gives "2 of 4 selected".
        mHeaderPls.setText((currentSelectedIndex + 1) + " of " + mPosts.size() + " selected");
    }

    /**
     * Uses a zooming horizontal layout and a one-by-one snap helper, gives the adapter mPosts, and
     * registers this activity for its update and delete callbacks.
     */
    private void setupToEditRecycleView() {
        mSelectedPhotosRecyclerView =  findViewById(R.id.selectedPhotosRecyclerView);
        mSelectedPhotosEditAdapter = new SelectedPhotosEditAdapter(this);
        mSelectedPhotosRecyclerView.setAdapter(mSelectedPhotosEditAdapter);
        mLayoutManager = new ZoomCenterCardLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mSelectedPhotosRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper = new SnapHelperOneByOne();
        mSnapHelper.attachToRecyclerView(mSelectedPhotosRecyclerView);
        mSelectedPhotosEditAdapter.setData(mPosts);
        mSelectedPhotosEditAdapter.setSelectedPhotosEditListener(this);
        addEditRecyclerViewScrollListener();
    }

    private void addEditRecyclerViewScrollListener() {
        mSelectedPhotosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports onScrolled with dx 0 after it lays out items, so the first
                // such call selects card 0 once its view holder exists; initialOpen limits this to
                // one time.
                if(dx == 0 && !initialOpen) {
                    initialOpen = true;
                    selectPhoto(0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG,"Scroll State :" + newState);
                // When scrolling stops, the card the snap helper centred becomes the selected one.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = mSnapHelper.findSnapView(mLayoutManager);
                    if (centerView != null) {
                        int pos = mLayoutManager.getPosition(centerView);
                        selectPhoto(pos);
                    }
                }
            }
        });
    }

    private boolean initialOpen = false;

    /**
     * Dims the previous card to 50% first. The new card is only made current if its view holder is
     * laid out; if not, nothing else changes and the old index stays selected.
     */
    private void selectPhoto(int position) {
        Log.e(TAG,"Snapped Item Position:" + position);

        if(currentSelectedView != null) {
            currentSelectedView.setAlpha(0.50f);
        }

        SelectedPhotosEditAdapter.SelectedPhotoViewHolder currentSelectedVH
                = (SelectedPhotosEditAdapter.SelectedPhotoViewHolder)mSelectedPhotosRecyclerView
                .findViewHolderForAdapterPosition(position);

        if(currentSelectedVH == null) {
            Log.e(TAG,"NULL layout. Unable to proceed");
        } else {
            currentSelectedView = currentSelectedVH.singleSelectedView;
            currentSelectedIndex = position;
            // setText fires the caption TextWatcher. currentSelectedIndex is already updated at
            // this point, so the caption is written back into this same entry and not into the
            // previously selected one.
            captionEditText.setText(mPosts.get(position).caption);
            currentSelectedVH.singleSelectedView.setAlpha(1.0f);
            updateCurrentSelectedPhotoHeader();
        }
    }

    @Override
    public void onUpdate(int position) {

        editModeEnabled = true;
        // The edited card becomes the selected one, so onResume reloads this entry.
        selectPhoto(position);

        // The editor gets the edit purpose and the selected photo's path.
        Intent i = new Intent(this, ShowOut.class);
        i.putExtra("purpose", CameraPurpose.EditPsuUpload);
        i.putExtra("pathSelectedPhoto",mPosts.get(position).photo);
        startActivity(i);
    }

    @Override
    public void onDelete(final int position) {
        Log.e(TAG,"Deleting " + position);
        
        // Removes the path from the shared list by position.
        PlatesApplication.selectedPhotos.remove(position);
        
        if(mPosts.size()==0){
        	 Log.e(TAG,"Would have gone back nw!");
        	finish();
        	return;
        }

        // After 50 ms, scrolls to the same position and selects whatever card now sits there.
        mSelectedPhotosRecyclerView.postDelayed(() -> {
            mSelectedPhotosRecyclerView.smoothScrollToPosition(position);
            selectPhoto(position);
        },50);

    }
    private void raisePlateUploadPageLoadError() {
        Toast.makeText(this,"Unable to load the upload page. Please try again",Toast.LENGTH_LONG).show();
        finish();
    }

    private void addCaptionChangeListener() {
        captionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The bound check keeps an index past the end of mPosts from being written.
                if(mPosts.size() > currentSelectedIndex) {
                    mPosts.get(currentSelectedIndex).caption = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The global upload indicator is reset to preparing with 0 progress before the feed opens.
     * This activity and plate_select_upload are finished, and the upload itself runs 500 ms later
     * from a Handler, using mPosts and plates_id.
     */
    public void startUploading(View v) {

        Log.d(TAG,"Upload started");

        updateGuidance();

        UploadStatusIndicator.isCurrentlyUploading = true;
        UploadStatusIndicator.currentStatus = UploadStatusIndicator.status.preparing;
        UploadStatusIndicator.uploadProgress = .0f;

        Intent feedPageIntent = new Intent(this,feed.class);
        feedPageIntent.putExtra("type", feed.FeedType.general);
        startActivity(feedPageIntent);


        removeActivitiesInTheUploadFlowStack();
        finish();


        final platesPlates mPlateUpload = new platesPlates();

        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.UploadStarted,
                Collections.singletonMap(AnalyticEventProperty.Photos, mPosts.size()),
                Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        // Starts the timer for the UploadTimeTaken event.
        AnalyticsManager.INSTANCE.timeEvent(AnalyticEvent.UploadTimeTaken);

        new Handler().postDelayed(() -> {

            mPlateUpload.uploadMediaFiles(mPosts,plates_id,psu_upload.this);

        },500);


    }

    private void updateGuidance() {
        // Maybe, we update the users guidance level and set reminders here

        GuidedReminderManager mGuidedReminderManager = GuidedReminderManager.Companion.getShared();
        GuidedReminder g = mGuidedReminderManager.getGuidedReminder();
        Calendar c = Calendar.getInstance();
        // The next reminder is due seven days from now; Calendar rolls into the next month when
        // needed.
        c.add(Calendar.DAY_OF_MONTH, 7);
        Date d = c.getTime();

        if(g == null) {
            // I don't have a reminder. So creating a new reminder and a new person

            g = new GuidedReminder(1,true,d);
        } else {
            // I already have a reminder. All I need to do is set up the
            // next available date.

            g = new GuidedReminder(g.getNumberOfPlates(),true,d);

        }

        mGuidedReminderManager.updateGuidedReminderPerson(g);
    }

    /**
     * Finishes the stored plate-select screen if there is one, then clears the static reference so
     * it is not finished again or kept alive.
     */
    private void removeActivitiesInTheUploadFlowStack() {
        if(plate_select_upload.activity != null) {
            plate_select_upload.activity.finish();
        }

        plate_select_upload.activity = null;

    }


}
