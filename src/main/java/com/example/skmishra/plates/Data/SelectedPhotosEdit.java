package com.example.skmishra.plates.Data;

/*
        This is a basic model which has options to store Photo path and it's caption.
 */
public class SelectedPhotosEdit {

    public String photo, caption;

    /**
     * Neither value is checked, so either may be null.
     */
    public SelectedPhotosEdit(String photo, String caption) {
        this.photo = photo;
        this.caption = caption;
    }
}
