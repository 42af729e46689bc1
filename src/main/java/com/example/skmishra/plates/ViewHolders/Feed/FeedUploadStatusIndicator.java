/*
 * Shows the progress of a photo upload as a feed row. The constructor finds the views, sets the
 * bold font and sets up a determinate bar running from 0 to 100. updateProgress reads shared
 * static state: the first entry of PlatesApplication.selectedPhotos for the thumbnail, and
 * UploadStatusIndicator's uploadProgress and currentStatus for the bar and label. setParentHeight
 * sizes the row's container independently of that state.
 */
package com.example.skmishra.plates.ViewHolders.Feed;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

public class FeedUploadStatusIndicator extends RecyclerView.ViewHolder {
    ImageView uploadThumb;
    TextView uploadStatus;
    ProgressBar uploadProgressBar;
    RelativeLayout uploadStatusParent;
    /**
     * Makes the thumbnail load only once per holder rather than on every progress update; nothing
     * resets it, so a later upload would keep the first thumbnail.
     */
    boolean uploadThumbSet=false;
    public FeedUploadStatusIndicator(final View itemView, Context context) {
        super(itemView);
        uploadThumb=itemView.findViewById(R.id.uploadThumb);
        uploadStatus=itemView.findViewById(R.id.uploadStatus);
        uploadProgressBar=itemView.findViewById(R.id.uploadProgressBar);
        uploadStatusParent=itemView.findViewById(R.id.uploadProgressStatusParent);
        new Fonts().setRalewayBold(PlatesApplication.getAppContext(),uploadStatus);
        uploadProgressBar.setIndeterminate(false);
        uploadProgressBar.setMax(100);
        uploadProgressBar.setProgress(0);
    }

    public void setParentHeight(int height) {
        // Adds 105 dp to the given pixel height and converts back. With a density of 2, 300 px
        // becomes 150 dp, then 255 dp, so the container becomes 510 px tall.
        int dp=UiTweaks.convertPixelsToDp(height,PlatesApplication.getAppContext());
        int dpAll=dp + 105;
        int topPadding=UiTweaks.convertDpToPixel(dpAll,PlatesApplication.getAppContext());
        ViewGroup.LayoutParams p=uploadStatusParent.getLayoutParams();
        Log.e("TopPadding", ""+topPadding);
        p.height=topPadding;
        uploadStatusParent.setLayoutParams(p);
    }

    public void updateProgress(){
        // With no selected photos nothing is updated, not even the bar, and get(0) below can never
        // fail on an empty list.
        if (PlatesApplication.selectedPhotos.size()==0) return;
        if(!uploadThumbSet){
            uploadThumbSet=true;
            RequestOptions myOptions = new RequestOptions()
                    .transforms(new CenterCrop(),
                            new RoundedCorners(16));
            Glide.with(PlatesApplication.getAppContext()).load(PlatesApplication.selectedPhotos.get(0)).apply(myOptions).into(uploadThumb);
        }
        // The animated setProgress(int, boolean) overload exists only from API 24 (N) on, so older
        // devices set the value without animation.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // The cast drops any fraction, so 42.9 shows as 42.
            uploadProgressBar.setProgress((int) UploadStatusIndicator.uploadProgress,true);
        }
        else {
            uploadProgressBar.setProgress((int)UploadStatusIndicator.uploadProgress);
        }
        uploadStatus.setText(getUploadStatus());
    }
    private String getUploadStatus(){
        // Any status other than the three listed shows "Not started".
        switch (UploadStatusIndicator.currentStatus){
            case uploading:
                return "Uploading";
            case finishing:
                return "Finishing";
            case preparing:
                return "Preparing";
            default:
                return "Not started";
        }
    }

}
