// Stand-in for the maps renderer's initializer (a renderer this machine lacks): nothing to set up here.
package com.google.android.m4b.maps;

import android.content.Context;

public final class MapsInitializer {
	public static void initialize(Context context) {
	}
}
