/*
 * Builds a one-line summary of a weighing from the launching intent and lets the user email it
 * with an image attachment, open a Facebook share page with it, or cancel. onCreate reads the
 * extras and formats shareMsg, initView makes this activity the click listener of the three text
 * views, and onClick picks the action by comparing view identity. Both share paths finish the
 * activity right after starting the target, so the screen closes as soon as the hand-off begins.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends Activity implements View.OnClickListener {
	private TextView facebook,email,cancelButton;
	String shareMsg;
	float weight,bmi,fat;
	DecimalFormat fnum;
	String unit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		
		weight = getIntent().getFloatExtra("weight", 0.0f);
		bmi = getIntent().getFloatExtra("bmi", 0.0f);
		fat = getIntent().getFloatExtra("fat", 0.0f);
		unit = getIntent().getStringExtra("unit");
		// A launch without a unit extra falls back to KG; the numeric extras fall back to 0.
		if(unit == null) unit = "KG";
		fnum = new DecimalFormat("#.##");
		shareMsg = "Weight is %s %s, BMI-%s,FAT-%s";
		// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so weight 70.5,
		// bmi 22.456 and fat 18 give "Weight is 70.5 KG, BMI-22.46,FAT-18".
		shareMsg = String.format(shareMsg, fnum.format(weight),unit,fnum.format(bmi),fnum.format(fat) );
		initView();
	}

	private void initView() {
		cancelButton = (TextView)findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		email = (TextView)findViewById(R.id.email);
		email.setOnClickListener(this);
		facebook = (TextView)findViewById(R.id.facebook);
		facebook.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton){
			this.finish();
		}else if(v == email){
			shareByEmail();
			this.finish();
		}else if(v == facebook){
			// The message text follows the t parameter as is, with u left empty.
			Uri uri = Uri.parse("http://facebook.com/share.php?u=" + "&t=" + shareMsg);
			   Intent it = new Intent(Intent.ACTION_VIEW, uri);
			   this.startActivity(it);
			this.finish();
		}
	}

	private void shareByEmail() {
		String filePath;
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}

		// The attachment goes into a temp folder under the external storage root, created on first
		// use.
		filePath = sdDir + "/temp";
		File file=new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(
				R.drawable.icon);
		// Copies the icon bitmap as ARGB_8888, so the bitmap compressed and recycled below is a
		// separate one from the drawable's own.
		Bitmap iconBitmap = icon.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		OutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file + "/icon.png");

			iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); // 到另一个文件中
			fOut.flush();
			fOut.close(); // 关闭输出流

		} catch (Exception e) {

		}
		// The copy's pixels are no longer needed once the PNG has been written.
		iconBitmap.recycle();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		
		SimpleDateFormat sdf = new SimpleDateFormat("");

		
		//display----year-month-day
		sdf.applyPattern("yyyy-MM-dd");
		// Date and time come from two separate Date calls, giving a subject of the form "Body
		// Scale(WiTscale)-yyyy-MM-dd at HH:mm".
		String date = sdf.format(new Date());
		sdf.applyPattern("HH:mm");
		String time = sdf.format(new Date());
		
		String subject = "Body Scale(WiTscale)-"+date+" at "+time;

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Points at the same file that was written above.
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + filePath + "/" + "icon.png"));

		intent.setType("image/*");
		// This call replaces the earlier type, so the intent is sent as message/rfc822.
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}

}
