/*
 * Shows the about screen by inflating its layout; it keeps no state and runs no logic.
 */
package com.online.armdict;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity telling what the application is.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
