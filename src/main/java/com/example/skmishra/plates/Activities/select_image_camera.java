package com.example.skmishra.plates.Activities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esafirm.imagepicker.model.Image;
import com.example.skmishra.plates.Interface.FilePath;
import com.example.skmishra.plates.Interface.FileSelectionListener;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.UriHelpers;
import com.example.skmishra.plates.PlatesApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
The media file fetched from the camera or the gallery should be checked for its validity.

Valid Files
 video/mpeg
 video/mp4
 image/jpg
 image/png
 image/jpeg

Invalid Files
  text/plain
  gif
 */
public class select_image_camera {

    public static String TAG = "Select Image Camera";
    /**
     * Used only to build the error text; isFileValid checks supportedMimeTypes instead.
     */
    static String[] supportedExtensions = new String[]{"mpeg", "mp4", "jpg", "png", "jpeg"};
    static String[] supportedMimeTypes  = new String[]{"video/mpeg", "video/mp4", "image/jpg", "image/png", "image/jpeg"};
    Context mContext;
    String fileType = "image";
    /**
     * The first failure sets this so the user sees one toast and the listener gets one onError.
     * Nothing in this class sets it back to false, so later files in the same instance are
     * ignored.
     */
    private Boolean isCancelled = false;

    select_image_camera(Context context) {
        this.mContext = context;
    }

    /**
     * The check is case-insensitive: "IMAGE/PNG" passes, while "image/gif" and a null type fail.
     */
    public static Boolean isFileValid(String mime) {
        if(mime == null)
            return false;
        String type = mime.toLowerCase(); // mime needs to be lowercase
        Log.e(TAG, "Checking for " + type + "  " + Arrays.toString(supportedMimeTypes));
        return Arrays.asList(supportedMimeTypes).contains(type);
    }

    /**
     * Joins the extensions with ", " and no trailing separator, giving "mpeg, mp4, jpg, png,
     * jpeg".
     */
    public static String getFileInvalidError() {
        StringBuilder str = new StringBuilder();
        int index = 0;
        for(String extension : supportedExtensions) {
            if(index == supportedExtensions.length - 1)
                str.append(extension);
            else {
                str.append(extension);
                str.append(", ");
            }
            index++;
        }
        return "Invalid file. Please try another file. Files can only be of type [ " + str.toString() +  " ]";
    }

    public void selectPhotos(List<Image> selectedFiles, FileSelectionListener mListener)
    {
        // Reset before the limit check, so a rejected selection leaves an empty list.
        PlatesApplication.selectedPhotos = new ArrayList<>();

        // Ten files are accepted and eleven are rejected before any file is read.
        if(selectedFiles.size() > 10)
        {
            raiseMaxLimitReachedError();
            return;
        }

        // loop through each image and convert to bitmap
        for(int i = 0; i < selectedFiles.size(); i++)
        {
            // Image paths arrive through Glide callbacks that may finish out of order, so
            // selectedPhotos need not follow the selection order.
            storeFileLocalPath(selectedFiles.get(i).getUri(), new FilePath() {
                @Override
                public void onFileLoaded(String filePath) {
                    PlatesApplication.selectedPhotos.add(filePath);
                    // If the arrays are equal it means all photos have been selected
                    if(selectedFiles.size() == PlatesApplication.selectedPhotos.size())
                        mListener.onSuccess();
                }

                @Override
                public void onFileInvalid() {
                    if(isCancelled) {
                        return;
                    }
                    isCancelled = true;
                    raiseInvalidFileError();
                    mListener.onError();
                }

                @Override
                public void onVideoFileTooLong() {
                    if(isCancelled) {
                        return;
                    }
                    isCancelled = true;
                    raiseInvalidVideoError();
                    mListener.onError();
                }
            });

        }
    }

