/*
 * A single callback that receives a response string for liking a post.
 */
package com.example.skmishra.plates.Interface;

public interface onLikePost {
    void onSuccess(String response);
}
