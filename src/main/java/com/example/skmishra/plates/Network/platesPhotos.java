/*
 * Uploads either the signed-in user's profile picture or a plate's cover image to the server. Each
 * upload turns the bitmap into a string with PhotoOperations, reads the user ID through
 * platesUser, and posts a form map through platesVolley. That map holds the build access code, an
 * action name and the image. A progress dialog is shown before the request and dismissed in both
 * the success and error callbacks. On success, if redirect is true, the code casts the context to
 * Activity, starts the next screen and finishes the current one.
 */
package com.example.skmishra.plates.Network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

public class platesPhotos {
    platesVolley mPlatesVolley = new platesVolley();
    getUrl get = new getUrl();
    PhotoOperations mPhotoOperations = new PhotoOperations();
    /**
     * Not set at construction; each upload method assigns a new platesUser here before reading the
     * user ID.
     */
    platesUser mPlaesUser;



    /**
     * When redirect is true the context must be an Activity, because the success callback casts it
     * to finish the screen; redirect is unboxed there, so it must not be null.
     */
    public void uploadPersonalProfileImage(final Context context, Bitmap mBitmap, final Boolean redirect){
        final SharedPrefs mShared = new SharedPrefs();
        final ProgressDialog mProg = new ProgressDialog(context);
        mProg.setMessage("Uploading your profile picture");
        // The encoded string is sent as the image_file form field.
        String stringImage = mPhotoOperations.stringBitmap(mBitmap);
        mPlaesUser = new platesUser();
        String url = get.returnBase() + "photo_upload.php";
        String mUserID = mPlaesUser.getUserId(context);
        mProg.show();
        Map<String ,String> postVal = new HashMap<>();
        postVal.put("code" , get.BUILD_ACCESS_CODE);
        postVal.put("action" , "upload_profile");
        postVal.put("userID" , mUserID);
        postVal.put("image_file" , stringImage);
        mPlatesVolley.makePostRequest(postVal, url, new VolleyResponse() {
            @Override
            public void onSuccess(String result) {
                mProg.dismiss();
                // The stored "userProfBitmap" entry is removed only after the server accepts the
                // upload; on error it is kept.
                mShared.removeData(context , "userProfBitmap");
                Toast.makeText(context , "Your profile picture was updated" , Toast.LENGTH_LONG).show();
                if (redirect) {
                    Intent i = new Intent(context, profile.class);
                    // Opens the profile screen with the "onlyOwnerProfile" extra set to "only".
                    i.putExtra("onlyOwnerProfile", "only");
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
                // The raw server response is logged whether or not the redirect ran.
                Log.e("RSS" , result);
            }

            @Override
            public void onError() {
                mProg.dismiss();
                Toast.makeText(context, "Profile picture upload failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Follows the profile upload, but posts to create_plates.php with the upload_new_plate_cover
     * action and the plateID, and its dialog cannot be cancelled.
     */
    public void uploadNewCover(final Context context, Bitmap mBitmap , final Boolean redirect , final String plateID){
        final ProgressDialog mProg = new ProgressDialog(context);
        mProg.setMessage("Changing cover , Please wait");

        String stringImage = mPhotoOperations.stringBitmap(mBitmap);
        mPlaesUser = new platesUser();
        String mUserID = mPlaesUser.getUserId(context);

        String url = get.returnBase() + "create_plates.php";
        mProg.show();
        // The request's callbacks dismiss this dialog, because the user cannot cancel it.
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        Map<String,String> postVal = new HashMap<>();
        postVal.put("code" , get.BUILD_ACCESS_CODE);
        postVal.put("action", "upload_new_plate_cover");
        postVal.put("plateID" , plateID);
        postVal.put("userID", mUserID);
        postVal.put("image_file", stringImage);
        mPlatesVolley.makePostRequest(postVal, url, new VolleyResponse() {
            @Override
            public void onSuccess(String result) {
                mProg.dismiss();
                Toast.makeText(context, "Your new plate cover was updated", Toast.LENGTH_LONG).show();
                if (redirect) {
                    // The same plateID is passed as the "id" extra so the plate screen reopens on
                    // this plate.
                    Intent i = new Intent(context, plates_singleton.class);
                    i.putExtra("id", plateID);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
                Log.e("RSS" , result);
            }

            @Override
            public void onError() {
                // An error only closes the dialog and shows a toast; nothing is retried and the
                // current screen stays open.
                mProg.dismiss();
                Toast.makeText(context, "Cover upload failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        });



    }


    }
