/*
 * A single callback that receives a response string for deleting a post.
 */
package com.example.skmishra.plates.Interface;

public interface onDeletePost {
    void onSuccess(String response);
}
