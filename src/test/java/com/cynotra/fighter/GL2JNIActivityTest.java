/*
 * Launches GL2JNIActivity through Robolectric before each test, drives it with touches, sensor
 * events, window focus, back presses and lifecycle steps, and checks the calls the game logged,
 * mostly by the log's tail. Launch needs its order: the static bLocalEN is set and the
 * accelerometer registered before the activity is built, and teardown destroys only an activity
 * that a test has not already destroyed.
 */
package com.cynotra.fighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/** Drives GL2JNIActivity with the real GL2JNILib; what the game received is read from gl2jni.log. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
    /**
     * One instance is registered in launch, sent by tilt and checked by the focus test, so all
     * three match.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ActivityController<GL2JNIActivity> controller;
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        // bLocalEN outlives an activity in this class loader.
        Field localEN = GL2JNIActivity.class.getDeclaredField("bLocalEN");
        localEN.setAccessible(true);
        // Set on every launch so each test starts from true.
        localEN.set(null, true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(accelerometer);
        // setup runs create, start and resume, so the launch calls are logged before a test
        // begins.
        controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        activity = controller.get();
    }

    /** Ends the game, as leaving the app would, so that the next launch's calls reach its own log. */
    @After
    public void exit() {
        // The destroy test has already destroyed it; the landscape test relaunches, leaving a new
        // controller to destroy here.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private String game() throws IOException {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "gl2jni.log").toPath()));
    }

    /** Sends one touch event to the game view; xy holds each pointer's x and y, the pointer id its index. */
    private void touch(int action, float... xy) {
        // Two values per pointer: 200, 300, 400, 500 gives two pointers.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Ids come from the fixed pair 0 and 1, so at most two pointers fit.
        activity.mView.dispatchTouchEvent(MotionEvent.obtain(
                0, 0, action, coords.length, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    private Intent tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Null when the tap started no activity; reading it takes it off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void tilt(int type, float... values) {
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(type == Sensor.TYPE_ACCELEROMETER ? accelerometer : ShadowSensor.newInstance(type))
                .setValues(values).build());
    }

    @Test
    public void launchShowsTheGameUnderAFullWidthBanner() throws IOException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mView, content.getChildAt(0));
        assertTrue(content.getChildAt(1) instanceof AdView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(1).getLayoutParams().width);
        // With the default locale the files directory follows the asset call and setlocalcn is
        // never sent.
        assertTrue(game().contains("asset set\nsetupdir " + activity.getFilesDir() + "\n"));
        assertFalse(game().contains("setlocalcn"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleTellsTheGameAndOpensTheChinesePage() throws IOException {
        // Under zh-rCN, setlocalcn comes just before the asset call.
        assertTrue(game().contains("setlocalcn\nasset set\n"));
        assertEquals("http://www.homepage.example/index_cn.htm", tap(50, 50).getDataString());
    }

    @Test
    public void rendererDrivesTheGameLoop() throws IOException {
        // Built directly, with no GL context and null arguments, so its three callbacks are the
        // log's last three lines.
        GL2JNIView.Renderer renderer = new GL2JNIView.Renderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 480);
        renderer.onDrawFrame(null);
        String[] calls = game().split("\n");
        assertEquals("init", calls[calls.length - 3]);
        assertEquals("reset 640 480", calls[calls.length - 2]);
        float seconds = Float.parseFloat(calls[calls.length - 1].substring("step ".length()));
        // Step is the elapsed nanoseconds over 1e9: 2,000,000 ns logs 0.002.
        assertTrue(seconds > 0 && seconds < 1);
    }

    @Test
    public void touchesReachTheGameWithPointerIdsPlusOne() throws IOException {
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        // Pointer index 1 goes down; ids are logged plus one, so pointer 0 logs 1 and pointer 1
        // logs 2.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 300, 400, 500);
        touch(MotionEvent.ACTION_MOVE, 200, 300, 410, 510);
        // Only index 1 ends, logging its last position, 410, 510.
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 300, 410, 510);
        touch(MotionEvent.ACTION_UP, 200, 300);
        assertTrue(game().endsWith("touchbegan 200 300 1\ntouchbegan 400 500 2\ntouchmoved 200 300 1\n"
                + "touchmoved 410 510 2\ntouchended 410 510 2\ntouchended 200 300 1\n"));
    }

    @Test
    public void tapOnTheWebsiteButtonOpensTheHomepage() {
        Intent opened = tap(50, 50);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.homepage.example/", opened.getDataString());
        assertNull(tap(150, 50));
    }

    @Test
    public void tiltIsSmoothedIntoTheRotation() throws IOException {
        tilt(Sensor.TYPE_ACCELEROMETER, 9, 18, 0);
        // A rotation-vector x of sin(0.25) is a 0.5 rad turn about x, logged as -0.5; the
        // accelerometer's 9, 18 gave -0.1256 and -0.2512.
        tilt(Sensor.TYPE_ROTATION_VECTOR, (float) Math.sin(0.25), 0, 0);
        assertTrue(game().endsWith("setrot -0.1256 0 -0.2512\nsetrot -0 0 -0.5\n"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeNaturalDisplayRollsOnTheFirstAxis() throws Exception {
        // Launch already built the activity with the default rotation, so it is destroyed and then
        // rebuilt after the rotation is set.
        exit();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        launch();
        tilt(Sensor.TYPE_ACCELEROMETER, 9, 18, 0);
        // The unrotated landscape display swaps the two values that the portrait test expects for
        // 9, 18.
        assertTrue(game().endsWith("setrot -0.2512 0 -0.1256\n"));
    }

    @Test
    public void focusResumesAndPausesTheGameAndTheTilt() throws IOException {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // Focus registers the accelerometer listener and logs resume; losing it removes all of the
        // activity's listeners and logs pause.
        controller.windowFocusChanged(true);
        assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
        controller.windowFocusChanged(false);
        assertFalse(shadowOf(sensors).hasListener(activity));
        assertTrue(game().endsWith("resume\npause\n"));
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        pressBack();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        pressBack();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyCleansUpAndEndsTheProcess() throws IOException {
        controller.destroy();
        assertTrue(game().endsWith("clean\n"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void loadedBannerGivesTheGameItsHeightInPixels() throws IOException {
        // xhdpi is density 2, so the stub's 50 dp banner is 100 px, logged during launch because
        // the stub loads at once.
        assertTrue(game().contains("adshow 100\n"));
    }
}
