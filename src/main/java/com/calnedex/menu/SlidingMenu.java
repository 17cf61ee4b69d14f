package com.calnedex.menu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu laid behind an activity's content. toggle() slides the content aside until only the
 * behind offset of it stays on screen, and back again.
 */
public class SlidingMenu extends FrameLayout {
	/** Modes: the side the menu lies on (0 left, 1 right). */
	private static final int RIGHT = 1;
	/** attachToActivity style that slides only the content view (the other, 0, slides the whole window). */
	private static final int SLIDING_CONTENT = 1;

	private int mMode, mBehindOffset, mShadowWidth;
	private float mFadeDegree;
	private boolean mShowing;
	private View mMenu, mContent;
	private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x00000000, 0x66000000 });

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** The callers give 2, none: the content takes no swipes, so only toggle() moves the menu. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * Takes the activity's content view (or, for SLIDING_WINDOW, the whole window's) out of its
	 * parent and puts this view there, holding that view above the menu. A content that an earlier
	 * SlidingMenu holds is taken out of it, so attaching again replaces the earlier menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_CONTENT ? activity.findViewById(android.R.id.content)
				: activity.getWindow().getDecorView());
		View content = parent.getChildAt(0);
		parent.removeView(content);
		if (content instanceof SlidingMenu) {
			content = ((SlidingMenu) content).mContent;
			((ViewGroup) content.getParent()).removeView(content);
		}
		mContent = content;
		addView(content);
		parent.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu behind the content; it leaves the behind offset free on the other side. */
	public void setMenu(int layoutRes) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mMode == RIGHT)
			lp.leftMargin = mBehindOffset;
		else
			lp.rightMargin = mBehindOffset;
		addView(mMenu, 0, lp);
		mMenu.setVisibility(mShowing ? VISIBLE : INVISIBLE);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/** Slides the content aside to show the menu, or back over it to hide the menu. */
	public void toggle() {
		mShowing = !mShowing;
		int distance = (getWidth() - mBehindOffset) * (mMode == RIGHT ? -1 : 1);
		mContent.animate().translationX(mShowing ? distance : 0).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onSlide();
			}
		});
		onSlide();
	}

	/** The menu shows while the content is aside, dimmed by the fade degree as it is closed. */
	private void onSlide() {
		float open = Math.abs(mContent.getTranslationX()) / Math.max(1, getWidth() - mBehindOffset);
		if (mMenu != null) {
			mMenu.setVisibility(mShowing || open > 0 ? VISIBLE : INVISIBLE);
			mMenu.setAlpha(1 - mFadeDegree * (1 - open));
		}
		invalidate();
	}

	/** The shadow lies along the edge of the content that faces the menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mContent == null || mShadowWidth == 0 || mContent.getTranslationX() == 0)
			return;
		int edge = (int) (mMode == RIGHT ? mContent.getRight() + mContent.getTranslationX()
				: mContent.getLeft() + mContent.getTranslationX());
		mShadow.setOrientation(mMode == RIGHT ? GradientDrawable.Orientation.RIGHT_LEFT
				: GradientDrawable.Orientation.LEFT_RIGHT);
		mShadow.setBounds(mMode == RIGHT ? edge : edge - mShadowWidth, 0, mMode == RIGHT ? edge + mShadowWidth : edge,
				getHeight());
		mShadow.draw(canvas);
	}
}
