/*
 * Hosts the game's native renderer in an Android activity and relays locale, input, tilt,
 * lifecycle and ad events to the native library through GL2JNILib. On creation it flags a Chinese
 * locale, chooses the accelerometer axis mapping from display rotation versus orientation, hands
 * assets and the files directory to native code, installs the GL view and layers a banner ad over
 * it. Touches and tilt readings are forwarded as they arrive, and the native reply to a final
 * touch release can open the website in a Custom Tab. Window focus, not resume, starts and stops
 * both the native game and sensor listening, and destroying the activity ends the whole process.
 */
package com.cynotra.fighter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GL2JNIActivity extends Activity implements SensorEventListener {
    GL2JNIView mView;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    static AssetManager assetManager;
    /**
     * Index into the accelerometer values that feeds roll; the other axis (1 - iAxis) feeds pitch.
     */
    static private int iAxis;
    /**
     * Low-pass filter state carried from one sensor event to the next, so it must stay in fields
     * rather than locals.
     */
    float rollingX=0.0f;
    float rollingY=0.0f;
    float g_fPitch=0.0f;
    float g_fRoll=0.0f;
    /**
     * Weight of the newest reading: each update keeps 90% of the old filtered value and adds 10%
     * of the new one.
     */
    float kFilteringFactor=0.1f;


    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;
    /**
     * Cleared for China or Taiwan locales; OpenURL uses it to pick the Chinese page.
     */
    static private boolean bLocalEN = true;
    static private boolean bAdShow = false;
    static private boolean bAdLoaded = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( getResources().getConfiguration().locale.getCountry().equals("CN")
                || getResources().getConfiguration().locale.getCountry().equals("TW")
        ){
            GL2JNILib.setlocalcn();
            bLocalEN = false;
        }

        //handle screen rotation
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration conf = getResources().getConfiguration();
        int rot = wm.getDefaultDisplay().getRotation();

        // Rotation 0/180 with landscape, or 90/270 with portrait, means the device's natural
        // orientation is landscape, so x stays the roll axis; a phone turned to landscape
        // (rotation 90, landscape) falls to the else branch and reads roll from y.
        if( ( rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180 )
              && conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
              iAxis = 0;
        }else if( ( rot == Surface.ROTATION_90|| rot == Surface.ROTATION_270)
               && conf.orientation == Configuration.ORIENTATION_PORTRAIT ){
              iAxis = 0;
        }else{
              iAxis = 1;
        }


        //sensor for tilt
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //initial asset
        assetManager = getAssets();
        // Assets and the writable files directory reach native code before the GL view is created.
        GL2JNILib.asset(assetManager);
        GL2JNILib.setupdir(getApplicationContext().getFilesDir().toString());

        //create view
        mView = new GL2JNIView(getApplication());
        setContentView(mView);


        //initial ad
         MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("MY_LOG", "onAdClosed");
            }
            @Override
            public void onAdLeftApplication() {
                Log.d("MY_LOG", "onAdLeftApplication");
            }
            @Override
            public void onAdOpened() {
                Log.d("MY_LOG", "onAdOpened");
            }
            @Override
            public void onAdLoaded() {
                Log.d("MY_LOG", "onAdLoaded");
                // Passes the banner's height in pixels so the native side knows how much screen
                // the ad covers.
                GL2JNILib.adshow(adView.getAdSize().getHeightInPixels(mView.getContext()));
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("MY_LOG", "onAdFailedToLoad: " + getErrorReason(errorCode));
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        RelativeLayout.LayoutParams adParams =
            new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Adds the banner on top of the GL view instead of replacing it, so the game keeps drawing
        // underneath.
        addContentView(adView, adParams);

        //touch handler
        mView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For pointer down/up events the action index names the finger that changed, not
                // necessarily pointer 0.
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                float TouchX = event.getX(pointerIndex);
                float TouchY = event.getY(pointerIndex);
                int maskedAction = event.getAction()&MotionEvent.ACTION_MASK;
                int iResult = 0;
                switch (maskedAction) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pointer ids are shifted by one, so native code sees ids starting at 1;
                        // the same shift is used for move and up.
                        GL2JNILib.touchbegan(TouchX,TouchY,pointerId+1);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        GL2JNILib.touchended(TouchX,TouchY,pointerId+1);
                       break;
                    case MotionEvent.ACTION_MOVE:
                        // One move event carries every pointer's position.
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            GL2JNILib.touchmoved(event.getX(i),event.getY(i),event.getPointerId(i)+1);
                        }
                       break;
                    case MotionEvent.ACTION_UP:
                        // Only the release of the last finger reads the native result; a
                        // POINTER_UP result is ignored.
                        iResult = GL2JNILib.touchended(TouchX,TouchY,pointerId+1);
                        break;
                }

                if(iResult == 2) {//native side asks to open the website
                    OpenURL();
                }

                // Consuming every event keeps the move and up events of the gesture coming to this
                // listener.
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog instead of closing; only OK calls finish, and returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.exit_confirm)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.bnt_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {finish();}
                })
                .setNegativeButton(R.string.bnt_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {}
                })
                .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onDestroy() {
        // Native resources are released before the activity is torn down.
        GL2JNILib.clean();
        super.onDestroy();
        // Killing the process means a relaunch starts a new process, loading the native libraries
        // and their static state afresh.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus resumes native play and starts tilt updates at game rate; losing it, for
        // example to the exit dialog, pauses both.
        if (hasFocus){
            GL2JNILib.resume();
            mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
        }
        else {
            GL2JNILib.pause();
            mSensorManager.unregisterListener(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy){
    }
    //when tilt phone
    public void onSensorChanged(SensorEvent event) {
        if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Example: from rest, a reading of 9.8 gives rollingY = 0.98 and g_fRoll = 0.98 / 90 *
            // 3.14 * 4 ≈ 0.137.
            float fAngle = event.values[iAxis];
            rollingY = kFilteringFactor*fAngle + rollingY*(1.0f-kFilteringFactor); // low pass
            g_fRoll = (rollingY/90.0f)*3.14f*4.0f;

            fAngle = event.values[1-iAxis];
            rollingX = kFilteringFactor*fAngle + rollingX*(1.0f-kFilteringFactor); // low pass
            g_fPitch = (rollingX/90.0f)*3.14f*4.0f;

            // Pitch and roll are negated before reaching native code, and yaw is always passed as
            // zero.
            GL2JNILib.setrot(-g_fPitch,0.0f,-g_fRoll);
        }
        if( event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){

            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

            float[] orientationValues = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientationValues);
            rollingY = kFilteringFactor*orientationValues[2] + rollingY*(1.0f-kFilteringFactor); // z lp
            rollingX = kFilteringFactor*orientationValues[1] + rollingX*(1.0f-kFilteringFactor); // y lp
            GL2JNILib.setrot(orientationValues[2],0.0f,orientationValues[1]);
        }
    }

    public void OpenURL() {
        String url = "http://www.homepage.example/";
        if (!bLocalEN){
            url = "http://www.homepage.example/index_cn.htm";
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private String getErrorReason(int errorCode) {
        String errorReason = "";
        // Codes outside these four give an empty string in the log line.
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
