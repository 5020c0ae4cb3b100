package com.vf.cricoracle.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vf.cricoracle.callbacks.OnGestureEventListener;

/**
 * Turns the touches on a view into a tap, or into the swipe of a fling's main direction.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context, final OnGestureEventListener listener) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				listener.onTap();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
				float dx = end.getX() - start.getX();
				float dy = end.getY() - start.getY();
				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0) {
						listener.onSwipeRight();
					} else {
						listener.onSwipeLeft();
					}
				} else if (dy > 0) {
					listener.onSwipeDown();
				} else {
					listener.onSwipeUp();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
