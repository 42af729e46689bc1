/*
 * Lists user search results, and it also serves a member-selection screen. When built with a
 * header TextView and a select_members_plates screen, tapping a user adds it to the selection list
 * or removes it. It then rebuilds the comma-joined id string, pushes both to that screen and
 * updates the header count. Without a header, tapping opens the user's profile, unless follow mode
 * is on; in follow mode each row shows a follow button that calls platesUser. Rows can also be an
 * invite row, which opens the invite screen for the plate named by
 * PlatesApplication.getPlateTempEditName().
 */
package com.example.skmishra.plates.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Activities.initial_invite;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.select_members_plates;
import com.example.skmishra.plates.Data.searchUsers;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class SearchUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext = null;
    /**
     * When true, user rows show the follow button and row taps open no profile.
     */
    public boolean knowPeopleType = false;
    /**
     * Rows shown, read by position in binding, view type and clicks.
     */
    ArrayList<searchUsers> mArrayList = new ArrayList<>();
    /**
     * Users currently selected. Selection is matched by id, and removeItem can make this the same
     * list object as the rows.
     */
    ArrayList<searchUsers> mSearchList = new ArrayList<>();
    TextView headerText = null;
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, every user row shows a tick and tapping a row removes it from the list. This mode
     * is for showing the selection itself.
     */
    private boolean codeTick = false;
    private String list_mems;
    select_members_plates selectMembersScreen;
    private boolean typeEd = false;
    /**
     * Sent as the "typeEd" extra when the invite row opens the invite screen.
     */
    private String platesID = "";


    /**
     * For plain search: headerText and selectMembersScreen stay null, so row taps open profiles.
     */
    public SearchUsersAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * For member selection: the non-null header switches row taps to toggling selection, and
     * selection changes are reported to m.
     */
    public SearchUsersAdapter(Context c,TextView headerPlatesText, select_members_plates m) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
        headerText = headerPlatesText;
        selectMembersScreen = m;
    }



    public void setCodeTick(boolean codeTick){
        this.codeTick = codeTick;
    }

    /**
     * Needs the three-argument constructor, since selectMembersScreen is set only there. The
     * screen receives the selection list object itself together with the current id string.
     */
    public void hideElement(){
        selectMembersScreen.hideElement();
        selectMembersScreen.setDataSearch(mSearchList,list_mems);
    }


    /**
     * Joins selected ids with commas. For example, ids "4", "9" and "12" give "4,9,12". An empty
     * selection gives null. The result is copied to selectMembersScreen and stored under
     * "tempList".
     */
    public void setListMembers(){
        list_mems = null;
        SharedPrefs sh = new SharedPrefs();
        for(int i =0; i<mSearchList.size(); i++)
        {
            searchUsers singleUsers = mSearchList.get(i);
            if(i==0)
                list_mems = singleUsers.getId();
            else
                list_mems = list_mems + "," + singleUsers.getId();
        }

        if(mSearchList.size() == 0){
            selectMembersScreen.list_mems = null;
            list_mems = null;
        }
        else
            selectMembersScreen.list_mems = list_mems;
        sh.putData(mContext, "tempList", list_mems);

    }

    /**
     * Matches by id with equals, so a separate object for the same user still counts as selected.
     * Each comparison is logged.
     */
    public boolean contains(searchUsers u){
        for(int i =0; i<mSearchList.size(); i++){
            searchUsers selected = mSearchList.get(i);
            Log.e("EQUAA", selected.getId() + "===" + u.getId());
            if(selected.getId().equals(u.getId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Both lists are kept as given, not copied, and the whole list is redrawn.
     */
    public void setData(ArrayList<searchUsers> mArr, ArrayList<searchUsers> mArrSearch){
        mArrayList = mArr;
        mSearchList = mArrSearch;
        notifyDataSetChanged();
    }

    /**
     * getType() is read before the null check, so only non-null entries reach it. An entry of type
     * 2 gets the invite row, and any other entry gets the user row (1).
     */
    @Override
    public int getItemViewType(int position) {
        searchUsers user = mArrayList.get(position);
        if (user.getType() == 2) {
            return 2;
        }
        else if (mArrayList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if( viewType == 0){
            View view = mLayoutInflater.inflate(R.layout.custom_scrollable_rv_text, parent, false);
            return new ViewHolderMessage(view);
        }
        else if(viewType == 2){
            View view = mLayoutInflater.inflate(R.layout.custom_scr_last_invite, parent, false);
            return new ViewHolderInvite(view);
        }else {
            View view = mLayoutInflater.inflate(R.layout.custom_view_small, parent, false);
            return new ViewHolder(view);
        }
    }


    /**
     * The id is the entry's hashCode. RecyclerView uses it only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return mArrayList.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holde, int position) {
        if (holde instanceof ViewHolder) {
            // Clears any Glide load or image left on the recycled image view, before the
            // placeholder and the Volley request below take over.
            Glide.with(mContext).clear(((ViewHolder) holde).mProf);
            final searchUsers singleUsers = mArrayList.get(position);
            ViewHolder holder = (ViewHolder) holde;

            // Hidden first, so a recycled row shows the tick only when codeTick is on.
            holder.mTick.setVisibility(View.GONE);
            if(codeTick)
                holder.mTick.setVisibility(View.VISIBLE);


            holder.singleRes.setText(singleUsers.getName());
            holder.userName.setText(singleUsers.getUsername());
            platesVolley volley = new platesVolley();
            // A recycled row gets the placeholder back, and the view is tagged with the picture it
            // now waits for, so a late picture of the user it showed before is dropped.
            holder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            holder.mProf.setTag(singleUsers.getProfilePicture());
            if(!singleUsers.getProfilePicture().equals(""))
            {
                volley.makeImageRequest(singleUsers.getProfilePicture(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap image) {
                        if (singleUsers.getProfilePicture().equals(holder.mProf.getTag()))
                            holder.mProf.setImageBitmap(image);
                        singleUsers.setTempPhoto(image);
                        singleUsers.setPhotoLoaded(true);
                    }
                });
            }
            // A following value of "-1" means not followed, which gives the grey "Follow" style.
            // Any other value keeps the green "Following" style and is the value later passed to
            // unfollow_user.
            if(knowPeopleType){
                holder.followButton.setVisibility(View.VISIBLE);
              if(mArrayList.get(position).getFollowing().equals("-1")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_button_bg);
                    holder.followButton.setBackground(drawable);
                    holder.followButton.setText("Follow");
                    holder.followButton.setTextColor(Color.parseColor("#403e3e"));
                }
                else{
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_button_bg_green);
                    holder.followButton.setBackground(drawable);
                    holder.followButton.setText("Following");
                    holder.followButton.setTextColor(mContext.getResources().getColor(R.color.icons));
                }
            }
        }

        else if(holde instanceof ViewHolderInvite){
            ((ViewHolderInvite) holde).singleRes.setText("Invite friends to " + PlatesApplication.getPlateTempEditName());
            ((ViewHolderInvite) holde).inviteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invite screen gets the plate name at tap time and platesID under the
                    // "typeEd" extra.
                    Intent lineIntent =  new Intent(mContext, initial_invite.class);
                    lineIntent.putExtra("comesFromPlateInvite", "true");
                    lineIntent.putExtra("plateName", PlatesApplication.getPlateTempEditName());
                    lineIntent.putExtra("typeEd", getPlatesID());
                    mContext.startActivity(lineIntent);
                }
            });
        }else{
            ((ViewHolderMessage) holde).message.setText("Some of your friends are on plates, follow them to see what plates they have created.");
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Drops the user with the same id as u from the selection and rebuilds the id string. The
     * search results keep their rows.
     */
    public void removeSelected(searchUsers u){
        for(int i =0; i<mSearchList.size(); i++){
            if(mSearchList.get(i).getId().equals(u.getId())){
                mSearchList.remove(i);
                break;
            }
        }
        setListMembers();
    }

    /**
     * Removes the row from the shown list, then points mSearchList at that same list. From then on
     * the selection and the rows are one list, and the id string is rebuilt only in tick mode.
     */
    public void removeItem(int position) {
        mArrayList.remove(position);
        mSearchList = mArrayList;
        if(codeTick)
            setListMembers();
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }


    class ViewHolderMessage extends RecyclerView.ViewHolder{
        TextView message;

        public ViewHolderMessage(View itemView){
            super(itemView);
            message = itemView.findViewById(R.id.textView24);
        }
    }

    class ViewHolderInvite extends RecyclerView.ViewHolder {
        RelativeLayout inviteRow;
        private final Fonts mFonts;

        private final TextView singleRes;

        public ViewHolderInvite(View itemView){
            super(itemView);
            inviteRow = itemView.findViewById(R.id.inviteRel);
            mFonts = new Fonts();
            singleRes = itemView.findViewById(R.id.singleUserRes);
            mFonts.setRalewayBold(mContext, singleRes);
        }
    }


    /**
     * Holds one user row. The row container's click and touch and the follow button's click all
     * come to this holder and are told apart by view id in onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener{
        private static final int MIN_SWIPE_DISTANCE = 300;
        TextView singleRes;
        TextView userName;
        ImageView mProf, mTick;
        RelativeLayout mSingLin;
        private final Button followButton;
        Fonts mFonts = new Fonts();
        private int oldX;
        private int newX;
        private boolean shouldClick;


        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.singleRelSmall:

                    // A non-null header means the member-selection screen built this adapter.
                    if(!(headerText == null)){

                        searchUsers singleUsers = mArrayList.get(getAdapterPosition());

                        // Status "1" means already a member and "0" means a request is pending;
                        // both only show a toast. Any other status toggles the user: added if not
                        // selected, otherwise taken out of the selection (in the selection list,
                        // its row is removed).
                        if(singleUsers.getStatus() != null){
                            if(singleUsers.getStatus().equals("1"))
                                Toast.makeText(mContext, "Already a member of your plate", Toast.LENGTH_LONG).show();
                            else if(singleUsers.getStatus().equals("0"))
                                Toast.makeText(mContext, "Request Sent Already", Toast.LENGTH_LONG).show();
                            else{
                                if(!contains(singleUsers)){
                                    mSearchList.add(singleUsers);
                                    setListMembers();
                                    hideElement();
                                }else{
                                    if(codeTick)
                                        removeItem(getAdapterPosition());
                                    else
                                        removeSelected(singleUsers);
                                    hideElement();
                                }

                            }
                        }else{
                            // With no status, a tap toggles the selection outside tick mode. In
                            // tick mode it always removes the row.
                            if(!codeTick){
                                if(!contains(singleUsers)) {
                                    mSearchList.add(singleUsers);
                                    setListMembers();
                                    hideElement();
                                }
                                else{
                                    removeSelected(singleUsers);
                                    hideElement();
                                }
                            }
                            else
                                removeItem(getAdapterPosition());

                        }


                        // The header counts the selection after the change, for example "3 members
                        // selected" with three users chosen. An empty selection gives "Add members
                        // to" followed by the plate name.
                        if(mSearchList.size() == 0)
                            headerText.setText("Add members to " +PlatesApplication.getPlateTempEditName());
                        else
                            headerText.setText(mSearchList.size() + " " + "members selected");

                    }else if(!knowPeopleType){
                        // Reached only outside selection and follow mode. With knowPeopleType on
                        // and no header, a row tap does nothing.
                        Intent lineIntent =  new Intent(mContext, profile.class);

                        searchUsers singleUsers = mArrayList.get(getAdapterPosition());
                        // The user's loaded bitmap (the row may still show the placeholder) is
                        // cached under the profile picture URL, and "filePhoto" is added to the
                        // intent.
                        if(singleUsers.getTempPhoto() != null){
                            SharedPrefs sh = new SharedPrefs(PlatesApplication.getmMemoryCache());
                            sh.addBitmapToCache(singleUsers.getProfilePicture(), singleUsers.getTempPhoto());
                            lineIntent.putExtra("filePhoto", "token");
                        }
                        lineIntent.putExtra("id", singleUsers.getId());
                        lineIntent.putExtra("full", singleUsers.getName());
                        lineIntent.putExtra("following", singleUsers.getFollowing());
                        lineIntent.putExtra("imgUrl", singleUsers.getProfilePicture());
                        // Needs mContext to be an Activity. The search screen closes once the
                        // profile opens.
                        mContext.startActivity(lineIntent);
                        ((Activity) mContext).finish();
                    }
                    break;

                // Reads the user at the holder's current position and logs the whole shown list
                // first.
                case R.id.button12:
                    Log.e("Arrayt", mArrayList.toString());
                    searchUsers u = mArrayList.get(getAdapterPosition());
                    platesUser user = new platesUser();
                    // Not followed ("-1") sends a follow with the user's id. Otherwise the stored
                    // following value is passed to unfollow. The button and this holder go along
                    // with either call.
                    if(u.getFollowing().equals("-1")){
                        user.follow_user(followButton, this,u.getId());
                    }
                    else{
                        user.unfollow_user(u.getFollowing(), followButton, this);
                    }
                    break;
            }
        }

        /**
         * Removes all whitespace before storing, so " 42\n" is stored as "42". It writes to the
         * entry at the holder's current position, and the next bind picks the button style from
         * that value.
         */
        public void setFollowing(String following){
            searchUsers user = mArrayList.get(getAdapterPosition());
            user.setFollowing(following.replaceAll("\\s+", ""));

        }


        /**
         * "unfollow" gives the grey style and any other value the green one. Both show "Please
         * Wait", and the final label comes from the next bind.
         */
        public void followUIchanges(String type){
            if(type.equals("unfollow")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_button_bg);
                followButton.setBackground(drawable);
                followButton.setText("Please Wait");
                followButton.setTextColor(Color.parseColor("#403e3e"));
            }
            else{
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_button_bg_green);
                followButton.setBackground(drawable);
                followButton.setText("Please Wait");
                followButton.setTextColor(mContext.getResources().getColor(R.color.icons));
            }

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false so the touch is not consumed and the row can still get its click.
            hideKeyboard();
            return false;
        }
        public void hideKeyboard(){
            UiTweaks ui = new UiTweaks();
            ui.hideKeyboard((Activity) mContext);
        }

        public ViewHolder(View itemView){
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);

            mTick = itemView.findViewById(R.id.tickMark);
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext, userName);

            mProf = itemView.findViewById(R.id.single_profile_image);
            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            followButton = itemView.findViewById(R.id.button12);
            // The row container and the follow button share this holder's onClick, and the
            // container's touch goes to onTouch.
            mSingLin.setOnClickListener(this);
            mSingLin.setOnTouchListener(this);
            followButton.setOnClickListener(this);

        }
    }

    /**
     * Only read and written through this getter and setter. Nothing in the adapter branches on it.
     */
    public boolean isTypeEd() {
        return typeEd;
    }

    public void setTypeEd(boolean typeEd) {
        this.typeEd = typeEd;
    }

    public String getPlatesID() {
        return platesID;
    }

    public void setPlatesID(String platesID) {
        this.platesID = platesID;
    }
}
