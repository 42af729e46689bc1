/*
 * Plain holder for three count values kept as strings, with getters and setters.
 */
package com.example.skmishra.plates.Data;

public class countArr {
    String imageCount,memCount,follCount;

    /**
     * The text contains imageCount and follCount only; memCount does not appear.
     */
    @Override
    public String toString() {
        return "\nname:"+imageCount+"\ndisplay_pic:"+follCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getMemCount() {
        return memCount;
    }

    public void setMemCount(String memCount) {
        this.memCount = memCount;
    }

    public String getFollCount() {
        return follCount;
    }

    public void setFollCount(String follCount) {
        this.follCount = follCount;
    }
}
