/*
 * Callback that receives a Bitmap on success and declares no error method.
 */
package com.example.skmishra.plates.Interface;

import android.graphics.Bitmap;

public interface VolleyRespImage {
    void onSuccess(Bitmap response);
}
