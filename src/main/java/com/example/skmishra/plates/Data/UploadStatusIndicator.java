package com.example.skmishra.plates.Data;

/*
    This class holds the state of the current post upload.

    It stores different stages of the Post Uploading Process.
 */
public class UploadStatusIndicator {

    // This variable will store whether some post is currently being uploaded.
    public static boolean isCurrentlyUploading = false;

    // This will store the progress made in the upload.
    public static float uploadProgress = 0;

    // This will store the current stage of the upload.
    public static status currentStatus = status.notStarted;

    /**
     * The fields are static, so creating any instance overwrites the single shared upload state
     * seen by every caller.
     */
    public UploadStatusIndicator(boolean isCurrentlyUploading, float uploadProgress, status currentStatus) {
        UploadStatusIndicator.isCurrentlyUploading = isCurrentlyUploading;
        UploadStatusIndicator.uploadProgress = uploadProgress;
        UploadStatusIndicator.currentStatus = currentStatus;
    }

    /**
     * Stages of an upload in the order they occur: notStarted, preparing, uploading, finishing.
     */
    public enum status{
        // The upload has not started yet.
        notStarted,

        // The upload has started but the transfer has not yet started.
        preparing,

        // The transfer is currently in progress.
        uploading,

        // The transfer is done and the upload is being finished.
        finishing
    }
}
