/*
 * Tracks at most two touch pointers from MotionEvents, keeping each one's current position in
 * pointerDown and its last position in pointerPrevious, both indexed by pointer id 0 or 1.
 * updatePointers has to be fed each event before the getters are read. The getters then give the
 * vector between the two pointers now or before, and the last step of pointer 0. The index
 * arguments of the getters are not used; they always read slots 0 and 1.
 */
package com.altelor.photoframes.lighthouse;

import android.view.MotionEvent;

public final class MultiTouchTracker {
    private final Vector2D[] pointerDown;
    private final Vector2D[] pointerPrevious;
    /**
     * The slot count is fixed, so both arrays have two entries whatever maxPointers is passed.
     */
    private final int pointerCount = 2;

    public MultiTouchTracker(final int maxPointers) {
        pointerDown = new Vector2D[pointerCount];
        pointerPrevious = new Vector2D[pointerCount];
    }

    /**
     * Returns second minus first and throws if either is null, so the vector getters throw unless
     * both pointers are down.
     */
    private static Vector2D difference(final Vector2D first, final Vector2D second) {
        if ((first == null) || (second == null)) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.subtract(second, first);
    }

    /**
     * Counts the non-null current slots, from 0 to 2.
     */
    public final int countActivePointers() {
        int count = 0;

        for (final Vector2D working : pointerDown) {
            if (working != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The vector from pointer 0 to pointer 1, e.g. (10, 20) and (40, 60) give (30, 40).
     */
    public final Vector2D getCurrentVector(final int first, final int second) {
        return difference(pointerDown[0], pointerDown[1]);
    }

    /**
     * Uses the previous positions when both exist, otherwise the current ones.
     */
    public final Vector2D getMovementVector(final int first, final int second) {

        if ((pointerPrevious[0] != null) && (pointerPrevious[1] != null)) {
            return difference(pointerPrevious[0], pointerPrevious[1]);
        } else {
            return difference(pointerDown[0], pointerDown[1]);
        }
    }

    /**
     * Example: previous (5, 5) and current (8, 9) give (3, 4). The result is the zero vector when
     * pointer 0 is not down or has no previous position.
     */
    public final Vector2D getTranslation(final int pointerIndex) {
        Vector2D movement = new Vector2D();

        if (pointerDown[0] != null) {
            Vector2D base;

            if (pointerPrevious[0] != null) {
                base = pointerPrevious[0];
            } else {
                base = pointerDown[0];
            }
            movement = Vector2D.subtract(pointerDown[0], base);
        }

        return movement;
    }

    public final void updatePointers(final MotionEvent event) {
        // The bits above the action hold the index of the pointer that lifts, and the slot of that
        // pointer's id is cleared. Pointers with ids of 2 and up have no slot and are not tracked.
        final int action = MotionEvent.ACTION_MASK & event.getAction();

        if ((action == MotionEvent.ACTION_POINTER_UP) || (action == MotionEvent.ACTION_UP)) {
            final int up = event.getPointerId((event.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            if (up < pointerCount) {
                pointerPrevious[up] = pointerDown[up] = null;
            }
        } else {
            // Samples the first two pointers of the event into the slots of their ids; a slot
            // whose id the event no longer holds is cleared.
            for (int i = 0; i < pointerCount; i += 1) {
                if (i < event.getPointerCount()) {
                    final int id = event.getPointerId(i);
                    if (id >= pointerCount) {
                        continue;
                    }
                    final Vector2D work = new Vector2D(event.getX(i), event.getY(i));
                    final float distanceThreshold;

                    if (pointerDown[id] == null) {
                        // The new Vector2D object itself is stored, so later set calls update it
                        // in place.
                        pointerDown[id] = work;
                    } else {
                        // On the first move, previous becomes a copy of the new sample, so that
                        // step's movement is zero. After that, previous takes the old current
                        // position. Example: current (0, 0) and sample (30, 40) are 50 apart,
                        // under 64, so current moves and previous stays (0, 0). A sample at (0,
                        // 100) is 100 away, so current stays and previous equals it, giving zero
                        // movement.
                        if (pointerPrevious[id] != null) {
                            pointerPrevious[id].set(pointerDown[id]);
                        } else {
                            pointerPrevious[id] = new Vector2D(work);
                        }
                        distanceThreshold = 64.0f;
                        if (Vector2D.subtract(pointerDown[id], work).length() < distanceThreshold) {
                            pointerDown[id].set(work);
                        } else {
                            pointerPrevious[id].set(pointerDown[id]);
                        }
                    }
                } else if (event.findPointerIndex(i) < 0) {
                    pointerPrevious[i] = pointerDown[i] = null;
                }
            }
        }
    }
}
