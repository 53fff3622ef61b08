/*
 * Turns gestures on an ItemListView into list actions. Drags set the scroll offset from the offset
 * saved at touch-down, flings store half the vertical velocity, and long presses select an item
 * through host.onRelease. Each handler resets owner.pressedIndex to -1, so the release that
 * follows does not also select, and it redraws first when an item had consumed the touch (-2).
 */
package net.quatatro.sketchcameralite;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ItemListView owner;
	
	ListGestureListener(ItemListView owner) {
		super();
		this.owner = owner;
	}
    
	@Override
	public synchronized boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		super.onFling(e1, e2, velocityX, velocityY);
		// Stored only, and not applied to scrolling here.
		owner.flingVelocity = velocityY / 2;
		if (owner.pressedIndex == -2) {
			owner.redraw();
		}
		owner.pressedIndex = -1;
		return true;
	}
    
	@Override
	public void onLongPress(MotionEvent e) {
		if (owner.pressedIndex != -2) {
			int item = owner.itemIndexAt(e);
			if (item >= 0) {
				owner.selectedIndex = item;
				owner.host.onRelease(owner.getId(), item);
			}
		}
		if (owner.pressedIndex == -2)
			owner.redraw();
		owner.pressedIndex = -1;
		owner.invalidate();
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Uses the total distance from the down event plus scrollStartOffset instead of the
		// per-step distanceY, so rounding does not build up. Example: a start offset of 100 and a
		// finger moved up 40 px give 140.
		int offset = (int)(e1.getY() - e2.getY());
		owner.setScrollOffset((int)(owner.scrollStartOffset + offset));
		owner.scrollIndicatorAlpha = 1000;
		if (owner.pressedIndex == -2)
			owner.redraw();
		owner.pressedIndex = -1;
		return false;
	}

}
