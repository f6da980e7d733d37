/*
 * Sets the shared MiLBMenu.isScrolling flag on any scroll and returns false, so the scroll view
 * still gets and handles every touch.
 */
package biz.evviro.milb.somerset;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells the menus that a finger is dragging them. It consumes nothing, so every touch goes on to
 * the scroll view.
 */
public class MiLBGesture extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MiLBMenu.isScrolling = true;
		return false;
	}

}
