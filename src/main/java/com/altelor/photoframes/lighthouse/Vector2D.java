/*
 * A 2D float vector whose instance methods set, setXY and add change the receiver and return it
 * for chaining. The static subtract and angleBetween build new results and leave their inputs
 * unchanged, while the private normalize helps angleBetween.
 */
package com.altelor.photoframes.lighthouse;

public final class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(final Vector2D other) {
        this.x = other.x;
        this.y = other.y;
    }

    public Vector2D(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the signed angle in radians from first to second as a difference of atan2 values,
     * not wrapped, so it lies between -2π and 2π. Example: (1, 0) to (0, 1) gives π/2. A zero
     * vector counts as angle 0.
     */
    public static float angleBetween(final Vector2D first, final Vector2D second) {
        Vector2D firstNormal;
        Vector2D secondNormal;

        firstNormal = normalize(first);
        secondNormal = normalize(second);
        return (float) (Math.atan2(secondNormal.y, secondNormal.x) - Math.atan2(firstNormal.y, firstNormal.x));
    }

    /**
     * Returns first minus first's counterpart, e.g. (5, 7) minus (2, 3) gives (3, 4).
     */
    public static Vector2D subtract(final Vector2D first, final Vector2D second) {
        return new Vector2D(first.x - second.x, first.y - second.y);
    }

    private static Vector2D normalize(final Vector2D v) {
        Vector2D result;
        final float length = v.length();

        // A zero-length vector yields the zero vector instead of dividing by zero.
        if (length == 0) {
            result = new Vector2D();
        } else {
            result = new Vector2D(v.x / length, v.y / length);
        }
        return result;
    }

    public final Vector2D add(final Vector2D v) {
        x += v.x;
        y += v.y;

        return this;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public final Vector2D set(final Vector2D v) {
        x = v.x;
        y = v.y;

        return this;
    }

    public final Vector2D setXY(final float x, final float y) {
        this.x = x;
        this.y = y;

        return this;
    }

    /**
     * Prints four decimals using the default locale, so the decimal separator can differ between
     * devices.
     */
    @Override
    public final String toString() { return String.format("(%.4f, %.4f)", x, y); }
}
