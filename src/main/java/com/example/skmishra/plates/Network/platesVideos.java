/*
 * Declares platesVideos, a public class with no fields or methods.
 */
package com.example.skmishra.plates.Network;

public class platesVideos {
}
