/*
 * Lists the user's own plates like psuMemberAdapter and opens psu_upload with the video flag for a
 * tapped plate. Any null entry in the list is drawn with a separate create-plate layout instead.
 * getItemViewType maps null to type 1 and anything else to type 0. onCreateViewHolder builds
 * ViewHolderLast or ViewHolder from that type, and onBindViewHolder fills only the plate rows. As
 * in the other lists, setData stores the list without notifying the RecyclerView.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.create_plates;
import com.example.skmishra.plates.Activities.psu_upload;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.psuOwn;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

public class psuOwnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries may be null; each null entry becomes a create-plate row and is never read as a
     * plate.
     */
    ArrayList<psuOwn> mArrayList = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    private final Context mContext;

    /**
     * Boxed Boolean passed as the "video" extra to psu_upload.
     */
    Boolean video ;
    public psuOwnAdapter (Context context, Boolean video ) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.video  = video;
    }

    /**
     * The list reference is swapped with no notify call, so the caller must refresh the adapter
     * afterwards.
     */
    public void  setData (ArrayList<psuOwn> arrayList) {
        this.mArrayList = arrayList ;
    }

    // A null entry marks the trailing "create plate" item
    @Override
    public int getItemViewType (int position) {
        // A list of three plates followed by null gives types 0, 0, 0, 1, so only the fourth row
        // uses the create layout.
        if (mArrayList.get(position)!=null) {
            return 0;
        }
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("VT", ""+viewType);
        // Type 1 inflates last_new_create and gets a ViewHolderLast; every other type falls
        // through to the plate row.
        if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.last_new_create, parent, false);
            return new ViewHolderLast(view);
        }
        Log.e("ucc", "cd");
        View view = mLayoutInflater.inflate(R.layout.custom_view_small, parent, false);
        return new ViewHolder(view);

    }
    /**
     * Nothing to bind per position: the title font and click listener are set once when the holder
     * is created.
     */
    class ViewHolderLast extends RecyclerView.ViewHolder {

        public ViewHolderLast(View view) {
            super(view);
            Fonts fonts = new Fonts();
            TextView mTextView = view.findViewById(R.id.singleUserRes);
            fonts.setRalewayBold(mContext , mTextView);
            RelativeLayout mCreateLayout = view.findViewById(R.id.inviteRel);
            mCreateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes "alias" under "tempList" in SharedPrefs before starting
                    // create_plates, so the value is already stored when that screen opens.
                    SharedPrefs sharedPrefs = new SharedPrefs();
                    sharedPrefs.putData(mContext, "tempList", "alias");
                    Intent intent = new Intent(mContext, create_plates.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Create rows skip binding, which matters because their list entry is null and reading a
        // name from it would throw.
        if (holder instanceof ViewHolder) {
            final psuOwn plate = mArrayList.get(position);
            final ViewHolder newholder = (ViewHolder) holder;
            newholder.singleRes.setText(plate.getName());
            // The lock is reset to hidden before the privacy check because rows are recycled.
            newholder.lock.setVisibility(View.GONE);
            // getPrivacy must be non-null for plate entries; only "private" shows the lock.
            if(plate.getPrivacy().equals("private")){
                newholder.lock.setVisibility(View.VISIBLE);
            }
            newholder.userName.setText(plate.getAbout());
            platesVolley volley = new platesVolley();
            // A recycled row gets the placeholder back, and the view is tagged with the picture it
            // now waits for, so a late picture of the plate it showed before is dropped.
            newholder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            newholder.mProf.setTag(plate.getDisplay_pic());
            // The comparison with "" decides whether a picture request is made; when none is made,
            // the row keeps the placeholder set just above.
            if (plate.getDisplay_pic()!= "")
                volley.makeImageRequest(plate.getDisplay_pic(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The tag check drops a bitmap that arrives after this holder has been
                        // rebound to another plate.
                        if (plate.getDisplay_pic().equals(newholder.mProf.getTag()))
                            newholder.mProf.setImageBitmap(bitmap);
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Fonts mFonts = new Fonts();
        TextView singleRes;
        TextView userName;
        ImageView mProf;
        ImageView lock;
        RelativeLayout mSingLin;

        public ViewHolder(View itemView) {
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);
            lock = itemView.findViewById(R.id.lockIcon);
            // The lock only explains privacy through a toast; opening the plate is handled by the
            // row layout.
            lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext,"Private Plate , Images shared will only be visible to the members ", Toast.LENGTH_SHORT).show();
                }
            });
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext, userName);
            mProf = itemView.findViewById(R.id.single_profile_image);

            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            mSingLin.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.singleRelSmall:

                    // The position is taken at tap time; create rows never reach here because they
                    // use ViewHolderLast.
                    psuOwn plate = mArrayList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, psu_upload.class);
                    // Only name and id are filled in; the remaining two fields stay null, as in
                    // psuMemberAdapter.
                    PostUploadParams postUploadParams = new PostUploadParams(plate.getName(), plate.getId(), null, null);
                    intent.putExtra(PostUploadParams.key, postUploadParams);
                    intent.putExtra("video", video);
                    mContext.startActivity(intent);

                    break;
            }
        }
    }
}
