/*
 * Screen, unit-conversion and view helpers shared by the app's screens. The static helpers read
 * the display and density through the application context, so they need no view. The instance
 * helpers work on the view, activity or text field passed in. addTextLimit keeps a counter view in
 * step with a text field and reports, as the string "true" or "false", whether the text is still
 * under its limit. setPushorPull sends a broadcast to HeartBeatReciever, saves "push" as the
 * "dynamic" preference and starts a notification fetch.
 */
package com.example.skmishra.plates.Library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.skmishra.plates.Activities.MainActivity;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Reciever.HeartBeatReciever;
import com.example.skmishra.plates.Services.NotificationUtills;
import com.telviro.R;

public class UiTweaks {

    /**
     * Returns the size in pixels of the default display, read through the window manager.
     */
    public static Point getCurrentScreenDimensions() {
        WindowManager wm = (WindowManager) PlatesApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * Density is read from the application context's display metrics, and adding 0.5 before the
     * cast rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, so 26
     * px.
     */
    public static int convertDpToPixel(int dp, Context context) {
        return (int) (dp * (PlatesApplication.getAppContext().getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * Reverse of convertDpToPixel with the same rounding: 27 px at density 2.625 gives 10.29 +
     * 0.5, so 10 dp.
     */
    public static int convertPixelsToDp(int px, Context context) {
        return (int) (px / (PlatesApplication.getAppContext().getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * COLOR_ID is hex digits without the leading '#'. Color.parseColor throws
     * IllegalArgumentException on a malformed value; SRC_ATOP tints only the drawn parts of the
     * field's background.
     */
    public void setColorInput(String COLOR_ID,EditText input){
        input.getBackground().setColorFilter(Color.parseColor("#"+COLOR_ID), PorterDuff.Mode.SRC_ATOP);
    }

    public void hideKeyboard(Activity activity) {
        // The keyboard is hidden only when some view in the activity has focus, because its window
        // token is needed for the call.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * The listener stays attached for the life of the field, so mCall fires on every text change,
     * not once.
     */
    public void addTextLimit(EditText about, final TextView remainingView, final int maxLength, final onLikePost mCall){
        about.addTextChangedListener(new TextWatcher() {
            public boolean canGo;

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A remaining count of 0 counts as over the limit: with maxLength 150 and 150
                // characters, remaining is 0 and the else branch reports "false".
                int remaining = maxLength - about.length();
                if (remaining>0) {
                    remainingView.setText(""+remaining);
                    remainingView.setTextColor(PlatesApplication.getAppContext().getResources().getColor(R.color.primary));
                    canGo = true;
                    mCall.onSuccess(String.valueOf(true));

                } else {
                    remainingView.setTextColor(Color.parseColor("#e74c3c"));
                    remainingView.setText(String.valueOf(remaining));
                    canGo = false;
                    mCall.onSuccess(String.valueOf(false));

                }
            }
        });
    }

    public void setStatusBarcolor(Activity activity){
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds and must not be translucent, or the
            // colour set below has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.primary_dark));
        }
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    public void setPushorPull(Context context,MainActivity activity){
        SharedPrefs mSharedPrefs = new SharedPrefs();
        Log.e("Go for","push");
        // The broadcast names HeartBeatReciever as its explicit target class.
        PlatesApplication.getAppContext().sendBroadcast(new Intent(PlatesApplication.getAppContext(), HeartBeatReciever.class));
        mSharedPrefs.putData(PlatesApplication.getAppContext(),"dynamic","push");

        // Uses the context passed in, not the application context used above.
        NotificationUtills notificationUtills = new NotificationUtills(context);
        notificationUtills.fetchNotificationWeb();
    }

}