    /**
     * Generate a temporary local file path from an URI passed into the function
     * and hand it to the listener
     *
     * @param imageURI uri of the image
     */
    private void storeFileLocalPath(Uri imageURI, FilePath listener)
    {
        String mime = mContext.getContentResolver().getType(imageURI);

        if(isCancelled){
            return;
        }

        if(!isFileValid(mime)) {
            Log.e( TAG, "Invalid file type");
            listener.onFileInvalid();
            return;
        }

        // The branch follows fileType, not the detected MIME type. With fileType left as "image",
        // every file, including an mp4, takes the image path.
        final int mediaType = (fileType.equals( "image")) ? 1 : 2;
        final String[] filePathColumn = { MediaStore.MediaColumns._ID };
        final Uri tableName =  (fileType.equals( "image")) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Uri cursorURI = imageURI;

        // URIs containing "mediakey" are used directly. Other URIs are resolved again through
        // their _ID row in tableName.
        if (!isFileStoredOnTheCloud( imageURI))
        {
            cursorURI = getExternalAccessibleUri( filePathColumn, imageURI, tableName);
        }

        if (mediaType == 2) // Video
        {
            String mUri =  new UriHelpers().storeUriFile(cursorURI, mediaType);
            if(!isVideoFileValid(mUri)) {
                Log.e(TAG, "Invalid video duration");
                listener.onVideoFileTooLong();
                return;
            }
            listener.onFileLoaded(mUri);
        }
        else
        {
            // load the bitmap
            Log.e(TAG, "Loading bitmap ... ");
            // The bitmap is decoded at these scaled dimensions rather than at full resolution.
            DisplayMetrics dimensions = new PhotoOperations().getScaledDimensions(cursorURI);


// Get the maximum safe size
            Glide.with(mContext).asBitmap().load(cursorURI)
                    .apply(new RequestOptions().override(dimensions.widthPixels, dimensions.heightPixels))
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }

                        // A photo that can't be loaded or decoded is reported like an invalid file.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            listener.onFileInvalid();
                        }

                        @Override
                        public void onResourceReady(@androidx.annotation.NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            Log.e(TAG, "Bitmap ready +" + resource.getHeight() + " - " + resource.getWidth());
                            String fileLocation = new PhotoOperations().writeBitmapToFile(resource);
                            // A failed write is reported as an invalid file, so it also triggers
                            // the single cancel-and-error path.
                            if(fileLocation == null) {
                                Log.e(TAG, "Unable to save photo");
                                listener.onFileInvalid();
                                return;
                            }
                            listener.onFileLoaded(fileLocation);
                        }
                    });

        }
    }

    /**
     * Get an external access url to the image uri passed in
     *
     * @param filePathColumn     String[] containing column name. For eg _ID
     * @param externalStorageURI External storage URI
     * @param tableName          MediaStore.Media type
     */
    private Uri getExternalAccessibleUri(String[] filePathColumn, Uri externalStorageURI, Uri tableName) {
        Uri cursorURI;
        Cursor cursor = mContext.getContentResolver().query(externalStorageURI, filePathColumn, null, null, null);

        // Returns null when the query gives no cursor, and that null becomes cursorURI in
        // storeFileLocalPath. A cursor without a row for the URI leaves the URI as given.
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return externalStorageURI;
            }
            long id = cursor.getLong(cursor.getColumnIndex(filePathColumn[0]));
            cursorURI = ContentUris.withAppendedId(tableName, id);
            cursor.close();
            return cursorURI;
        } else {
            return null;
        }
    }

    /**
     * Returns a boolean value based on whether the file is on the cloud or not
     *
     * @param uri Uri of the file
     * @return True if the file is on the cloud. Else false
     */
    private Boolean isFileStoredOnTheCloud(Uri uri) {
        return uri.toString().contains("mediakey");
    }

    /**
     * Checks the video length of the given input file
     *
     * @param videoFilePath string containing file path of the video file
     * @return true if the video is at most 61 seconds long, else false
     */
    private Boolean isVideoFileValid(String videoFilePath) {
        File videoFile = new File( videoFilePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource( this.mContext, Uri.fromFile( videoFile));
        long timeInMillisec = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The limit is 61000 ms, so 61.000 s passes and 61.001 s fails, even though the message
        // asks for under a minute.
        if(timeInMillisec > 61000){
            return false;
        }
        Log.e("This is the ", String.valueOf( timeInMillisec)) ;
        return true;
    }

    /**
     * Raise Invalid Video File Error
     */
    private void raiseInvalidVideoError() {
        Toast.makeText(mContext, "Duration of the video should be less than 1 minute", Toast.LENGTH_LONG).show();
    }

    private void raiseInvalidFileError() {
        Toast.makeText(mContext, getFileInvalidError(), Toast.LENGTH_LONG).show();
    }

    private void raiseMaxLimitReachedError() {
        Toast.makeText(mContext, "You can only select a maximum of 10 photos for uploading", Toast.LENGTH_SHORT).show();
    }
}
