/*
 * Drives a Bluetooth LE scale screen. It scans for advertisements from devices whose names appear
 * in a resource list, decodes weight, unit and fat from the raw scan record, and shows them with a
 * needle, BMI/fat icons and derived water and bone values. onResume starts scanning and posts
 * scanTimerThread, which turns the scan on for 800 ms and off for 300 ms and counts a watchdog;
 * onLeScan locks onto one scale address per measurement and feeds decodeData, which fills the
 * static measurement fields. Every UI change from the scan callback, the 200 ms timer and the
 * AnimWatch thread goes through mHandler messages (GATTONE, START_ANIM, STOP_ANIM, SET_UNIT,
 * GATT_DEVICE_FOUND_MSG). The first entry of cityList is the active user profile, and confirming
 * the save dialog writes the measurement to the local database.
 */
package com.example.bluetooth.le;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dacheng.witscale.Activity.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belterio.witscale.Activity.AboutActivity;
import com.belterio.witscale.Activity.ShareActivity;
import com.belterio.witscale.Activity.UserListActivity;
import com.belterio.witscale.Activity.UserProfileActivity;
import com.belterio.witscale.Activity.UserRecordActivity;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.util.Help;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen activity that is also the click listener for the share icon; its public static
 * measurement fields keep their values across instances and are read directly by the share intent.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DeviceListActivity extends Activity implements OnClickListener {
    // Debugging
    public final static boolean D = true;
    /**
     * Device that sent the latest unfinished packet; its string form is the key under which an
     * approved device is stored in the "device" preferences, and GATTONE only updates the display
     * when that key exists.
     */
    public static BluetoothDevice NEWDEVICE = null;
    /**
     * Allows only one approval check per measurement: GATT_DEVICE_FOUND_MSG clears it before
     * querying the database, and the end of stopAnim sets it again.
     */
    public static boolean mayAskApproval = true;
    /**
     * Id of the active user used when inserting history rows; set from the loaded profile or the
     * list selection, and null when the database has no users.
     */
    public static String ID = null;
    private static final int GATTONE = 1;
    /**
     * Latest decoded weight in whatever unit the scale reported, not converted; reset to 0 in
     * onDestroy because the static value outlives the activity.
     */
    public static float WEIGHTDATA = 0;
    /**
     * Fat value from the last decode, or -1 when the scale sends no fat data or no user is loaded.
     */
    public static float FATDATA = 0;
    /**
     * Set by the GATTONE branch from the live weight and the user's height, then passed to the
     * share screen.
     */
    public static float BMIDATA = 0;
    /**
     * Computed in stopAnim only when fat, weight and a height between 0 and 2600 mm are all
     * available.
     */
    public static float WATERDATA = 0;
    public static float BONEDATA = 0;
    /**
     * When set and no list selection is pending, onResume reloads the profile through queryUser;
     * it is cleared when a list selection is applied.
     */
    public static boolean userInfoHasChanged = false;
    private TextView weightTextView;
    private TextView fatTextView;
    private TextView waterTextView;
    private TextView boneTextView;
    private ImageView mainTopImageView;
    private ImageView instrumentNeedle;
    private ImageView addUserView;
    private ImageView shareView;
    private ImageView aboutView;
    private ImageView UserphotoView;
    private ImageView UpdatesaveView;
    private TextView usernameText;
    private TextView UserWeightText;
    private TextView UserFatText;
    private TextView ViewBMIText;
    private TextView ViewFATText;
    private ImageView statusView;
    private ImageView ScalebleImageView;
    private ImageView StateView;
    private TextView UnitTextView;
    private TextView TextWeightView;
    private TextView BMITextView;
    private SharedPreferences Sp;
    private SharedPreferences.Editor editor;
    private View bmiLayout;
    private View fatLayout;
    private ImageView fatAnimView;
    private TextView noticeTextView;
    private ImageView signalview;
    private TextView textviewMessage;
    private TextView textviewAddProfile;
    /**
     * Time of the latest unfinished packet; AnimWatch keeps the measuring animation running while
     * this is less than 2000 ms old.
     */
    public long lastAnimstartTime;
    public static final String TAG = "DeviceListActivity";
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_ENABLE_LOCATION = 4;
    /**
     * Handler message codes; they share numbers with the request codes above, but those live in a
     * separate namespace.
     */
    private static final int START_ANIM = 2;
    private static final int STOP_ANIM = 3;
    private static final int SET_UNIT = 4;
    /**
     * Unit codes chosen in decodeData from status bits; UNIT_ST shows the weight as two fields
     * separated by a colon.
     */
    private static final int UNIT_KG = 0;
    private static final int UNIT_LB = 1;
    private static final int UNIT_ST = 2;
    public static final int GATT_DEVICE_FOUND_MSG = 25;

    /**
     * Length of the scan-off pause that scanTimerThread waits after it stops a scan.
     */
    private int DELAY_H = 300; //ms ..delay between valid signals if available...
    /**
     * Length of each scan-on period before scanTimerThread stops it again, so one full cycle is
     * about 1100 ms.
     */
    private int RESCAN_DELAY = 800; //ms
    private int MY_TIMER = 200; //ms
    /**
     * scanTimerThread adds one per run while no packet arrives; when the count exceeds 12 the
     * address lock is released, about seven seconds after the last packet at the 300/800 ms
     * alternation.
     */
    private int WATCH_DOG_THRESHOLD = 12; // scan cycles without data before a new measurement starts

    boolean isFinish = false;
    /**
     * Starting at the threshold makes the first run lift the count to 13 and the second set
     * newMeasurement, so the first scale can be locked within about a second of resuming.
     */
    int watchDogTimer = WATCH_DOG_THRESHOLD;
    private int mState = STATE_NONE;
    private static final int STATE_NONE = 0;
    private OperateData operateData;
    /**
     * Profile rows for the active user; index 0 is used everywhere, and an empty list means no
     * profile is loaded.
     */
    private List<CityBean> cityList = new ArrayList<CityBean>();
    /**
     * The value of this field is the preference key under which the last user id is stored, and it
     * is also the fallback string that means no stored id.
     */
    private String LAST_USER = "null";
    private AnimationDrawable bmiAnim = null;
    private AnimationDrawable fatAnim = null;
    public int unit = UNIT_KG;
    /**
     * True when the last decoded packet came from a scale type without fat bytes; stopAnim then
     * clears the fat icon instead of drawing it.
     */
    boolean hasNoFat = false;
    /**
     * Needle angle in degrees, set to twice the weight in kg; for example 70 kg gives 140 degrees.
     */
    private Float predegree = 0.0f;
    /**
     * One-decimal formatter used for most displayed and stored values; several methods declare a
     * local formatter with the same name that hides this one.
     */
    DecimalFormat fnum;

    public final String UNIT = "UNIT";
    /**
     * Device names accepted by checkDevice, loaded from a string-array resource in onCreate.
     */
    public String mDeviceFilter[]=null;
    private Timer timer;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * When true, the next matching packet's address becomes currentDeviceMAC; it is set by the
     * watchdog and by a finished reading.
     */
    private boolean newMeasurement;
    /**
     * Tracks whether a scan is running; scanTimerThread uses it to decide whether to start or stop
     * the scan next.
     */
    private boolean mScanning;
    /**
     * Main-thread handler that carries the self-reposting scanTimerThread; onPause removes its
     * callbacks.
     */
    private Handler scanHandler = new Handler();

    /**
     * Main-thread handler; the timer, the scan callback and AnimWatch only post messages to it, so
     * every view change happens on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Runs every 200 ms from timerTask, but only once NEWDEVICE has been approved in
                // the approval dialog; a null device gives the key "null".
                case GATTONE:
                    if (Sp.getString(NEWDEVICE + "", null) != null) {

                        // The needle and BMI need kilograms, so LB and ST readings are passed
                        // through the Help conversion helpers first.
                        double weightByKG = WEIGHTDATA;
                        if (unit == UNIT_LB) {
                            weightByKG = Help.LBToKG(String.valueOf(weightByKG));
                        } else if (unit == UNIT_ST) {
                            weightByKG = Help.STToKG(String.valueOf(weightByKG));
                        }

                        // Stone readings display the two values decodeData takes from bytes 18 and
                        // 19, e.g. 0x11 and 0x04 give "11:4".
                        if (unit == UNIT_ST) {
                            weightTextView.setText((int)highValue+":"+
                                    (int)lowValue);
                        }else{
                            weightTextView.setText(WEIGHTDATA+"");
                        }

                        // The rotation starts and ends at the angle saved on the previous tick and
                        // pivots on the view centre; the angle for this reading is stored
                        // afterwards.
                        RotateAnimation animation = new RotateAnimation(predegree, predegree,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(500);
                        instrumentNeedle.startAnimation(animation);

                        // Example: a reading of 70.4 kg stores 140.8 degrees for the next tick.
                        predegree = (float) (weightByKG * 2);

                        if (cityList.size() > 0) {
                            // Profile fields use the string "null" as a missing marker, so both
                            // weight and height must differ from it before any BMI is computed.
                            if (!cityList.get(0).getWeight().equals("null") && !cityList.get(0).getHeight().equals("null")) {
                                double BMI = 0.0;
                                if (!cityList.get(0).getHeight().equals("")) {
                                    // Height is stored in centimetres; dividing by 100 gives
                                    // metres for the range check, e.g. "175" gives 1.75. The
                                    // unscaled height string is what is passed to CountBMI.
                                    double h = Help.string2Double(cityList.get(0).getHeight()) / 100;
                                    if ((h > 0) && (h < 260)) {
                                        //计算BMI -- 身体质量指数=体重(公斤)÷身高(米)2
                                        if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {//kg+m
                                            BMI = Help.CountBMI(weightByKG + "", cityList.get(0).getHeight());
                                        } else {
                                            BMI = Help.CountBMI(weightByKG + "", cityList.get(0).getHeight());

                                        }
                                    }
                                    // The BMI is also kept as the view's tag so stopAnim and the
                                    // save dialog can read the number back; a height outside the
                                    // range leaves BMI at 0.
                                    ViewBMIText.setText("BMI: " + fnum.format(BMI));
                                    ViewBMIText.setTag(BMI);
                                    BMIDATA = (float) BMI;
                                }
                            }
                        }
                        // Shows the scale-connected indicator once an approved device is sending
                        // data.
                        ScalebleImageView.setImageResource(R.drawable.scale_ble_on);
                    }
                    break;

                case START_ANIM:
                    startAnim();
                    break;
                case STOP_ANIM:
                    Log.e(TAG, "decode  -  L299 ---------------------------Msg  handler.msg.STOP_ANIM ");
                    stopAnim();
                    break;
                case SET_UNIT:
                    setUnit(msg);
                    break;

                // Posted for each unfinished packet; the approval dialog opens only when
                // mayAskApproval is set and operateData.queryDevice returns true for the device's
                // string form.
                case GATT_DEVICE_FOUND_MSG: {
                    Bundle mBundle = msg.getData();
                    BluetoothDevice device = mBundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    operateData = new OperateData();
                    if (mayAskApproval == true) {
                        mayAskApproval = false;
                        if (operateData.queryDevice(NEWDEVICE + "")) {
                            showCustomMessage("Bluetooth Pairing", "Approve new Device");
                        }
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Only updates the unit label; decodeData has already set the unit field, and an unknown unit
     * value leaves the label unchanged.
     */
    private void setUnit(Message msg) {
        int newUnit = msg.getData().getInt(UNIT);
        if (newUnit == UNIT_KG) {
            UnitTextView.setText("KG");
        } else if (newUnit == UNIT_LB) {
            UnitTextView.setText("LB");
        }else if(newUnit == UNIT_ST){
            UnitTextView.setText("ST");
        }
    }

    /**
     * Tag 1 on statusView marks the frame animations as running, so a second START_ANIM does not
     * restart them; the result views are hidden on every call.
     */
    private void startAnim() {
        Log.e(TAG, " decode    ssssssssssssssssssssssssss  startAnim()....................");
        // A missing tag counts as 0, meaning the animations are not running.
        int isAnim = (statusView.getTag() == null) ? 0 : (Integer) (statusView.getTag());
        if ((isAnim != 1) && !(statusView.getDrawable() instanceof AnimationDrawable)) {
            statusView.setBackgroundResource(R.anim.bmi_anim);
            bmiAnim = (AnimationDrawable) statusView.getBackground();
            bmiAnim.start();
            statusView.setImageDrawable(null);

            // Scales without fat data only animate the BMI icon; the fat icon is left unchanged.
            if (!hasNoFat) {
                fatAnimView.setBackgroundResource(R.anim.fat_anim);
                fatAnim = (AnimationDrawable) fatAnimView.getBackground();
                fatAnim.start();
                statusView.setTag(1);
                fatAnimView.setImageDrawable(null);
            }

            // Each start launches a new AnimWatch thread, which later posts STOP_ANIM once packets
            // stop arriving or its poll limit is reached.
            new AnimWatch().start();

        }

        // While measuring, the results, save and share controls are hidden and the signal icon is
        // shown.
        noticeTextView.setVisibility(View.GONE);
        UpdatesaveView.setVisibility(View.INVISIBLE);
        ViewBMIText.setVisibility(View.INVISIBLE);
        ViewFATText.setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.GONE);
        signalview.setVisibility(View.VISIBLE);
        waterTextView.setVisibility(View.INVISIBLE);

        boneTextView.setVisibility(View.INVISIBLE);
        fatTextView.setVisibility(View.INVISIBLE);
        textviewMessage.setVisibility(View.INVISIBLE);

    }

    /**
     * Ends a measurement on screen: stops the frame animations, draws the BMI and fat icons,
     * computes water and bone, shows the difference from the stored weight, enables save and share
     * when a height is known, and finally re-arms mayAskApproval.
     */
    private void stopAnim() {
        Log.e(TAG, "xxx----stopAnim kam  -------------------....");

        int isAnim = (statusView.getTag() == null) ? 0 : (Integer) (statusView.getTag());
        // Stops the animations only if startAnim marked them running and the background is still
        // the frame animation, then marks them stopped.
        if ((isAnim != 0) && statusView.getBackground() instanceof AnimationDrawable) {
            bmiAnim.stop();
            if (fatAnim != null)
                fatAnim.stop();
            statusView.setTag(0);
        }

        // Runs when the scale flagged the reading as finished or the watchdog count is at least
        // 12; with no profile loaded it shows the add-user reminder.
        if (isFinish || (watchDogTimer + 1) > WATCH_DOG_THRESHOLD) {

            if (fatAnim != null)
                fatAnim.stop();
            if (bmiAnim != null)
                bmiAnim.stop();
            if (cityList.size() == 0) {
                textviewMessage.setText(R.string.reminder_add_user);
                textviewMessage.setVisibility(View.VISIBLE);
                Handler handlerDelay = new Handler();
                handlerDelay.postDelayed(new Runnable() {
                    @Override
                    public void run(){

                    }
                }, 5500);
            }
        }

        // The tag set in GATTONE holds the live BMI; a BMI of 0 means no usable height, so the
        // icon is cleared instead of drawn.
        if (ViewBMIText.getTag() != null) {
            Double bmi = (Double) ViewBMIText.getTag();
            if (bmi == 0) {
                statusView.setBackground(null);
                statusView.setImageDrawable(null);
            } else {
                setBmiImageView(bmi);
            }
        }

        if (hasNoFat) {
            fatAnimView.setBackground(null);
            fatAnimView.setImageDrawable(null);
        } else if (FATDATA > 0) {
            setFatImageView(FATDATA);
        }

        // Whole-number formatter for the percentages below; it hides the one-decimal field of the
        // same name.
        DecimalFormat fnum = new DecimalFormat("#");

        // Fat, water and bone are shown only when this scale sent fat and a positive weight was
        // decoded; -1 fat fails the check.
        if (!hasNoFat && (FATDATA > 0) && (WEIGHTDATA > 0)) {
            fatTextView.setText("FAT:" + fnum.format(FATDATA) + "%");
            fatTextView.setVisibility(View.VISIBLE);

            if (cityList.size() > 0) {
                CityBean user = cityList.get(0);
                String dateString = user.getDate();
                String gender = user.getSex();

                if (!user.getHeight().equals("null") && !user.getHeight().equals("")) {
                    // Stored height in centimetres times ten gives millimetres, e.g. 175 gives
                    // 1750; the range check rejects 0 and values of 2600 mm or more.
                    double mmheight = Help.string2Double(user.getHeight()) * 10;//to mm

                    if (D) Log.e(TAG, "-----Height=" + mmheight + "(mmheight)");
                    if ((mmheight > 0) && (mmheight < 2600)) { //mm

                        // The water helper gets the height back in centimetres and the weight in
                        // kg from getUserWeight, while the bone helper gets millimetres plus the
                        // water and fat values just computed.
                        WATERDATA = Help.calc_watermass(gender, getUserWeight(), mmheight / 10);
                        waterTextView.setText("Water: " + fnum.format(WATERDATA) + "%");
                        waterTextView.setVisibility(View.VISIBLE);

                        BONEDATA = Help.calc_bonemass(gender, getUserWeight(), dateString, WATERDATA, FATDATA, mmheight);
                        boneTextView.setText("Bone: " + fnum.format(BONEDATA) + "%");
                        boneTextView.setVisibility(View.VISIBLE);

                        if (D) Log.e(TAG, "-----Height!=" + mmheight + "(mmheight) /  Water=" + WATERDATA);

                    }
                }
            }
        } else {
            fatTextView.setVisibility(View.INVISIBLE);
        }

        ViewBMIText.setVisibility(View.VISIBLE);

        signalview.setVisibility(View.GONE);

        // A non-empty stored-weight text means a profile is loaded; the notice shows how far the
        // new reading is from the stored weight.
        if (!"".equals(UserWeightText.getText())) {
            noticeTextView.setVisibility(View.VISIBLE);
            double weightByKG = WEIGHTDATA;
            if (unit == UNIT_LB) {
                weightByKG = Help.LBToKG(String.valueOf(weightByKG));
            } else if (unit == UNIT_ST) {
                weightByKG = Help.STToKG(String.valueOf(weightByKG));
            }
            // The stored weight may use a comma as decimal separator, so it is changed to a dot
            // before Float.valueOf parses it.
            float wf = Float.valueOf(cityList.get(0).getWeight().replaceAll(",", "."));
            // A positive gap means the new reading is lighter and is shown with a minus sign; e.g.
            // stored 72.0 and measured 70.4 kg give "-2kg" with the whole-number formatter.
            float gap = (float) (wf - weightByKG);
            // Only LB shows the gap in pounds; KG and ST both show kilograms.
            if (unit != UNIT_LB) {
                if (gap > 0) {
                    noticeTextView.setText("-" + fnum.format(gap) + "kg");
                } else {
                    noticeTextView.setText("+" + fnum.format(0 - gap) + "kg");
                }
            } else {
                if (gap > 0) {
                    noticeTextView.setText("-" + fnum.format(Help.KGToLB(String.valueOf(gap))) + "LB");
                } else {
                    noticeTextView.setText("+" + fnum.format(Help.KGToLB(String.valueOf(0 - gap))) + "LB");
                }
            }
        }

        // Save and share become visible only for a positive weight and a stored height that parses
        // above 0; an exception while reading the height just leaves them hidden.
        try{
            if (WEIGHTDATA > 0) {
                if (cityList.size()>0) {
                    CityBean user = cityList.get(0);

                    if (Help.string2Double(user.getHeight()) > 0) {
                        UpdatesaveView.setVisibility(View.VISIBLE);
                        shareView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            //cityList.get(0).getHeight() may be null;
        }

        // Allows the next measurement to ask for device approval again.
        mayAskApproval = true;
        Log.e(TAG, " L519    stopAnim() <- Msg------------------  isFinish=" + isFinish);
    }

    /**
     * Four BMI bands select a bar image and a matching icon background; e.g. 22.3 falls in the
     * 18.5 to 24.0 band and shows bmibar_normal. NaN matches none and leaves the view unchanged.
     */
    private void setBmiImageView(double BMI) {
        if (BMI < 18.5) {            //过轻
            statusView.setImageResource(R.drawable.bmibar_underweight);
            statusView.setBackgroundResource(R.drawable.iconbmi2);
        } else if (BMI >= 18.5 && BMI < 24.0) {    //正常
            statusView.setImageResource(R.drawable.bmibar_normal);
            statusView.setBackgroundResource(R.drawable.iconbmi4);
        } else if (BMI >= 24.0 && BMI < 27.0) {    //过重
            statusView.setImageResource(R.drawable.bmibar_overweight);
            statusView.setBackgroundResource(R.drawable.iconbmi7);
        } else if (BMI >= 27.0) {                //肥胖
            statusView.setImageResource(R.drawable.bmibar_obese);
            statusView.setBackgroundResource(R.drawable.iconbmi9);
        }
    }

    /**
     * Same bands as setBmiImageView; the four ranges cover every number, so only NaN reaches the
     * branch that clears the background.
     */
    private void setBmiLayoutBg(double BMI) {
        if (BMI < 18.5) {            //过轻
            bmiLayout.setBackgroundResource(R.drawable.color_under);
        } else if (BMI >= 18.5 && BMI < 24.0) {    //正常
            bmiLayout.setBackgroundResource(R.drawable.color_normal);
        } else if (BMI >= 24.0 && BMI < 27.0) {    //过重
            bmiLayout.setBackgroundResource(R.drawable.color_over);
        } else if (BMI >= 27.0) {                //肥胖
            bmiLayout.setBackgroundResource(R.drawable.color_obese);
        } else {
            bmiLayout.setBackground(null);
        }
    }

    /**
     * Uses the BMI band limits on the fat percentage; a fat value of -1 falls in the first band
     * and gets color_under.
     */
    private void setFatLayoutBg(double FAT) {
        if (FAT < 18.5) {            //过轻
            fatLayout.setBackgroundResource(R.drawable.color_under);
        } else if (FAT >= 18.5 && FAT < 24.0) {    //正常
            fatLayout.setBackgroundResource(R.drawable.color_normal);
        } else if (FAT >= 24.0 && FAT < 27.0) {    //过重
            fatLayout.setBackgroundResource(R.drawable.color_over);
        } else if (FAT >= 27.0) {                //肥胖
            fatLayout.setBackgroundResource(R.drawable.color_obese);
        } else {
            fatLayout.setBackground(null);
        }
    }

    /**
     * Chooses the fat bar and icon by the same limits, and also reveals the save button, since
     * stopAnim calls this only with a positive fat value.
     */
    private void setFatImageView(double fat) {
        if (fat < 18.5) {            //低脂肪
            fatAnimView.setImageResource(R.drawable.fatbar_underfat);
            fatAnimView.setBackgroundResource(R.drawable.iconfat2);
        } else if (fat >= 18.5 && fat < 24.0) {    //正常
            fatAnimView.setImageResource(R.drawable.fatbar_normal);
            fatAnimView.setBackgroundResource(R.drawable.iconfat5);
        } else if (fat >= 24.0 && fat < 27.0) {    //过重
            fatAnimView.setImageResource(R.drawable.fatbar_overfat);
            fatAnimView.setBackgroundResource(R.drawable.iconfat7);
        } else if (fat >= 27.0) {                //肥胖
            fatAnimView.setImageResource(R.drawable.fatbar_obese);
            fatAnimView.setBackgroundResource(R.drawable.iconfat9);
        }
        UpdatesaveView.setVisibility(View.VISIBLE);
    }

    private List<ScanFilter> filters;
    private ScanSettings settings;
    List<BluetoothDevice> deviceList;
    Map<String, Integer> devRssiValues;
    /**
     * Address of the scale locked for the current measurement; packets from any other matching
     * scale are ignored until newMeasurement frees the lock.
     */
    private String currentDeviceMAC;

    /**
     * Self-reposting timer on scanHandler: every pass updates the watchdog, then either stops a
     * running scan and waits DELAY_H or starts one and waits RESCAN_DELAY.
     */
    private Runnable scanTimerThread=new Runnable(){
        @Override
        public void run() {

            // Once no packet has been accepted for more than the threshold number of passes, the
            // next matching scale may be locked; the count stops rising at that point.
            if(watchDogTimer>WATCH_DOG_THRESHOLD){
                newMeasurement=true;
            } else {
                watchDogTimer++;
            }
            // Packets arrive only while a scan is on, so alternating keeps fresh advertisements
            // coming from the legacy scan API.
            if(mScanning){
                mScanning=false;
                scanLeDevice(false);
                scanHandler.postDelayed(this, DELAY_H);
            }
            else{
                scanLeDevice(true);
                scanHandler.postDelayed(this, RESCAN_DELAY);
            }
            if(D)  Log.e(TAG,"...Kam... Handler : Runnable scanTimerThread.....watch_dog="+watchDogTimer+"/ isFinish="+isFinish + "/ NewMeasurement = "+newMeasurement + " / mScan="+mScanning);
        }};
    /**
     * Runs on the Timer thread and only posts GATTONE, leaving all view work to mHandler.
     */
    private class timerTask extends TimerTask {
        public void run() {
            mHandler.sendEmptyMessage(GATTONE);
        }
    }

    @SuppressLint({ "InlinedApi", "CutPasteId" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One-decimal formatter must exist before the handler and save dialog format values.
        fnum = new DecimalFormat("#.#");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wi_tscale);

        // The database is created before any count or query below.
        operateData = new OperateData();
        operateData.CreateDB();

        // Private "device" preferences hold approved device keys and the last user id.
        Sp = this.getSharedPreferences("device", Context.MODE_PRIVATE);//create a sharepreferences file "device"
        mainTopImageView = (ImageView) findViewById(R.id.topView);
        instrumentNeedle = (ImageView) findViewById(R.id.HandView);
        addUserView = (ImageView) findViewById(R.id.UserChartView);

        // Creates the app folder on external storage when it is writable; profile photos are later
        // read from it as name plus ".png".
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite()) {
            File dirFile = new File(root.getAbsolutePath() + "/WiTscale");
            dirFile.mkdirs();
        }
        mDeviceFilter = getResources().getStringArray(R.array.le_device_filter);

        timer = new Timer();
        // Fires GATTONE immediately and then every 200 ms until onDestroy cancels the timer.
        timer.schedule(new timerTask(), 0, MY_TIMER);

        // Initialize the views
        initview();

        // Check if BLE is available or not
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // finish() only schedules the close, so the rest of onCreate still runs on a device
            // without BLE.
            textviewMessage.setText(R.string.error_bluetooth_not_available);
            textviewMessage.setVisibility(View.VISIBLE);
            finish();
        }
        // Touching the add-user icon opens the profile editor.
        addUserView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(DeviceListActivity.this, UserProfileActivity.class);
                startActivity(intent);
                return false;
            }
        });

        // Initializes Bluetooth adapter.

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on hardware without Bluetooth; every later use checks for that.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Without a Bluetooth adapter show a short notice, otherwise listen for Bluetooth broadcasts.
        if (mBluetoothAdapter == null) {
            textviewMessage.setText(R.string.error_bluetooth_not_supported);
            textviewMessage.setVisibility(View.VISIBLE);
            // The not-supported message is hidden again after five seconds.
            Handler handlerDelay = new Handler();
            handlerDelay.postDelayed(new Runnable() {
                @Override
                public void run(){
                    textviewMessage.setVisibility(View.INVISIBLE);
                }
            }, 5000);
            Log.e(TAG, "...Kam: Bluetooth not Support   or    user click 'No'  ............");
        } else {
            // Listens for discovery-finished and adapter state changes; onStart registers the same
            // receiver again.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
        }

        // Logs which side of the Android M level the device is on; nothing else depends on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Log.e(TAG, "++++++++++++++++++++++++Android ver.="+Build.VERSION.SDK_INT);
        }else{
            Log.e(TAG, " --------------<<< <<<< <<<Android ver ="+Build.VERSION.SDK_INT);
        }

        // Touching the top image opens the measurement history screen.
        mainTopImageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(DeviceListActivity.this, UserRecordActivity.class);
                startActivity(intent);
                return false;
            }
        });

        aboutView.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(DeviceListActivity.this, AboutActivity.class);
                startActivity(intent);

                return false;
            }
        });
        // The save icon only opens the confirmation dialog; the database writes happen when its OK
        // button is pressed.
        UpdatesaveView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                showCustomMessageOK(DeviceListActivity.this.getString(R.string.The_system_prompts),
                        DeviceListActivity.this.getString(R.string.Data_is_saved));
                return false;
            }
        });

        // A profile is loaded at start only when the database has at least one user, since
        // queryUser reads index 0 without checking.
        if (operateData.count() > 0) {
            queryUser();
        }
        // App-indexing client, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Loads the active profile, using the id saved under LAST_USER or else the highest id in
     * UserTable, and fills the photo, name, stored weight, BMI, fat and state views. It requires
     * the query to return at least one row.
     */
    private void queryUser() {
        editor = Sp.edit();//preferences edtiting
        // The string "null" is the fallback meaning no user id was saved in onDestroy.
        String lastUserString = Sp.getString(LAST_USER, "null");
        Log.e(TAG, "sharedPreference: LastUser = " + lastUserString);
        if (!lastUserString.equals("null")) {
            cityList = operateData.query(lastUserString);
        } else {
            cityList = operateData.query(operateData.SelectMax("UserTable"));//"select max(id) as maxid from UserTable"
        }

        if (cityList.get(0).getPhoto() == null) {
            UserphotoView.setImageResource(R.drawable.dummyuser);
        } else {
            // Photos are files named after the profile's photo field with ".png" added, inside the
            // app folder.
            String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale/" + cityList.get(0).getPhoto().toString() + ".png";
            BitmapFactory.Options options = new BitmapFactory.Options();  // BitmapFactory - Creates Bitmap objects from various sources
            options.inSampleSize = 1;
            try {
                // Decoding uses null options, so the file is read at full size; running out of
                // memory falls back to the placeholder image.
                Bitmap bm = BitmapFactory.decodeFile(photoPath, null);
                UserphotoView.setImageBitmap(bm);
            } catch (OutOfMemoryError oom) {
                Log.w(TAG, "OOM with sampleSize  + sampleSize", oom);

                Toast.makeText(this, "Photo OutOfMemory!..." + oom, Toast.LENGTH_SHORT).show();
                System.gc();
                UserphotoView.setImageResource(R.drawable.dummyuser);
            }
        }

        if (cityList.get(0).getName() != null) {
            usernameText.setText(cityList.get(0).getName().toString());
        }

        if (cityList.get(0).getWeight() != null) {
            DecimalFormat fnum1 = new DecimalFormat("#.##");
            // Writes a pounds form first; both unit branches below overwrite this text.
            UserWeightText.setText(fnum1.format(Help.KGToLB(cityList.get(0).getWeight().toString())));
            ID = cityList.get(0).getId().toString();
            // For kg profiles, a height in feet shows BMI without fat; a metric height also shows
            // fat and colours both panels.
            if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {
                UserWeightText.setText(cityList.get(0).getWeight().toString());
                TextWeightView.setText("KG");
                if (cityList.get(0).getHeight() != null) {
                    if (cityList.get(0).getHeightUnit().equals(UserProfileActivity.HEIGHTUNIT_FEET)) {
                        double bmi = Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight());
                        BMITextView.setText(this.fnum.format(bmi));
                        Help.StateView(0, cityList, StateView, bmi);
                        UserFatText.setText("");
                        setBmiLayoutBg(bmi);
                    } else {
                        CityBean user = cityList.get(0);
                        String weight = user.getWeight();
                        String height = user.getHeight();
                        double bmi = Help.CountBMI(weight, height);
                        BMITextView.setText(fnum.format(bmi));
                        double fat = Help.string2Double(user.getFat());
                        // Fat is shown as a whole percentage, e.g. 23.6 shows "24%".
                        DecimalFormat fnuma = new DecimalFormat("#");
                        UserFatText.setText(fnuma.format(fat) + "%");
                        Help.StateView(0, cityList, StateView, bmi);
                        setBmiLayoutBg(bmi);
                        setFatLayoutBg(fat);
                    }
                }
            } else {
                // Profiles in pounds display the stored weight through Help.KGToLB with two
                // decimals and label it "LB".
                UserWeightText.setText(fnum1.format(Help.KGToLB(cityList.get(0).getWeight().toString())));
                if (cityList.get(0).getHeightUnit().equals(UserProfileActivity.HEIGHTUNIT_FEET)) {

                    // Local two-decimal formatter that hides the one-decimal field for this
                    // branch.
                    DecimalFormat fnum = new DecimalFormat("#.##");
                    BMITextView.setText(fnum.format(Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight())));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight()));

                } else {
                    DecimalFormat fnum = new DecimalFormat("#.##");

                    BMITextView.setText(fnum.format(Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight())));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight()));
                }
                TextWeightView.setText("LB");
            }
        }
    }

    /**
     * Loads the newest profile by highest id and fills the same views as queryUser, also setting
     * the unit label; feet heights go through FootToMeterData and pound weights through LBToKG
     * before CountBMI.
     */
    private void queryMax() {
        cityList = operateData.query(operateData.SelectMax("UserTable"));
        if (cityList.get(0).getPhoto().equals("")) {
            String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale/" + cityList.get(0).getPhoto().toString() + ".png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeFile(photoPath, null);
            UserphotoView.setImageBitmap(bm);
        } else {
            UserphotoView.setImageResource(R.drawable.dummyuser);
        }
        if (cityList.get(0).getName() != null) {
            usernameText.setText(cityList.get(0).getName().toString());
        }
        if (cityList.get(0).getWeight() != null) {
            DecimalFormat fnum1 = new DecimalFormat("#.##");
            UserWeightText.setText(fnum1.format(Help.KGToLB(cityList.get(0).getWeight().toString())));
            ID = cityList.get(0).getId().toString();
            if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {
                UnitTextView.setText("KG");
                UserWeightText.setText(cityList.get(0).getWeight().toString());
                TextWeightView.setText("KG");
                if (cityList.get(0).getHeight() != null) {
                    if (cityList.get(0).getHeightUnit().equals(UserProfileActivity.HEIGHTUNIT_FEET)) {
                        double bmi = Help.CountBMI(cityList.get(0).getWeight(), Help.FootToMeterData(cityList.get(0).getHeight()) + "");
                        BMITextView.setText(this.fnum.format(bmi));
                        Help.StateView(0, cityList, StateView, bmi);
                        UserFatText.setText("");
                        setBmiLayoutBg(bmi);
                    } else {
                        CityBean user = cityList.get(0);
                        String weight = user.getWeight();
                        String height = user.getHeight();
                        double bmi = Help.CountBMI(weight, height);
                        BMITextView.setText(fnum.format(bmi));
                        double fat = Help.string2Double(user.getFat());
                        DecimalFormat fnuma = new DecimalFormat("#");
                        UserFatText.setText(fnuma.format(fat) + "%");
                        Help.StateView(0, cityList, StateView, bmi);
                        setBmiLayoutBg(bmi);
                        setFatLayoutBg(fat);
                    }
                }
            } else {
                UnitTextView.setText("LB");
                UserWeightText.setText(fnum1.format(Help.KGToLB(cityList.get(0).getWeight().toString())));
                if (cityList.get(0).getHeightUnit().equals(UserProfileActivity.HEIGHTUNIT_FEET)) {

                    DecimalFormat fnum = new DecimalFormat("#.##");
                    // The converted weight is formatted to two decimals as a string because
                    // CountBMI takes strings.
                    BMITextView.setText(fnum.format(Help.CountBMI(fnum.format(Help.LBToKG(cityList.get(0).getWeight())), Help.FootToMeterData(cityList.get(0).getHeight()) + "")));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(fnum.format(Help.LBToKG(cityList.get(0).getWeight())), Help.FootToMeterData(cityList.get(0).getHeight()) + ""));

                } else {
                    DecimalFormat fnum = new DecimalFormat("#.##");
                    BMITextView.setText(fnum.format(Help.CountBMI(fnum.format(Help.LBToKG(cityList.get(0).getWeight())), cityList.get(0).getHeight())));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(fnum.format(Help.LBToKG(cityList.get(0).getWeight())), cityList.get(0).getHeight()));
                }
                TextWeightView.setText("LB");
            }
        }
    }

    /**
     * Only logs and defers to the framework.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewintent()");
        super.onNewIntent(intent);
    }

    /**
     * Asks to enable Bluetooth if it is off, restarts scanning, then refreshes the profile: a user
     * picked in the list wins, an empty database clears the screen, and otherwise a changed
     * profile is reloaded.
     */
    @Override
    protected void onResume() {
        // The lock on the previous scale is kept until the watchdog or a finished reading frees
        // it.
        newMeasurement = false;
        Log.i(TAG, "onResume ----------------------");
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Log.i(TAG, "onResume - mBluetoothAdapter  not enabled yet");
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }

        // The first pass of scanTimerThread finds mScanning set and stops this scan, so the
        // regular 800 ms on and 300 ms off cycle starts after that pass.
        if(!mScanning) scanLeDevice(true);
        scanHandler.post(scanTimerThread);

        // A user chosen in the list screen replaces the current profile; the count check keeps the
        // query from running on an empty database.
        if (UserListActivity.UserId != null && operateData.count() > 0) {
            cityList = operateData.query(UserListActivity.UserId);
            Log.i(TAG, "UserListActivity.UserId =" + UserListActivity.UserId);
            userInfoHasChanged = false;

            if (cityList.get(0).getPhoto() == null) {
                UserphotoView.setImageResource(R.drawable.dummyuser);
            } else {

                String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale/" + cityList.get(0).getPhoto().toString() + ".png";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeFile(photoPath, null);
                UserphotoView.setImageBitmap(bm);

            }
            if (cityList.get(0).getName() != null) {
                usernameText.setText(cityList.get(0).getName().toString());
                Log.i(TAG, "onResume() : isernameTex=" + cityList.get(0).getName().toString());
            }
            if (cityList.get(0).getFat() != null) {
                // Double.valueOf throws NumberFormatException for fat text that is not numeric.
                double fat= Double.valueOf(cityList.get(0).getFat());
                UserFatText.setText(fnum.format(fat)+"%");
                setFatLayoutBg(fat);
            }

            if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {  // 1 = kg, otherwise lb

                UserWeightText.setText(cityList.get(0).getWeight().toString());
                TextWeightView.setText("KG");

                if (cityList.get(0).getHeight() != null) {

                   double bmi = Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight());
                    BMITextView.setText(fnum.format(bmi));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight()));
                    setBmiLayoutBg(bmi);
                }
            } else {

                // Pound profiles show the stored weight through KGToLB with two decimals.
                UserWeightText.setText(new DecimalFormat("#.##").format(Help.KGToLB(cityList.get(0).getWeight())));
                TextWeightView.setText("LB");

                if (cityList.get(0).getHeight() != null) {

                    double bmi = Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight());
                    BMITextView.setText(fnum.format(bmi));
                    Help.StateView(0, cityList, StateView, Help.CountBMI(cityList.get(0).getWeight(), cityList.get(0).getHeight()));
                    setBmiLayoutBg(bmi);
                }
            }

            // Later history rows are saved under the user chosen in the list.
            ID = UserListActivity.UserId; // keep the present user

        } else if (operateData.count() <= 0) {

            // With no users left, the id, saved-user key and header views are cleared and the
            // add-profile message is shown.
            ID = null;
            LAST_USER = "null";
            UserWeightText.setText("");
            UserphotoView.setImageResource(R.drawable.dummyuser);
            usernameText.setText("");
            textviewMessage.setText(R.string.add_your_profile);
            textviewMessage.setVisibility(View.VISIBLE);
            Handler handlerDelay = new Handler();
            handlerDelay.postDelayed(new Runnable() {
                @Override
                public void run(){
                    textviewMessage.setVisibility(View.INVISIBLE);
                }
            }, 5500);

        }else if(userInfoHasChanged){
            queryUser();
        }
        // Without a profile the add-user icon is dimmed and the add-profile hint shown.
        if (cityList.size() == 0) {
            addUserView.setAlpha(0.2f);
            textviewAddProfile.setVisibility(View.VISIBLE);
        } else {
            textviewAddProfile.setVisibility(View.INVISIBLE);
            addUserView.setAlpha(1.0f);
        }
        textviewMessage.setVisibility(View.INVISIBLE);
        super.onResume();
    }

    public void initview() {
        weightTextView = (TextView) findViewById(R.id.ViewWeight);
        fatTextView = (TextView) findViewById(R.id.ViewFAT);
        waterTextView = (TextView) findViewById(R.id.ViewWater);
        boneTextView = (TextView) findViewById(R.id.ViewBone);
        aboutView = (ImageView) findViewById(R.id.aboutView);
        UserphotoView = (ImageView) findViewById(R.id.userphotoview);
        usernameText = (TextView) findViewById(R.id.userNameText);
        UserWeightText = (TextView) findViewById(R.id.UserweightText);
        UpdatesaveView = (ImageView) findViewById(R.id.saveView);
        ViewBMIText = (TextView) findViewById(R.id.ViewBMIText);
        ViewFATText = (TextView) findViewById(R.id.ViewFATText);
        statusView = (ImageView) findViewById(R.id.statusView);
        ScalebleImageView = (ImageView) findViewById(R.id.ScalebleImageView);
        UnitTextView = (TextView) findViewById(R.id.TextViewHeight);
        TextWeightView = (TextView) findViewById(R.id.TextWeightView);
        BMITextView = (TextView) findViewById(R.id.TextViewWeightUnit);
        StateView = (ImageView) findViewById(R.id.StateView);
        fatAnimView = (ImageView) findViewById(R.id.fatAnimView);
        shareView = (ImageView) findViewById(R.id.shareView);
        UserFatText = (TextView) findViewById(R.id.TextFatView);
        signalview = (ImageView) findViewById(R.id.signalview);
        noticeTextView = (TextView) findViewById(R.id.noticeTextView);

        // Share clicks arrive in this activity's onClick, which compares the view against
        // shareView.
        shareView.setOnClickListener(this);
        bmiLayout = findViewById(R.id.bmiLayout);
        fatLayout = findViewById(R.id.fatLayout);
        textviewMessage = (TextView) findViewById(R.id.textViewMessage);
        textviewAddProfile = (TextView) findViewById(R.id.textViewAddProfile);
    }

    /**
     * A refused enable request simply returns; onResume checks the adapter again on every resume.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            return;
        } else if (requestCode == REQUEST_ENABLE_LOCATION) {
            Log.d(TAG, "onActivityResult -> REQUEST_ENABLE_LOCATION -> data=");
        }
    }
    private GoogleApiClient client;

    @Override
    public void onStart() {
        super.onStart();

        // The receiver registered here is unregistered in onStop.
        client.connect();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DeviceList Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.bluetooth.le/http/host/path")
        );

    }

    /**
     * Balances the receiver registration done in onStart.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        unregisterReceiver(mReceiver);
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DeviceList Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.bluetooth.le/http/host/path")
        );

        client.disconnect();
    }

    /**
     * Stopping the scan and removing the timer runnable ends all scanning while the screen is in
     * the background; onResume restarts both.
     */
    @Override
    protected void onPause() {

        scanLeDevice(false);//for low energy pausing service
        scanHandler.removeCallbacks(scanTimerThread);

        Log.e(TAG, "pppppause pause.........................pause");
        super.onPause();

    }

    /**
     * Cancels the GATTONE timer, stops scanning and discovery, and saves the active user's id so
     * queryUser can restore it on the next start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if(mScanning){mBluetoothAdapter.stopLeScan(mLeScanCallback);}
        // The static weight would otherwise carry over into the next instance.
        WEIGHTDATA = 0;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch absorbs that and any other failure here.
        try {
            if (mBluetoothAdapter != null) {
                scanLeDevice(false);
                mBluetoothAdapter.cancelDiscovery();
                unregisterReceiver(mReceiver);// Unregister broadcast listeners

                Log.e(TAG,"Kam ..Destroy() ..: #R15");
            }
        } catch (Exception e) {

        }
        scanHandler.removeCallbacks(scanTimerThread);

        // An empty profile list makes get(0) throw, which the catch turns into a console message,
        // leaving the saved id unchanged.
        try {
            String tmp= cityList.get(0).getId();
            Log.e(TAG, "cityList ID="+tmp);
            editor = Sp.edit();
            editor.putString(LAST_USER, tmp);
            editor.commit();
        } catch (Exception e) {
            System.out.println("onDestroy(): CityList.get(0).getId()=Eror catched!!");
        }

    }

    /**
     * Handles discovery-finished by resetting the progress indicator and title; adapter state
     * changes are only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
                if (deviceList != null && deviceList.size() == 0) {
                }
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Log.e(TAG, "BT just enabled.......");
                }
            }
        }
    };

    /**
     * Cached approval dialog: it is built on the first call only, so later calls reuse the first
     * title and message and only show it if it is not already visible.
     */
    Dialog lDialog=null;
    /**
     * Pressing OK records the device in the database and stores its string form under the same
     * string in preferences, which is the key GATTONE and ignoreTheData check.
     */
    private void showCustomMessage(String pTitle, String pMsg) {

        if(lDialog==null)   {
            lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lDialog.setContentView(R.layout.r_okcanceldialogview);
            ((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
            ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
            ((Button) lDialog.findViewById(R.id.ok)).setText("Ok");
            ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Log.e(TAG,"kam - Clicked Cancel...............");
                    lDialog.dismiss();
                }
            });
            ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    operateData.InsertDevice(NEWDEVICE+"", 1+"");
                    editor = Sp.edit();//device id
                    editor.putString(NEWDEVICE + "", NEWDEVICE + "");
                    editor.commit();
                    lDialog.dismiss();
                }
            });

        }
        if(!lDialog.isShowing()  ) lDialog.show();
    }

    /**
     * Timestamp for history rows in year-month-day hour:minute:second form using the default time
     * zone.
     */
    private String Getdate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// get current time
        String createtime = formatter.format(curDate);
        return createtime;
    }

    /**
     * Converts a scale reading into the unit of the stored-weight label: e.g. label "LB" with a KG
     * reading of "70.0" runs it through KGToLB at one decimal. Matching units, and an LB reading
     * under an LB label, return the text unchanged.
     */
    private String currentWeightToUsers(String weight) {
        if ("KG".equals(TextWeightView.getText().toString()) && unit == UNIT_KG) {
        } else if ("KG".equals(TextWeightView.getText().toString()) && unit == UNIT_ST) {
            weight = fnum.format(Help.STToKG(weight));
        } else if ("LB".equals(TextWeightView.getText().toString()) && unit == UNIT_KG) {
            weight = fnum.format(Help.KGToLB(weight));
        } else if ("LB".equals(TextWeightView.getText().toString()) && unit == UNIT_ST) {
            weight = fnum.format(Help.STToLB(weight));
        } else if ("KG".equals(TextWeightView.getText().toString()) && unit == UNIT_LB) {
            weight = fnum.format(Help.LBToKG(weight));
        }

        return weight;
    }

    /**
     * Converts a reading to kilograms according to the decoded unit, formatted to one decimal; KG
     * readings return unchanged.
     */
    private String currentWeightToKG(String weight) {
        if (unit == UNIT_ST) {
            weight = fnum.format(Help.STToKG(weight));
        } else if (unit == UNIT_LB) {
            weight = fnum.format(Help.LBToKG(weight));
        }
        return weight;
    }

    /**
     * Builds a fresh confirmation dialog on each call; OK updates the user's stored weight and
     * fat, refreshes the header and, when a user id is known, inserts a history row.
     */
    @SuppressWarnings("deprecation")
    private void showCustomMessageOK(String pTitle, String pMsg) {
        final Dialog lDialog;
        lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
        ((Button) lDialog.findViewById(R.id.ok)).setText("Ok");

        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (cityList.size() > 0) {
                    UpdatesaveView.setVisibility(View.INVISIBLE);
                    String userUnitWeight = currentWeightToUsers(String.valueOf(WEIGHTDATA));
                    // The profile stores the weight in kg from getUserWeight with one decimal,
                    // along with the raw fat value.
                    operateData.update(cityList.get(0).getId(), fnum.format(getUserWeight()), FATDATA + "", 76 + "", 78 + "");
                    Log.i(TAG, "customerMessage:-> OperationData.java : update#()...updated db");

                    if (ViewBMIText.getTag() != null) {
                        double bmi = (Double) ViewBMIText.getTag();
                        BMITextView.setText(fnum.format(bmi));
                        setBmiLayoutBg(bmi);
                    }

                    // The header shows the weight converted to the profile's display unit by
                    // currentWeightToUsers.
                    UserWeightText.setText(userUnitWeight);
                    DecimalFormat fnum = new DecimalFormat("#");

                    // A fat value of -1 shows as "-1%" and takes the lowest colour band.
                    UserFatText.setText(fnum.format(FATDATA) + "%");
                    setFatLayoutBg(FATDATA);

                    if (ID != null) {
                        // The BMI column comes from the label set in GATTONE: substring(4) drops
                        // "BMI:" and keeps the space and the number, e.g. "BMI: 22.9" becomes "
                        // 22.9"; weight is saved in kg.
                        operateData.InsertData(ID, Getdate(), currentWeightToKG(String.valueOf(WEIGHTDATA)),
                                ViewBMIText.getText().toString().substring(4,ViewBMIText.getText().length()),
                                cityList.get(0).getUnit().toString(),
                                FATDATA + "", WATERDATA + "", BONEDATA + "");
                        Log.i(TAG, "customerMessage: save ->operationData.InsertrData()");
                    }
                    editor = Sp.edit();//device id
                    editor.commit();
                }
                lDialog.dismiss();

            }
        });

        lDialog.show();

    }

    /**
     * Starts or stops the legacy LE scan with mLeScanCallback on every Android version; mScanning
     * is updated even when there is no adapter.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            Log.e(TAG, "---------------------------scanLeDevice calling..... AndroidVer="+ Build.VERSION.SDK_INT);

            mScanning = true;
            if(mBluetoothAdapter!=null){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (!mBluetoothAdapter.startLeScan(mLeScanCallback)) {
                        Log.e(TAG, "---------------------------startLeScan error !!!!!!!!!!!!!!!  AndroidVer="+ Build.VERSION.SDK_INT);
                    }else{
                        Log.e(TAG, "---------------------------startLeScan  called   !!!!!!!!!!!!!!!  AndroidVer="+ Build.VERSION.SDK_INT);

                    }
                } else {
                    Log.e(TAG, "---------------------------getBluetoothLeScanner  : AndroidVer="+ Build.VERSION.SDK_INT);
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }

        } else {
            mScanning = false;
            Log.e(TAG, "---------------------------stopLeScan !!!!!!!!!!!!!!!");
            if(mBluetoothAdapter!=null) mBluetoothAdapter.stopLeScan(mLeScanCallback);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            }
        }
    }

    /**
     * Computes a BMI from the live weight for an approved device and a loaded profile with weight
     * and height, converting feet heights and non-kg weights first; in every other case it returns
     * 0.
     */
    private double ignoreTheData(){
        double BMI = 0;
        if (Sp.getString(NEWDEVICE + "", null) != null) {
            if (cityList.size() > 0) {
                if (cityList.get(0).getWeight() != null && cityList.get(0).getHeight() != null) {

                    if (cityList.get(0).getHeightUnit().equals(UserProfileActivity.HEIGHTUNIT_FEET)) {//if using FT unit
                        if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG))//if using Kg unit==1
                            BMI = Help.CountBMI(WEIGHTDATA + "", Help.FootToMeterData(cityList.get(0).getHeight()) + "");
                        else {
                            DecimalFormat fnum = new DecimalFormat("#.##");
                            BMI = Help.CountBMI(fnum.format(Help.LBToKG(fnum.format(Help.LBToKG(WEIGHTDATA + "")))), Help.FootToMeterData(cityList.get(0).getHeight()) + "");
                        }
                    } else {
                        if (cityList.get(0).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG))//==1 kg
                            BMI = Help.CountBMI(WEIGHTDATA + "", cityList.get(0).getHeight());
                        else {
                            DecimalFormat fnum = new DecimalFormat("#.##");
                            BMI = Help.CountBMI(fnum.format(Help.LBToKG(WEIGHTDATA + "")), cityList.get(0).getHeight());
                        }
                    }
                }
            }
        }
        return BMI;
    }

    /**
     * Background watcher that polls once a second: it waits while the last unfinished packet is at
     * most 2000 ms old and posts STOP_ANIM once packets stop, or after 10 polls, about ten
     * seconds.
     */
    class AnimWatch extends Thread {

        public void run() {
            int i=0;

            Log.e(TAG, "decode AnimWatch().-----------Kam : -----------  ........");
            // Example: if packets stop arriving, the first poll taken more than two seconds later
            // leaves the loop and stops the animation.
            while(((new Date().getTime() - lastAnimstartTime) <= 2000L)){
                if((++i)>10){
                    mHandler.sendEmptyMessage(STOP_ANIM);
                    return;
                }	//if the thread has outrun for more than 10 checks, stop the animation
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(STOP_ANIM);
        }
    }

    /**
     * Splits a byte into bits with the most significant bit at index 0 and the lowest at index 7;
     * e.g. 0x81 gives 1,0,0,0,0,0,0,1. Sign extension of the shift never reaches the eight bits
     * read.
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Two-digit values taken from bytes 18 and 19, used only to show stone readings as "high:low".
     */
    double highValue;
    double lowValue;// 1st -- 2nd byte --for ST unit

    /**
     * Needs at least 22 bytes, else it returns the previous finished flag. It unmasks bytes 15 to
     * 21 in place by XOR with the 8-bit sum of bytes 9 to 14, then reads status, weight, unit and
     * fat into the shared fields.
     */
    public boolean decodeData(byte[] data) {
        if (data == null || data.length < 22) {
            return isFinish;
        }
        byte KEY=0;
        int i;
        for(i=9; i<15; i++){
            // The byte sum wraps modulo 256, e.g. bytes adding up to 300 give a key of 44.
            KEY += data[i];
        }

        for(i= 15; i<22; i++){
            data[i] = (byte) (data[i] ^ KEY);
        }

        byte b = data[15];
        byte b1 = data[16];
        byte status = data[17];

        byte[] s = getBooleanArray(status);

        // The lowest status bit marks the reading as finished.
        if (s[7] == 1) {
            isFinish = true;
        } else {
            isFinish = false;
        }

        // Each nibble of bytes 18 and 19 is a decimal digit: e.g. 0x07 and 0x25 give 0*100 + 7*10
        // + 2 + 5*0.1 = 72.5, with highValue 7 and lowValue 25.
        double weight = ((data[18] >> 4) & 0xf) * 100;
        weight += ((data[18] & 0xf) * 10);
        highValue = ((data[18] >> 4) & 0xf) * 10 + (data[18] & 0xf);
        weight += ((data[19] >> 4) & 0xf) ;
        lowValue = (((data[19] >> 4) & 0xf) * 10 + (data[19] & 0xf));
        weight += (data[19] & 0xf) * 0.1;

        WEIGHTDATA = (float) (weight);

        // Status bits 1 and 2 pick the unit: neither set means KG, bit 1 alone LB, bit 2 alone ST;
        // both set leaves the previous unit.
        if (s[6] == 1 && s[5] == 0) {
            unit = UNIT_LB;
        } else if (s[6] == 0 && s[5] == 0) {
            unit = UNIT_KG;
        } else if (s[6] == 0 && s[5] == 1) {
            unit = UNIT_ST;
        }

        // The unit label is updated through the handler because this method runs inside the scan
        // callback.
        Message msg = new Message();

        Bundle bundle = new Bundle();
        bundle.putInt(UNIT, unit);
        msg.what = SET_UNIT;
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        // Only this scale type carries fat digits in bytes 20 and 21; any other type sets
        // hasNoFat, which forces FATDATA to -1 below.
        if (data[7] == 0x0e) { ///Fat Scale
            hasNoFat=false;

            // Four nibbles read as decimal digits, e.g. 0x02 and 0x35 give 235.
            double fat = ((data[20] >>4) & 0xf) * 1000;
            fat += ((data[20] & 0xf) * 100);
            fat += (((data[21] >>4) & 0xf) * 10);
            fat+= (data[21] & 0xf) * 1;

            if(D) Log.e(TAG, "decode ----------------------------------------- =  Fat Scale ..decoding= "+ data[7]+ "/ isFinished="+isFinish);

            // Both fat bytes must be non-zero; otherwise FATDATA keeps its previous value.
            if ((data[20] !=0) && (data[21] !=0)) {

                FATDATA = (float) (fat);
                if (cityList.size() > 0) {

                    CityBean user = cityList.get(0);
                    String height = user.getHeight();

                    double weightByKG = weight;
                    if(unit== UNIT_LB){
                        weightByKG = Help.LBToKG(String.valueOf(weightByKG));
                    } else if(unit == UNIT_ST){
                        weightByKG = Help.STToKG(String.valueOf(weightByKG));
                    }

                    // Reading the decimal digits back in base 16 gives the raw two-byte value when
                    // every nibble is 0 to 9, e.g. 235 becomes 0x235 = 565, which is passed to
                    // Help.CountFat with the kg weight, height, BMI, date and sex.
                    Integer fatHex = Integer.valueOf((int) fat + "", 16);
                    double bmi = Help.CountBMI(String.valueOf(weightByKG), height);
                    FATDATA = (float) Help.CountFat(String.valueOf(weightByKG), height, bmi, user.getDate(), user.getSex(), fatHex.intValue());
                } else{
                    // Without a profile the fat reading cannot be computed and is marked -1.
                    FATDATA = -1;
                }

                if(D) Log.e(TAG, "decode  L1773.A--------------------------------------------------   -   -   -    >  LEscan decoded data reading =  Body Scale = "+ data[7]+"/ isFinished="+isFinish);

            }
        } else {
            hasNoFat=true;
            if(D)Log.e(TAG, "decode  L1773.B --------------------------------------------------   -   -   -    >  LEscan decoded data reading =  Body Scale = "+ data[7]+"/ isFinished="+isFinish);

        }
        if(hasNoFat) FATDATA = -1;

        if(D)Log.e(TAG, "decode L1807 --------------------------------------------------   -   -   -    >  LEscan decoded data reading =  Body Scale = "+ data[7]+"/ isFinished="+isFinish);

        return isFinish;
    }

    /**
     * Returns the live weight in kilograms based on the unit label set by SET_UNIT, with comma
     * decimal separators changed to dots before parsing; a label other than LB, KG or ST gives 0.
     */
    public float getUserWeight() {
        float weight = 0;
        if (UnitTextView.getText().toString().equals("LB")) {
            weight = Float.valueOf(fnum.format(Help.LBToKG(String.valueOf(WEIGHTDATA))).replaceAll(",", "."));
        } else if (UnitTextView.getText().toString().equals("KG")) {
            weight = WEIGHTDATA;
        } else if (UnitTextView.getText().toString().equals("ST")) {
            weight = Float.valueOf(fnum.format(Help.STToKG(String.valueOf(WEIGHTDATA))).replaceAll(",", "."));
        }
        return weight;
    }

    /**
     * Legacy LE scan callback: filters packets by device name and length, locks onto one scale,
     * decodes each packet and posts the resulting UI work to mHandler.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    Log.e(TAG, "L1557LeScanCallback --------------------------> MAC addr=" + currentDeviceMAC+ "/ scanRecord="+scanRecord);

                    String deviceName = device.getName();
                    // The length check guarantees decodeData can read bytes 0 to 21.
                    if(checkDevice(deviceName) && scanRecord != null && scanRecord.length >= 22){

                        // a new measurement locks onto the first matching scale
                        if(newMeasurement){
                            currentDeviceMAC = device.getAddress();
                            newMeasurement=false;
                        }

                        // Packets from other matching scales are dropped while the lock is held.
                        if(device.getAddress().equals(currentDeviceMAC)){

                            // Stopping here ends the current scan window; scanTimerThread starts a
                            // new one on its next pass.
                            scanLeDevice(false);//stop scanning the devices as we found the device for now
                            boolean isFinished;

                            Log.e(TAG, "L1569 LeScanCallback --------------------------> MAC addr=" + currentDeviceMAC+ "/ decodedWeight="+WEIGHTDATA);

                            // The counter is 0 or 1 only when packets arrive in quick succession,
                            // so the first packet after a gap does not start the animation.
                            if(watchDogTimer<2) mHandler.sendEmptyMessage(START_ANIM);
                            watchDogTimer=0;

                            // decodeData also sets isFinish itself; the local copy drives the
                            // branch below.
                            isFinished= isFinish = decodeData(scanRecord);

                            if(isFinished){/// ***** Finished Full reading data - FlagBit = 1*********/

                                if(D)Log.e(TAG,"decoded L1580 LeScanCalback----------------------- :  isFinished= "+true +" ");
                                // A finished reading frees the lock so the next packet from any
                                // matching scale starts a new measurement.
                                newMeasurement=true;
                                if(!mScanning) scanLeDevice(false);

                                mHandler.sendEmptyMessage(STOP_ANIM);
                                Message msg = Message.obtain(mHandler, STOP_ANIM);
                                mHandler.sendMessage(msg);

                            }else{
                                if(D)Log.e(TAG,"decoded L1596 LeScanCalback----------------------- :  isFinished=false" + ",  ................");
                                // Refreshing this time keeps AnimWatch waiting while packets keep
                                // coming.
                                lastAnimstartTime = new Date().getTime();
                                NEWDEVICE = device;

                                //-- Go to handleMessage ---//
                                Bundle mBundle = new Bundle();
                                // Asks the handler to check whether this device needs approval.
                                Message msg = Message.obtain(mHandler, GATT_DEVICE_FOUND_MSG);
                                mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
                                msg.setData(mBundle);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            };
    /**
     * Exact, case-sensitive match against the filter names; a null name or an empty filter gives
     * false.
     */
    public boolean checkDevice(String deviceName) {
        boolean isOK=false;
        if(deviceName!=null){
            int n = mDeviceFilter.length;
            if(n>0){
                for(int i=0;i<n; i++){
                    if(deviceName.equals(mDeviceFilter[i])) return true;
                }
            } else return isOK;
        }
        return isOK;
    }

    /**
     * Passes the static measurement values and the current unit label to ShareActivity.
     */
    private void showShareDialog(){
        Intent intent = new Intent();
        intent.putExtra("weight",WEIGHTDATA);
        intent.putExtra("bmi",BMIDATA);
        intent.putExtra("fat",FATDATA);
        intent.putExtra("unit",UnitTextView.getText().toString());
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Only the share icon is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if(v==shareView){
            showShareDialog();
        }
    }
}
