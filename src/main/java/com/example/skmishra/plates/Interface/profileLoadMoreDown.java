/*
 * A single success callback carrying a response string, with no error case.
 */
package com.example.skmishra.plates.Interface;

public interface profileLoadMoreDown {

    void onSuccess(String response);

}
