/*
 * Shows notification rows in a RecyclerView and turns taps on a row into navigation or server
 * requests. setData swaps in the list and redraws it. onBindViewHolder fills each row with its
 * HTML message, its time and a sender picture loaded through platesVolley, and shows the
 * accept/decline panel only for invitations, follow-approval requests and join requests. Each
 * ViewHolders sends its three click targets to one onClick: the row body either opens a picker on
 * the notifications screen or starts the activity chosen by getRedirectIntent, while accept and
 * decline call platesNotifications and, on success, drop the answered item with removeItem.
 * Binding, clicks and those late callbacks all share the list in mArray.
 */
package com.example.skmishra.plates.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.notifications;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Data.notData;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesNotifications;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.Services.NotificationUtills;
import com.telviro.R;

import java.util.ArrayList;

public class notificationAdapter extends RecyclerView.Adapter<notificationAdapter.ViewHolders> {
    /**
     * Holds the very list passed to setData, not a copy, so items removed after an accept or
     * decline also disappear from the caller's list.
     */
    ArrayList<notData> mArray = new ArrayList<>();
    LayoutInflater mLayout;
    Context mContext;
    /**
     * mContext inflates rows, builds dialogs and toasts, and starts activities. Taps on reminder
     * notifications also cast it to the notifications activity, so that activity must be what is
     * passed in whenever such items can appear.
     */
    public notificationAdapter(Context mContext){
        this.mLayout = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setData(ArrayList<notData> mArrays){
        mArray = mArrays;
        // This is a full refresh: every visible row is rebound, and positions held by pending
        // callbacks may no longer match, which is why those callbacks find their item again by
        // value.
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout
        View view = mLayout.inflate(R.layout.custom_notification,parent,false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, int position) {
        final  notData data = mArray.get(position);
        Log.e("MSING",data.toString());
        // The placeholder is set on every bind so a recycled view does not keep the previous row's
        // picture while the new one loads.
        holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
        // The panel is hidden by default and shown again below only for the three answerable
        // types, because a recycled view may still show it from an earlier invitation row.
        holder.mRelNav.setVisibility(View.GONE);
        // extra_data is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        holder.messageText.setText(Html.fromHtml(data.getExtra_data()));
        // if it is a plate invite
        if(data.getType() == NotificationUtills.type_sendPlatesInvitation){
            holder.mRelNav.setVisibility(View.VISIBLE);
        }
        // if it is a follow request
        if(data.getType() == NotificationUtills.type_requestPlateFollowApr){
            holder.mRelNav.setVisibility(View.VISIBLE);
        }
        // if it is a membership request
        if(data.getType() == NotificationUtills.type_requestPlateJoin){
            holder.mRelNav.setVisibility(View.VISIBLE);
        }
        platesVolley volley = new platesVolley();
        // The view is tagged with the picture it now waits for, so a late picture of the item it
        // showed before is dropped.
        holder.img.setTag(data.getUser_image());
        // When there is no picture URL, no request is made and the placeholder stays.
        if(data.getUser_image() != null){
                volley.makeImageRequest(data.getUser_image(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Suppose the view is bound to item A and then recycled for item B before
                        // A's picture arrives. The tag is now B's URL, so A's bitmap fails this
                        // check and is ignored.
                        if (data.getUser_image().equals(holder.img.getTag()))
                            holder.img.setImageBitmap(bitmap);
                    }
                });
        }
        holder.time.setText(data.getTime());
    }

    /**
     * removes the particular item
     * @param pos
     */
    private void removeItem(int pos){
        // -1: the item is no longer listed (the list was loaded again), so nothing is removed.
        if (pos == -1) return;
        // notifyItemRemoved shifts the later rows up and animates the removal instead of rebinding
        // everything. For example, removing index 2 of 5 leaves 4 rows, and the old index 3
        // becomes 2.
        mArray.remove(pos);
        notifyItemRemoved(pos);

    }
    @Override
    public int getItemCount() {
        return mArray.size();
    }
    /**
     * Holds one row's views and points the body and both buttons at this holder's onClick, so a
     * single switch on the view id decides what a tap does.
     */
    class  ViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView messageText;
        TextView time;
        ImageView img;
        RelativeLayout mRelBody;
        Button acceptButton;
        Button declineButton;
        private final RelativeLayout mRelNav;
        /**
         * Each holder gets its own platesNotifications instance for the accept and reject calls.
         */
        platesNotifications mPlatesNot;
        public ViewHolders(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.textNot);
            time = itemView.findViewById(R.id.textTime);
            img = itemView.findViewById(R.id.profile_image);
            mRelNav = itemView.findViewById(R.id.navPannel);
            mRelBody = itemView.findViewById(R.id.notClick);
            mPlatesNot = new platesNotifications();
            mRelBody.setOnClickListener(this);
            // textView14 is the accept button and textView15 the decline button; onClick tells
            // them apart by these ids.
            acceptButton = itemView.findViewById(R.id.textView14);
            declineButton = itemView.findViewById(R.id.textView15);
            Fonts fonts = new Fonts();
            fonts.setRalewayBold(mContext,acceptButton);
            fonts.setRalewayBold(mContext,declineButton);
            acceptButton.setOnClickListener(this);
            declineButton.setOnClickListener(this);
        }

