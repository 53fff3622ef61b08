/*
 * Draws a label: first the icon, then the text inside the padding, then the overlay. The text is
 * wrapped when multiLine is set and drawn on one line otherwise. It is centered and white by
 * default, and the font falls back to 15 dp when dipFontSize is unset.
 */
package net.quatatro.sketchcameralite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LabelView extends OverlayView {

	Paint.Align align;
	
	LabelView(Context context, String text) {
		super(context);
		align = Paint.Align.CENTER;
		primaryText = text;
		textColor = 0xffffffff;
	}
		
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		Rect rcBounds = new Rect(0, 0, getWidth(), getHeight());
		drawIcon(paint, canvas, rcBounds);

		// A view whose id is 16 keeps 6 dp free at the bottom of its text area.
		if (getId() == 16)
			rcBounds.bottom -= host.dpToPx(6);
		Rect rcText = new Rect(rcBounds);
		rcText.left += getPaddingLeft();
		rcText.right -= getPaddingRight();
		rcText.top += getPaddingTop();
		rcText.bottom -= getPaddingBottom();
		if (dipFontSize == 0) {
			// The default is written back to the field, so it is computed only once.
			dipFontSize = host.dpToPx(15);
		}
		if (multiLine) {
			drawTextLayout(paint, canvas, primaryText, rcText, dipFontSize, textColor, align, 8);
		} else {
			drawText(paint, canvas, primaryText, rcText, dipFontSize, textColor, align);
		}
		drawOverlay(paint, canvas);
	}

	void setAlign(Paint.Align align) {
		this.align = align;
	}

}
