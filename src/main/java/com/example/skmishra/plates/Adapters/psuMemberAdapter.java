/*
 * Lists plates as rows with name, about text, display picture and a lock icon for private ones,
 * and opens psu_upload for a tapped plate. The video flag given at construction is carried to
 * psu_upload on every tap. Pictures load asynchronously through platesVolley, and a tag on the
 * image view keeps a late picture from landing in a recycled row. setData stores the list without
 * notifying the RecyclerView, so new data appears only once something else notifies the adapter.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.psu_upload;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.psuMember;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

public class psuMemberAdapter extends RecyclerView.Adapter<psuMemberAdapter.ViewHolder> {
   ArrayList<psuMember> mArrayList = new ArrayList<>();
   LayoutInflater mLayoutInflater ;
   /**
    * Fixed for the adapter's lifetime and sent to psu_upload under the "video" extra.
    */
   boolean video;
  private final Context mContext;

   public psuMemberAdapter (Context context, boolean video) {
       mLayoutInflater = LayoutInflater.from(context);
      this.video = video;
       mContext = context;
   }

    /**
     * Only swaps the list reference; rows already on screen keep their old content until the
     * adapter is notified.
     */
    public void setData (ArrayList<psuMember> arrayList) {
        this.mArrayList = arrayList ;
    }

    @Override
    public long getItemId (int position) {
        // The id comes from the plate object's hashCode, not its position.
        return mArrayList.get(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.custom_view_small , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        psuMember plate = mArrayList.get(position);
        // The lock is hidden before the privacy check so a recycled row that showed a private
        // plate does not keep it.
        holder.lockIcon.setVisibility(View.GONE);
        holder.singleRes.setText(plate.getName());
        holder.userName.setText(plate.getAbout());
        // getPrivacy must not be null; only the exact string "private" shows the lock.
        if(plate.getPrivacy().equals("private")){
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        platesVolley volley = new platesVolley();
        // A recycled row gets the placeholder back, and the view is tagged with the picture it now
        // waits for, so a late picture of the plate it showed before is dropped.
        holder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
        holder.mProf.setTag(plate.getDisplay_pic());
        // A null display picture skips the request, leaving the placeholder.
        if (plate.getDisplay_pic()!=null)
            volley.makeImageRequest(plate.getDisplay_pic(), new VolleyRespImage() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (plate.getDisplay_pic().equals(holder.mProf.getTag()))
                        holder.mProf.setImageBitmap(bitmap);
                }
            });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Fonts mFonts = new Fonts();
        TextView singleRes;
        TextView userName;
        ImageView mProf;
        ImageView lockIcon;
        RelativeLayout mSingLin ;

        public ViewHolder (View itemView) {
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);
            lockIcon = itemView.findViewById(R.id.lockIcon);
            // Tapping the lock only shows a toast; the row's own tap target is the layout set
            // below.
            lockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext,"Private Plate , Images shared will only be visible to the members ", Toast.LENGTH_SHORT).show();
                }
            });
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext,userName);
            mProf = itemView.findViewById(R.id.single_profile_image);

            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            mSingLin.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.singleRelSmall:
                    // The position is read at tap time, so it matches the list as it is when the
                    // row is tapped.
                    psuMember plate = mArrayList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, psu_upload.class);
                    // Only the plate's name and id are filled in; the other two fields are null,
                    // and the whole object travels under PostUploadParams.key.
                    PostUploadParams postUploadParams = new PostUploadParams(plate.getName(), plate.getId(), null, null);
                    intent.putExtra(PostUploadParams.key, postUploadParams);
                    intent.putExtra("video" , video);
                    mContext.startActivity(intent);

                    break;
            }
        }
    }
}