        /**
         * Opens the picker for a content reminder notification; type 12 creates a plate,
         * any other type selects a plate to upload to
         * @param notificationType
         */
        private void handleContentReminderNotifications(int notificationType) {
            // The cast requires the adapter's context to be the notifications activity; with any
            // other context it throws ClassCastException.
            notifications notificationsScreen = (notifications) notificationAdapter.this.mContext;
            if(notificationType == NotificationUtills.type_remindPlatesCreation) {
                notificationsScreen.showPicker(Source.Notification, CameraPurpose.CreatePlate, null);
            }
            else {
                notificationsScreen.showPicker(Source.Notification, CameraPurpose.PlateSelectUpload, null);
            }
        }

        @Override
        public void onClick(View v) {
            // No row is known here until the list is laid out again after a change.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()){
                case R.id.notClick:
                    // The position is read at tap time rather than captured at bind, so it refers
                    // to the item this row shows now.
                    notData dat = mArray.get(getAdapterPosition());
                    // The three reminder types open the in-app picker instead of another screen;
                    // every other type goes through getRedirectIntent.
                    if(dat.getType() == NotificationUtills.type_remindPlatesCreation
                            || dat.getType() == NotificationUtills.type_remindPlatesPostCreation
                            || dat.getType() == NotificationUtills.type_remindNewPlatePostCreation) {
                        handleContentReminderNotifications(dat.getType());
                    } else {
                        Intent i = getRedirectIntent(dat.getType(), dat.getRefID(), dat.getUser_from(), dat.getFollowing(), dat.getUsers(), dat.getUser_image(), dat.getPlateName(), dat.getVidUrl());
                        mContext.startActivity(i);
                    }
                    break;

                case R.id.textView14:
                    final notData data = mArray.get(getAdapterPosition());
                    // The dialog is shown before the request and is dismissed inside the success
                    // callbacks below.
                    final ProgressDialog mProg = new ProgressDialog(mContext);
                    mProg.setMessage("Please wait , accepting request");
                    mProg.show();
                    // Only an accepted invitation also opens the plate screen, using the
                    // notification's refID as the plate id, just as getRedirectIntent does for
                    // invitations.
                    if(data.getType() == NotificationUtills.type_sendPlatesInvitation){
                        mPlatesNot.acceptInvitation(mContext, data.getRefID(), new onDeletePost() {
                            @Override
                            public void onSuccess(String mRes) {
                                mProg.dismiss();
                                Toast.makeText(mContext, "Request Successfully accepted", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(mContext,plates_singleton.class);
                                i.putExtra("id",data.getRefID());
                                mContext.startActivity(i);
                                // The answered item is looked up again inside the callback,
                                // because rows may have shifted, or this holder shown another
                                // item, while the request was running.
                                removeItem(mArray.indexOf(data));
                            }
                        });
                    }
                    else if(data.getType() == NotificationUtills.type_requestPlateFollowApr){
                        // Follow and join requests send both the requesting user and the reference
                        // id, while invitations send only the reference id.
                        mPlatesNot.acceptFollowRequest(mContext,data.getUser_from(),data.getRefID(), new onDeletePost() {
                            @Override
                            public void onSuccess(String mRes) {
                                mProg.dismiss();
                                Toast.makeText(mContext, "Request Successfully accepted", Toast.LENGTH_LONG).show();
                                removeItem(mArray.indexOf(data));
                            }
                        });
                    }
                    else if(data.getType() == NotificationUtills.type_requestPlateJoin){
                            mPlatesNot.acceptMemberRequest(mContext,data.getUser_from(),data.getRefID(), new onDeletePost() {
                                @Override
                                public void onSuccess(String mRes) {
                                    mProg.dismiss();
                                    Toast.makeText(mContext, "Request Successfully accepted", Toast.LENGTH_LONG).show();
                                    removeItem(mArray.indexOf(data));
                                }
                            });
                        }
                    break;
                case R.id.textView15:
                    final notData clickData = mArray.get(getAdapterPosition());
                    // Declining asks for confirmation first; Cancel just closes the dialog and
                    // nothing is sent.
                    AlertDialog.Builder build = new AlertDialog.Builder(mContext)
                            .setMessage("Are you sure want to decline the request ?")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog mProg = new ProgressDialog(mContext);
                                    mProg.setMessage("Please wait , declining request");
                                    mProg.show();
                                    // This uses the same type dispatch as accept, with the reject
                                    // calls. clickData was captured when the button was tapped, so
                                    // the dialog acts on that item even if the list changes while
                                    // the dialog is open.
                                    if (clickData.getType() == NotificationUtills.type_sendPlatesInvitation)
                                        mPlatesNot.rejectInvitation(mContext, clickData.getRefID(), new onDeletePost() {
                                            @Override
                                            public void onSuccess(String mRes) {
                                                mProg.dismiss();
                                                Toast.makeText(mContext, "Request Successfully Declined", Toast.LENGTH_LONG).show();
                                                removeItem(mArray.indexOf(clickData));
                                            }
                                        });
                                    else if (clickData.getType() == NotificationUtills.type_requestPlateFollowApr) {
                                        mPlatesNot.rejectFollowRequest(mContext, clickData.getUser_from(), clickData.getRefID(), new onDeletePost() {
                                            @Override
                                            public void onSuccess(String mRes) {
                                                mProg.dismiss();
                                                Toast.makeText(mContext, "Request Successfully Declined", Toast.LENGTH_LONG).show();
                                                removeItem(mArray.indexOf(clickData));
                                            }
                                        });

                                    }
                                    // reject membership request
                                    else if (clickData.getType() == NotificationUtills.type_requestPlateJoin) {

                                        mPlatesNot.rejectMemberRequest(mContext, clickData.getUser_from(), clickData.getRefID(), new onDeletePost() {
                                            @Override
                                            public void onSuccess(String mRes) {
                                                mProg.dismiss();
                                                Toast.makeText(mContext, "Request Successfully Declined", Toast.LENGTH_LONG).show();
                                                removeItem(mArray.indexOf(clickData));
                                            }
                                        });


                                    }
                                }
                            });
                    build.show();
            }
        }
    }

    /**
     * Picks the screen to open for a tapped notification from its type and fills in the extras
     * that screen reads. Invitations and accepted join or follow requests open the plate screen,
     * follow types open a profile, likes and comments open the single-post screen, and new posts
     * open a one-plate feed. Any other type reopens the notifications screen. The method only
     * builds the Intent; the caller starts it.
     */
    public Intent getRedirectIntent(int type,String refId,String userFrom,String following,String users,String imageUrl,String plateName,String vidUrl) {
        Intent intent;
        if(type == NotificationUtills.type_sendPlatesInvitation || type == NotificationUtills.type_requestPlateJoinAccepted || type == NotificationUtills.type_requestPlateFollowAprAccepted) {
            Log.e("ID", String.valueOf(refId));
            intent = new Intent(mContext, plates_singleton.class);
            intent.putExtra("id", refId);
        } else if(type == NotificationUtills.type_userFollow || type == NotificationUtills.type_platesFollow) {
            String url = null;
            if (imageUrl != null) {
                // The thumbnail URL becomes the medium-size one by text replacement. For example,
                // .../thumb/a.jpg becomes .../medium/a.jpg, and every occurrence of "thumb" in the
                // URL is replaced.
                url = imageUrl.replace("thumb", "medium");
            }
            intent = new Intent(mContext, profile.class);
            intent.putExtra("id", userFrom);
            // users is a comma-separated list, and only its first entry is passed as the profile
            // name. For example, "a,b" gives "a", and a value without commas is used whole.
            String name = users.split(",")[0];
            intent.putExtra("full", name);
            intent.putExtra("following", following);
            // The imgUrl extra is left out entirely when the notification had no picture.
            if (url != null) {
                intent.putExtra("imgUrl", url);
            }
        } else if (type == NotificationUtills.type_Like) {
            intent = new Intent(mContext, image_singleton.class);
            intent.putExtra("vidUrl",vidUrl);
            intent.putExtra("id", refId);
        } else if (type == NotificationUtills.type_Comment) {
            intent = new Intent(mContext, image_singleton.class);
            intent.putExtra("id", refId);
            intent.putExtra("vidUrl",vidUrl);
        } else if(type == NotificationUtills.type_newPlatesPosts) {
            intent = new Intent(mContext, feed.class);
            intent.putExtra("plate_id", refId);
            intent.putExtra("plate_name", plateName);
            intent.putExtra("type", feed.FeedType.singleList);
            intent.putExtra("source", AnalyticEventValues.SingleListSource.Notification.getValue());
        } else {
            // This is the fallback for every type not matched above; the source extra marks the
            // notifications screen as opened from a notification.
            intent = new Intent(mContext, notifications.class);
            intent.putExtra("source", AnalyticEventValues.NotificationSource.Notification.getValue());
        }
        return intent;
    }


}
