package com.example.skmishra.plates.Library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.skmishra.plates.Data.Size;
import com.example.skmishra.plates.PlatesApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling, rotating and saving of bitmaps, and the text form in which uploads send
 * an image.
 */
public class PhotoOperations {

    private static final String TAG = "PhotoOperations";
    private static final int JPEG_QUALITY = 90;

    public Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to cover width by height, keeping its shape, and crops the overflow
     * equally from both sides.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The largest circle in the middle of the bitmap; outside it is transparent.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return result;
    }

    /**
     * The image as uploads send it: Base64 of its JPEG bytes.
     */
    public String stringBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Saves the bitmap as a JPEG in a new file of the app's media folder; returns its path, or
     * null when it could not be written.
     */
    public String writeBitmapToFile(Bitmap bitmap) {
        File file = new IoUtills().getOutputMediaFile(IoUtills.MEDIA_TYPE_IMAGE);
        if (file == null) return null;
        return writeBitmapToFile(bitmap, file);
    }

    /**
     * Saves the bitmap as a JPEG over the given file; returns its path, or null on failure.
     */
    public String writeBitmapToFile(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) return null;
        } catch (IOException e) {
            Log.e(TAG, "Unable to write " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The size of the image at path, read without decoding it; null when it is not an image.
     */
    public Size getPhotoSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new Size(options.outHeight, options.outWidth);
    }

    /**
     * The size to decode the image at uri in: its own size, shrunk to fit the screen's longer
     * side. The screen size stands in when the image's size can't be read.
     */
    public DisplayMetrics getScaledDimensions(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = PlatesApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the size of " + uri, e);
        }
        Point screen = UiTweaks.getCurrentScreenDimensions();
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            width = screen.x;
            height = screen.y;
        }
        float scale = Math.min(1f, (float) Math.max(screen.x, screen.y) / Math.max(width, height));
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = Math.max(1, Math.round(width * scale));
        metrics.heightPixels = Math.max(1, Math.round(height * scale));
        return metrics;
    }
}
