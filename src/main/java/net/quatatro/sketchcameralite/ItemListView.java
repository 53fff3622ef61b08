/*
 * Draws a scrollable list of ListItem rows on a canvas, stacked by their heights and shifted up by
 * scrollOffset pixels. Touches go first to a GestureDetector whose ListGestureListener handles
 * drag, fling and long press. onTouchEvent handles down and up whenever the listener does not
 * consume the event, and selects an item through host.onPress. The listener shares pressedIndex
 * and selectedIndex, where -1 means none and -2 means an item consumed the touch itself.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ItemListView extends OverlayView implements View.OnTouchListener {

	int pressedIndex = -1;
	int scrollOffset = 0;
	int selectedIndex = -1;
	/**
	 * Sum of all item heights, kept up to date by addItem and used to clamp scrolling.
	 */
	int contentHeight;
	float scrollStartOffset;
	float flingVelocity = 0;
	float touchStartX;
	float touchStartY;
	/**
	 * The scroll indicator is drawn while this is positive, and onScroll raises it to 1000.
	 */
	int scrollIndicatorAlpha = 1;
	ArrayList items = new ArrayList();
	String emptyText;
	GestureDetector gestureDetector;
	
	public ListItem getItem (int index) {
		return (ListItem)items.get(index);
	}
	
	public void redraw() {
		invalidate();
	}
	
	public void addItem(ListItem li) {
		items.add(li);
		contentHeight += li.height;
	}
	
	// Returns the index of the item under the touch, -2 if the item handled the touch itself, -1 if none.
	public int itemIndexAt(MotionEvent event) {
		// Starts at -scrollOffset and adds up heights, so each item spans [curPos, curPos +
		// height). The test is strict on both sides, so a touch exactly on a boundary matches
		// nothing and returns -1. Example: heights 50 and scrollOffset 30 put item 0 at -30..20
		// and item 1 at 20..70, so y=25 hits item 1. handleTouch runs on the hit item as a side
		// effect.
		int curPos = scrollOffset * -1;
		for (int i=0; i < items.size(); i++) {
			if ((((ListItem)items.get(i)).height + curPos > event.getY()) && (curPos < event.getY())) {
				Rect r = new Rect(0, curPos, getWidth(), curPos + ((ListItem)items.get(i)).height);
				boolean handled = ((ListItem)items.get(i)).handleTouch(event, r);
				return handled ? -2 : i;
			}
			curPos += ((ListItem)items.get(i)).height;
		}
		return -1;
	}
	
	/**
	 * Clamps to [0, contentHeight - getHeight()]. When the content is shorter than the view the
	 * upper bound is negative, so the result is 0. Example: content 300 and view 200 turn 250 into
	 * 100.
	 */
	public void setScrollOffset(int off) {
		if (off > contentHeight - getHeight())
			off = contentHeight - getHeight();
		scrollOffset = off < 0 ? 0 : off;
		invalidate();	
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public int getSelId() {
		return selectedIndex == -1 ? -1 : ((ListItem)items.get(selectedIndex)).itemId;
	}
	
	public ListItem getSelItem() {
		return selectedIndex == -1 ? null : ((ListItem)items.get(selectedIndex));
	}
	
	public int getSelItemId() {
		return selectedIndex == -1 ? -1 : ((ListItem)items.get(selectedIndex)).itemId;
	}
	
	ItemListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new ListGestureListener(this));
		setOnTouchListener(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        paint.setDither(true);
		Rect rc = new Rect(0, 0, getWidth(), getHeight());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xfff4f5f6);
		canvas.drawRect(rc, paint);
		
		// An empty list shows emptyText centered in the middle 80% of the view.
		if (items.size() == 0) {
			Rect emptyRc = AppUtils.percentRect(rc, 10, 10, 90, 90);
			drawTextLayout(paint, canvas, emptyText, emptyRc, host.dpToPx(20), 0xffb1b1b1, Paint.Align.CENTER, 8);
		} else {
			int curPos = scrollOffset * -1;
			for (int i=0; i < items.size(); i++) {
				// An item is drawn when its bottom edge or its top edge falls within
				// 0..getHeight().
				if ((((ListItem)items.get(i)).height + curPos >= 0 && ((ListItem)items.get(i)).height + curPos <= getHeight())
						|| (curPos >= 0 && curPos <= getHeight()))
					((ListItem)items.get(i)).draw(paint, canvas, rc, curPos, host, i == pressedIndex);
				curPos += ((ListItem)items.get(i)).height;
			}
			// The total height is estimated as the first item's height times the item count.
			// Example: 10 items of 50 px, a view 200 px high and offset 100 give top
			// 100*200/500=40 and bottom 300*200/500=120.
			if (scrollIndicatorAlpha > 0 && (((ListItem)items.get(0)).height * items.size()) > rc.height()) {
				int top = scrollOffset * rc.height() / (((ListItem)items.get(0)).height * items.size());
				int bottom = ((scrollOffset + rc.height())  * rc.height()) / (((ListItem)items.get(0)).height * items.size());
				int left = rc.width() - host.dpToPx(5);
				int right = rc.width();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xa0808080);
				canvas.drawRect(new Rect(left, top, right, bottom), paint);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clears the selection and records the start point and offset that onScroll measures
			// from.
			selectedIndex = -1;
			touchStartY = event.getY();
			touchStartX = event.getX();
			scrollStartOffset = scrollOffset;
			pressedIndex = itemIndexAt(event);
			// Redraws only for a real index, not for -1 or -2.
			if (pressedIndex >= 0)
				invalidate();
			break;
		case MotionEvent.ACTION_UP:
				int item = itemIndexAt(event);
				if (item >= 0) {
					// Selects only when released on the same item that was pressed. A drag or
					// fling resets pressedIndex to -1 first, so it never selects.
					if (item == pressedIndex) {
						selectedIndex = item;
						host.onPress(getId(), item);
					}
				}
				pressedIndex = -1;
				redraw();
			break;
		}
		// Always consumes the event so that later events in the gesture keep arriving.
		return true;
    }

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	void setSel(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}
	
}
