/*
 * Static helpers for a body scale. They pick a BMI status image, add and subtract doubles through
 * BigDecimal, convert weights and heights between units, compute BMI, body fat, water mass and
 * bone mass from profile strings, and hex-encode bytes. Most string inputs go through
 * string2Double, which turns commas into dots before parsing, so either decimal separator is
 * accepted. The body formulas take the birth year from a yyyy-MM-dd string and compare it with the
 * current year.
 */
package com.belterio.witscale.util;

import android.util.Log;
import android.widget.ImageView;

import com.dacheng.witscale.Activity.R;
import com.belterio.witscale.Sqlite.CityBean;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Help {
	/*
	 * 判断状态的方法
	 */
	public static void StateView(int Postion, List<CityBean> cityList,
			ImageView statusView, double BMI) {

		// The bands are below 18.5, 18.5 up to 24, 24 up to 27, and 27 or more. Postion and
		// cityList are not read. NaN matches no band, so the image is left unchanged.
		if (BMI < 18.5) {
			statusView.setImageResource(R.drawable.bmi_folder_under_weight);

		} else if (BMI >= 18.5 && BMI < 24) {
			statusView.setImageResource(R.drawable.bmi_folder_normal);
		} else if (BMI >= 24 && BMI < 27) {
			statusView.setImageResource(R.drawable.bmi_folder_over_weight);
		} else if (BMI >= 27) {
			statusView.setImageResource(R.drawable.bmi_folder_obese);
		}

	}

	public static double add(double v1, double v2) {
		// Adding the shortest decimal forms from Double.toString makes add(0.1, 0.2) return 0.3
		// rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	// 提供精确的减法运算。
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/*
	 * 千克转换磅：数据除以0.4536
	 */
	public static double KGToLB(String KGData) {
		return Help.string2Double(KGData) / 0.4536;
	}

	public static double STToKG(String STData) {
		return Help.string2Double(STData) * 0.636;
	}

	public static double STToLB(String STData) {
		// String.valueOf writes a dot as the separator, so the value parses back unchanged inside
		// KGToLB.
		double value = Help.string2Double(STData) * 0.636;

		return KGToLB(String.valueOf(value));
	}

	/*
	 * 磅转换千克的方法
	 */
	public static double LBToKG(String LBData) {

		// Example: "154,32" becomes 154.32 × 0.4536 ≈ 70.0.
		return Double.parseDouble(LBData.replaceAll(",", ".")) * 0.4536; // 计算公式：磅*0.4536就是千克（公斤）
	}

	public static double CountBMI(String weight, String Height) {
		double BMIDate = 0;
		try {
			// Weight divided by height in metres squared: 70 and 175 give 70 / 3.0625 ≈ 22.86. A
			// parse failure or null input is swallowed and 0 is returned. A height of 0 gives
			// Infinity rather than an exception.
			BMIDate = Help.string2Double(weight)
					/ ((Help.string2Double(Height) / 100.0) * (Help
							.string2Double(Height) / 100.0));
		} catch (Exception ex) {

		}
		return BMIDate;
	}

	// 体脂率计算
	public static double CountFat(String weight, String Height, double bmi,
			String birthday, String gender, double s) {
		// Sex：0为女，1为男
		int sex = 0;
		// Any gender value other than "1" counts as 0.
		if (gender.equals("1")) {
			sex = 1;
		}
		// 获取当前年
		Date d = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date bir = null;
		try {
			bir = sdf.parse(birthday);
		} catch (ParseException e) {
			return 0;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(bir);
		int year1 = c1.get(Calendar.YEAR);
		// Age counts calendar years only, plus one: born in year Y and evaluated in year Y + 30
		// gives 31, whatever the month.
		double age = year - year1 + 1;

		Log.e("Help", "--------------------- age = " + age);

		// s divides the 0.15 × height² term, so it must be non-zero. Height is used in whatever
		// unit the caller passes.
		double Fat = (1.50 * bmi) + (0.23 * age) - (10.8 * sex) - 5.4
				- (0.15 * (Help.string2Double(Height) * Help.string2Double(Height)) / s);

		return Fat;
	}

	/*
	 * 水分量计算：男女使用不同系数，结果乘以1.29
	 */
	public static float calc_watermass(String sex, double weight, double height) {

		double watermass;
		if (sex.equals("1")) {
			// For sex "1", weight 70 and height 175 give 40.85 before scaling and 52.70 after the
			// × 1.29 below.
			watermass = 0.296785 * weight + 0.194786 * height - 14.012934;

		} else {
			watermass = 0.183809 * weight + 0.34454 * height - 35.270121;

		}
		watermass = watermass * 1.29;
		return (float) watermass;

	}

	// 骨量的计算方法
	public static float calc_bonemass(String sex, double weight,
			String birthday, float watermass, double bodyfat, double mmheight) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateTemp = null;// 生日的时间
		try {
			dateTemp = sdf.parse(birthday);
		} catch (ParseException e) {
			// On a parse failure the error is only printed. dateTemp stays null, and the setTime
			// call below then throws NullPointerException.
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTemp);
		int birthdayYear = cal.get(Calendar.YEAR);
		int yearTemp = Calendar.getInstance().get(Calendar.YEAR);// 当前年份
		// This is a plain year difference, without the +1 that CountFat adds.
		double age = yearTemp - birthdayYear;
		Log.i("Help.java : boneMass()",
				"yyyyyyyyyyyy        Calendar get(Calendar.Year) ============="
						+ yearTemp + " age=" + age);
		// mmheight is divided by 100 in the formula. A negative result is clamped to 0 before the
		// final × 1.5.
		double bm = 0;

		/********** 因为身高是centimeter为单位的 ********/

		bm = (0.0119 * mmheight / 100) + (0.0237 * weight)
				- (0.0203 * bodyfat * weight / 100)
				+ (0.0162 * (watermass) * weight / 100) - (0.0049 * (age))
				+ 0.8417;

		if (bm < 0) {
			bm = 0;
		}

		return (float) (bm * 1.5);

	}

	/**
	 * 根据生日计算年龄
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @return
	 */
	public int getAge(int _year, int _month, int _day) {

		GregorianCalendar cal = new GregorianCalendar();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		// The month is zero-based, like Calendar.MONTH. If today's month and day come before the
		// given ones, a year is subtracted: a birthday on day 20 of the current month, with today
		// on day 10, gives one year less. A future birth date throws.
		cal.set(_year, _month, _day);
		int a = y - cal.get(Calendar.YEAR);
		// 如果没过生日的话，-1
		if (m < cal.get(Calendar.MONTH) || m == cal.get(Calendar.MONTH)
				&& d < cal.get(Calendar.DAY_OF_MONTH)) {
			--a;
		}
		if (a < 0)
			throw new IllegalArgumentException("Age < 0");

		Log.i("Class.Help", "...Help.java.getAge()=" + a);
		return a;
	}

	/**
	 * Divides centimetres by 30.48, so "182,88" gives 6.0. FootToMeterData multiplies by 30.479,
	 * so 6 comes back as 182.874.
	 */
	public static double metertofoot(String meterData) {

		// 厘米转换英尺
		return Double.parseDouble(meterData.replaceAll(",", ".")) / 30.48;

	}

	public static double FootToMeterData(String footData) {
		// 英尺转换厘米
		return Double.parseDouble(footData.replaceAll(",", ".")) * 30.479;
	}

	static private final int BASELENGTH = 128;

	static private final int LOOKUPLENGTH = 16;

	static final private byte[] hexNumberTable = new byte[BASELENGTH];

	static final private char[] lookUpHexAlphabet = new char[LOOKUPLENGTH];

	static {
		for (int i = 0; i < BASELENGTH; ++i) {
			hexNumberTable[i] = -1;
		}
		for (int i = '9'; i >= '0'; i--) {
			hexNumberTable[i] = (byte) (i - '0');
		}
		for (int i = 'F'; i >= 'A'; i--) {
			hexNumberTable[i] = (byte) (i - 'A' + 10);
		}
		for (int i = 'f'; i >= 'a'; i--) {
			hexNumberTable[i] = (byte) (i - 'a' + 10);
		}

		for (int i = 0; i < 10; i++) {
			lookUpHexAlphabet[i] = (char) ('0' + i);
		}
		for (int i = 10; i <= 15; i++) {
			lookUpHexAlphabet[i] = (char) ('A' + i - 10);
		}
	}

	final private static byte[] HEXBYTES = { 0, 0x01, 0x02, 0x03, 0x04, 0x05,
			0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F };

	public static String encode(byte[] binaryData) {

		if (binaryData == null)
			return null;

		int lengthData = binaryData.length;
		int lengthEncode = lengthData * 2;

		char[] encodedData = new char[lengthEncode];
		int n = 0;

		for (int i = 0; i < lengthData; i++) {
			// Bytes are signed, so negative values are first shifted into 0..255. Each byte then
			// yields its high and low nibble as uppercase hex, e.g. (byte) 0xA0 gives "A0". An
			// empty array gives an empty string.
			int temp = binaryData[i];
			if (temp < 0) {
				temp = temp + 256;
			}
			encodedData[n++] = lookUpHexAlphabet[temp >> 4];
			encodedData[n++] = lookUpHexAlphabet[temp & 0xf];
		}
		return new String(encodedData);
	}

	/**
	 * 将字符串转换为double类型的小数点，兼容各种类型的小数点
	 * 
	 * @param s
	 * @return
	 */
	public static double string2Double2(String s) {
		NumberFormat nf = NumberFormat.getInstance();
		double number = 0;
		try {
			// Parsing follows the default locale's separators and reads only the leading number.
			// On ParseException the stack trace is printed and 0 is returned.
			Number ntemp = nf.parse(s);
			number = ntemp.doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return number;
	}

	/**
	 * 将字符串转换为double类型的小数点，兼容逗号作为小数点
	 * 
	 * @param s
	 * @return
	 */
	public static double string2Double(String s) {
		// Every comma becomes a dot, so "70,5" parses as 70.5. Text that still cannot be parsed
		// throws NumberFormatException.
		return Double.parseDouble(s.replaceAll(",", "."));
	}

}
