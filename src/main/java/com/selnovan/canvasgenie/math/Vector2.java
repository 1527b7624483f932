/*
 * Both set methods overwrite the two components in place and return this same vector, so calls can
 * chain and every holder of the reference sees the change; len works on raw components instead.
 */
package com.selnovan.canvasgenie.math;

/**
 * A mutable 2D vector of floats, used for sprite positions and sizes.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * The Euclidean length of the vector (x, y).
     */
    public static float len(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
}
