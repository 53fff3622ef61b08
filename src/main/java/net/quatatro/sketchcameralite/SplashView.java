/*
 * Draws the app name centred over the whole view at 30 dp in one fixed colour. It takes the string
 * and the dp conversion from the host activity and makes a fresh anti-aliased Paint on each draw.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Splash screen view: the app's name centred.
 */
class SplashView extends View
{
	final SplashActivity activity;

	public SplashView(SplashActivity host, Context context)
	{
		super(context);
		activity = host;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		OverlayView.drawText(paint, canvas, activity.getString(R.string.app_name), new Rect(0, 0, getWidth(), getHeight()),
				activity.dpToPx(30), 0xFF263238, Paint.Align.CENTER);
	}
}
