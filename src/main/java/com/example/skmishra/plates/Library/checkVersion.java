/*
 * Reports whether the device runs API 21 (Lollipop) or later.
 */
package com.example.skmishra.plates.Library;

import android.os.Build;

public class checkVersion {
    public static Boolean isLollipopAPI21()  {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
