/*
 * An integer vector. Instance methods mutate it in place, while static ones allocate a fresh
 * result. The shared constants are ConstantV2d instances, so any mutation of them throws. Equality
 * and hashing depend only on the two components.
 */
package com.solsadex.game.util;

/**
 * Mutable two-dimensional integer vector. The static operations return new vectors and leave
 * their arguments unchanged.
 */
public class V2d {
    /**
     * These constants are shared by every caller, which is why they reject setXY. The in-place div
     * and add go through setXY, so they throw on them too.
     */
    public static final V2d V0 = new ConstantV2d(0, 0);
    public static final V2d V48 = new ConstantV2d(48, 48);
    public static final V2d V64 = new ConstantV2d(64, 64);
    public static final V2d V96 = new ConstantV2d(96, 96);

    private int x;
    private int y;

    public V2d() {
    }

    public V2d(int both) {
        this(both, both);
    }

    public V2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Integer division of both components, in place.
     */
    public void div(int d) {
        // Truncates toward zero, so (-5,7) divided by 2 gives (-2,3). A divisor of 0 throws
        // ArithmeticException.
        setXY(x / d, y / d);
    }

    /**
     * Adds the value to both components, in place.
     */
    public void add(int a) {
        setXY(x + a, y + a);
    }

    public static V2d add(V2d a, V2d b) {
        return new V2d(a.x + b.x, a.y + b.y);
    }

    public static V2d add(V2d a, int b) {
        return new V2d(a.x + b, a.y + b);
    }

    public static V2d sub(V2d a, V2d b) {
        return new V2d(a.x - b.x, a.y - b.y);
    }

    public static V2d mul(V2d a, int m) {
        return new V2d(a.x * m, a.y * m);
    }

    public static V2d div(V2d a, int d) {
        return new V2d(a.x / d, a.y / d);
    }

    @Override
    public boolean equals(Object o) {
        // Subclasses match as well, so ConstantV2d(48,48) equals new V2d(48,48).
        return o instanceof V2d && ((V2d) o).x == x && ((V2d) o).y == y;
    }

    @Override
    public int hashCode() {
        // For example, (90,234) hashes to 90*31+234 = 3024, so vectors that are equal by
        // components hash alike.
        return x * 31 + y;
    }

    @Override
    public String toString() {
        // Prints as x,y with no space, such as 19,14, which is the form the test's position
        // strings compare against.
        return x + "," + y;
    }
}
