/*
 * A single callback that receives the response string for older feed posts.
 */
package com.example.skmishra.plates.Interface;

public interface platesPostFeedLoadMoreInterface {
    void onCompletedOldPosts(String response);
}
