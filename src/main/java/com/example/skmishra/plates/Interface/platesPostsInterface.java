/*
 * A single callback that receives the response string for the latest posts.
 */
package com.example.skmishra.plates.Interface;

public interface platesPostsInterface {

    void onCompletedLatestPosts(String response);

}
