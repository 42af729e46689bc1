/*
 * String response callback with a success payload and an error case that takes no arguments.
 */
package com.example.skmishra.plates.Interface;

public interface VolleyResponse {
    void onSuccess(String response);
    void onError();
}
