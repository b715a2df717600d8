/*
 * Shows IncompatibleView as the whole content; the view finishes this activity on the first touch.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reports that the screen is not valid
 *
 */
public class IncompatibleActivity extends Activity {

	private IncompatibleView incompatibleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		incompatibleView = new IncompatibleView(this);
		setContentView(incompatibleView);
	}

}
