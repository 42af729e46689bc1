/*
 * Shows a photo chosen for an upload or profile change, lets the user crop and rotate it, then
 * routes the result according to a CameraPurpose. The photo arrives either as a file path extra
 * or, for a share intent, as a content URI that Glide decodes at reduced size and writes to a
 * file. In both cases filePath ends up naming the file that cropping overwrites and later steps
 * read. The static cropActive flag tells the back and done handlers whether to leave crop mode,
 * save the crop first, or move straight on.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Network.platesPhotos;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

public class ShowOut extends Activity {

    String filePath;
    private ImageView editIcon;
    public ImageView rotateIcon;
    ImageView imgView;
    VideoView mVideo;
    private PostUploadParams postUploadParams;
    /**
     * Static, so a value set on an earlier screen would carry over; onCreate resets it to false so
     * each screen starts outside crop mode.
     */
    public static Boolean cropActive = false;
    CropImageView mCrop;
    private SharedPrefs mShared;
    private CameraPurpose type;
    private platesPhotos mPlatesPhotos;
    private int currentRotation = 0;
    PhotoOperations mPhotoOperations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_out);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ShowOut);
        mShared = new SharedPrefs();
        mPhotoOperations = new PhotoOperations();

        cropActive = false;
        mCrop = findViewById(R.id.cropImageViewAct);
        mCrop.setAutoZoomEnabled(false);
        mCrop.setGuidelines(CropImageView.Guidelines.ON);
        mPlatesPhotos = new platesPhotos();

        imgView = findViewById(R.id.imageShowOut);
        mVideo = findViewById(R.id.videoView);
        rotateIcon = findViewById(R.id.rotate);
        editIcon = findViewById(R.id.ri);
        handleReceivedIntentDetails();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void handleReceivedIntentDetails() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Without extras neither the path nor a shared stream can be read, so the screen closes
        // with a message.
        if (intent.getExtras() == null) {
            Toast.makeText(this, "Unable to select photo. Please try again", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Yields null when the purpose extra is absent; for a share intent
        // handleGooglePhotosGalleryPick then replaces it with PlateSelectUpload.
        this.type = (CameraPurpose) intent.getExtras().getSerializable("purpose");

        if (intent.hasExtra(PostUploadParams.key)) {
            postUploadParams = (PostUploadParams) intent.getExtras().getSerializable(PostUploadParams.key);
        }

        // A direct file path wins: returning here skips the share handling below even when the
        // intent is also a send action.
        if (intent.hasExtra("pathSelectedPhoto")) {
            filePath = intent.getExtras().getString("pathSelectedPhoto");
            loadReceivedFilePhoto();
            return;
        }

        // The local type here is the intent's MIME type; the CameraPurpose field is reached only
        // as this.type.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            handleGooglePhotosGalleryPick(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    /**
     * Disk and memory caching are both off, so Glide reads the file at filePath as it currently
     * is.
     */
    private void loadReceivedFilePhoto() {
        Glide.with(this)
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imgView);
    }

    private void handleGooglePhotosGalleryPick(Uri uri) {
        if (uri == null) return;
        String type = getContentResolver().getType(uri);

        // The MIME type from the content resolver must pass select_image_camera's check; otherwise
        // its error text is shown and the screen closes.
        if (!select_image_camera.isFileValid(type)) {
            Toast.makeText(this, select_image_camera.getFileInvalidError(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        this.type = CameraPurpose.PlateSelectUpload;
        // Use Glide to fetch downsized image width heights to be friendly on RAM
        DisplayMetrics dimensions = new PhotoOperations().getScaledDimensions(uri);
        Glide.with(this)
            .asBitmap()
            .load(uri)
                .apply(new RequestOptions().override(dimensions.widthPixels, dimensions.heightPixels))
                .into(new CustomTarget<Bitmap>() {
                  @Override
                  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                      // The decoded bitmap is written to a new file, which becomes filePath and
                      // the only entry of the shared selectedPhotos list, dropping any earlier
                      // selection.
                      filePath = mPhotoOperations.writeBitmapToFile(resource);
                      PlatesApplication.selectedPhotos = new ArrayList<>();
                      PlatesApplication.selectedPhotos.add(filePath);
                          Glide.with(ShowOut.this).load(uri).into(imgView);
                  }

                  @Override
                  public void onLoadCleared(@Nullable Drawable placeholder) {
                  }
              });
    }

    public void BackPressed(View v) {
        Log.e("CropActive", "cropA" + cropActive + " = "+ type);
        // In crop mode, back restores the plain preview and edit icon and stays on the screen;
        // only outside crop mode does it leave.
        if (cropActive) {
            cropActive = false;
            imgView.setVisibility(View.VISIBLE);
            mCrop.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            rotateIcon.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            cropActive = false;
        }
    }

    /**
     * The listener is registered before the async crop starts; when it fires, the cropped bitmap
     * overwrites the file at filePath and the caller is notified with an empty message.
     */
    public void saveFile(onLikePost listener) {
        mCrop.setOnCropImageCompleteListener((view, result) -> {
            Log.e("Cropping", "Image should be fine");

            Bitmap bitmap = mCrop.getCroppedImage();
            PhotoOperations photoOperations = new PhotoOperations();
            final File file = new File(filePath);
            photoOperations.writeBitmapToFile(bitmap, file);
            listener.onSuccess("");
        });

        mCrop.getCroppedImageAsync();
    }

    /**
     * Each tap turns the crop image a further 90 degrees, and currentRotation keeps the running
     * total, so three taps give 270.
     */
    public void rotateLeft(View v) {
        currentRotation += 90;
        mCrop.rotateImage(90);
    }

    public void cropRotate(View v) {
        // A shared photo has no file until Glide delivers it; until then the tap does nothing.
        if (filePath == null) return;
        imgView.setVisibility(View.GONE);
        cropActive = true;
        mCrop.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.GONE);
        rotateIcon.setVisibility(View.VISIBLE);
        mCrop.setImageUriAsync(Uri.fromFile(new File(filePath)));
    }

    public void done(View v) {
        // With crop mode on, redirection runs only from the save callback, so the next step reads
        // the cropped file rather than the original.
        if (cropActive) {
            saveFile(message -> {
                handlePurposeRedirection();
            });
        } else {
            handlePurposeRedirection();
        }
    }

    /**
     * ChangeProfilePhoto and ChangePlateCover upload from this screen without finishing it.
     * CreatePlate and PlateSelectUpload open the next screen and finish, and EditPsuUpload only
     * finishes. Any other purpose, null included, opens psu_upload with the path and the upload
     * parameters.
     */
    private void handlePurposeRedirection() {
        Log.e("Redirecting", ""+type);
        if (type == CameraPurpose.ChangeProfilePhoto) {
            Bitmap mBitmap = mPhotoOperations.decodeBitmap(new File(filePath));
            mPlatesPhotos.uploadPersonalProfileImage(this, mBitmap, true);
        } else if (type == CameraPurpose.CreatePlate) {
            mShared.putData(this, "tempList", "alias");
            Intent intent = new Intent(this, create_plates.class);
            intent.putExtra(PostUploadParams.key, postUploadParams);
            startActivity(intent);
            finish();
        } else if (type == CameraPurpose.PlateSelectUpload) {
            Intent intent = new Intent(this, plate_select_upload.class);
            intent.putExtra("imagUrl", filePath);
            intent.putExtra("video", false);
            startActivity(intent);
            finish();
        } else if (type == CameraPurpose.ChangePlateCover) {
            Bitmap mBitmap = mPhotoOperations.decodeBitmap(new File(filePath));
            // Reads plateID from postUploadParams, which is set only when the intent carried
            // PostUploadParams.key.
            mPlatesPhotos.uploadNewCover(this, mBitmap, true, postUploadParams.plateID);
        } else if (type == CameraPurpose.EditPsuUpload) {
            finish();
        } else {
            Intent intent = new Intent(this, psu_upload.class);
            intent.putExtra("plate_img_url", filePath);
            intent.putExtra(PostUploadParams.key, postUploadParams);
            intent.putExtra("video", false);
            startActivity(intent);
            finish();
        }
    }
}
