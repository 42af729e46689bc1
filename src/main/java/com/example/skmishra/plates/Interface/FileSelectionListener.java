/*
 * Callback with no arguments that reports whether a file selection succeeded or failed.
 */
package com.example.skmishra.plates.Interface;

public interface FileSelectionListener {

    void onSuccess();

    void onError();


}
