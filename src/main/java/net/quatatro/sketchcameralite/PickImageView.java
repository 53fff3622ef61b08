package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class PickImageView extends View
{
	final PickImageActivity activity;

	public PickImageView(PickImageActivity host, Context context)
	{
		super(context);
		activity = host;
	}

	/**
	 * Draws src letterboxed inside rPos, keeping its aspect ratio, and returns the rectangle used.
	 * Any exception (for example a null src) is swallowed and null is returned.
	 */
	RectF drawFittedBitmap(Paint paint, Canvas canvas, RectF rPos, Bitmap src)
	{
        RectF srcRect;
        RectF newRect;

		try
		{
			srcRect = new RectF(0, 0, src.getWidth(), src.getHeight());
			// scale source image to dest position
			if ((rPos.width() / srcRect.width()) < (rPos.height() / srcRect.height()))
			{
				// Truncation to int plus fitHeight / 2 integer division can leave the fitted rectangle
				// one pixel short of the exact aspect ratio.
				int fitHeight = (int)(rPos.width() / srcRect.width() * srcRect.height());
				newRect = new RectF(rPos.left, rPos.centerY() - fitHeight / 2, rPos.right, rPos.centerY() + fitHeight / 2);
			}
			else
			{
				int fitWidth = (int)(rPos.height() / srcRect.height() * srcRect.width());
				newRect = new RectF(rPos.centerX() - fitWidth / 2, rPos.top, rPos.centerX() + fitWidth / 2, rPos.bottom);
			}
			canvas.drawBitmap(src, null, newRect, paint);
		}
		catch (Exception exc)
		{
            newRect = null;
		}
		return newRect;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Nothing is drawn until the activity has an image, so the view stays blank rather than
		// throwing.
		if (activity.image != null)
		{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			// Fit the bitmap into the whole view
			RectF dRect = new RectF(0, 0, getWidth(), getHeight());
			drawFittedBitmap(paint, canvas, dRect, activity.image);
		}
	}
}
