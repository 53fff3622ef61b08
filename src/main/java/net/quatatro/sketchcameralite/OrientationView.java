package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

/**
 * Level indicator. A fixed cross-hair is overlaid with marks rotated by pitch and a tick rotated
 * by roll, and all angles are in degrees.
 */
public class OrientationView extends OverlayView {
	float yaw, pitch, roll;
	OrientationView(Context context) {
		super(context);
	}
	void setOrientation(float yaw,float pitch,float roll) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		  Paint paint = new Paint();
		  Rect r = new Rect(0,0,getWidth(),getHeight());
		  paint.setColor(0xFFD0D0D0);
		  paint.setStyle(Style.STROKE);
		  paint.setStrokeWidth(r.width()*0.005f);
		  // All lengths scale with the view width. For example, at 1000px the arms are 150, 100,
		  // 50 and 30px long.
		  int eagleLength=(int)(r.width()*.15f);
		  int eagleLength2=(int)(r.width()*.1f);
		  int eagleLength3=(int)(r.width()*.05f);
		  int eagleLength4=(int)(r.width()*.03f);
		  int left0 = r.centerX()-eagleLength;
		  int left1 = r.centerX()-eagleLength3;
		  int right0 = r.centerX()+eagleLength3;
		  int right1 = r.centerX()+eagleLength;
		  int top0 = r.centerY();
		  int top1 = r.centerY();
		  int top2 = r.centerY();
		  int top3 = r.centerY();
		  int left2 = r.centerX();
		  int left3 = r.centerX();
		  int left4 = r.centerX();
		  int left5 = r.centerX();
		  int top4 = r.centerY()-eagleLength2;
		  int top5 = r.centerY()-eagleLength3;
		  int top6 = r.centerY()+eagleLength3;
		  int top7 = r.centerY()+eagleLength2;
		  int left6 = r.centerX()-eagleLength4;
		  int left7 = r.centerX()+eagleLength4;
		  int top8 = r.centerY();
		  int top9 = r.centerY();
		  canvas.drawLine(left0,top0,left1,top1, paint);
		  canvas.drawLine(right0,top2,right1,top3, paint);
		  canvas.drawLine(left2,top4,left3,top5, paint);
		  canvas.drawLine(left4,top6,left5,top7, paint);
		  canvas.drawLine(left6,top8,left7,top9, paint);
		  
		  int eaglePitchRotatedX0 = (int)(r.centerX()-eagleLength*Math.cos(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedX1 = (int)(r.centerX()-eagleLength3*Math.cos(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedX2 = (int)(r.centerX()+eagleLength3*Math.cos(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedX3 = (int)(r.centerX()+eagleLength*Math.cos(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedY0 = (int)(r.centerY()-eagleLength*Math.sin(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedY1 = (int)(r.centerY()-eagleLength3*Math.sin(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedY2 = (int)(r.centerY()+eagleLength3*Math.sin(pitch/180.0f*Math.PI));
		  int eaglePitchRotatedY3 = (int)(r.centerY()+eagleLength*Math.sin(pitch/180.0f*Math.PI));
		  
		  int eaglePitchRotatedX4 = (int)(r.centerX()-eagleLength2*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedX5 = (int)(r.centerX()-eagleLength3*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedX6 = (int)(r.centerX()+eagleLength3*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedX7 = (int)(r.centerX()+eagleLength2*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedY4 = (int)(r.centerY()-eagleLength2*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedY5 = (int)(r.centerY()-eagleLength3*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedY6 = (int)(r.centerY()+eagleLength3*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int eaglePitchRotatedY7 = (int)(r.centerY()+eagleLength2*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  
		  int rollRotatedX0 = (int)(r.centerX()-Math.sin(roll/180.0f*Math.PI)*eagleLength4);
		  int rollRotatedX1 = (int)(r.centerX()+Math.sin(roll/180.0f*Math.PI)*eagleLength4);
		  int rollRotatedY0 = (int)(r.centerY()-Math.cos(roll/180.0f*Math.PI)*eagleLength3);
		  int rollRotatedY1 = (int)(r.centerY()+Math.cos(roll/180.0f*Math.PI)*eagleLength3);
		  
		  // Within 2 degrees of zero pitch the rotated marks turn yellow to show the view is
		  // level.
		  if (Math.abs(pitch) < 2) 
			  paint.setColor(0xFFFFFF00);
		  else
			  paint.setColor(0xFFB0B0B0);

		  canvas.drawCircle(r.centerX(), r.centerY(), eagleLength3,paint);
		  canvas.drawLine(eaglePitchRotatedX0,eaglePitchRotatedY0,eaglePitchRotatedX1,eaglePitchRotatedY1, paint);
		  canvas.drawLine(eaglePitchRotatedX2,eaglePitchRotatedY2,eaglePitchRotatedX3,eaglePitchRotatedY3, paint);
		  canvas.drawLine(eaglePitchRotatedX4,eaglePitchRotatedY4,eaglePitchRotatedX5,eaglePitchRotatedY5, paint);
		  canvas.drawLine(eaglePitchRotatedX6,eaglePitchRotatedY6,eaglePitchRotatedX7,eaglePitchRotatedY7, paint);
		  
		  paint.setColor(0xFFB0B0B0);
		  // The roll tick turns yellow when the absolute roll is within 2 degrees of 90.
		  if (Math.abs(90-Math.abs(roll)) < 2)
			  paint.setColor(0xFFFFFF00);
		  canvas.drawLine(rollRotatedX0, rollRotatedY0, rollRotatedX1, rollRotatedY1, paint);
		  
		  Rect textDrawR = AppUtils.percentRect(r,0,90,100,100);
		  // The text sits in the bottom 10% band, and the values are cut to whole degrees.
		  drawText(paint, canvas, String.format("Yaw:%d Pitch:%d Roll:%d",(int)yaw,(int)pitch,(int)roll), textDrawR, host.dpToPx(15.0f), 0xFF000000, Align.LEFT);
	}
}
