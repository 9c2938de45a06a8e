/*
 * View group that lays its children side by side, each as wide as itself, and shows one at a time
 * by scrolling. A drag scrolls with the finger. On release, snapToScreen settles on the nearest
 * page, clamps it into range, stores it in currentScreen and reports it to the listener. onLayout
 * scrolls back to currentScreen, so a relayout keeps the same page in view.
 */
package com.belterio.witscale.Guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** Pages laid side by side, one screen wide each; a horizontal drag pages, and the page shown is reported. */
public class ScrollLayout extends ViewGroup {

	private int currentScreen = 0;
	private float lastMotionX;
	private OnViewChangeListener onViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentScreen * width, 0);
	}

	/** Shows page whichScreen (kept inside the pages) and reports it. */
	public void snapToScreen(int whichScreen) {
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		if (onViewChangeListener != null) {
			onViewChangeListener.OnViewChange(currentScreen);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastMotionX - event.getX()), 0);
			lastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Adding half a width rounds to the nearest page: width 480 and scrollX 250 give
			// (250+240)/480 = 1. The max keeps a zero width from dividing by zero.
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			break;
		}
		return true;
	}
}
