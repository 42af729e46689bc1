/*
 * A single no-argument callback for loading more items.
 */
package com.example.skmishra.plates.Interface;

public interface OnLoadMoreListener {

    void onLoadMore();

}
