/*
 * Load-more callback that receives a plate id string to load comments or posts for.
 */
package com.example.skmishra.plates.Interface;

public interface commentsPostsLoadMore {

    void onLoadMore(String plateID);

}
