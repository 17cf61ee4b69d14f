package com.calnedex.data;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.m4b.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window. The view shows the pressed background
 * while a finger is on it, and a release inside the touched view confirms the click for the marker
 * set last. It never consumes the touch, so the view's own click listener still runs.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private Marker marker;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View vv, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() < vv.getWidth()
				&& event.getY() < vv.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (inside)
				view.setBackground(bgDrawablePressed);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackground(bgDrawableNormal);
			if (inside)
				onClickConfirmed(view, marker);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!inside)
				view.setBackground(bgDrawableNormal);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setBackground(bgDrawableNormal);
			break;
		}
		return false;
	}

	/** Called when a tap on the view has been released inside it. */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
