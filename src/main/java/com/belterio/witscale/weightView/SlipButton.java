/*
 * Switch view drawn as a rounded bar, green when on and light grey when off, with a white knob at
 * the matching end. A click flips the state and notifies the listener; setCheck only sets the
 * state and redraws, without notifying.
 */
package com.belterio.witscale.weightView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap flips it and tells the listener the new state. */
public class SlipButton extends View {

	public interface onChangeListener {
		void OnChanged(boolean CheckState);
	}

	private boolean checked;
	private onChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	public void SetOnChangedListener(onChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setCheck(!checked);
		if (listener != null) {
			listener.OnChanged(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits half a height in from the chosen end. A 100×40 view puts it at x
		// 80 when on and x 20 when off, with radius 18.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
