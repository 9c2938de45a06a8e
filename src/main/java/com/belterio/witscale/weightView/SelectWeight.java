/*
 * Lets the user pick a height on four wheels in a bottom-aligned panel, either as a three-digit
 * centimetre value or as feet and inches, chosen by the unit wheel. SetItem builds the first
 * layout from UserProfileActivity.isCentimeter. Touching the unit wheel rebuilds the digit wheels
 * for whichever unit it shows. On confirm, the wheels' text becomes heightData, isSelectWeight is
 * set, and the string is posted to UserProfileActivity.handler before the activity closes. The
 * wheels are static fields, so they refer to the views of the most recent onCreate.
 */
package com.belterio.witscale.weightView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.dacheng.witscale.Activity.R;
import com.belterio.witscale.Activity.UserProfileActivity;

import java.text.DecimalFormat;

public class SelectWeight extends Activity {

	public static WheelView firstWheel;
	public static WheelView unitWheel;
	public static WheelView secondWheel;
	public static WheelView thirdWheel;
	public static String heightData = null; // 最后得出结果的数据

	private Button btn_ok ;
	private Button btn_close;
	
	/**
	 * textSize is applied to the three value wheels, and textSize1 to the unit wheel.
	 */
	int textSize =110;
	int textSize1 =100;

	/** 静态的Handler，不处理任何消息 */
	public static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * 确认成功之后，返回所选择的数据结果
	 */
	public static boolean isSelectWeight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		
		// The window takes 40% of the display height and its full width, with no dimming; a
		// display 1920 px tall gives a window 768 px tall.
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕的1
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.0f; // 设置黑暗度
		this.getWindow().setAttributes(p); // 设置生效
		this.getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部对齐

		// firstWheel is the days view, secondWheel is hour, unitWheel is mins and thirdWheel is
		// three; the code below addresses them by these field names.
		firstWheel = (WheelView) findViewById(R.id.days);
		secondWheel = (WheelView) findViewById(R.id.hour);
		unitWheel = (WheelView) findViewById(R.id.mins);
		thirdWheel = (WheelView) findViewById(R.id.three);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_close = (Button) findViewById(R.id.cancel);

		// The adapters have to be set before the listeners below read from them.
		SetItem();

		/**
		 * 确认并返回所选数据
		 */
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i("最后得出数据",
						firstWheel.getAdapter().getItem(firstWheel.getCurrentItem())
								+ secondWheel.getAdapter().getItem(
										secondWheel.getCurrentItem())
								+ thirdWheel.getAdapter().getItem(
										thirdWheel.getCurrentItem())
								+ unitWheel.getAdapter().getItem(
										unitWheel.getCurrentItem()));

				// In the feet branch the first wheel holds feet and the third holds inches,
				// combined as decimal feet: 5 ft 10 in gives 5 + 10/12 = 5.83, followed by the
				// foot label. DecimalFormat uses the default locale's separator, so this can be a
				// comma.
				if (unitWheel.getAdapter().getItem(unitWheel.getCurrentItem())
						.equals(getString(R.string.Foot))) {// 英尺
					// feet and inches as decimal feet, the way the profile reads its height
					heightData = new DecimalFormat("#.##").format(Integer.parseInt(firstWheel.getAdapter()
							.getItem(firstWheel.getCurrentItem()))
							+ Integer.parseInt(thirdWheel.getAdapter().getItem(thirdWheel.getCurrentItem())) / 12.0)
							+ unitWheel.getAdapter().getItem(unitWheel.getCurrentItem());

				} else if (secondWheel.getAdapter().getItem(secondWheel.getCurrentItem())
						.equals("'")) {
					// Reached when the unit is not foot but the second wheel still holds the feet
					// separator; nothing is saved or sent.
					Toast.makeText(SelectWeight.this, "Input error", Toast.LENGTH_LONG).show();

					return;
				} else {
					// 厘米
					heightData = firstWheel.getAdapter()
							.getItem(firstWheel.getCurrentItem())
							+ secondWheel.getAdapter().getItem(secondWheel.getCurrentItem())
							+ thirdWheel.getAdapter()
									.getItem(thirdWheel.getCurrentItem())
							+ unitWheel.getAdapter().getItem(unitWheel.getCurrentItem());

				}
				// Only the two saving branches get here. In the centimetre case heightData is the
				// three digits joined with the unit label, e.g. 1, 7 and 5 give "175" followed by
				// that label.
				isSelectWeight = true;

