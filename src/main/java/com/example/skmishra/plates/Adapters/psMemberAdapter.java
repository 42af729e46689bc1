/*
 * Shows the members of one plate as rows with full name, username and profile picture, and shows
 * an admin badge on the row whose numeric id equals the value given to setOwner. Pictures load
 * asynchronously through platesVolley; each bitmap is also stored on its member object so that
 * opening a profile can put it in the shared memory cache first. A tap or long press on a row
 * opens a dialog. When memType is 3 and the row is not the signed-in user, the dialog also offers
 * removal, which calls platesUser for this plate and drops the row. setOwner must run before rows
 * bind and setMemType before rows are tapped, because each value is read only at that moment.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.psMembers;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class psMemberAdapter extends RecyclerView.Adapter<psMemberAdapter.ViewHolder>{

    /**
     * setData keeps the caller's list itself rather than a copy, so removing a row here also
     * shrinks that list.
     */
    ArrayList<psMembers> mArrayList = new ArrayList<>();
    Context mContext;
    LayoutInflater mLay ;
    /**
     * Read only when a row is tapped: 3 adds the remove option, and any other value, including the
     * default 0, offers only View Profile.
     */
    int memType=0;
    String mPlateID;
    /**
     * Compared with each member's id parsed as an int; with the default 0, only a member whose id
     * parses to 0 gets the badge.
     */
    private int owner;

    /**
     * mPlateId is used only as the plate argument of the server removal call in clickAction.
     */
    public psMemberAdapter (Context mContext,String mPlateId) {
        this.mContext = mContext;
        mLay = LayoutInflater.from(mContext);
        this.mPlateID = mPlateId;
    }

    public void setMemType (int memType) {
        this.memType = memType ;
    }

    @Override
    public long getItemId (int position ) {
        // The id is derived from the member object's hashCode rather than from its position.
        return mArrayList.get(position).hashCode();
    }

    /**
     * Replaces the whole list and redraws every row, so call it again after the member list is
     * reloaded.
     */
    public void setData (ArrayList<psMembers> mArrayList) {
        this.mArrayList = mArrayList ;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLay.inflate(R.layout.custom_view_small, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final psMembers singleMember = mArrayList.get(position);
        {
            // The placeholder goes back first because a recycled holder would otherwise keep
            // showing the previous member's picture until the new one arrives.
            holder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            holder.userName.setText(singleMember.getUsername());
            holder.singleRes.setText(singleMember.getName());
            // The badge is hidden before the owner check so a recycled row does not keep it;
            // member ids must be numeric text, or parseInt throws NumberFormatException.
            holder.resAdmin.setVisibility(View.GONE);
           if (getOwner() == Integer.parseInt( singleMember.getId()))
            holder.resAdmin.setVisibility(View.VISIBLE);

            platesVolley volley = new platesVolley();
            // The view is tagged with the picture it now waits for, so a late picture of the member
            // it showed before is dropped.
            holder.mProf.setTag(singleMember.getProfilePicture());
            // With no picture string no request is made, and the row keeps the placeholder.
            if (singleMember.getProfilePicture()!="")
                volley.makeImageRequest(singleMember.getProfilePicture(), new VolleyRespImage() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (singleMember.getProfilePicture().equals(holder.mProf.getTag()))
                        holder.mProf.setImageBitmap(bitmap);
                    // This runs whether or not the view still matches, so the member keeps its
                    // bitmap for the profile hand-off even after its row has scrolled away.
                    singleMember.setTempPhoto(bitmap);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    /**
     * Looks up the row views and applies fonts once per holder, and sends both tap and long press
     * on the row layout to clickAction.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener , View.OnClickListener{
        Fonts mFonts = new Fonts();
        TextView singleRes;
        TextView userName;
        ImageView mProf;
        RelativeLayout mSingLin ;
        private final RelativeLayout resAdmin;

        public ViewHolder (View itemView) {
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext,userName);
            resAdmin = itemView.findViewById(R.id.resAdmin);
            mProf = itemView.findViewById(R.id.single_profile_image);

            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            mSingLin.setOnClickListener(this);
            mSingLin.setOnLongClickListener(this);

        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {

                case R.id.singleRelSmall:

                    clickAction();
                    break;
            }
            // Consumed, so the release does not also fire the click and open a second dialog.
            return true;
        }

        /**
         * notifyItemRemoved animates out just this row and shifts the later rows up, instead of
         * rebinding the whole list.
         */
        private void removeItem(int pos) {
            mArrayList.remove(pos);
            notifyItemRemoved(pos);
        }

        public void clickAction () {
            platesUser user = new platesUser();
            // The position is read at tap time, not bind time, so it still picks the right member
            // after earlier rows have been removed.
            final psMembers singleMember = mArrayList.get(getAdapterPosition());
            String name = singleMember.getName();
            // The member id is compared as a string with the signed-in user's id, so users never
            // get the option to remove themselves.
            if (psMemberAdapter.this.memType == 3 && !singleMember.getId().equals(user.getUserId(psMemberAdapter.this.mContext))) {
                CharSequence[] options = new CharSequence[]{"View Profile", "Remove '" + name + "'"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(psMemberAdapter.this.mContext);
                dialog.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // The member is looked up again when an option is chosen, at the row's
                            // current position.
                            final psMembers mem = mArrayList.get(getAdapterPosition());
                            // If a bitmap was fetched earlier, it is cached under the same URL
                            // that goes out as imgUrl, so the profile screen can find it by that
                            // URL.
                            SharedPrefs sharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
                            if (mem.getTempPhoto()!=null)
                                sharedPrefs.addBitmapToCache(mem.getProfilePicture(),mem.getTempPhoto());
                            Intent intent = new Intent(mContext, profile.class);
                            intent.putExtra("following", mem.getFollowing());
                            intent.putExtra("id", mem.getId());
                            intent.putExtra("full", mem.getName());
                            intent.putExtra("imgUrl", mem.getProfilePicture());
                            psMemberAdapter.this.mContext.startActivity(intent);
                        } else if(item == 1) {
                                // The server call uses the member captured when the dialog opened,
                                // and the row is removed locally right afterwards, with no result
                                // check in this code.
                                user.removeMemberPlate(singleMember.getId(), psMemberAdapter.this.mContext, psMemberAdapter.this.mPlateID);
                            removeItem(getAdapterPosition());
                        }
                    }
                });
                dialog.show();
            }
            else {
                // Everyone else, including the signed-in user's own row, gets only View Profile,
                // which follows the same cache-then-open steps.
                CharSequence[] options = new CharSequence[]{"View Profile"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(psMemberAdapter.this.mContext);
                dialog.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            final psMembers mem = mArrayList.get(getAdapterPosition());

                            SharedPrefs sharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
                            if (mem.getTempPhoto()!=null)
                                sharedPrefs.addBitmapToCache(mem.getProfilePicture(),mem.getTempPhoto());
                            Intent intent = new Intent(mContext, profile.class);
                            intent.putExtra("following", mem.getFollowing());
                            intent.putExtra("id", mem.getId());
                            intent.putExtra("full", mem.getName());
                            intent.putExtra("imgUrl", mem.getProfilePicture());
                            psMemberAdapter.this.mContext.startActivity(intent);

                        }
                    }
                });
                dialog.show();

            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.singleRelSmall:
                    clickAction();
                    break;
            }

        }
    }
}
