/*
 * A no-argument load-more callback, shaped like OnLoadMoreListener but a separate type.
 */
package com.example.skmishra.plates.Interface;

public interface OnLoadMoreListenerGPS {

    void onLoadMore();

}
