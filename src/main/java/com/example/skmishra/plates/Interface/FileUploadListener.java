/*
 * Upload callback with progress as two doubles, a result string on success, or failure.
 */
package com.example.skmishra.plates.Interface;

public interface FileUploadListener {

    void onProgress(double progressPerc, double totalSize);

    void onSuccess(String urls);

    void onError();
}
