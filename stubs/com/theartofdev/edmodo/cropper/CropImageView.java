/*
 * Small replacement for the edmodo/theartofdev image cropper's view (not the library): shows the
 * bitmap it is given, fitted and centred, with the crop window drawn over it (the whole image;
 * thirds lines when guidelines are on). rotateImage turns the bitmap, getCroppedImage returns the
 * part inside the crop window. setImageUriAsync loads on a worker thread; getCroppedImageAsync
 * calls the listener on the main thread once any load asked for before it has been shown.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF,
        ON
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** What a finished crop hands to the listener; the crop itself is read with getCroppedImage. */
    public static class CropResult {
        CropResult() {
        }
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CropImageView");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The crop window, in bitmap pixels. */
    private final Rect cropWindow = new Rect();
    private Guidelines guidelines = Guidelines.OFF;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** This view never zooms into the crop window, so there is nothing to turn on or off. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.cropListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        WORKER.execute(() -> {
            Bitmap loaded = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                Log.e("CropImageView", "Unable to load " + uri, e);
            }
            Bitmap result = loaded;
            main.post(() -> setBitmap(result));
        });
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** The part of the bitmap inside the crop window, or null when no bitmap is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropWindow.left, cropWindow.top, cropWindow.width(), cropWindow.height());
    }

    /** Crops once any load asked for earlier has finished, then calls the listener. */
    public void getCroppedImageAsync() {
        WORKER.execute(() -> main.post(() -> {
            if (cropListener != null) {
                cropListener.onCropImageComplete(this, new CropResult());
            }
        }));
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            cropWindow.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The window in view pixels: through the image matrix that FIT_CENTER set.
        RectF window = new RectF(cropWindow);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, windowPaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, windowPaint);
                canvas.drawLine(window.left, y, window.right, y, windowPaint);
            }
        }
    }
}
