/*
 * Builds the settings screen: a scrolling list of rows for picture size, tutorial mode, purchase
 * (added only when AppUtils reports no full version) and about, placed in BaseActivity's content
 * area under a title bar whose menu item becomes a close button. Row clicks arrive in onClick by
 * id and mostly read or write AppUtils preferences or open other activities. onResume refreshes
 * the size row from the stored picture size of the selected camera.
 */
package net.quatatro.sketchcameralite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SettingActivity extends BaseActivity {
	ActionButton tutorialItem;
	ActionButton buyItem;
	ActionButton aboutItem;
	ActionButton sizeItem;
	
	ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setBackgroundColor(0xFFF4F5F6);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(itemLayout);

		{
			////////////////////////// 사진 크기
			{
				// Its value text is left empty here and filled by refresh from onResume, which
				// runs after onCreate.
				sizeItem = new ActionButton(this);
				sizeItem.setId(106);
				sizeItem.setTypeAndSubType(4, 5121);
				sizeItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(74)));
				sizeItem.setText(R.string.setting_pic_size);

				itemLayout.addView(sizeItem);
			}
			//////////////////////////// Tutorial
			{
				tutorialItem = new ActionButton(this);
				tutorialItem.setId(108);
				tutorialItem.setTypeAndSubType(6, 4113);
				tutorialItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(74)));
				tutorialItem.setText(R.string.setting_tutorial_mode);
				tutorialItem.setValue(R.string.setting_tutorial_mode_comment);
				tutorialItem.setChecked(AppUtils.getFlagPref("TUTORIAL_MODE", 1));
	     	   	itemLayout.addView(tutorialItem);
			}

			////////////////////////// 구매
			if(!AppUtils.isFullVersion(this))
			{
				buyItem = new ActionButton(this);
				buyItem.setId(132);
				buyItem.setTypeAndSubType(4, 5121);
				buyItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(74)));
				buyItem.setText(R.string.setting_buy);
				buyItem.setValue(R.string.setting_buy_comment);
				itemLayout.addView(buyItem);
			}


			/////////////////// About
			{
				aboutItem = new ActionButton(this);
				aboutItem.setId(109);
				aboutItem.setTypeAndSubType(4, 5121);
				aboutItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(74)));
				aboutItem.setText(R.string.setting_about);
				aboutItem.setValue(R.string.setting_about_comment);
				itemLayout.addView(aboutItem);
			}

		}

		contentLayout.addView(scrollView);
		titleBar.setText(R.string.setting);
		titleMenu.setFlags(10);
		titleMenu.setLabel(getString(R.string.close));
		titleMenu.setIconResId(R.drawable.check);
		setContentView(rootLayout);
	}

	void refresh()
	{
		updateSizeLabel();
	}

	void updateSizeLabel()
	{
		// CAMERA_ID 1 selects the front camera keys; any other value uses the back ones. For a
		// stored back size of 1920 by 1080, the row reads 1920 x 1080.
		boolean isFront = (AppUtils.getIntPref("CAMERA_ID", 0) == 1);

		int width;
		int height;

		if(isFront)
		{
			width = AppUtils.getIntPref("FRONT_PIC_SIZE_WIDTH", 0);
			height = AppUtils.getIntPref("FRONT_PIC_SIZE_HEIGHT", 0);
		}
		else
		{
			width = AppUtils.getIntPref("BACK_PIC_SIZE_WIDTH", 0);
			height = AppUtils.getIntPref("BACK_PIC_SIZE_HEIGHT", 0);
		}

		String text = String.format("%d x %d", width, height);
		sizeItem.setValue(text);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}


	@Override
	public void onClick(int id, int x, int y)
	{
		switch(id)
		{
			case 37:
				finish();
				break;
			case 102:
				// Without paid quota, the buy alert is shown and the break leaves the switch
				// before anything changes.
				if(!AppUtils.checkPaidQuota(this))
				{
					AppUtils.showBuyAlert(this, 0);
					break;
				}
				// toggle between the back (0) and the front (1) camera
				AppUtils.putIntPref("CAMERA_ID", AppUtils.getIntPref("CAMERA_ID", 0) != 0 ? 0 : 1);
				// refresh relabels the size row, since the selected camera decides which stored
				// size is shown.
				refresh();
				break;
			case 106:
				{
					// The size row opens ContextMenuActivity with type 1; the row's value is
					// updated on return by onResume.
					Intent intent = new Intent(this, ContextMenuActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				break;
			case 107:
				{
					if(!AppUtils.checkPaidQuota(this))
					{
						AppUtils.showBuyAlert(this, 0);
						break;
					}
					Intent intent = new Intent(this, ContextMenuActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
				break;
			case 108:
				// x here is the flags value that dispatchClick forwards, stored as the new
				// tutorial mode.
				AppUtils.putIntPref("TUTORIAL_MODE", x);
				break;
			case 109:
			{
				startActivity(new Intent(this, AboutActivity.class));
			}
				break;
			case 120:
				// Defaults are restored and the size row is relabelled at once.
				AppUtils.initDefaults();
				refresh();
				break;
			case 132:
			{
				// The purchase row opens the buy_url string in whatever app handles ACTION_VIEW.
				String url = getString(R.string.buy_url);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
				break;
			default:
			break;
		}
	}
}
