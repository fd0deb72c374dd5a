/*
 * Activity that only displays the user experience improvement layout; its leave-hint and resume
 * overrides just call the superclass.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.os.Bundle;

import com.evrovan.inputmethod.luo.R;

public class UserExperienceImprovementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_experience_improvement);
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
