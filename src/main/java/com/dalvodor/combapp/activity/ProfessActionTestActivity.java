/*
 * Shows the activity_profess_action_test layout and does nothing else.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;

public class ProfessActionTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profess_action_test);
	}
}
