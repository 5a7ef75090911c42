/*
 * Converts raw touch events on a view into callbacks. onTouch passes every event to a
 * GestureDetector, whose listener turns a fast, mostly horizontal fling into onSwipeRight or
 * onSwipeLeft, a single tap into onTap and a long press into onLongPress. Subclasses override only
 * the callbacks they need; the rest do nothing.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into horizontal swipes, taps and long presses.
 */
public abstract class SwipeListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it; without that the view
                // gets no later events, so no fling, tap or long press is ever seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Qualified because the listener's own onLongPress(MotionEvent) hides the outer
                // method that takes no argument.
                SwipeListener.this.onLongPress();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float distanceX = e2.getX() - e1.getX();
                // A move of 150 px right and 40 px down at 300 px/s passes all three tests and
                // swipes right; an 80 px move fails the distance test.
                if (Math.abs(distanceX) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(distanceX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (distanceX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onLongPress() {
    }

    public void onTap() {
    }
}
