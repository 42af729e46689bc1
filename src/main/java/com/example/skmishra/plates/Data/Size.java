package com.example.skmishra.plates.Data;

/**
 * A height and width in pixels, height first as the constructor takes them.
 */
public class Size {
    private final int height;
    private final int width;

    public Size(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "height:" + height + " width:" + width;
    }
}
