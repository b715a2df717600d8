/*
 * Stand-in for the ad SDK's banner, which is not served: an empty view that takes the standard
 * banner's place (320x50 dp) and shows no ads. It is not the SDK.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
