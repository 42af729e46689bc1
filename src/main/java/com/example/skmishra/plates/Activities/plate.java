/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.example.skmishra.plates.Activities;

public class plate {

    public plate() {

    }


}
