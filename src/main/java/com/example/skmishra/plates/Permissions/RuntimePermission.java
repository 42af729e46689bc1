package com.example.skmishra.plates.Permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions the app needs: storage, for picking photos and
 * videos (request code 2), and contacts, for inviting people (request code 4). The answer comes
 * to the activity's onRequestPermissionsResult.
 */
public class RuntimePermission {

    public static final int STORAGE = 2;
    public static final int CONTACTS = 4;

    private final Activity activity;

    public RuntimePermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks to read storage, and to write it as well when write is true.
     */
    public void requestPermissionForExternalStorage(boolean write) {
        String[] permissions = write
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, STORAGE);
    }

    public boolean checkPermissionForContacts() {
        return isGranted(Manifest.permission.READ_CONTACTS);
    }

    public void requestPermissionForContacts() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS);
    }

    /**
     * Says why the permission of the request code is needed. "Allow" asks again, or opens the
     * app's settings when the system will no longer ask.
     */
    public void showPermissionDialog(final int requestCode) {
        final String permission = requestCode == CONTACTS
                ? Manifest.permission.READ_CONTACTS : Manifest.permission.READ_EXTERNAL_STORAGE;
        String message = requestCode == CONTACTS
                ? "Plates needs access to your contacts to invite your friends."
                : "Plates needs access to your storage to pick photos and videos.";
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage(message)
                .setPositiveButton("Allow", (dialog, which) -> {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    } else {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
