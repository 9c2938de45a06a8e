/*
 * Shows and edits one user's profile: name, birth date, sex, weight unit, height in cm or feet,
 * and a photo. Data is saved through OperateData. When DeviceListActivity.ID is set and
 * UserRecordActivity.isUpdate is true, onResume loads that record and the next valid save updates
 * it; otherwise a valid save inserts a new row. Other screens share state through static fields:
 * SelectBirthday.DATETIME and SelectWeight.heightData are copied into the form when an UPDATE
 * message reaches the static handler, and ImageTools.PHOTO_NAME carries the photo name into the
 * save. Gallery and camera picks both come back under CROP, go to an external cropper, and return
 * under CROP_PICTURE to be shown and saved.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;
import com.belterio.witscale.Date.SelectBirthday;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.util.Help;
import com.belterio.witscale.util.ImageTools;
import com.belterio.witscale.weightView.SelectWeight;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UserProfileActivity extends Activity {
	
	private static final String TAG = "UserProfileActivity";
	
    /**
     * Message code that makes the handler copy the birthday and height chosen on other screens
     * into the form.
     */
    public static final int UPDATE = 1;
    
    /**
     * Codes stored in the database. The height unit codes match the spinner positions: 0 is cm, 1
     * is feet.
     */
    public static final String SEX_MAN = "1";
    public static final String SEX_GIRL = "2";
    public static final String WEIGHTUNIT_KG = "1";
    public static final String WEIGHTUNIT_LB = "2";
    private static final String HEIGHTUNIT_CM = "0";
    public static final String HEIGHTUNIT_FEET = "1";
	
	private EditText Editheight;
	private EditText Editname;
	
	/**
	 * One-decimal formatter, used in onResume when a stored height is shown in feet.
	 */
	DecimalFormat fnum;
	
	private TextView EditDate;
	private RadioGroup groupSex;
	private RadioButton RadioMan;
	private RadioButton RadioWoman;
	private RadioGroup groupUnit;
	private RadioButton RadioKG;
	private RadioButton RadioLB;
	private Button saveButton;
	
	private ImageView userphotoView;
	private Button photoButton;
	private Button takeLibrarybtnButton;
	private Button cancelButton;
	private ImageView photoview;
	private ImageView SelectView;
	private SelectBirthday birth;
	private OperateData operateData;
	private List<CityBean> cityList = new ArrayList<CityBean>();
	/**
	 * Static so other screens can post UPDATE to it; each onCreate replaces it.
	 */
	public static Handler handler;
	/**
	 * Set to true in onResume when the stored weight unit is kg; this class never sets it back to
	 * false.
	 */
	public static boolean isCentimeter = false;
	/**
	 * Snapshot of the date and height text taken before the camera opens; onResume restores it
	 * once and then clears fieldsSaved.
	 */
	private String savedHeight = null;
	private String savedDate = null;
	private boolean fieldsSaved = false;
	/**
	 * Defaults match the initial selections: man and kg.
	 */
	private String SexData ="1";
	private String UnitData="1";
	private Dialog dialog = null;
	/**
	 * Set when onResume has loaded an existing record, so save calls update instead of Insert; the
	 * update path clears it.
	 */
	private boolean isupdate = false;
	
	/**
	 * Request codes for onActivityResult. The photo dialog launches both gallery and camera with
	 * CROP.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	/**
	 * Divisor applied to the width and height of a picked photo.
	 */
	private static final int SCALE = 5;
	
	private String userHeightUnit;
	private boolean heightOK, ageOK;
	
	Spinner heightSpinner;
	
	/**
	 * Order must match the spinner positions used throughout: index 0 is cm, index 1 is feet.
	 */
	private static final String[] heightUnits={"cm", "feet"};
	private ArrayAdapter<String> adapter;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG,
				"-------------------------------  Act page = UserProfileActivity **************************************************************");
		// Resize keeps the form visible above the keyboard; the hidden state stops the keyboard
		// from opening on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		

		super.onCreate(savedInstanceState);
		// The save handler falls back to the stored photo name while this is still empty.
		ImageTools.PHOTO_NAME = ""; // no new photo picked yet
		fnum = new DecimalFormat("#.#");
		setContentView(R.layout.user_profile);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		((TextView)findViewById(R.id.textViewPersonalProfile)).setText(R.string.personal_profile);
		((TextView)findViewById(R.id.TextViewMyRecord)).setText(R.string.date_of_birth);
		
		// Despite its name, this looks up the height field (EditHeigth), the same view held later
		// in Editheight; here it only gets a hint.
		EditText etDateBirth = (EditText) (findViewById(R.id.EditHeigth));
		etDateBirth.setHint(R.string.please_enter);
		
		TextView tv12 = (TextView)findViewById(R.id.textview12);
		tv12.setText(R.string.please_enter);
		
		((TextView)findViewById(R.id.textviewWeightUnit)).setText(R.string.weight_unit);
		((TextView)findViewById(R.id.textViewHeight)).setText(R.string.height);
		// The chosen height comes back through SelectWeight.heightData when the handler receives
		// UPDATE.
		findViewById(R.id.textViewHeight).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserProfileActivity.this, SelectWeight.class));
			}
		});
		userphotoView = (ImageView) findViewById(R.id.UserphotoView);
		Editname = (EditText) (findViewById(R.id.editName));
		Editname.setHint(R.string.please_enter_name);
		EditDate = (TextView) (findViewById(R.id.EditDate));
		Editheight = (EditText) (findViewById(R.id.EditHeigth));
		saveButton = (Button) findViewById(R.id.SaveView);
		saveButton.setText(R.string.save);
		groupSex = (RadioGroup) findViewById(R.id.radioSex);
		RadioMan = (RadioButton) findViewById(R.id.Radio_Male);
		RadioWoman = (RadioButton) findViewById(R.id.Radio_Female);
		groupUnit = (RadioGroup) findViewById(R.id.radioUnit);
		RadioKG = (RadioButton) findViewById(R.id.RadioKG);
		RadioLB = (RadioButton) findViewById(R.id.RadioLB);
		photoview = (ImageView) findViewById(R.id.photoview);
		SelectView = (ImageView) findViewById(R.id.SelectView);
		
		heightSpinner = (Spinner) findViewById(R.id.heightSpinner);
       
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, heightUnits);  

    	// The spinner's item and dropdown layouts come from the platform.
    	heightSpinner.setBackgroundColor(getResources().getColor(R.color.Gray));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        heightSpinner.setPrompt("Set unit");
        
        heightSpinner.setAdapter(adapter);
        
        // Convert the entered height when the unit switches between cm and feet
        heightSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
        	@Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                
                // Converted heights are shown with up to two decimals.
                DecimalFormat fnum2 = new DecimalFormat("#.##");
                String myHeight = Editheight.getText().toString();
                
                if (!myHeight.equals(""))
    			{
				double h = Help.string2Double(myHeight);
				
				// For feet, any value above 30 is taken to be cm: times 10 gives mm, divided by
				// 304.8 mm per foot. For example, 180 becomes 1800 / 304.8 = 5.905, shown as
				// "5.91".
				if (position == 1)
				{
					if (h > 30) {
						h = 10*h / 304.8;
					}
				} else {
						
						// For cm, any value below 9 is taken to be feet: 5.91 * 304.8 / 10 =
						// 180.1368, shown as "180.14". Values between 9 and 30 are left
						// unconverted. The thresholds also keep a value that already fits the unit
						// from being converted again when the selection is set from code.
						if (h < 9)
						{
							h = h*304.8 / 10;
						}
				}
				// Runs even when no conversion happened, so the text is always reformatted to at
				// most two decimals.
				Editheight.setText(fnum2.format(h));
				
                }
            }

            @Override
            public void onNothingSelected(AdapterView arg0) {  }
       });

		operateData = new OperateData();
		// Created on the main thread in onCreate, so messages are handled there and may touch the
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATE) {
					if (SelectBirthday.DATETIME != null) {
						EditDate.setText(SelectBirthday.DATETIME);
					}
					if (SelectWeight.heightData != null) {
						// A height ending in the localized foot suffix selects feet; otherwise the
						// cm suffix is stripped. Changing the selection can fire the conversion
						// listener, whose thresholds leave an in-range value as it is.
						boolean feet = SelectWeight.heightData.endsWith(getString(R.string.Foot));
						Editheight.setText(SelectWeight.heightData.replace(getString(feet ? R.string.Foot : R.string.Cm), ""));
						heightSpinner.setSelection(feet ? 1 : 0);
					}
				}
				super.handleMessage(msg);
			};
		};
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String height = Editheight.getText().toString();
				heightOK = false;
				
				String heightCM;
				// In cm mode the text is stored as typed. In feet mode it goes through
				// Help.FootToMeterData and is truncated to a whole number before storing.
				if (heightSpinner.getSelectedItemPosition() == 0)
				{
					heightCM = height;
				} else {
					heightCM = String.valueOf( (int) Help.FootToMeterData(height) );
				}
			 
				
				int selectedPosition = heightSpinner.getSelectedItemPosition();
				
				if (selectedPosition == 0)
				{
					Log.i(TAG, "height set to(cm=0,feet=1)=cm"); 
				    userHeightUnit = HEIGHTUNIT_CM;
				}
				else
				{
					Log.i(TAG, "height set to(cm=0,feet=1)=feet");
					userHeightUnit = HEIGHTUNIT_FEET;
				}
				
				// Accepted ranges are strictly between 30 and 260 for cm and strictly between 1
				// and 8 for feet. For example, 175 cm and 5.9 feet pass, and 30 cm fails. An empty
				// field leaves heightOK false.
				if (!height.equals(""))
				{
					double h = Help.string2Double(height);
					if (userHeightUnit == HEIGHTUNIT_CM && h > 30 && h < 260)
						heightOK = true;
					if (userHeightUnit == HEIGHTUNIT_FEET && h > 1 && h < 8)
						heightOK = true;
					
					Log.e(TAG, "........userHeightUnit (0=cm)=" + userHeightUnit);
				}
								
				// Setting height to null here only changes what the log shows; heightCM was
				// already computed above.
				if (height.length() > 0) {
					height = Editheight.getText().toString();
					Log.i(TAG, "Hight within range => heightOK=OK"); 
				} else {
					height = null;
					Log.i(TAG, "Hight within range => heightOK=NOK=" + height); 
				}
				
				
				if (!heightOK)	Toast.makeText(getBaseContext(), R.string.error_height,Toast.LENGTH_SHORT).show();
				
				// checkAgeRange returns false for an empty date without a toast of its own, so
				// this toast also covers a missing birth date.
				ageOK = checkAgeRange(EditDate.getText().toString());
				if (!ageOK)  Toast.makeText(getBaseContext(), R.string.error_birth,
						Toast.LENGTH_SHORT).show();
				
				// If either check fails, nothing is written and the activity stays open.
				if (heightOK && ageOK) {
					if (isupdate) {
						isupdate = false;
						// When no new photo was picked, the update keeps the photo name from the
						// record loaded in onResume.
						if (ImageTools.PHOTO_NAME == "") {
							ImageTools.PHOTO_NAME = cityList.get(0).getPhoto();
						}

						// The update uses the date shown in the field, and its argument order
						// differs from Insert: the height unit code comes before "22", and the
						// spinner position comes last.
						operateData.update(DeviceListActivity.ID, Editname
								.getText().toString(),
								ImageTools.PHOTO_NAME, SexData, EditDate.getText().toString(),
								heightCM, UnitData,
								userHeightUnit, "22", String
										.valueOf(heightSpinner
												.getSelectedItemPosition()));

						// Cleared so that onResume does not reload the record over the user's
						// edits.
						UserRecordActivity.isUpdate = false;

						ageOK = checkAgeRange(EditDate.getText().toString());
						
						
						Log.i(TAG, "on click save button(isupdate=true)...calling to Operation class....");
					} else {
						// Insert takes the birth date from SelectBirthday.DATETIME, not from the
						// text field.
						operateData.Insert(Editname.getText().toString(),
								ImageTools.PHOTO_NAME, SexData, SelectBirthday.DATETIME, heightCM, 
								UnitData, "00.00", "00.00",
								 String
								.valueOf(heightSpinner
										.getSelectedItemPosition()), userHeightUnit, "22");

						// If no user is selected yet, the first row returned by queryAll becomes
						// the current user.
						if (UserListActivity.UserId == null) {
							cityList = operateData.queryAll();
							if (cityList != null && cityList.size() > 0) {
								UserListActivity.UserId = cityList.get(0)
										.getId();
							}
						}
						ageOK = checkAgeRange(SelectBirthday.DATETIME);
					}
					// Tells DeviceListActivity the profile changed before this screen closes.
					DeviceListActivity.userInfoHasChanged = true;
					finish();
				}
				onResume();
			}
		});		
		imm.hideSoftInputFromWindow(EditDate.getWindowToken(), 0);

		
		EditDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// TYPE_NULL stops the keyboard from opening on this field; the date comes from the
				// SelectBirthday popup, which is shown at the bottom of the root view and starts
				// from the current text.
				EditDate.setInputType(InputType.TYPE_NULL);
				birth = new SelectBirthday(UserProfileActivity.this, EditDate
						.getText().toString());
				birth.showAtLocation(
						(View) UserProfileActivity.this.findViewById(R.id.root),
						Gravity.BOTTOM, 0, 0);
			}
		});
		
		// Keeps SexData in step with the checked button and swaps the button and sign images. This
		// also fires when onResume checks a button from code.
		groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.Radio_Male) {
						SexData = SEX_MAN;
						RadioMan.setBackgroundResource(R.drawable.male_);
						RadioWoman.setBackgroundResource(R.drawable.female);
						SelectView.setBackgroundResource(R.drawable.male_sign_man);

					} else if (checkedId == R.id.Radio_Female) {
						RadioMan.setBackgroundResource(R.drawable.male);
						RadioWoman.setBackgroundResource(R.drawable.female_);
						SelectView.setBackgroundResource(R.drawable.male_sign_woman);
						SexData = SEX_GIRL;
					}
				}
		});
       
		// Keeps UnitData in step with the checked weight unit and swaps the button images.
		groupUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.RadioKG) {
					UnitData = WEIGHTUNIT_KG;
					RadioKG.setBackgroundResource(R.drawable.kg_);
					RadioLB.setBackgroundResource(R.drawable.lb);
				} else if (checkedId == R.id.RadioLB) {
					UnitData = WEIGHTUNIT_LB;
					RadioKG.setBackgroundResource(R.drawable.kg);
					RadioLB.setBackgroundResource(R.drawable.lb_);
				}
			}
		});

		// Opens a dialog offering gallery, camera or cancel. The dialog is kept in a field so
		// myonclick can dismiss it.
		userphotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(UserProfileActivity.this, R.style.MyDialog);
				LayoutInflater inflater = LayoutInflater.from(UserProfileActivity.this);
				View myView = inflater.inflate(R.layout.photo_dialog_from_settings, null);
				dialog.setContentView(myView);
				
				photoButton = (Button) myView.findViewById(R.id.PhotoLibraryView);
				takeLibrarybtnButton = (Button) myView.findViewById(R.id.TakePictureNowBtn);
				cancelButton = (Button) myView.findViewById(R.id.cancelBtn);
				
				// Both option buttons share one listener class, which switches on the view id.
				photoButton.setOnClickListener(new myonclick());
				takeLibrarybtnButton.setOnClickListener(new myonclick());
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}


	/**
	 * Returns true only for a non-empty date in yyyy-MM-dd whose whole-year age from getAgeLocal
	 * is strictly between 2 and 120. An age of 2 is rejected and 3 is accepted. An empty string
	 * returns false with no toast.
	 */
	private Boolean checkAgeRange(String bDate) {
		
		boolean result = false;
		if (!bDate.equals(""))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Date birthDate = null;
			try {
				birthDate = sdf.parse(bDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date currentDate = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(birthDate);

			int cYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based; getAgeLocal uses the same convention through cal.set,
			// so the value is passed through unchanged.
			int cMonth = c.get(Calendar.MONTH);
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			
			double age;
			age = getAgeLocal (cYear, cMonth, cDay);
		
			Log.i(TAG,
			"ooooooo   on click save button: operateData.Insert().."
					+ SelectBirthday.DATETIME + 
					"/ age="+ age + " / birthDate=" + birthDate);
			
			
			if (age > 2 && age < 120) {
				result = true;
			} else {
				Toast.makeText(getBaseContext(), R.string.error_birth,
						Toast.LENGTH_SHORT).show();
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent it) {
		Log.i("进来了", "onnewIntent");
		super.onNewIntent(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results, such as a closed camera, are ignored.
		if (resultCode != RESULT_OK)
			return;
		else {
			switch (requestCode) {
			
			// Reads a fixed file, scales it to one fifth of each dimension (2000x1500 becomes
			// 400x300), frees the original, and saves the result under a millisecond timestamp
			// name.
			case TAKE_PICTURE: {
				Log.d(TAG, "photo:  UserProfileAct - > onCreate()");
				Bitmap bm = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/WiTscale/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bm,
						bm.getWidth() / SCALE, bm.getHeight() / SCALE);
				bm.recycle();
				userphotoView.setImageBitmap(newBitmap);
				ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WiTscale", String.valueOf(System.currentTimeMillis()));
				break;
			}
			// The gallery bitmap is scaled by SCALE and displayed, but not saved.
			case CHOOSE_PICTURE: {
				Log.d(TAG, "photo:  UserProfileAct - > onCreate()");
			
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						photo.recycle();
						userphotoView.setImageBitmap(smallBitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			}
			// Both gallery and camera arrive here. A gallery pick returns the Uri in data. When
			// data is null, the image is taken to be the camera file whose name myonclick stored
			// under "tempName".
			case CROP: {
				Uri uri = null;
				if (data != null) {

					uri = data.getData();

					System.out.println("Data");

				} else {

					System.out.println("File");

					String fileName = getSharedPreferences("temp",
							Context.MODE_PRIVATE).getString("tempName",
							"");

					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/WiTscale", fileName));

				}

				// Requests a 500x500 crop; the result returns under CROP_PICTURE.
				cropImage(uri, 500, 500, CROP_PICTURE);

				break;
			}
			case CROP_PICTURE: {

				Uri uri = null;
				Bitmap photo = null;
				// First tries decoding the file at the returned Uri's path, then falls back to the
				// bitmap in the "data" extra, which cropImage requests with return-data.
				if (data != null) {
					uri = data.getData();

					if (uri != null) {
						photo = BitmapFactory.decodeFile(uri.getPath());
					}

				}

				if (photo == null && data != null) {
					Bundle extra = data.getExtras();

					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					}
				}

				// The cropped photo is shown and saved under a millisecond timestamp name.
				userphotoView.setImageBitmap(photo);
				ImageTools.savePhotoToSDCard(photo, Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WiTscale", String.valueOf(System.currentTimeMillis()));
				break;
			}
			}
		}
	}

	/**
	 * Builds an intent for the "com.android.camera.action.CROP" action: a 1:1 aspect, the given
	 * output size, JPEG format, no face detection, and the bitmap returned in the result extras.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", outputX);

		intent.putExtra("outputY", outputY);

		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, requestCode);

	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		
		// Loads the record only when a user ID exists and UserRecordActivity.isUpdate is set, then
		// clears that flag so later resumes keep the user's edits. The first row of the query is
		// assumed to exist.
		if (DeviceListActivity.ID != null) {
			if (UserRecordActivity.isUpdate) {
				Log.i(TAG, "onResume...reload");
				UserRecordActivity.isUpdate = false;
				cityList = operateData.query(DeviceListActivity.ID);
				isupdate = true;
				if(!cityList.get(0).getPhoto().equals("")){
					// A stored photo name refers to a .png in the WiTscale folder; an empty name
					// shows the default image.
					String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale/"+cityList.get(0).getPhoto() + ".png";
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					Bitmap bm = BitmapFactory.decodeFile(photoPath, null);

					userphotoView.setImageBitmap(bm);
				}else{
					userphotoView.setImageResource(R.drawable.dummyuser);
				}
					
				if(cityList.get(0).getName() != null)
				Editname.setText(cityList.get(0).getName().toString());
				if(cityList.get(0).getDate() != null)
					EditDate.setText(cityList.get(0).getDate().toString());
				if(cityList.get(0).getHeight() != null)
				{
					Editheight.setBackgroundColor(getResources().getColor(R.color.White));
					
					// A height stored with the feet unit is converted with Help.metertofoot and
					// shown with one decimal; otherwise it is shown as stored.
					if(cityList.get(0).getHeightUnit().equals(HEIGHTUNIT_FEET))
					{
						Editheight.setText(fnum.format(Help.metertofoot(cityList.get(0).getHeight())));
					}else{
						Editheight.setText(cityList.get(0).getHeight().toString());
					}
				} 
				if(cityList.get(0).getHeightUnit() != null)
				{
					if(cityList.get(0).getHeightUnit().equals(HEIGHTUNIT_FEET))
					{
						heightSpinner.setSelection(1);
						userHeightUnit = HEIGHTUNIT_FEET;
					}else{
						heightSpinner.setSelection(0);
						userHeightUnit = HEIGHTUNIT_CM;
					}
				} 
				// Any sex code other than SEX_MAN is shown as woman. setChecked fires groupSex's
				// listener, which updates SexData and the images.
				if (cityList.get(0).getSex().equals(SEX_MAN)) {
					RadioWoman.setChecked(false);
					RadioMan.setChecked(true);
				} else {
					RadioWoman.setChecked(true);
					RadioMan.setChecked(false);
				}

				
				// Any weight unit other than kg is shown as lb; the groupUnit listener also fires
				// here.
				if (cityList.get(0).getUnit().equals(WEIGHTUNIT_KG)) {
					isCentimeter = true;
					UnitData = WEIGHTUNIT_KG;
					RadioKG.setChecked(true);
					RadioLB.setChecked(false);
					
				} else {
					UnitData = WEIGHTUNIT_LB;
					RadioKG.setChecked(false);
					RadioLB.setChecked(true);
				}
				
			} 

		}
		// Runs after the record reload, so field values saved before the camera opened take
		// priority.
		if (fieldsSaved) {
			EditDate.setText(savedDate);
			Editheight.setText(savedHeight);
			fieldsSaved = false;
		}
		
		
		super.onResume();
	}

	@Override 
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}	
	
	@Override 
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	@Override 
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}
	@Override 
	protected void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}


	/**
	 * Gives whole years from the given date to today, subtracting one when this year's birthday
	 * has not yet come. For example, a year difference of 30 with today's month index below the
	 * birth month gives 29. A future date yields a negative age, which becomes 2 with a toast;
	 * checkAgeRange then rejects it because 2 is not above 2.
	 */
	public int getAgeLocal(int _year, int _month, int _day)
	{
		GregorianCalendar cal = new GregorianCalendar();
		int y, m, d, a;

		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		// Reuses the same calendar: today's parts are read first, then it is set to the birth date
		// for comparison.
		cal.set(_year, _month, _day);
		a = y - cal.get(Calendar.YEAR);
		if ((m < cal.get(Calendar.MONTH))
				|| ((m == cal.get(Calendar.MONTH)) && (d < cal
						.get(Calendar.DAY_OF_MONTH)))) {
			--a;
		}
		
		
		if (a < 0)
		{
			Log.i(TAG, "error error eeeeeeee   error   .getAge()<0 error =" + a);
			a = 2;
			Toast.makeText(this, R.string.wrong_birthday, Toast.LENGTH_SHORT).show();
		}
		
		Log.i(TAG, "UserProfileActivity.java: getAge( a>0)=" + a);

		
		
		return a;
	}
	
	/**
	 * Handles the two photo options. Both results return under CROP so that each picture goes
	 * through cropping.
	 */
	class myonclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.PhotoLibraryView:
				Log.i(TAG, "photo PhotoLibraryView - onClickListener");
				// Asks any app that handles ACTION_GET_CONTENT for an image.
				Intent openAlbumIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, CROP);
				dialog.dismiss();
				break;

			case R.id.TakePictureNowBtn:
				Log.i(TAG, "photo-TakePictureNowBtn - onClickListener");

				// Saves the date and height text; onResume puts it back once the camera returns.
				savedHeight = Editheight.getText().toString();
				savedDate = EditDate.getText().toString();
				fieldsSaved = true;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				SharedPreferences sharedPreferences = getSharedPreferences(
						"temp", Context.MODE_PRIVATE);

				// Makes sure the WiTscale folder exists so the camera app can write into it.
				File dirsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WiTscale");
				if (!dirsFile.exists()) {
					dirsFile.mkdirs();
				}

				// Deletes the previous temp capture named in the preferences before a new name
				// replaces it.
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WiTscale", sharedPreferences.getString("tempName",
						""));

				String fileName = String.valueOf(System.currentTimeMillis())
						+ ".jpg";

				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putString("tempName", fileName);

				// commit writes synchronously, so the CROP branch of onActivityResult can read
				// this name when data is null.
				editor.commit();

				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/WiTscale", fileName));

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, CROP);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
