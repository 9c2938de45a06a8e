/*
 * Popup that picks a date on year, month and day wheels, starting at a yyyy-MM-dd string, or at
 * 1980-01-01 when that string is empty. OK writes the picked date into the static DATETIME, with
 * the day cut to the month's length, and sends UPDATE to UserProfileActivity's handler. Both
 * buttons dismiss the popup.
 */
package com.belterio.witscale.Date;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belterio.witscale.Activity.UserProfileActivity;
import com.belterio.witscale.weightView.NumericWheelAdapter;
import com.dacheng.witscale.Activity.R;

import java.util.Calendar;
import java.util.Locale;

/** Popup with year, month and day wheels; OK hands the date to the open profile. */
public class SelectBirthday extends PopupWindow implements View.OnClickListener {

	/** the date picked last, yyyy-MM-dd */
	public static String DATETIME;

	private static final int START_YEAR = 1900;
	private static final String DEFAULT_DATE = "1980-01-01";

	private final WheelView year;
	private final WheelView month;
	private final WheelView day;

	public SelectBirthday(Activity context, String currentDate) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		// The date needs three dash-separated numbers, or parsing throws. For example, 1975-06-30
		// sets indexes 75, 5 and 29, and the wheels clamp any index that is out of range.
		String[] date = (currentDate.length() > 0 ? currentDate : DEFAULT_DATE).split("-");
		year.setAdapter(new NumericWheelAdapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
		year.setCurrentItem(Integer.parseInt(date[0]) - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setCurrentItem(Integer.parseInt(date[1]) - 1);
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setCurrentItem(Integer.parseInt(date[2]) - 1);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			Calendar picked = Calendar.getInstance();
			// Day 1 stops today's day from rolling the month over (for example, the 31st into
			// March) before the month's length is read. Calendar months are 0-based, like the
			// wheel index. Picking 2001, February, 31 gives 2001-02-28.
			picked.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
			int lastDay = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
			DATETIME = String.format(Locale.US, "%04d-%02d-%02d", picked.get(Calendar.YEAR),
					month.getCurrentItem() + 1, Math.min(day.getCurrentItem() + 1, lastDay));
			UserProfileActivity.handler.sendEmptyMessage(UserProfileActivity.UPDATE);
		}
		dismiss();
	}
}
