// Stand-in for AdWords automated usage reporting (an ad service this machine lacks): reports nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsAutomatedUsageReporter {
	public static void enableAutomatedUsageReporting(Context context, String conversionId) {
	}
}
