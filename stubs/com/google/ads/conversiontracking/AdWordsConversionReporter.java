// Stand-in for AdWords conversion reporting (an ad service this machine lacks): reports nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {
	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
	}
}
