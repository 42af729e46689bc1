package com.example.skmishra.plates.Library;

import com.example.skmishra.plates.PlatesApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files that the app keeps for media it picked or made, and stream copying.
 */
public class IoUtills {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * A new empty file in the app's media folder: ".jpg" for an image, ".mp4" for a video.
     * Returns null when the file can't be made.
     */
    public File getOutputMediaFile(int type) {
        File folder = new File(PlatesApplication.getAppContext().getFilesDir(), "media");
        folder.mkdirs();
        try {
            return type == MEDIA_TYPE_VIDEO
                    ? File.createTempFile("VID_", ".mp4", folder)
                    : File.createTempFile("IMG_", ".jpg", folder);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies everything from in to out, then closes both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
