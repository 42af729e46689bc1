/*
 * Holds process-wide state: the Application instance, reusable search requests and the search
 * field, a map of cached Bundles, the selected photo paths and a bitmap LRU cache sized from the
 * heap. At creation it counts sessions for users whose stored id is not "alias", starts Smartlook
 * recording and builds the bitmap cache. Memory callbacks are passed on to Glide so its caches
 * shrink when the system asks. Static helpers such as getAppContext depend on ins, which the
 * constructor assigns.
 */
package com.example.skmishra.plates;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.collection.LruCache;
import androidx.multidex.MultiDex;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesUser;
import com.smartlook.sdk.smartlook.Smartlook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatesApplication extends Application {
    public static PlatesApplication ins;

    public static final String tagProfileMem = "profileMem";
    public static final String tagProfileFoll = "profileFoll";
    public static final String tagProfileOwn = "profileOwn";
    public static final String tagNotMain = "notMain";
    public static final String tagNotOthers = "notOthers";
    public static final String tagFeed = "feed";
    public static final String tagFPSMem = "fpsMem";
    public static final String tagFPSFoll = "fpsFoll";
    public static final String tagFPSOwn = "fpsOwn";

    private static StringRequest userSearchRequest;
    public static StringRequest plateSearchRequest;
    public static EditText searchField;

    public static String discoverInstance = "discover";

    private static String plateTempEditName;

    public static StringRequest getUserSearchRequest() {
        return userSearchRequest;
    }

    public static void setUserSearchRequest(StringRequest m) {
        userSearchRequest = m;
    }

    public static void setDiscoverInstance(String s) {
        discoverInstance = s;
    }

    /**
     * getCache returns null for a key never stored, and setmArraylistBundles swaps in an empty
     * map, dropping every entry.
     */
    public static Map<String, Bundle> mArraylistBundles = new HashMap<>();

    public static void setmArraylistBundles() {
        mArraylistBundles = new HashMap<>();
    }

    public static StringRequest getPlateSearchRequest() {
        return plateSearchRequest;
    }

    public static void setPlateSearchRequest(StringRequest m) {
        plateSearchRequest = m;
    }

    public static EditText getSearchField() {
        return searchField;
    }

    public static void setSearchField(EditText mE) {
        searchField = mE;
    }

    public static String getPlateTempEditName() {
        return plateTempEditName;
    }

    public static void setPlateTempEditName(String plateTempEditName) {
        PlatesApplication.plateTempEditName = plateTempEditName;
    }

    /**
     * Falls back to "0" when the package lookup fails, so callers get a numeric string either way.
     */
    public static String getVersionCode() {
        int v = 0;
        try {
            v = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(v);
    }

    public static PlatesApplication getInstance() {
        return ins;
    }

    public static Context getAppContext() {
        return ins.getApplicationContext();
    }

    public static LruCache<String, Bitmap> getmMemoryCache() {
        return mMemoryCache;
    }

    private static LruCache<String, Bitmap> mMemoryCache;

    public static Bundle getCache(String key) {
        return mArraylistBundles.get(key);
    }

    public static void putCache(String key, Bundle bundle) {
        mArraylistBundles.put(key, bundle);
    }

    /**
     * ShowOut replaces this list when a shared photo is decoded, leaving it with just that one
     * path.
     */
    public static ArrayList<String> selectedPhotos = new ArrayList<>();

    public PlatesApplication() {
        ins = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Was low ", "cleard");
        Glide.get(getAppContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("Was low ", "cleard " + level);
        Glide.get(getAppContext()).trimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;

        // incrementSession goes through getAppContext, so it must run after ins is assigned above.
        incrementSession();

        String smartlookID = "YOUR_SMARTLOOK_API_KEY";
        Smartlook.setupAndStartRecording(smartlookID);

        // Use an eighth of the available memory (in KB) for the bitmap cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The limit and sizeOf are both in kilobytes. A 256 MB heap gives 262144 KB / 8 = 32768
        // KB, which holds four 1080×1920 bitmaps at 4 bytes per pixel, 8100 KB each.
        int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as the base context attaches, before onCreate, so classes outside the primary
        // dex can load from then on.
        MultiDex.install(this);
    }

    private void incrementSession() {
        platesUser platesUser = new platesUser();
        SharedPrefs mSharedPrefs = new SharedPrefs();

        // Each launch by a counted user adds one, so a stored 0 becomes 1 and 4 becomes 5; the log
        // line below runs for every user.
        if (!platesUser.getUserId(getAppContext()).equals("alias")) {
            Integer c = mSharedPrefs.getDataInt(getAppContext(), "sessionCounter");
            if (c == 0) {
                mSharedPrefs.putData(getAppContext(), "sessionCounter", 1);
            } else {
                mSharedPrefs.putData(getAppContext(), "sessionCounter", c + 1);
            }
        }
        Log.e("Updated Session Counter", mSharedPrefs.getDataInt(this, "sessionCounter") + "");
    }
}
