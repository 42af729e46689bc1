/*
 * Builds the "create plate" screen from the first selected photo. The photo is decoded, rotated,
 * cropped to screen width and 0.625 of the screen height, and shown behind white centred name and
 * description fields. A radio-style list of three privacy options stores the chosen one in privacy
 * through privacyClick. savePlate checks both fields, raises the guided-reminder plate count,
 * starts the analytics timer and sends everything to platesPlates with this activity. redirectPs
 * opens plates_singleton for the created plate with the cropped image cached, then finishes this
 * screen and the plate-selection screen.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.GuidedReminder;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class create_plates extends Activity {

    ImageView imagePlates;
    Bitmap bitmap;
    PhotoOperations mPhotoOperations;
    UiTweaks mUiTweaks;
    EditText mPlateName;
    EditText mPlateDescription;
    Fonts mFonts;
    RecyclerView mRecyler;
    PostUploadParams postUploadParams;
    String listMems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the layout is inflated, so the first layout pass already fills
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.create_plates);
        this.imagePlates = findViewById(R.id.imageView5);
        mPhotoOperations = new PhotoOperations();
        mPlates = new platesPlates();
        Intent p = getIntent();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.CreatePlates);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         int mWidth = displayMetrics.widthPixels;
         // PlatesApplication.selectedPhotos must hold at least one path; only the first is used.
         File file = new File(PlatesApplication.selectedPhotos.get(0));
         bitmap = mPhotoOperations.decodeBitmap(file);
         // Rotation uses the file path, so it must run on the bitmap decoded from that same file,
         // before cropping.
         bitmap =  mPhotoOperations.rotateBitmap(bitmap,file.getPath());
         // Cropped to screen width by getHeightFactor(), e.g. a 1080×1920 screen gives 1080×1200;
         // this cropped bitmap is what savePlate uploads.
         bitmap = mPhotoOperations.scaleCenterCrop(bitmap,mWidth,getHeightFactor());
        imagePlates.setImageBitmap(bitmap);
        mUiTweaks = new UiTweaks();
        mPlateName = findViewById(R.id.editText2);
        mPlateDescription = findViewById(R.id.editText3);
        mFonts = new Fonts();
        mPlateName.setHintTextColor(Color.WHITE);
        mPlateDescription.setHintTextColor(Color.WHITE);
        mPlateName.setTextColor(Color.WHITE);
        mPlateDescription.setTextColor(Color.WHITE);
        mPlateName.setTextSize(22f);
        mPlateName.setGravity(Gravity.CENTER);
        mPlateDescription.setGravity(Gravity.CENTER);
        // Turning off horizontal scrolling and lifting the line limit makes long names and
        // descriptions wrap over several lines instead of scrolling on one.
        mPlateName.setHorizontallyScrolling(false);
        mPlateName.setMaxLines(Integer.MAX_VALUE);
        mPlateDescription.setHorizontallyScrolling(false);
        mPlateDescription.setMaxLines(Integer.MAX_VALUE);


        if (p.hasExtra(PostUploadParams.key)) {
            postUploadParams = (PostUploadParams) Objects.requireNonNull(p.getExtras()).getSerializable(PostUploadParams.key);
            // A template name is prefilled unless it is null or is the "Create a new plate" label,
            // which leaves the field empty for the user.
            if (postUploadParams != null && postUploadParams.templatePlateName != null && !postUploadParams.templatePlateName.equals("Create a new plate")) {
                mPlateName.setText(postUploadParams.templatePlateName);
            }
        }



        mFonts.setRalewayBold(this,mPlateName);
        mFonts.setRalewayRegular(this,mPlateDescription);
        
        mRecyler = findViewById(R.id.recyclerView);
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's constructor calls privacyClick(0), so privacy starts as "public", matching
        // the row highlighted first.
        AdapterSelections m = new AdapterSelections(this);
        mRecyler.setAdapter(m);

        ArrayList<PrivacyOption> privacyOptions = new ArrayList<>();
        PrivacyOption publicOption = new PrivacyOption();
        publicOption.name="Public";
        publicOption.desc="Anyone can see images posted by the contributors of your plate.";
        PrivacyOption privateOption = new PrivacyOption();
        privateOption.desc="Only members of the plate can see the images posted by other members of the plate.";
        privateOption.name="Private";
        
        PrivacyOption protectedOption = new PrivacyOption();
        protectedOption.name="Protected";
        protectedOption.desc="You will  receive a request when new people want to follow your plate to look at it's photos and videos, which you can approve or deny.";

        // The order matters: positions 0, 1 and 2 map to "public", "private" and "apr" in
        // privacyClick, so reordering here means changing that method too.
        privacyOptions.add(publicOption);
        privacyOptions.add(privateOption);
        privacyOptions.add(protectedOption);
        
        m.setData(privacyOptions);
        
    }


    
    /**
     * Returns a pixel height, not a factor: 5/8 of the display height, e.g. 1920 gives 1200.
     */
    public int getHeightFactor(){
        // factor should be 5/8
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return (int)(0.625 * height);
    }

    platesPlates mPlates;
    
    /**
     * Checks the name first and then the description, stopping at the first exactly empty field
     * with a toast; nothing is sent until both pass.
     */
    public void savePlate(View m){
        String name = mPlateName.getText().toString();
        String descr = mPlateDescription.getText().toString();
        if (name.equals("")){
            Toast.makeText(this,"Please chose a name for your plate ",Toast.LENGTH_LONG).show();
            return;
        }
        
        if (descr.equals("")){
    
            Toast.makeText(this,"Please chose a description for your plate in 70 characters max.",Toast.LENGTH_LONG).show();
            return;
        }
        
        // The plate is counted as soon as the request is sent, before any result arrives.
        updateGuidance();
        
        platesPlates mPs = new platesPlates();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateCreationStarted,new HashMap<>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        // PlateCreationDuration is timed from here and tracked again in redirectPs.
        AnalyticsManager.INSTANCE.timeEvent(AnalyticEvent.PlateCreationDuration);
        mPs.create_plates(name,descr,bitmap,"",privacy,"","0",this);
    }
    
    /**
     * With no stored reminder this starts a new one with count 1, upload flag false and the
     * current date; otherwise only the count rises, e.g. 3 becomes 4, and the other two fields are
     * kept.
     */
    private void updateGuidance() {
        GuidedReminder currentGuidance = GuidedReminderManager.Companion.getShared().getGuidedReminder();
        GuidedReminder updatedGuidance;
        if (currentGuidance == null) {
            updatedGuidance = new GuidedReminder(1,false, new Date());
        } else {
            updatedGuidance = new GuidedReminder(1 + currentGuidance.getNumberOfPlates(),currentGuidance.getUploadCreated(), currentGuidance.getExpectedNextUploadDate());
        }
        GuidedReminderManager.Companion.getShared().updateGuidedReminderPerson(updatedGuidance);
    }

    
    /**
     * The privacy value sent by savePlate; it is updated only through privacyClick.
     */
    public String privacy="public";
    
    // position 1 is private, 2 needs approval ("apr"), anything else is public
    public void privacyClick(int position){
        if (position==1){
            privacy="private";
        }else if (position==2){
            privacy="apr";
        }else{
            privacy = "public";
        }
    }
    
    
    
    class AdapterSelections extends RecyclerView.Adapter<AdapterSelections.HolderSelect> {

        Context context;
        LayoutInflater mlay;
        ArrayList<PrivacyOption> mPrivacy = new ArrayList<>();

        /**
         * The highlighted row; it starts at 0 to match the default "public" privacy.
         */
        int positionSelected=0;

        public AdapterSelections(Context context){
            this.context = context;
            privacyClick(0);
            mlay = LayoutInflater.from(this.context);
        }

        public void setData(ArrayList<PrivacyOption> privacyOptions){
            mPrivacy=privacyOptions;
            // Only the range of the new list's size is notified, counted from position 0.
            notifyItemRangeChanged(0,privacyOptions.size());
        }

        @Override
        public HolderSelect onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = mlay.inflate(R.layout.custom_privacy,viewGroup,false);
            return new HolderSelect(v);
        }

        @Override
        public void onBindViewHolder(@NonNull HolderSelect holderSelect, int position) {
                // Every bind resets the icon to unchecked before checking the selected row,
                // because recycled holders may still show a previous check.
                Glide.with(context).load(R.drawable.ic_radio_button_unchecked_white_24dp).into(holderSelect.selected);
                if (position == positionSelected) {
                    Glide.with(context).load(R.drawable.ic_check_circle_black_24dp).into(holderSelect.selected);
                }
                holderSelect.selected.setColorFilter(context.getResources().getColor(R.color.primary));

                holderSelect.title.setText(mPrivacy.get(position).name);
                holderSelect.desc.setText(mPrivacy.get(position).desc);
        }

        @Override
        public int getItemCount() {
            return mPrivacy.size();
        }

        class HolderSelect extends RecyclerView.ViewHolder {
            RelativeLayout relHeadl;
            TextView title;
            TextView desc;
            ImageView selected;
            public HolderSelect(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.titlePrivacy);
                desc = itemView.findViewById(R.id.descPrivacy);
                selected = itemView.findViewById(R.id.iconVista);
                mFonts.setRalewayBold(context,title);
                mFonts.setRalewayRegular(context,desc);

                relHeadl = itemView.findViewById(R.id.relHead);
                relHeadl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The old row is rebound as unchecked; the new row gets its check set
                        // directly on this holder rather than through a rebind, and then the
                        // privacy value follows the new position.
                        notifyItemChanged(positionSelected);
                        positionSelected = getAdapterPosition();

                        Glide.with(context).load(R.drawable.ic_check_circle_black_24dp).into(selected);
                        selected.setColorFilter(context.getResources().getColor(R.color.primary));
                        privacyClick(positionSelected);
                    }
                });
            }
        }
    }
    
    
    class PrivacyOption{
        String name;
        String desc;
    }
    
    /**
     * The members and following extras are always fixed ("" and "0") whatever is passed. imgUrl is
     * the plate id followed by "photo". A non-null bitmap is cached under
     * "cached_plates_singleton" and flagged with the "imagUrl" extra so the next screen can read
     * it.
     */
    public void redirectPs(String id,String name, String members,String owner, String about, Bitmap bitmap, String privacy){
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateCreationDuration,new HashMap<>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        Intent d = new Intent(this,plates_singleton.class);
        d.putExtra("id",id);
        d.putExtra("name",name);
        d.putExtra("members","");
        d.putExtra("owner",owner);
        d.putExtra("following","0");
        d.putExtra("about",about);
        d.putExtra("privacy",privacy);
        d.putExtra("imgUrl",id+"photo");
        d.putExtra("canRequest","0");
        d.putExtra("memberRequest","0");
        
        if (bitmap!=null){
            d.putExtra("imagUrl","img");
            new SharedPrefs(PlatesApplication.getmMemoryCache()).addBitmapToCache("cached_plates_singleton",bitmap);
        }
        // The next screen is started before this one and the plate-selection screen are finished,
        // so the task always has a screen on top.
        startActivity(d);
        finish();
        removeActivitiesInTheUploadFlowStack();
    }

    /**
     * Finishes the plate-selection screen held in a static field, then clears the field so the
     * finished activity isn't referenced afterwards.
     */
    private void removeActivitiesInTheUploadFlowStack() {
        if (plate_select_upload.activity != null) {
            plate_select_upload.activity.finish();
        }
        plate_select_upload.activity = null;
    }

    /**
     * Takes a View so it can serve as a click handler; it behaves like the system back action.
     */
    public void backPressed(View m){
        super.onBackPressed();
    }
}
