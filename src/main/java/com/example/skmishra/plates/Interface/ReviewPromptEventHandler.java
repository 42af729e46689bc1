/*
 * Two no-argument callbacks reporting whether a rating request was accepted or rejected.
 */
package com.example.skmishra.plates.Interface;

public interface ReviewPromptEventHandler {

    void acceptRatingRequest();

    void rejectRatingRequest();

}
