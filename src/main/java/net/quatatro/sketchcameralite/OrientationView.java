/*
 * Draws a level indicator: a fixed grey crosshair with a short horizontal tick at the view centre,
 * then a circle with the same arms rotated by pitch and a tick rotated by roll, each turning
 * yellow near level, plus a line of text with the three angles. setOrientation stores the angles
 * and invalidates, so onDraw repaints with them. Yaw is only shown in the text and never moves any
 * shape. Every size is a fraction of the view width.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class OrientationView extends OverlayView {
	/**
	 * Angles in degrees, turned into radians in onDraw by dividing by 180 and multiplying by pi.
	 */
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
		  // All lengths scale with the view width. For example, at 1000px the arms are 150 and
		  // 100px long, the inner radius is 50px and the tick 30px.
		  int armLength=(int)(r.width()*.15f);
		  int verticalArmLength=(int)(r.width()*.1f);
		  int innerRadius=(int)(r.width()*.05f);
		  int tickLength=(int)(r.width()*.03f);
		  // The fixed horizontal arms run from innerRadius to armLength on each side of the
		  // centre, and the vertical arms run from innerRadius to verticalArmLength, leaving a gap
		  // for the circle; the top values are all centre Y, so the horizontal lines stay level.
		  int left0 = r.centerX()-armLength;
		  int left1 = r.centerX()-innerRadius;
		  int right0 = r.centerX()+innerRadius;
		  int right1 = r.centerX()+armLength;
		  int top0 = r.centerY();
		  int top1 = r.centerY();
		  int top2 = r.centerY();
		  int top3 = r.centerY();
		  int left2 = r.centerX();
		  int left3 = r.centerX();
		  int left4 = r.centerX();
		  int left5 = r.centerX();
		  int top4 = r.centerY()-verticalArmLength;
		  int top5 = r.centerY()-innerRadius;
		  int top6 = r.centerY()+innerRadius;
		  int top7 = r.centerY()+verticalArmLength;
		  // The fixed tick spans tickLength on each side of the centre, across the circle.
		  int left6 = r.centerX()-tickLength;
		  int left7 = r.centerX()+tickLength;
		  int top8 = r.centerY();
		  int top9 = r.centerY();
		  canvas.drawLine(left0,top0,left1,top1, paint);
		  canvas.drawLine(right0,top2,right1,top3, paint);
		  canvas.drawLine(left2,top4,left3,top5, paint);
		  canvas.drawLine(left4,top6,left5,top7, paint);
		  canvas.drawLine(left6,top8,left7,top9, paint);
		  
		  // Each point is rotated by pitch around the centre. At pitch 0 these arms cover the
		  // fixed horizontal arms exactly. At pitch 30 with armLength 150, the outer left point
		  // sits about 130px left of and 75px above the centre, since cos 30 is about 0.87 and sin
		  // 30 is 0.5.
		  int pitchRotatedX0 = (int)(r.centerX()-armLength*Math.cos(pitch/180.0f*Math.PI));
		  int pitchRotatedX1 = (int)(r.centerX()-innerRadius*Math.cos(pitch/180.0f*Math.PI));
		  int pitchRotatedX2 = (int)(r.centerX()+innerRadius*Math.cos(pitch/180.0f*Math.PI));
		  int pitchRotatedX3 = (int)(r.centerX()+armLength*Math.cos(pitch/180.0f*Math.PI));
		  int pitchRotatedY0 = (int)(r.centerY()-armLength*Math.sin(pitch/180.0f*Math.PI));
		  int pitchRotatedY1 = (int)(r.centerY()-innerRadius*Math.sin(pitch/180.0f*Math.PI));
		  int pitchRotatedY2 = (int)(r.centerY()+innerRadius*Math.sin(pitch/180.0f*Math.PI));
		  int pitchRotatedY3 = (int)(r.centerY()+armLength*Math.sin(pitch/180.0f*Math.PI));
		  
		  // Adding 90 degrees keeps this pair perpendicular to the rotated horizontal arms, so the
		  // whole cross turns as one piece.
		  int pitchRotatedX4 = (int)(r.centerX()-verticalArmLength*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedX5 = (int)(r.centerX()-innerRadius*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedX6 = (int)(r.centerX()+innerRadius*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedX7 = (int)(r.centerX()+verticalArmLength*Math.cos((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedY4 = (int)(r.centerY()-verticalArmLength*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedY5 = (int)(r.centerY()-innerRadius*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedY6 = (int)(r.centerY()+innerRadius*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  int pitchRotatedY7 = (int)(r.centerY()+verticalArmLength*Math.sin((pitch+90.0f)/180.0f*Math.PI));
		  
		  // Sine scales x by tickLength and cosine scales y by innerRadius. At roll 0 the tick is
		  // vertical and as tall as the circle. At roll 90 it is horizontal, spans tickLength each
		  // way and lies on the fixed tick.
		  int rollRotatedX0 = (int)(r.centerX()-Math.sin(roll/180.0f*Math.PI)*tickLength);
		  int rollRotatedX1 = (int)(r.centerX()+Math.sin(roll/180.0f*Math.PI)*tickLength);
		  int rollRotatedY0 = (int)(r.centerY()-Math.cos(roll/180.0f*Math.PI)*innerRadius);
		  int rollRotatedY1 = (int)(r.centerY()+Math.cos(roll/180.0f*Math.PI)*innerRadius);
		  
		  // Under 2 degrees of pitch the rotated arms nearly match the fixed ones, so the circle
		  // and all four arms are drawn yellow.
		  if (Math.abs(pitch) < 2) 
			  paint.setColor(0xFFFFFF00);
		  else
			  paint.setColor(0xFFB0B0B0);

		  canvas.drawCircle(r.centerX(), r.centerY(), innerRadius,paint);
		  canvas.drawLine(pitchRotatedX0,pitchRotatedY0,pitchRotatedX1,pitchRotatedY1, paint);
		  canvas.drawLine(pitchRotatedX2,pitchRotatedY2,pitchRotatedX3,pitchRotatedY3, paint);
		  canvas.drawLine(pitchRotatedX4,pitchRotatedY4,pitchRotatedX5,pitchRotatedY5, paint);
		  canvas.drawLine(pitchRotatedX6,pitchRotatedY6,pitchRotatedX7,pitchRotatedY7, paint);
		  
		  paint.setColor(0xFFB0B0B0);
		  // The colour is reset first because it may still be yellow from the pitch check. Roll
		  // counts as level within 2 degrees of plus or minus 90; for example, roll -89 gives
		  // 90-89 = 1, which is under 2.
		  if (Math.abs(90-Math.abs(roll)) < 2)
			  paint.setColor(0xFFFFFF00);
		  canvas.drawLine(rollRotatedX0, rollRotatedY0, rollRotatedX1, rollRotatedY1, paint);
		  
		  // The text goes in the bottom tenth of the view, centred vertically by drawText. The int
		  // casts truncate toward zero, so -1.7 shows as -1.
		  Rect textDrawR = AppUtils.percentRect(r,0,90,100,100);
		  drawText(paint, canvas, String.format("Yaw:%d Pitch:%d Roll:%d",(int)yaw,(int)pitch,(int)roll), textDrawR, host.dpToPx(15.0f), 0xFF000000, Align.LEFT);
	}
}
