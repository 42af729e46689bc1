/*
 * Callbacks for updating or deleting the selected photo at a given position.
 */
package com.example.skmishra.plates.Interface;

public interface SelectedPhotosEditListener {

    void onUpdate(int position);

    void onDelete(int position);

}
