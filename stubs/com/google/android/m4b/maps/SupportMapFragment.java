// Stand-in for the maps renderer's fragment (a renderer this machine lacks): a support Fragment whose
// plain view passes taps to its GoogleMap.
package com.google.android.m4b.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setOnTouchListener((v, event) -> {
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				getMap().tap((int) event.getX(), (int) event.getY());
			return true;
		});
		return view;
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(this);
		return map;
	}
}
