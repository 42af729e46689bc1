/*
 * Binds one feed entry (mainFeedData) into a RecyclerView row and turns taps on it into
 * navigation. The constructor finds the views, loads the fixed icons with Glide and wires every
 * click listener once. loadPage then stores the entry in currentPost and fills the texts, lock
 * icon, activity sentence, cover and author photo, and the follow button state. Taps on the row,
 * cover or details area start plates_singleton with the plate's fields as extras, and taps on the
 * name or avatar start the profile activity. All handlers read currentPost, so loadPage has to run
 * before the row can be tapped.
 */
package com.example.skmishra.plates.ViewHolders.Feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

public class FeedInvNewViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stat icons that do not depend on the entry, so they are loaded only once, in the
     * constructor, and survive recycling.
     */
    ImageView plateStatImg, plateStatImgUser,plateStatImagFoll;
    RelativeLayout mainRel;
    private final String TAG = "FeedInvNewViewHolder";
    TextView name;
    private final TextView plateName;
    private final ImageView lockIcon;
    private final TextView date;
    ImageView profile;
    TextView imgCount,memCount,follCount;
    ImageView image;
    Button mFollowButton;
    Context mContext;
    Fonts mFonts;
    /**
     * Entry last passed to loadPage; the click handlers and every update helper read it, so they
     * always act on the row's current data.
     */
    mainFeedData currentPost;

    public FeedInvNewViewHolder(View itemView, Context c) {
        super(itemView);
        mContext = c;
        mFonts=new Fonts();
        plateStatImg = itemView.findViewById(R.id.plateStatImgCountX);
        // The filter stays on the ImageView, so the drawable Glide loads next is tinted white as
        // well.
        plateStatImg.setColorFilter(Color.parseColor("#ffffff"));
        Glide.with(mContext).load(R.drawable.imageplates).into(plateStatImg);

        plateStatImgUser = itemView.findViewById(R.id.plateStatImgUser);
        Glide.with(mContext).load(R.drawable.user).into(plateStatImgUser);

        plateStatImagFoll = itemView.findViewById(R.id.plateStatImgFol);
        Glide.with(mContext).load(R.drawable.platespeople).into(plateStatImagFoll);

        mainRel = itemView.findViewById(R.id.relFeedMmain);
        mainRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectPlate();
            }
        });

        name = itemView.findViewById(R.id.mainName);
        plateName = itemView.findViewById(R.id.plateName);
        lockIcon = itemView.findViewById(R.id.lockIcon);
        Glide.with(mContext).load(R.drawable.ic_lock_black_48dp).into(lockIcon);
        date = itemView.findViewById(R.id.date);
        profile = itemView.findViewById(R.id.profile_image);
        imgCount = itemView.findViewById(R.id.plateStatImgCount);
        memCount = itemView.findViewById(R.id.plateStatMemCount);
        follCount = itemView.findViewById(R.id.plateStatFolCount);
        image = itemView.findViewById(R.id.mainImageFeed);
        mFollowButton = itemView.findViewById(R.id.button10);
        // Kept local because it is only needed to attach its click listener.
        RelativeLayout plateDetails = itemView.findViewById(R.id.relativeLayout7);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectPlate();
            }
        });
        plateDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectPlate();
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectProfile();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectProfile();
            }
        });
        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"Follow button clicked");
                // followUnfollow returns the new following status, which is written back onto the
                // entry so a later redirectPlate passes the updated value.
                currentPost.setPlatesFollowingStatus(new platesPlates().followUnfollow (mFollowButton, currentPost,mContext));
            }
        });
    }

    public void loadPage(mainFeedData pageData) {
        // Must be set before updatePostDetails, since every helper reads currentPost rather than
        // taking the entry as an argument.
        currentPost=pageData;
        updatePostDetails();
        Log.e(TAG,pageData.getPlatesFollowing() + ":" + pageData.getId());
        // The value handleFollowButtonUI returns is stored back on the entry through setUpMem.
        pageData.setUpMem(new platesPlates().handleFollowButtonUI(mFollowButton,pageData));
    }

    private void updatePostDetails() {
        // Resets the avatar to the placeholder before the asynchronous request at
        // setPlateCurrentActorProfilePhoto, so a recycled row does not keep showing the previous
        // author.
        profile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
        name.setText(currentPost.getAuthorName());
        plateName.setText(currentPost.getPlateName());
        // Concatenating with a string makes the counts text; an int passed to setText would be
        // looked up as a string resource id.
        imgCount.setText(""+currentPost.getImageCount());
        memCount.setText(""+currentPost.getMemberCount());
        date.setText(currentPost.getDate());
        // Only the exact value "private" shows the lock; any other privacy value hides it with
        // GONE, so it takes no space.
        if (currentPost.getPrivacy().equals("private")){
            lockIcon.setVisibility(View.VISIBLE);
        } else lockIcon.setVisibility(View.GONE);
        follCount.setText(currentPost.getFollowerCount());
        // Replaces the plain author name set above with the formatted activity sentence in the
        // same TextView.
        setPostActorsNames();
        setPlatesCoverPhoto();
        setPlateCurrentActorProfilePhoto();
    }

    private void setPlateCurrentActorProfilePhoto() {
        new platesVolley().makeImageRequest(currentPost.getAuthorPic(),profile);
    }

    private void setPlatesCoverPhoto() {
        Log.e(TAG,"Loading cover photo as"+currentPost.getUid());
        // Cover height is half the screen height, e.g. a 1920 px tall screen gives 960 px, with
        // the width matching the parent.
        int imgHeight= (int) (UiTweaks.getCurrentScreenDimensions().y * 0.5);
        Log.e(TAG,"Photo height"+imgHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                imgHeight);
        image.setLayoutParams(params);
        // The uid doubles as the cover image source, and redirectPlate sends the same value as the
        // imgUrl extra.
        new platesVolley().picassoImageLoad(image,currentPost.getUid());
    }

    private void setPostActorsNames() {
        String finalText;
        // Type "4" gives "A created P M joined", "2" gives "A created P", "5" gives "A followed
        // P", and any other type, including null-free unknown codes, gives "A joined P", where A
        // is the author, P the plate and M the member name.
        switch (currentPost.getType()){
            case "4":
                //new plate created
                finalText = "<strong>" + currentPost.getAuthorName() + "</strong> <font color='#ede9e9'>created</font> <font color='#ffffff'>" + currentPost.getPlateName() + "</font><strong> " + currentPost.getMemberName() + " </strong><font color='#ede9e9'>joined</font>";
                break;
            case "2":
                finalText = "<strong>" + currentPost.getAuthorName() + "</strong> <font color='#ede9e9'>created</font> <font color='#ffffff'>" + currentPost.getPlateName() + "</font>";
                break;
            case "5":
                //someone followed
                finalText = "<strong>" + currentPost.getAuthorName() + "</strong> <font color='#ede9e9'>followed</font> <font color='#ffffff'>" + currentPost.getPlateName() + "</font>";
                break;
            default:
                finalText = "<strong>" + currentPost.getAuthorName() + "</strong> <font color='#ede9e9'>joined</font> <font color='#ffffff'>" + currentPost.getPlateName() + "</font>";
                break;
        }
        // Html.fromHtml turns the strong and font tags into bold and coloured spans, so the author
        // name stands out against the greyed verbs.
        name.setText(Html.fromHtml(finalText));
    }

    private void redirectProfile() {
        Intent i = new Intent(mContext, profile.class);
        // getUserId may hold several comma-separated ids, and only the first is sent. Splitting a
        // string with no comma yields the whole string, so userIds[0] always exists.
        String userIds[]=currentPost.getUserId().split(",");
        i.putExtra("id",userIds[0]);
        i.putExtra("full",currentPost.getAuthorName());
        i.putExtra("following",currentPost.getFollowing());
        // Replacing every "thumb" in the URL with "medium" asks for a larger version of the
        // author's picture for the profile screen.
        i.putExtra("imgUrl",currentPost.getAuthorPic().replace("thumb","medium"));
        mContext.startActivity(i);
    }

    public void redirectPlate() {
        Intent i = new Intent(mContext, plates_singleton.class);
        // Get the Bitmap from the ImageView and store it in the memory cache; a cover not loaded
        // yet, or not a bitmap, leaves none to cache.
        Bitmap bitmap = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
        // The bitmap goes into the application's memory cache under one fixed key, so each tap
        // replaces the bitmap cached by the previous one.
        SharedPrefs sp=new SharedPrefs(PlatesApplication.getmMemoryCache());
        if (bitmap!=null){
            sp.addBitmapToCache("cached_plates_singleton", bitmap);
        }
        i.putExtra("imgUrl",currentPost.getUid());
        i.putExtra("id",currentPost.getPlatesId());
        i.putExtra("members",currentPost.getMembers());
        i.putExtra("owner",currentPost.getRefId());
        // Carries the status that the follow button handler may have updated since the row was
        // bound.
        i.putExtra("following",currentPost.getPlatesFollowingStatus());
        i.putExtra("name",currentPost.getPlateName());
        i.putExtra("privacy",currentPost.getPrivacy());
        i.putExtra("about",currentPost.getAbout());
        i.putExtra("canRequest",currentPost.getCanRequest());
        i.putExtra("memberRequest",currentPost.getMemberRequest());
        mContext.startActivity(i);
    }


}
