/*
 * Shows a scrolling list of premier plates for one category, whose id comes from the launching
 * intent's "cat_id" extra. onCreate sets up the progress and no-internet panels and the adapter,
 * then calls makeRequest. makeRequest passes the raw response to parseJSON, which builds
 * premierData objects and hands them through onSuccess to premierAdapter.setData. A JSONException
 * sends control to onError, whose refresh button calls tryAgain to repeat the request. Each bound
 * row shows its plate's name, about text, image and subscribe state, and a tap on its button sends
 * a follow or unfollow request and flips the stored status.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Data.countArr;
import com.example.skmishra.plates.Data.premierData;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * premier_plates class - lists the premier plates under the category
 * passed in the "cat_id" extra.
 *
 */

public class premier_plates extends Activity {
    /**
     * Stays null when the intent has no "cat_id" extra, and is then passed to getPremierPlates as
     * null.
     */
    private String cat_id;
    /**
     * Holds getHeightFactor's result, about 0.3646 of the screen height in pixels.
     */
    private int scaleHeightImage;
    private premierAdapter mAdapter;
    private RecyclerView mRecyclerView;
    // relative layout used for progress and no internet conditions
    private RelativeLayout progress, noInternet;
    public boolean fromSettings=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premier_plates);

        Window window = this.getWindow();
        // Lets the layout extend under a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        progress=findViewById(R.id.comProg);
        // The progress panel stays visible from launch until the response is handled.
        progress.setVisibility(View.VISIBLE);
        noInternet=findViewById(R.id.noInternet);
        noInternet.setVisibility(View.GONE);

        Intent receivingIntent=getIntent();
        if(receivingIntent.hasExtra("cat_id")){
            // getExtras() is non-null here because hasExtra has just returned true.
            cat_id=receivingIntent.getExtras().getString("cat_id");
        }

        scaleHeightImage=getHeightFactor();
        // The adapter keeps this activity as its context, and ViewHolder casts that context back
        // to premier_plates to call onBackPressed, so it must be this activity.
        mAdapter=new premierAdapter(this);
        mRecyclerView=findViewById(R.id.Rvpremier);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        Button refreshButton=findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Fires one request per onCreate; later requests come only from tryAgain.
        makeRequest();

    }



    /**
     *
     * onError method is used to set the UI change when there is problem with
     * getting internet/problem in response.
     *
     */

    public void onError() {
        // Hides the list and the spinner so that only the no-internet panel with its refresh
        // button shows.
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }

    public void tryAgain(){
        // Reverses onError's visibility changes and shows the spinner before the request is sent
        // again.
        mRecyclerView.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        makeRequest();
    }

    /**
     *
     * This method makes the request for getting the premier plates of the category.
     *
     */

    public void makeRequest(){
        platesPlates plates= new platesPlates();
        plates.getPremierPlates(this, cat_id, new platesPostsInterface() {
            @Override
            public void onCompletedLatestPosts(String str) {

                try {
                    // Receives the raw response text, which parseJSON turns into list rows or
                    // rejects with a JSONException.
                    parseJSON(str);
                }catch(JSONException e){
                    e.printStackTrace();
                    // Only a JSONException thrown while parsing reaches this handler and shows the
                    // error panel.
                    onError();
                }
            }
        });
    }

    /**
     *
     * parseJSON is used for parsing the premier plates response
     *
     */

    public void parseJSON(String str)throws JSONException{
        // Expects a top-level JSON array. Text that is not one throws JSONException, which
        // makeRequest catches, showing the no-internet panel with its refresh button.
        JSONArray mArray=new JSONArray(str);
        ArrayList<premierData> newData = new ArrayList<>();

        // For an empty array both panels are hidden but onSuccess is not called, so the adapter
        // keeps its earlier list, which is empty on first load, and no message is shown.
        if(mArray.length() > 0){
            for(int i=0; i< mArray.length(); i++){
                premierData premData= new premierData();
                // Each plate gets a one-element stats list holding its follower, image and member
                // counts, kept as strings.
                countArr stepHol=new countArr();
                ArrayList<countArr> stepArr=new ArrayList<>();

                JSONObject mOb=mArray.getJSONObject(i);

                // A missing key in any element throws JSONException, which drops the whole list
                // rather than just that plate.
                JSONObject statsOb=mOb.getJSONObject("stats");
                stepHol.setFollCount(statsOb.getString("countFollowers"));
                stepHol.setImageCount(statsOb.getString("countImages"));
                stepHol.setMemCount(statsOb.getString("countMembers"));

                stepArr.add(stepHol);

                premData.setDisplayPic(mOb.getString("display_pic"));
                premData.setFollowing(mOb.getString("platesFollowingStatus"));
                premData.setAbout(mOb.getString("about"));
                premData.setPlateName(mOb.getString("name"));
                premData.setStats(stepArr);
                premData.setId(mOb.getString("plates_id"));

                newData.add(premData);
            }
            // The adapter is updated once, after every element has been parsed.
            onSuccess(newData);
        }else{
            noInternet.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }

    }


    /**
     *
     * setting data and notify adapter to lay the data
     *
     */

    private void onSuccess(ArrayList<premierData> arrList){
        noInternet.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        // Replaces the adapter's list with this new one.
        mAdapter.setData(arrList);
    }



    /**
     *
     * getHeight will give height of the device for scaling the height of the image_layout
     *
     */

    public int getHeightFactor(){
        int width, height;
        // Fixed ratio of screen height used for the image area.
        double width_height=0.36458333333;
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width=size.x;
        // The product is truncated, not rounded: a 1920 px tall screen gives 1920 × 0.36458333333
        // ≈ 699.99999, which becomes 699.
        height = (int)(size.y * width_height);
        return height;
    }

    public void proceedToProfile(View v){
        Intent mIntent=new Intent(this, profile.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so profile becomes its root
        // and Back from profile does not return here.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
    }


    /**
     *
     * premierAdapter class is used as adapter for recycler view displaying premier plates
     * data.
     *
     */

    class premierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         *
         * View Holders:
         * 1. ViewHolder for loading a premier plate
         * 2. Text view holder (view type 1)
         */

        private final LayoutInflater mLayoutInflater;
        /**
         * Starts empty, so getItemCount returns 0 until setData runs.
         */
        ArrayList<premierData> mArray= new ArrayList<>();
        public Context mContex;


        public premierAdapter(Context context){
            mLayoutInflater= LayoutInflater.from(context);
            mContex=context;
        }

        /**
         *
         * setData is used to set data for the mArray arraylist. mArray array list stores almost
         * all the data which is required by the recycler view. notifyItemRangeChanged is used
         * to update the ui the inform recycler view to load data.
         *
         */

        public void setData(ArrayList<premierData> dataArr){
            mArray=dataArr;
            // Notifies changes for positions 0 through size − 1 of the new list.
            notifyItemRangeChanged(0, mArray.size());
        }

        /**
         *
         * onCreateViewHolder is used to decide inflation of views based on item type below.
         *
         */

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns 2 for every position, so each row takes the else branch and
            // becomes a ViewHolder.
            if(viewType==1){
                View mView= mLayoutInflater.inflate(R.layout.custom_scrollable_rv_text, parent, false);
                return new firstText(mView);
            }else{
                View mView= mLayoutInflater.inflate(R.layout.custom_priemier_plates, parent, false);
                return new ViewHolder(mView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ViewHolder){
                final ViewHolder myHolder=(ViewHolder)holder;
                // Rows are recycled, so the back button is hidden first and shown again only when
                // the holder is bound at position 0.
                myHolder.backPressed.setVisibility(View.GONE);
                if(position==0){
                    myHolder.backPressed.setVisibility(View.VISIBLE);
                }

                premierData mData=mArray.get(position);
                myHolder.plateName.setText(mData.getPlateName());
                myHolder.plateAbout.setText(mData.getAbout());

                // Only the exact string "1" counts as subscribed; any other value, such as "-1" or
                // "0", shows "Subscribe".
                if(mData.getFollowing().equals("1")){
                    // Context.getDrawable(int) needs API 21, so on older devices only the label
                    // changes and the button keeps its current background and color.
                    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Drawable myDrawable = mContex.getDrawable(R.drawable.follow_button_bg_green);
                        myHolder.followButton.setBackgroundDrawable(myDrawable);
                        myHolder.followButton.setTextColor(mContex.getResources().getColor(R.color.icons));
                    }
                    myHolder.followButton.setText("Subscribed");
                }else{
                    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Drawable myDrawable = mContex.getDrawable(R.drawable.follow_button_bg);
                        myHolder.followButton.setBackgroundDrawable(myDrawable);
                        myHolder.followButton.setTextColor(Color.parseColor("#403e3e"));
                    }
                    myHolder.followButton.setText("Subscribe");
                }


                platesVolley vol=new platesVolley();
                // An empty display_pic skips the image load for that row.
                if(!(mData.getDisplayPic().equals(""))) {
                    vol.picassoImageLoad(myHolder.platesImage, mData.getDisplayPic());
                }


            }
        }

        @Override
        public long getItemId(int position) {
            // Derived from the premierData object's hashCode.
            return mArray.get(position).hashCode();
        }

        @Override
        public int getItemCount() {
            return mArray.size();
        }

        @Override
        public int getItemViewType(int position){
            return 2;
        }


        /**
         *
         * ViewHolder class is used inflating the views
         *
         */

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            Fonts mFonts= new Fonts();
            RelativeLayout mSingLin;
            /**
             * The back arrow shown on the first row, which closes the activity through
             * onBackPressed.
             */
            private final RelativeLayout backPressed;
            TextView plateName, plateAbout;
            Button followButton;
            ImageView platesImage;
            public ViewHolder(View itemView) {
                super(itemView);
                plateName=itemView.findViewById(R.id.textHeader);
                plateAbout=itemView.findViewById(R.id.textHeaderAbout);
                platesImage=itemView.findViewById(R.id.imageView7);

                followButton = itemView.findViewById(R.id.Fbutton);
                // The holder itself handles follow-button taps in onClick below.
                followButton.setOnClickListener(this);

                /**
                 *
                 * Setting Fonts
                 */

                mFonts.setRalewayBold(mContex, plateName);
                mFonts.setRalewayRegular(mContex, plateAbout);

                mSingLin=itemView.findViewById(R.id.premierRel);

                backPressed=itemView.findViewById(R.id.bakTick);



                // Casts the adapter's context to premier_plates, which holds because onCreate
                // builds the adapter with the activity.
                backPressed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((premier_plates)mContex).onBackPressed();
                    }
                });



            }

            @Override
            public void onClick(View v) {
                    platesPlates plates=new platesPlates();
                    // Uses the row's current adapter position to find the plate that was tapped.
                    premierData mData=mArray.get(getAdapterPosition());
                    String enableBut= mData.getFollowing();

                    if(v.getId()==R.id.Fbutton){
                        String data="";
                        // True only when the status is "-1", since "-1" never equals "0". So "-1"
                        // sends a follow and stores "1", while "1", "0" or any other value sends
                        // an unfollow and stores "-1".
                        if((enableBut.equals("-1")) && (!(enableBut.equals("0")))){
                            data="1";
                            ProgressDialog pDialog=new ProgressDialog(mContex);
                            pDialog.setMessage("Please wait");
                            pDialog.show();
                            // The dialog is shown before the call and handed to platesFollow
                            // together with the button, the plate id and "public".
                            plates.platesFollow(mData.getId(), mContex, followButton, pDialog, "public");
                        }else{
                            data="-1";
                            ProgressDialog pDialog=new ProgressDialog(mContex);
                            pDialog.setMessage("Please wait");
                            pDialog.show();
                            plates.platesUnFollow(mData.getId(), mContex, followButton, pDialog);
                        }
                        // The stored status is changed right after the request is started, without
                        // waiting for its result, so the next tap on this row takes the other
                        // branch.
                        mData.setFollowing(data);
                    }



            }
        }

        /**
         * Holder for the custom_scrollable_rv_text layout; it keeps no view references and
         * onBindViewHolder binds nothing to it.
         */
        class firstText extends RecyclerView.ViewHolder{

            public firstText(View itemView) {
                super(itemView);

            }
        }
    }

}
