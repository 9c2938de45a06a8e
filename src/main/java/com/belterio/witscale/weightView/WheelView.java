/*
 * View that shows an adapter's items as a wheel: the current item in black, with its neighbours
 * above and below in grey. setAdapter and setCurrentItem keep the current index clamped into the
 * adapter's range. A vertical drag moves the index one item per item height dragged, and item
 * height follows TEXT_SIZE.
 */
package com.belterio.witscale.weightView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of items: draws the current item between its neighbours, a vertical drag moves the current item.
 */
public class WheelView extends View {

	/** text size of the items, set per wheel by the callers */
	public int TEXT_SIZE = 40;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastTouchY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Sets the items; the current item stays inside the new range. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter or no items, count - 1 is -1, and the outer max makes the index 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	private int itemHeight() {
		return TEXT_SIZE * 3 / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = getHeight() / 2f + TEXT_SIZE / 3f;
		for (int offset = -1; offset <= 1; offset++) {
			String item = adapter.getItem(currentItem + offset);
			if (item != null) {
				paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(item, getWidth() / 2f, baseline + offset * itemHeight(), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves whole items only. With TEXT_SIZE 40 an item is 60 px, so a 130 px upward drag
			// moves 2 items and keeps the remaining 10 px for the next move.
			int steps = (int) ((lastTouchY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastTouchY -= steps * itemHeight();
			}
		}
		return true;
	}
}
