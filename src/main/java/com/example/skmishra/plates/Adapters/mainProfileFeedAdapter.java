/*
 * Feeds a RecyclerView of plates from a list of profileData, picking per row a plate card, a
 * following-style card, a create-plate prompt or a progress footer. A null entry stands for the
 * footer, and a row flagged as a create-plate template becomes the prompt. On bind,
 * handleFollowButtonUI works out whether the current user owns the plate, is listed in its
 * members, or is a general user, and writes that status back into the row. followUnfollow and the
 * nested photo grid then read that status. setNestedRecyclerViewData gives each card's own
 * nestedImagesProfile adapter its photos, padded to at least four entries. Taps open the plate
 * screen, start an upload through the hosting profile activity, or follow, unfollow or exit the
 * plate.
 */
package com.example.skmishra.plates.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.PlateUploads;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.profileData;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class mainProfileFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types returned by getItemViewType; they only need to differ from one another and
     * are not positions.
     */
    private static final int VIEW_PROGRESS = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_ADD_PLATE = 4;
    private final int VIEW_FOLLOWING = 5;
    LayoutInflater mLay;
    Context mContext;
    public Boolean canLoad = true;
    /**
     * When true, every non-null, non-template row uses the following layout, and
     * setNestedRecyclerViewData leaves the nested grid and lock overlay untouched.
     */
    public Boolean isProfileFollowing = false;

    public Boolean getIsProfileFollowing() {
        return isProfileFollowing;
    }

    public void setIsProfileFollowing(Boolean isProfileFollowing) {
        this.isProfileFollowing = isProfileFollowing;
    }

    /**
     * A null element in this list marks the progress footer row, so code that reads rows must
     * allow for it.
     */
    private ArrayList<profileData> mArrayList = new ArrayList<>();

    public mainProfileFeedAdapter(Context context) {
        mLay = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show through. Rows
     * may have been added, so the whole list is rebound; insertStart and insertCount are not
     * relied on.
     */
    public void setData(ArrayList<profileData> data, int insertStart, int insertCount) {
        mArrayList = data;
        notifyDataSetChanged();
    }

    /**
     * Same as the three-argument form: keeps the given list and rebinds every row.
     */
    public void setData(ArrayList<profileData> data) {
        mArrayList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes before any getter because a null entry is the loading footer.
        if (mArrayList.get(position) != null) {
            profileData profileItem = mArrayList.get(position);
            // The template check comes before the following check, so the create-plate prompt
            // shows even in following mode.
            if (profileItem.getCreatePlateTemplate()) {
                return VIEW_ADD_PLATE;
            } else if (this.isProfileFollowing) {
                return VIEW_FOLLOWING;
            } else {
                return VIEW_ITEM;
            }
        }
        return VIEW_PROGRESS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // VIEW_ITEM and VIEW_FOLLOWING both use profileHolder with different layouts; the holder
        // null-checks add_button and mRecycler because a layout may lack them.
        if (viewType == VIEW_ITEM) {
            View view = mLay.inflate(R.layout.custom_grid2, parent, false);
            return new profileHolder(view);
        } else if (viewType == VIEW_FOLLOWING) {
            View view = mLay.inflate(R.layout.plates_follow_custom, parent, false);
            return new profileHolder(view);
        } else if (viewType == VIEW_ADD_PLATE) {
            return new CreatePlatePromptViewHolder(mLay.inflate(R.layout.profile_own_create_plate_prompt_cell, parent, false), mContext);
        } else {
            View view = mLay.inflate(R.layout.custom_end_pb, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    public long getItemId(int position) {
        return mArrayList.get(position).hashCode();
    }

    /**
     * Holds one plate card. Its listeners look up the row through getAdapterPosition at tap time,
     * so they follow whatever row the holder is bound to after recycling.
     */
    class profileHolder extends RecyclerView.ViewHolder {
        Button mFollowButton;
        nestedImagesProfile mAdap;
        RecyclerView mRecycler;
        TextView name;
        RelativeLayout addButton;
        ImageView add_button;
        ImageView plateStatImg;
        TextView folCount;
        TextView lockUI;
        RelativeLayout followRel;
        ImageView platesDisp;

        public profileHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            mRecycler = itemView.findViewById(R.id.rv);
            RelativeLayout mainProf = itemView.findViewById(R.id.mainProf);
            // Each holder creates its own nested photo adapter once; every bind refills it through
            // setData.
            mAdap = new nestedImagesProfile(mContext);
            folCount = itemView.findViewById(R.id.plateStatFolCount);
            lockUI = itemView.findViewById(R.id.lockUI);
            platesDisp = itemView.findViewById(R.id.platesDis);
            followRel = itemView.findViewById(R.id.plateStatFol);
            addButton = itemView.findViewById(R.id.Addbutton);
            plateStatImg = itemView.findViewById(R.id.plateStatImg);
            plateStatImg.setColorFilter(mContext.getResources().getColor(R.color.icon_unselected));
            Glide.with(mContext).load(R.drawable.user).into(plateStatImg);
            add_button = itemView.findViewById(R.id.button_add_img);
            // Only a layout with the add image gets the add click and the nested grid wiring, so a
            // layout without it gets neither.
            if (add_button != null) {
                add_button.setColorFilter(Color.parseColor("#ffffff"));
                Glide.with(mContext).load(R.drawable.add_icon).into(add_button);
                // Starts a direct upload into this plate; the cast requires the adapter's context
                // to be the profile activity.
                addButton.setOnClickListener(v -> {
                    profileData itemProf = mArrayList.get(getAdapterPosition());
                    String plateId = itemProf.getId();
                    String plateName = itemProf.getName();
                    PostUploadParams postDataParams = new PostUploadParams(plateName, plateId, CameraPurpose.PlateDirectUpload, null);
                    profile profile = ((profile) mContext);
                    profile.showPicker(Source.Profile, CameraPurpose.PlateDirectUpload, postDataParams);
                });
                if (mRecycler != null) {
                    // Three-column grid with nested scrolling off, so the outer list does all the
                    // scrolling.
                    mRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                    mRecycler.setNestedScrollingEnabled(false);
                    mRecycler.setAdapter(mAdap);
                }
            }
            // Tapping the card opens plates_singleton with this row's plate id.
            mainProf.setOnClickListener(v -> {
                profileData itemProfile = mArrayList.get(getAdapterPosition());
                Intent intent = new Intent(mContext, plates_singleton.class);
                intent.putExtra("id", itemProfile.getId());
                mContext.startActivity(intent);
            });
            mFollowButton = itemView.findViewById(R.id.button9);
            mFollowButton.setOnClickListener(v -> followUnfollow());
        }

        /**
         * Copied from the row on each followUnfollow call; the curator exit sets it to 1 on this
         * holder only, not on the row.
         */
        int relationshipStatus;

        /**
         * Acts on the status that handleFollowButtonUI stored in the row. A general user follows
         * or unfollows, a curator is asked whether to exit, and an owner gets no action. The row's
         * following fields are changed locally right after the request call, so the next tap takes
         * the opposite path.
         */
        public void followUnfollow() {
            profileData plateItem = mArrayList.get(getAdapterPosition());
            String id = plateItem.getId();
            String follow = plateItem.getFollowing();
            relationshipStatus = plateItem.getPlateRelationshipStatusCurrentUser();
            platesPlates platesPlates = new platesPlates();
            if (relationshipStatus == profileData.PlateRelationshipCurrentUser.General.status) {
                // Following status "2" is the pending-request state that handleFollowButtonUI
                // shows as "Request sent", so a tap only shows a toast.
                if (!plateItem.getFollowingStatus().equals("2")) {
                    // Following is stored as a string; parseBoolean gives true only for "true" in
                    // any case, so null or any other value counts as not following.
                    if (Boolean.parseBoolean(follow)) {
                        ProgressDialog dialog = new ProgressDialog(mContext);
                        dialog.setMessage("Please wait");
                        dialog.show();
                        platesPlates.platesUnFollow(id, mContext, mFollowButton, dialog);
                        plateItem.setFollowing(String.valueOf(false));
                    } else {
                        ProgressDialog dialog = new ProgressDialog(mContext);
                        dialog.setMessage("Please wait");
                        dialog.show();
                        platesPlates.platesFollow(id, mContext, mFollowButton, dialog, plateItem.getPrivacy());
                        plateItem.setFollowing(String.valueOf(true));
                        // For an "apr" plate the follow becomes a pending request, so the status
                        // is set to "2" and later taps stop at the toast above.
                        if (plateItem.getPrivacy().equals("apr")) {
                            plateItem.setFollowingStatus("2");
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Request sent", Toast.LENGTH_LONG).show();
                }
            } else if (relationshipStatus == profileData.PlateRelationshipCurrentUser.Curator.status) {
                // A curator does not unfollow; confirming the dialog asks to leave the plate
                // instead.
                new AlertDialog.Builder(mContext).setMessage(" Exit  " + plateItem.getName() + " plate ?").setPositiveButton("Exit ", (dialog, which) -> {
                    platesPlates.exitGroup(id, mFollowButton, mContext);
                    relationshipStatus = 1;
                }).setNegativeButton("Cancel", (dialog, which) -> dialog.cancel()).show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Pads the caller's list in place, so the row's own images list grows as well. For example,
     * one upload gets three placeholders and ends at four, while a list of four or more comes back
     * unchanged. Later binds of the same row add nothing. The empty-url placeholders are drawn by
     * nestedImagesProfile as template photos.
     */
    private ArrayList<PlateUploads> getPlatePosts(ArrayList<PlateUploads> uploads) {
        // Pad the list with empty placeholder uploads until it holds four entries
        if (uploads.size() <= 3) {
            while (uploads.size() <= 3) {
                PlateUploads plateUploads = new PlateUploads();
                plateUploads.setUrl("");
                plateUploads.setId("");
                uploads.add(plateUploads);
            }
        }
        return uploads;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer and prompt holders need no per-row data beyond showing the progress view.
        if (holder instanceof profileHolder) {
            platesVolley mPlates = new platesVolley();
            Fonts mFonts = new Fonts();
            profileData profileItem = mArrayList.get(position);
            ((profileHolder) holder).name.setText(profileItem.getName());
            mFonts.setRalewayBold(mContext, ((profileHolder) holder).name);
            ((profileHolder) holder).name.setTextSize(15);
            ((profileHolder) holder).folCount.setTextSize(13);
            // The view is tagged with the picture it now waits for, so a late picture of the plate it
            // showed before is dropped.
            ((profileHolder) holder).platesDisp.setTag(profileItem.getDisplay());
            // The tag set just above is compared when the picture arrives, so only the matching
            // plate's picture is drawn.
            mPlates.makeImageRequest(profileItem.getDisplay(), output -> {
                if (profileItem.getDisplay().equals(((profileHolder) holder).platesDisp.getTag()))
                    ((profileHolder) holder).platesDisp.setImageBitmap(output);
            });

            // The add button is hidden and the follow button shown on every bind.
            // handleFollowButtonUI then reverses this for owners and members, so a recycled holder
            // does not keep the last row's state.
            if (((profileHolder) holder).addButton != null) {
                ((profileHolder) holder).addButton.setVisibility(View.GONE);
            }
            ((profileHolder) holder).mFollowButton.setVisibility(View.VISIBLE);
            ((profileHolder) holder).folCount.setText(profileItem.getFolCount());
            // Must run before setNestedRecyclerViewData, which reads the relationship status this
            // call stores in the row.
            handleFollowButtonUI(((profileHolder) holder).mFollowButton, profileItem, ((profileHolder) holder).addButton);
            setNestedRecyclerViewData((profileHolder) holder, profileItem);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the nested grid only when the adapter is not in following mode. An "apr" plate shows
     * photos only to its owner or when the following status is "1". Anyone else gets the lock
     * overlay over an empty grid. Both are reset on every bind, as holders are recycled.
     */
    private void setNestedRecyclerViewData(profileHolder holder, profileData profileItem) {
        ArrayList<PlateUploads> images = profileItem.getImages();
        // The params take the relationship status as it stands at this bind, and the nested grid's
        // taps use that value.
        SinglePlatePhotoParams singlePlatePhotoParams = new SinglePlatePhotoParams(profileItem.getId(), profileItem.getPlateRelationshipStatusCurrentUser(), profileItem.getName());
        if (!this.getIsProfileFollowing()) {
            holder.lockUI.setVisibility(View.GONE);
            String isUserFollowing = profileItem.getFollowingStatus();
            if (profileItem.getPrivacy().equals("apr")) {
                if (isUserFollowing.equals("1") || profileItem.getPlateRelationshipStatusCurrentUser() == profileData.PlateRelationshipCurrentUser.Owner.status) {
                    holder.mAdap.setData(this.getPlatePosts(images), singlePlatePhotoParams);
                } else {
                    holder.mAdap.setData(new ArrayList<>(), singlePlatePhotoParams);
                    holder.lockUI.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mAdap.setData(this.getPlatePosts(images), singlePlatePhotoParams);
            }
        }
    }

    /**
     * Checks roles in order: owner first, then member, then general user, and records the result
     * in the row. Owners and members get the add button and no follow button. General users keep
     * the follow button, with its text showing subscribed, pending or not following.
     */
    private void handleFollowButtonUI(Button mFollowButton, profileData profileItem, RelativeLayout addButton) {
        platesUser platesUser = new platesUser();
        String owner = profileItem.getOwner();
        // Members is a comma-separated id list matched exactly against the user id. For example,
        // "a,b" gives [a, b], while "a, b" gives " b" with a leading space, which does not equal
        // "b".
        String[] members = profileItem.getMembers().split(",");
        Drawable followBgGreen = mContext.getResources().getDrawable(R.drawable.follow_button_bg_green);
        if (owner.equals(platesUser.getUserId(mContext))) {
            profileItem.setPlateRelationshipStatusCurrentUser(profileData.PlateRelationshipCurrentUser.Owner.status);
            mFollowButton.setVisibility(View.GONE);
            if (addButton != null) {
                addButton.setVisibility(View.VISIBLE);
            }
        } else if (Arrays.asList(members).contains(platesUser.getUserId(mContext))) {
            mFollowButton.setVisibility(View.GONE);
            profileItem.setPlateRelationshipStatusCurrentUser(profileData.PlateRelationshipCurrentUser.Curator.status);
            if (addButton != null) {
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A following status of "2" marks a pending request; it is checked only when not
            // already following.
            if (Boolean.parseBoolean(profileItem.getFollowing())) {
                profileItem.setPlateRelationshipStatusCurrentUser(profileData.PlateRelationshipCurrentUser.General.status);
                mFollowButton.setTextColor(mContext.getResources().getColor(R.color.icons));
                mFollowButton.setBackgroundDrawable(followBgGreen);
                mFollowButton.setText("Subscribed");
            } else {
                profileItem.setPlateRelationshipStatusCurrentUser(profileData.PlateRelationshipCurrentUser.General.status);
                if (profileItem.getFollowingStatus().equals("2")) {
                    mFollowButton.setText(" Request sent ");
                } else {
                    mFollowButton.setText("Subscribe");
                }
            }
        }
    }

    /**
     * Footer row used for null entries; onBindViewHolder makes its container visible.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout pb;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.feedEndProg);
        }
    }

    /**
     * Prompt cell for a template row. All wiring happens once at creation because it shows nothing
     * that depends on the row.
     */
    static class CreatePlatePromptViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        public CreatePlatePromptViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            RelativeLayout templatePlateCreationParent = itemView.findViewById(R.id.templatePlateCreationParent);
            ImageView platesDisp = itemView.findViewById(R.id.platesDis);
            TextView name = itemView.findViewById(R.id.name);
            RelativeLayout addButton = itemView.findViewById(R.id.Addbutton);
            ImageView add_button = itemView.findViewById(R.id.button_add_img);
            Glide.with(this.context).load(R.drawable.plus).into(platesDisp);
            Glide.with(this.context).load(R.drawable.add_icon).into(add_button);
            Fonts mFonts = new Fonts();
            mFonts.setRalewayBold(this.context, name);
            // Both the add button and the whole cell start plate creation, and both need the
            // context to be the profile activity.
            addButton.setOnClickListener(v -> redirectPlateCreation());
            templatePlateCreationParent.setOnClickListener(v -> redirectPlateCreation());
        }

        private void redirectPlateCreation() {
            profile profile = ((profile) this.context);
            // No plate name or id is passed because the plate is only about to be created.
            profile.showPicker(Source.Profile, CameraPurpose.CreatePlate, new PostUploadParams(null, null, CameraPurpose.CreatePlate, null));
        }
    }
}
