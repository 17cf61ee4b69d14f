/*
 * A runnable that reposts itself moves mIndex on every 300 ms and redraws, and onDraw paints the
 * dot at mIndex dark and the rest light. The loop runs only while isShown(): it stops itself once
 * the view is hidden, and visibility changes and detaching remove any pending step.
 */
package com.calnedex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one of them highlighted in turn while the view is shown.
 */
public class DotsProgressBar extends View {

	private static final int STEP_MS = 300;
	private int mDotsCount = 3;
	private int mIndex;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Wraps around, so with 3 dots the index runs 0, 1, 2, 0.
			mIndex = (mIndex + 1) % mDotsCount;
			invalidate();
			if (isShown())
				postDelayed(this, STEP_MS);
		}
	};

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotsCount(int count) {
		mDotsCount = count;
		mIndex = 0;
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Removing before posting leaves at most one pending step, even after several visibility
		// changes in a row.
		removeCallbacks(mStep);
		if (isShown())
			postDelayed(mStep, STEP_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mStep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float space = (float) getWidth() / mDotsCount;
		// The radius is the smaller of half the height and a third of each dot's slot. For
		// example, width 90 and height 40 give slots of 30 and a radius of 10.
		float radius = Math.min(getHeight() / 2f, space / 3f);
		for (int i = 0; i < mDotsCount; i++) {
			mPaint.setColor(i == mIndex ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(space * i + space / 2, getHeight() / 2f, radius, mPaint);
		}
	}
}
