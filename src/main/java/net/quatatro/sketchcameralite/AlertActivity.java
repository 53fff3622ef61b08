/*
 * Builds a dialog-style screen from its intent. A multi-line message takes the spare height above
 * a 60 dp row of buttons that the type picks. Types 1 and 4, and any unknown type, share the
 * single OK button. Only the confirm's two buttons set a result, so every other way out returns
 * RESULT_CANCELED to the caller. The buy button opens the store page but leaves the alert open.
 */
package net.quatatro.sketchcameralite;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Alert screen. Extras: type (1 message, 2 confirm, 3 buy, 4 info), title, msg and align. A
 * confirm answers RESULT_OK with extra "command" set to the id of the button pressed: 309 yes,
 * 310 no; back answers cancelled.
 */
public class AlertActivity extends BaseActivity {
	LabelView messageView;
	LinearLayout buttonLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleBar.setText(title != null ? title : getString(R.string.app_name));
		titleMenu.setFlags(10);
		titleMenu.setLabel(getString(R.string.close));
		titleMenu.setIconResId(R.drawable.check);

		messageView = new LabelView(this, intent.getStringExtra("msg"));
		messageView.setMultiLine(true);
		messageView.setTextColor(0xFF303030);
		// If the align extra is missing, the label keeps its own default alignment.
		Paint.Align align = (Paint.Align) intent.getSerializableExtra("align");
		if (align != null)
			messageView.setAlign(align);
		messageView.setPadding(dpToPx(15), 0, dpToPx(15), 0);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		contentLayout.addView(messageView);

		buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(60)));
		// With no type extra the alert falls to the default branch as type 1, with one OK button.
		switch (intent.getIntExtra("type", 1)) {
			case 2:
				addButton(309, R.string.yes);
				addButton(310, R.string.no);
				break;
			case 3:
				addButton(132, R.string.buy);
				addButton(37, R.string.close);
				break;
			default:
				addButton(37, R.string.ok);
				break;
		}
		contentLayout.addView(buttonLayout);
		setContentView(rootLayout);
	}

	/**
	 * Each button has zero width and weight 1, so two buttons split the 60 dp row into equal
	 * halves.
	 */
	void addButton(int id, int textRes) {
		ActionButton button = new ActionButton(this);
		button.setId(id);
		button.setTypeAndSubType(16, 8192);
		button.setText(textRes);
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		buttonLayout.addView(button);
	}

	@Override
	public void onClick(int id, int x, int y) {
		switch (id) {
			// 37 is the title menu, OK and Close.
			case 37:
				finish();
				break;
			case 309:
			case 310:
				// The caller reads which answer was given from the command extra, and back or 37
				// finishes with no result.
				setResult(RESULT_OK, new Intent().putExtra("command", id));
				finish();
				break;
			case 132:
				// The alert doesn't finish here, so returning from the store page finds it still
				// showing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_url))));
				break;
		}
	}
}
