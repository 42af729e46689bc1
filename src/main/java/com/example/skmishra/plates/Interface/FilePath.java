/*
 * Callback for a file pick: a loaded path, a video that is too long, or an invalid file.
 */
package com.example.skmishra.plates.Interface;

public interface FilePath {

    void onFileLoaded(String filePath);
    void onVideoFileTooLong();
    void onFileInvalid();
}
