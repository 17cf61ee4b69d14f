package com.calnedex.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The animated dots shown in place of a car model's time while it is fetched.
 */
public class DotsProgressBarSearch extends DotsProgressBar {

	public DotsProgressBarSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
