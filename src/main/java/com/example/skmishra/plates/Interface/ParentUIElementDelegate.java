/*
 * Delegate through which a child tells its parent to hide, show, or delete an item at an index.
 */
package com.example.skmishra.plates.Interface;

public interface ParentUIElementDelegate {

    void onParentHide();

    void onParentShow();

    void onDelete(int indexToDelete);

}
