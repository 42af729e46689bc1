/*
 * Small replacement for esafirm imagepicker's picked image (not the library): the content URI
 * that the system's picker returned.
 */
package com.esafirm.imagepicker.model;

import android.net.Uri;

public class Image {

    private final Uri uri;

    public Image(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
