package com.example.skmishra.plates.Library;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.example.skmishra.plates.PlatesApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UriHelpers {
    /**
     * This method will store the media file from the uri in the output media file of the app
     * @param uri Uri to store
     * @param type File type passed on to IoUtills
     * @return Absoulte path of the file stored
     */
    public String storeUriFile(Uri uri,int type){
        File file = new IoUtills().getOutputMediaFile(type);
        try {
            InputStream in = PlatesApplication.getAppContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            IoUtills.copy(in, new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * This method returns a bitmap object of the image that is obtained from the uri
     * @param uri Uri of the file
     * @return Bitmap object of the image
     */
    public Bitmap toBitmap(Uri uri){
        try {
            return MediaStore.Images.Media.getBitmap(PlatesApplication.getAppContext().getContentResolver(),uri);
        }catch (Exception e){
            Log.e("UriHelpers","Error converting uri to bitmap");
            return null;
        }
    }



}
