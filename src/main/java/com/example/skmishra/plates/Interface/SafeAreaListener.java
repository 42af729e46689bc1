/*
 * Receives insets either as a full Rect or as only the top inset value.
 */
package com.example.skmishra.plates.Interface;

import android.graphics.Rect;

public interface SafeAreaListener {

    public void onInsets(Rect mRect);

    public void onTopInset(int topInsets);

}