				// The update goes out as message UPDATE with the string as obj, and the activity
				// closes right after sending it.
				Message msg = new Message();
				msg.what = UserProfileActivity.UPDATE;
				msg.obj = heightData;
				UserProfileActivity.handler.sendMessage(msg);
				
				finish();

			
			}
		});

		/**
		 * 关闭该界面
		 */
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes without touching heightData or isSelectWeight.
				finish();
			}
		});

		/**
		 * 根据所选单位切换滚轮内容
		 */
		unitWheel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on every touch event and reads the unit index as it stands at that moment.
				// Index 0 builds the centimetre wheels: hundreds 0–3 starting at 1, then tens and
				// units 0–9. Index 1 builds feet 0–9, the separator, and inches 0–11.
				if (unitWheel.getCurrentItem() == 0) { // 厘米

					Log.i("sss", "1111111111111");
					firstWheel.setAdapter(new NumericWheelAdapter(0, 3));
					firstWheel.TEXT_SIZE = textSize;
					firstWheel.setCurrentItem(1);

					secondWheel.setAdapter(new ArrayWheelAdapter<String>(
							new String[] { "0", "1", "2", "3", "4", "5", "6",
									"7", "8", "9" }));
					secondWheel.TEXT_SIZE = textSize;

					thirdWheel.setAdapter(new NumericWheelAdapter(0, 9));
					thirdWheel.TEXT_SIZE = textSize;

				} else if (unitWheel.getCurrentItem() == 1) {
					Log.i("sss", "00000000000000000");

					firstWheel.setAdapter(new NumericWheelAdapter(0, 9));
					firstWheel.TEXT_SIZE = textSize;

					secondWheel.setAdapter(new ArrayWheelAdapter<String>(
							new String[] { "'" }));
					secondWheel.TEXT_SIZE = textSize;
					secondWheel.setCurrentItem(0);

					thirdWheel.setAdapter(new NumericWheelAdapter(0, 11));
					thirdWheel.TEXT_SIZE = textSize;
				}
				// Returning false lets the wheel still handle the touch itself.
				return false;
			}
		});

	}

	public void SetItem() {


		// Both branches give the unit wheel the same two labels, centimetres at index 0 and foot
		// at index 1, which match the indexes onTouch checks. They differ only in the digit wheels
		// and in which unit is selected.
		if (UserProfileActivity.isCentimeter) { // true 表示的为厘米的格式


			firstWheel.setAdapter(new NumericWheelAdapter(0, 3));
			firstWheel.TEXT_SIZE = textSize;
			firstWheel.setCurrentItem(1);


			secondWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "0",
					"1", "2", "3", "4", "5", "6", "7", "8", "9" }));
			secondWheel.TEXT_SIZE = textSize;

			thirdWheel.setAdapter(new NumericWheelAdapter(0, 9));
			thirdWheel.TEXT_SIZE = textSize;

			unitWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {
					getString(R.string.Cm), // 厘米
					getString(R.string.Foot) })); // 英尺
			unitWheel.TEXT_SIZE = textSize1;
			unitWheel.setCurrentItem(0);
		} else { // 英尺的格式数据
		

			firstWheel.setAdapter(new NumericWheelAdapter(0, 9));
			firstWheel.TEXT_SIZE = textSize;


			secondWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "'" }));
			secondWheel.TEXT_SIZE = textSize;
			secondWheel.setCurrentItem(0);

			thirdWheel.setAdapter(new NumericWheelAdapter(0, 11));
			thirdWheel.TEXT_SIZE = textSize;

			unitWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {
					getString(R.string.Cm), // 厘米

					getString(R.string.Foot) })); // 英尺
			unitWheel.TEXT_SIZE = textSize1;
			unitWheel.setCurrentItem(1);
			
		}
	}

}
