/*
 * Callback that receives the position of a clicked photo as a boxed Integer.
 */
package com.example.skmishra.plates.Interface;

public interface GridPhotoClickListener {
    void onGridPhotoClicked(final Integer position);
}
