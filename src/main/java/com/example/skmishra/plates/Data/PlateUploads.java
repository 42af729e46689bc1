package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One upload of a plate on a profile: post id, image url and video url ("" for a photo). Gson fills
 * it from the "images" entries of a profileData; the loaded picture is kept in pic and, being
 * transient, is never read or written by Gson. A placeholder cell has url "".
 */
public class PlateUploads {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("uid")
    private String url;
    @Expose
    @SerializedName("vid")
    private String vidUrl = "";

    private transient Bitmap pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVidUrl() {
        return vidUrl;
    }

    public void setVidUrl(String vidUrl) {
        this.vidUrl = vidUrl;
    }

    public Bitmap getPic() {
        return pic;
    }

    public void setPic(Bitmap pic) {
        this.pic = pic;
    }
}
