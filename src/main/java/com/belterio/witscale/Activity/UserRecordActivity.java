/*
 * Shows one scale user's stored record (photo, name, weight, body fat and BMI) and lets them step
 * a target weight up or down, then saves the difference from the current weight. onResume loads
 * the first record for DeviceListActivity.ID through OperateData, picks the display unit, and
 * fills the current and target columns. The plus and minus touch handlers then keep weight,
 * userWeight and target in step and refresh the target BMI. target is held in kilograms in both
 * units. It is written back only by the OK button of showCustomMessage, which opens from the save
 * icon or from Back when the formatted target differs from the stored one. Handlers that read
 * cityList.get(0) depend on onResume having loaded the record.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.util.Help;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserRecordActivity extends Activity{
	private static final String TAG = "UpdateRecordActivity";
	/**
	 * Current stored weight in the display unit: kilograms as stored, or pounds after KGToLB in
	 * onResume, so the handlers subtract like units.
	 */
	private double userWeight;
	/**
	 * Target weight shown in TargetWeightView, in the display unit; seeded in onResume as current
	 * weight plus target and stepped by the plus and minus handlers.
	 */
	private double weight = 0.0;
	private ImageView saveView;
	private ImageButton minusView, addView;
	/**
	 * 1 means kilograms and 0 means pounds, set in onResume from the record's unit.
	 */
	public static int weightUnit = 1;
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private TextView  userWeightView,ViewWeight, usernameText, TargetWeightView, TargetFat;
	public TextView viewWeighUnit;
	private TextView ViewUnitOne;
	private TextView UserFatView;
	private ImageView UserphotoView, topphotoView;
	private OperateData operateData;
	/**
	 * Target minus current weight, always in kilograms: the pound handlers divide by 2.2046 before
	 * storing and multiply back for display. This is the value showCustomMessage saves.
	 */
	double target = 0;
	/**
	 * Set by the plus and minus taps; onKeyDown checks it to decide whether Back may need a save
	 * prompt.
	 */
	boolean hasChanged = false;
	private TextView BMIView, TargetBMI;
	public static String userNameCityBeanString = null;
	public static String userSexString = null;
	public static boolean isUpdate = false;
	private Button confirmBtn, cancelBtn;
	private Dialog dialog;
    DecimalFormat fnum2;
    DecimalFormat fnum;
    private ImageView addUserGraphView;
    /**
     * Limits the save reminder toast to the first tap after the screen is created.
     */
    boolean firstTap ;
    String targetWeightKG;
    View userBMILayout;
    View userFatLayout;
    View targetBMILayout;
    View targetFatLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_record_update);
		targetWeightKG = "0";
		Log.i(TAG, "-------------------------------  Act page = " + TAG);
		firstTap = true;
		// "#.#" keeps one decimal and "#.##" two, both dropping trailing zeros, so 70.0 prints
		// "70"; the default locale's separator is used, which is why text is passed through
		// replaceAll(",", ".") before parsing.
		fnum = new DecimalFormat("#.#");
		fnum2 = new DecimalFormat("#.##");
		initView();	
		operateData = new OperateData();
		topphotoView = (ImageView) findViewById(R.id.topphotoView);
		saveView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					showCustomMessage(getString(R.string.The_system_prompts),
							getString(R.string.You_want_to_change_the_data));
				return false;
			}
		});
		
		topphotoView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(UserRecordActivity.this,UserProfileActivity.class);
				isUpdate = true;
				startActivity(intent);
				return false;
			}
			
		});
		minusView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on ACTION_DOWN only, so each press steps once; ACTION_UP restores the
				// unpressed image.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Stepping stops once weight is below 0.1.
					if(weight<0.1){
						
					}else{
						// Kilogram step, e.g. userWeight 70 and weight 70 give weight 69.9, target
						// -0.1 and "-0.1" shown.
						if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {
							weight = Help.sub(weight, 0.1);
							target = weight - userWeight ;
							ViewWeight.setText(fnum2.format(target));
						}
						else if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_LB)) {
							// The pound step starts from the displayed two-decimal text rather
							// than from weight, e.g. 154.32 becomes 154.09954, target -0.1 kg, and
							// "154.1" and "-0.22" are shown.
							String w =String.valueOf(TargetWeightView.getText());
							weight = Help.sub(Help.string2Double(w), 0.22046);
							target = (weight - userWeight)/2.2046;
							ViewWeight.setText(fnum2.format(target*2.2046));
						}
						TargetWeightView.setText(""+fnum2.format(weight));
					    minusView.setImageResource(R.drawable.button_target_decrease_pressed);
					    // Target BMI uses initTargetWeight, the stored kilogram weight plus
					    // target, so it is kilogram-based in either unit; it also recolors the
					    // target BMI box.
					    if (DeviceListActivity.ID!=null) {//change the bmi value
					    	double bmi = Help.CountBMI(String.valueOf(initTargetWeight()), cityList.get(0).getHeight());
					        TargetBMI.setText(fnum.format(bmi));
					        setBmiLayoutBg(bmi, targetBMILayout);
						}
					    hasChanged = true;
					    if(firstTap){
							Toast.makeText(getApplicationContext(),  R.string.reminder_save,
									Toast.LENGTH_SHORT).show();
							firstTap = false;
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					minusView.setImageResource(R.drawable.button_target_decrease);
				}
				return false;
			}
		});

		addView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Same stepping as the minus handler, with no lower bound.
					if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {
						weight = Help.add(weight, 0.1);
						target = weight - userWeight ;
						ViewWeight.setText(fnum2.format(target));
					}else if(cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_LB)){
						String w =String.valueOf(TargetWeightView.getText());
						weight = Help.add(Help.string2Double(w), 0.22046);
						target = (weight - userWeight)/2.2046;
						ViewWeight.setText(fnum2.format(target*2.2046));
					}
					TargetWeightView.setText(""+fnum2.format(weight));
					addView.setImageResource(R.drawable.button_target_increase_pressed);
					if (DeviceListActivity.ID!=null) {
						updateBMI();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					addView.setImageResource(R.drawable.button_target_increase);
				}
				// Unlike the minus handler, these run on every touch event, ACTION_UP included,
				// because they sit outside the ACTION_DOWN check.
				hasChanged =true;
				if(firstTap){
					Toast.makeText(getApplicationContext(),  R.string.reminder_save,
							Toast.LENGTH_SHORT).show();
					firstTap = false;
				}
				return false;
			}
		});
		((TextView) findViewById(R.id.TextViewMyRecord)).setText(R.string.My_Record);
		((TextView) findViewById(R.id.TextViewHeight)).setText(R.string.target);
	}

	@Override
	protected void onResume() {
		// Everything that needs the record runs only with a device ID set; the first element of
		// the query result is the record used throughout the screen.
		if (DeviceListActivity.ID!=null) {
				cityList = operateData.query(DeviceListActivity.ID);				
			//set userphotoView
		if(!cityList.get(0).getPhoto().equals("")){
			Log.e(TAG, "index for BitMapFactory!=null");
			// The photo name in the record is resolved to a PNG under the WiTscale folder of
			// external storage; an empty name shows the default image.
			String photoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/WiTscale/"
					+ cityList.get(0).getPhoto()
					+ ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeFile(photoPath, null);// 取得图片
			UserphotoView.setImageBitmap(bm);
		}else{
			UserphotoView.setImageResource(R.drawable.dummyuser);// default
																	// photo
		}
		//set user unit
		if(cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_LB)){
			weightUnit = 0;
		}else{
			weightUnit = 1;
		}
		String bmHeight = null;
		//set user info
		if(cityList.get(0).getName()!=null){
			userSexString = cityList.get(0).getSex();
			userNameCityBeanString = cityList.get(0).getName().toString();
			usernameText.setText(cityList.get(0).getName().toString());
		}
		// The stored target string is parsed as kilograms; a missing target counts as 0.
		if (cityList.get(0).getTarget()!=null) {
			target = Help.string2Double(cityList.get(0).getTarget());
			if (weightUnit ==0 ) {
			}
		}else {
			target = 0;
		}
		
		if(cityList.get(0).getWeight()!=null){
			// Kilograms show an explicit sign for a gain, e.g. 2.5 gives "+2.5". Pounds show
			// target*2.2046 with no plus, e.g. 1 kg gives "2.2".
			if (weightUnit==1) {
				ViewWeight.setText(target>0?"+"+fnum2.format(target):fnum2.format(target));
				userWeight = Help.string2Double(cityList.get(0).getWeight());
			}else if (weightUnit==0) {
				ViewWeight.setText(fnum2.format(target*2.2046));
				userWeight = Help.string2Double(cityList.get(0).getWeight());
				userWeight = Help.KGToLB(String.valueOf(userWeight));
			}
		}
		// The target fat column starts at the current fat value and is colored with the same
		// scale.
		if(cityList.get(0).getFat()!=null){
			double fat = Help.string2Double(cityList.get(0).getFat());
			UserFatView.setText(fnum.format(fat)+"%");
			setFatLayoutBg(fat, userFatLayout);
			TargetFat.setText(fnum.format(fat)+"%");
			setFatLayoutBg(fat, targetFatLayout);
		}
		// Kilogram branch: target weight is stored weight plus target, e.g. 70 + (-2.5) = 67.5,
		// shown with one decimal.
		if (weightUnit==1) {//unit for KG
			viewWeighUnit.setText("KG");
			ViewUnitOne.setText("KG");
			double targetWeight = initTargetWeight();
			targetWeightKG = String.valueOf(targetWeight);
			updateBMI();
			TargetWeightView.setText(fnum.format(targetWeight)); //Slide frame showing target
			userWeightView.setText(cityList.get(0).getWeight().toString());//userWeightView show userWeight 
			
			if (DeviceListActivity.ID!=null) {
				if(cityList.get(0).getHeight()!=null){
				bmHeight = cityList.get(0).getHeight();
               double targetBMI = Help.CountBMI(String.valueOf(targetWeight), bmHeight); //Slide frame showing target bmi
				TargetBMI.setText(fnum.format(targetBMI));//setBMIView
                
				double bmi = Help.CountBMI(cityList.get(0).getWeight(), bmHeight);
				BMIView.setText(fnum.format(bmi));
				setBmiLayoutBg(bmi, userBMILayout);
				setBmiLayoutBg(targetBMI, targetBMILayout);
			}
		}
	 } else {// unit for LB
			weightUnit = 0;
			
			// Pound branch: the stored kilogram weight is converted only for display; both BMIs
			// are still computed from kilogram values.
			String weightKG = cityList.get(0).getWeight().toString();
			String weightLB = fnum2.format(Help.KGToLB(weightKG));
			viewWeighUnit.setText("LB");
			ViewUnitOne.setText("LB");
			double targetWeight = initTargetWeight();
			targetWeightKG = String.valueOf(targetWeight);
			updateBMI();
			TargetWeightView.setText(fnum.format(Help.KGToLB(String.valueOf(targetWeight))));//Slide frame showing target
			
			userWeightView.setText(weightLB);
			if (DeviceListActivity.ID!=null) {
				if(cityList.get(0).getHeight()!=null){
					bmHeight = cityList.get(0).getHeight();
					double bmi = Help.CountBMI(weightKG, bmHeight);
					BMIView.setText(fnum.format(bmi));
					TargetBMI.setText(fnum.format(Help.CountBMI(fnum.format(targetWeight),bmHeight)));
				}
				
			}
		}
			// weight is re-seeded from the displayed current weight plus target after commas are
			// turned into dots, e.g. "70" + (-2.5) = 67.5, so the handlers step from the shown
			// target.
			weight = Double.parseDouble(userWeightView.getText().toString().replaceAll(",",".")) + target;
		}
		// Reattached on each resume. It opens the history chart only when the stored weight is
		// above 0; otherwise it shows a dialog asking for a weighing first, and both of its
		// buttons just dismiss it.
		addUserGraphView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(Double.valueOf(cityList.get(0).getWeight().replaceAll(",", "."))>0){
					Log.e(TAG, "click chart_user_history, but weight=0 ="+cityList.get(0).getWeight());
					Intent intent = new Intent(UserRecordActivity.this, AchartengineOKActivity.class);
					startActivity(intent);
				}else{
					Log.e(TAG, "click chart_user_history, but weight=0 ="+cityList.get(0).getWeight());
					View myView = LayoutInflater.from(UserRecordActivity.this).inflate(
							R.layout.dialog_chart, null);
					dialog = new Dialog(UserRecordActivity.this, R.style.MyDialog);
					dialog.setContentView(myView);
					TextView tv = (TextView)myView.findViewById(R.id.textView1);
					tv.setText(R.string.weight_first_message);
					cancelBtn = (Button) myView.findViewById(R.id.DialogBtnCancel);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					confirmBtn = (Button) myView.findViewById(R.id.DialogBtnConfirm);
					confirmBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				return false;
			}
		});
		super.onResume();
	} //end for onResume
	
	/**
	 * Stored kilogram weight plus kilogram target, independent of the display unit; it reads
	 * cityList.get(0), so the record must already be loaded.
	 */
	public double initTargetWeight(){
		double mtargetWeight = Double.valueOf(cityList.get(0).getWeight().replaceAll(",", "."));
		return Help.add(mtargetWeight, target);
	}
	
	public void updateBMI(){
		// Skipped when no height is stored; unlike the minus handler it leaves the BMI box color
		// unchanged.
		if(cityList.get(0).getHeight()!=null){
			TargetBMI.setText(fnum.format(Help.CountBMI(String.valueOf(initTargetWeight()), cityList.get(0).getHeight()))); //update TargetBMIView
        }
	}
	
	// init ui element
	private void initView() {
		// Must run after setContentView and before onCreate registers listeners on these views.
		UserphotoView = (ImageView) findViewById(R.id.userimageview);
		userWeightView = (TextView) findViewById(R.id.UserWeightView);
		ViewWeight = (TextView) findViewById(R.id.WeightDataText);
		usernameText = (TextView) findViewById(R.id.UsernameTextView);
		saveView = (ImageView) findViewById(R.id.SaveDataView);
		minusView = (ImageButton) findViewById(R.id.minusView);
		addView = (ImageButton) findViewById(R.id.Addview);
		viewWeighUnit = (TextView) findViewById(R.id.ViewUnit);
		ViewUnitOne = (TextView) findViewById(R.id.ViewUnitOne);
		BMIView = (TextView) findViewById(R.id.BMIView);
		TargetWeightView = (TextView) findViewById(R.id.TargetWeightView);
		TargetBMI = (TextView) findViewById(R.id.TargetBMI);
		addUserGraphView = (ImageView) findViewById(R.id.UserChartView);
		UserFatView = (TextView)findViewById(R.id.UserFatView);
		userBMILayout = findViewById(R.id.userBMILayout);
		userFatLayout = findViewById(R.id.userFatLayout);
		targetBMILayout = findViewById(R.id.targetBMILayout);
		targetFatLayout = findViewById(R.id.targetFatLayout);
		TargetFat = (TextView)findViewById(R.id.TargetFat);
	}
	
	
	// custom messageBox
	private void showCustomMessage(String pTitle, String pMsg) {
		// Cancel discards the stepped target and closes the screen; OK saves first and then
		// closes, so both buttons end the activity.
		final Dialog lDialog = new Dialog(UserRecordActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("Ok");

		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
						UserRecordActivity.this.finish();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Saves target as a "#.##" kilogram string for the current ID, the same
						// format onKeyDown compares against the stored target.
						operateData.updateTarget(DeviceListActivity.ID, fnum2.format(target));
						Toast.makeText(getApplicationContext(), R.string.profile_saved, Toast.LENGTH_SHORT)
						.show();
						lDialog.dismiss();
						UserRecordActivity.this.finish();
					}
				});
		lDialog.show();
	}

	
	 /**
     * set bmi layout background
     * @param BMI
     * @param bmiview
     */
	private void setBmiLayoutBg(double BMI,View bmiview){
		// Under 18.5 is under, 18.5 to below 24 is normal, 24 to below 27 is over, and 27 and up
		// is obese; e.g. 23.9 is normal and 24.0 is over. Since these ranges cover every other
		// double, the final else is reached only for NaN.
		if (BMI < 18.5) {
			bmiview.setBackgroundResource(R.drawable.color_under);
		} else if (BMI >= 18.5 && BMI < 24.0) {
			bmiview.setBackgroundResource(R.drawable.color_normal);
		} else if (BMI >= 24.0 && BMI < 27) {
			bmiview.setBackgroundResource(R.drawable.color_over);
		} else if (BMI >= 27) {
			bmiview.setBackgroundResource(R.drawable.color_obese);
		}else{
		    bmiview.setBackground(null);
		}
	}
	
	
	/**
     * set fat layout background
     * @param FAT
     * @param fatView
     */
	private void setFatLayoutBg(double FAT,View fatView){
		// Applies the same cut-offs as setBmiLayoutBg, here to the body fat percentage.
		if (FAT < 18.5) {
			fatView.setBackgroundResource(R.drawable.color_under);
		} else if (FAT >= 18.5 && FAT < 24.0) {
			fatView.setBackgroundResource(R.drawable.color_normal);
		} else if (FAT >= 24.0 && FAT < 27) {
			fatView.setBackgroundResource(R.drawable.color_over);
		} else if (FAT >= 27) {
			fatView.setBackgroundResource(R.drawable.color_obese);
		}else{
			fatView.setBackground(null);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first Back event and returns true so the system does not also close the
		// activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (DeviceListActivity.ID!=null) {
				if(hasChanged){
						// Compares formatted strings, so stepping up and back down to the stored
						// target exits without a prompt.
						if (fnum2.format(target).equals(cityList.get(0).getTarget())){
						finish();
					}else{
						showCustomMessage(getString(R.string.The_system_prompts),
								getString(R.string.You_want_to_change_the_data));				}
					}else{
						finish();
					}
				} else {
				finish();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
