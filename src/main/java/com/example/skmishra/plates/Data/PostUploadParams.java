package com.example.skmishra.plates.Data;

import com.example.skmishra.plates.Managers.CameraPurpose;

import java.io.Serializable;

/*
    These are the parameters that are passed along for uploading a post.
 */
public class PostUploadParams implements Serializable {

    // The name to be displayed in the UI while uploading.
    public String plateName;

    // The ID of the plate the post belongs to.
    public String plateID;

    // The purpose of the post.
    public CameraPurpose purpose;

    // The name of the plate used as a template.
    public String templatePlateName;

    // A string which will be used to identify the parameter from the intent.
    public static String key = "PostUploadParams";

    /**
     * No argument is checked, so any of them may be null.
     */
    public PostUploadParams(String plateName, String plateID, CameraPurpose purpose, String templatePlateName) {
        this.plateName = plateName;
        this.plateID = plateID;
        this.purpose = purpose;
        this.templatePlateName = templatePlateName;
    }
}
