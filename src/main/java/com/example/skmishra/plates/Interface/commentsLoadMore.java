/*
 * A single no-argument load-more callback, a separate type from the other load-more listeners.
 */
package com.example.skmishra.plates.Interface;

public interface commentsLoadMore {

    void onLoadMore();

}
