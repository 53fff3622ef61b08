/*
 * Shows a PickImageView without the title bar and decodes the image passed in the intent into the
 * image field.
 */
package net.quatatro.sketchcameralite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

public class PickImageActivity extends BaseActivity
{
	PickImageView imageView;
	Bitmap image;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageView = new PickImageView(this, this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.addView(imageView);		

		Intent intent = getIntent();

		byte[] data = intent.getByteArrayExtra("image");
		// The intent must carry an "image" byte array; decodeByteArray yields null for bytes it
		// cannot decode.
		image = BitmapFactory.decodeByteArray(data, 0, data.length);

		rootLayout.removeView(titleBar);
		setContentView(rootLayout);		
	}
}
