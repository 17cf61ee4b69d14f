package com.calnedex.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the assets on a text view, or on every text view inside a group.
 */
public class FontHelper {

	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void applyFont(Context context, View root, String fontName) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				applyFont(context, group.getChildAt(i), fontName);
		} else if (root instanceof TextView) {
			Typeface font = fonts.get(fontName);
			if (font == null) {
				font = Typeface.createFromAsset(context.getAssets(), fontName);
				fonts.put(fontName, font);
			}
			((TextView) root).setTypeface(font);
		}
	}
}
