package com.example.skmishra.plates.Library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.collection.LruCache;

/**
 * The app's preference store, the preference file "plates". A key never written reads as "alias"
 * (getData), 0 (getDataInt), false (getDataBoolean) or null (getDataBitmap). Built with the
 * application's LruCache it also serves the bitmap memory cache.
 */
public class SharedPrefs {

    private static final String FILE = "plates";
    private static final String MISSING = "alias";

    private LruCache<String, Bitmap> mMemoryCache;

    public SharedPrefs() {
    }

    public SharedPrefs(LruCache<String, Bitmap> memoryCache) {
        mMemoryCache = memoryCache;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean or Integer under its own type; anything else as its text.
     */
    public void putData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Stores the bitmap in the text form uploads send it in (PhotoOperations.stringBitmap).
     */
    public void putData(Context context, Bitmap bitmap, String key) {
        putData(context, key, new PhotoOperations().stringBitmap(bitmap));
    }

    public String getData(Context context, String key) {
        return prefs(context).getString(key, MISSING);
    }

    public int getDataInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public boolean getDataBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public Bitmap getDataBitmap(Context context, String key) {
        String data = getData(context, key);
        if (data.equals(MISSING)) return null;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void removeData(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Forgets everything stored for the signed-in user.
     */
    public void logout(Context context) {
        prefs(context).edit().clear().apply();
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void removeBitmapFromMemCache(String key) {
        mMemoryCache.remove(key);
    }
}
