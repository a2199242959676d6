/*
 * Shows the first registration screen, which only sets the layout and a title bar whose back
 * button closes the screen. initViews adds the activity to the AppManager singleton and onDestroy
 * hands it back again, and finish plays the app's own enter and exit animations.
 */
package com.dalvodor.combapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodor.combapp.utils.AppManager;

public class RegisterFirstActivity extends BaseActivity{
	
	private static final String TAG = "RegisterFirstActivity";

	private AppManager appManager;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle arg0) {
		setContentView(R.layout.activity_register_first);
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		initTitleBar();

	}

	@Override
	protected void loadData() {

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in initViews, so AppManager does not keep holding this
		// activity after it is destroyed.
		appManager.finishActivity(this);
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the custom transition replaces the default one; it
		// applies to the back button and to every other finish call.
		overridePendingTransition(R.anim.comb_enter_anim, R.anim.comb_exit_anim);
	}

	private void initTitleBar() {
		//标题
		TextView titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(getResources().getString(R.string.register));

		//back
		ImageView titleBtnBack = (ImageView) findViewById(R.id.back_img);
		titleBtnBack.setVisibility(View.VISIBLE);
		//点击事件
		titleBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
