/*
 * Callback with one method for each gesture: a tap and four swipe directions.
 */
package com.vf.cricoracle.callbacks;

public interface OnGestureEventListener {
    void onTap();

    void onSwipeUp();

    void onSwipeDown();

    void onSwipeRight();

    void onSwipeLeft();
}
