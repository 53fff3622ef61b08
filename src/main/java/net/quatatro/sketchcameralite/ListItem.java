/*
 * Holds one row of ItemListView: its pixel height, the itemId reported on selection, and a title.
 * draw fills the row (grey while pressed, white otherwise), draws a divider on its last pixel row,
 * and places the title left-aligned in 5%..90% of the width. handleTouch returns false, so the
 * list handles taps itself, and a subclass that returns true makes itemIndexAt return -2.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ListItem {

	int state;
	int height;
	int itemId;
	int position;
	String title;
	String subtitle;
	OverlayView parent;
	
	/**
	 * Leaves parent null, and draw reads parent.host, so parent must be set before the item is
	 * drawn.
	 */
	ListItem () {
		state = -1;
		height = 50;
		itemId = 0;
		position = -1;
	}
	
	ListItem (OverlayView parent, int height, String title, int itemId) {
		state = -1;
		position = -1;
		this.parent = parent;
		this.height = height;
		this.title = title;
		this.itemId = itemId;
	}
	
	ListItem (OverlayView parent, int height, String title, int itemId, String subtitle) {
		state = -1;
		position = -1;
		this.parent = parent;
		this.height = height;
		this.title = title;
		this.itemId = itemId;
		this.subtitle = subtitle;
	}

	public void draw(Paint paint, Canvas canvas, Rect rc, int curPos, Context activity, boolean down) {
		Rect r = new Rect();
		// curPos is the row's top relative to rc.top, and it goes negative when the row is
		// scrolled partly out of view.
		r.set(rc.left, rc.top + curPos, rc.right, rc.top + curPos + height);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		if (down)
			paint.setColor(0xffd1d1d1);
		else
			paint.setColor(0xffffffff);
		canvas.drawRect(r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffe5e6e7);
		// bottom - 1 keeps the divider inside this row instead of on the next one.
		canvas.drawLine(r.left, r.bottom - 1, r.right, r.bottom - 1, paint);
		Rect tr = AppUtils.percentRect(r, 5, 0, 90, 100);
		OverlayView.drawText(paint, canvas, title, tr, parent.host.dpToPx(22), 0xff707070, Paint.Align.LEFT);
	}

	public boolean handleTouch(MotionEvent event, Rect listRect) {
		return false;
	}

	
}
