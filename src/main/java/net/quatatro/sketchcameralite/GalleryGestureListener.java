/*
 * Turns fast horizontal flings on the gallery into previous or next image changes; long presses do
 * nothing and scrolls are not consumed.
 */
package net.quatatro.sketchcameralite;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GalleryView view;
    
    GalleryGestureListener(GalleryView view){
        this.view = view ;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public synchronized boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        // Only flings at zoom 1 and faster than 400 px/s count, so panning a zoomed image is not
        // read as a page turn.
        if (view.zoom == 1f && Math.abs(velocityX) > 400f) {
            // The finger must also travel more than 100dp; moving right (start x below end x)
            // shows the previous image.
            if (Math.abs(e1.getX() - e2.getX()) > view.activity.dpToPx(100f)) {
                if (e1.getX() < e2.getX()) {
                    view.showPrevious();
                } else {
                    view.showNext();
                }
            }
        }
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves dragging to GalleryView's own touch handling.
        return false;
    }
}
