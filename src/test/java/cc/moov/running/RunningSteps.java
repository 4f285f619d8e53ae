package cc.moov.running;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.androidbridge.AltimeterBridge;
import cc.moov.androidbridge.LocationBridge;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/**
 * The steps the running and cycling job tests share: a user signed up through the server stand-in,
 * a phone with Bluetooth LE and location allowed, one motion sensor connected, and the way from a
 * program's overview through the connect screen to the sport's prepare screen.
 */
public class RunningSteps {
    public final Phone phone = new Phone();
    private static final String SENSOR_ADDRESS = "00:11:22:33:44:55";
    public BleDevice sensor;

    /** Signs a user up with the app's account code, starts the app, and connects one sensor. */
    public void signedUpWithSensor() throws Exception {
        // the live screens animate on every display frame: frames come at 60 Hz of the looper's clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        CloudServer.start();
        NativeCore.reset();
        User.clearLoginState();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final AtomicReference<Object> signedUp = new AtomicReference<>();
        UserApiHelper.signUp("runner@example.com", "secret1", "Runner", new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                signedUp.set(user);
            }

            @Override
            public void onFailed(int errorCode) {
                signedUp.set(errorCode);
            }
        });
        waitFor(signedUp);
        if (Integer.valueOf(UserApiHelper.ERROR_ACCOUNT_EXIST).equals(signedUp.get())) {
            // signed up by an earlier test on the same server stand-in: log in, as the sign-up screen does
            signedUp.set(null);
            UserApiHelper.loginWithEmail("runner@example.com", "secret1", new UserApiHelper.LoginCompletionHandler() {
                @Override
                public void onSuccess(User user) {
                    signedUp.set(user);
                }

                @Override
                public void onFailed(int errorCode) {
                    signedUp.set(errorCode);
                }
            });
            waitFor(signedUp);
        }
        assertTrue("signed up: " + signedUp.get(), signedUp.get() instanceof User);
        User.setCurrentUser((User) signedUp.get());
        phone.launch();
        // the app's process-wide objects outlive a test here: no workout left running, one sensor
        forget(RunningOldWorkoutManager.class);
        forget(CyclingWorkoutManager.class);
        forget(AltimeterBridge.class);
        forget(LocationBridge.class);
        sensor = BluetoothLeServiceCore.getInstance().findBleDevice(SENSOR_ADDRESS);
        if (sensor == null) {
            sensor = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SENSOR_ADDRESS));
            BluetoothLeServiceCore.getInstance().getBleDeviceList().add(sensor);
        }
        setSensorConnected(true);
    }

    /** Slides a finger across the view from its left edge to its right edge. */
    public static void slide(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, view.getWidth() - 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, view.getWidth() - 1, y, 0));
    }

    /** The texts a view draws itself (a split table draws its rows). */
    public static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text.trim());
        }
        return texts;
    }

    /** Taps the view with a finger (down, then up at the same place). */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs from a live screen's end button: pause (or show the slider), then slide to end. */
    public Activity slideToEnd(Activity live) throws Exception {
        live.findViewById(R.id.end_button).performClick();
        phone.settle();
        slide(live.findViewById(R.id.slide_to_end));
        return phone.settle();
    }

    private static void forget(Class<?> singleton) throws ReflectiveOperationException {
        Field instance = singleton.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(AtomicReference<Object> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The phone's GPS gives a fix at this place, as a user moves; the app takes it through LocationBridge at the next display frame. */
    public static void fix(double latitude, double longitude) {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    public void setSensorConnected(boolean connected) {
        int state = connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        NativeCore.setField(sensor, "state", state);
        NativeCore.setField(sensor, "expectedState", BluetoothProfile.STATE_CONNECTED);
    }

    /** Opens the overview of a program, taps Start, and answers the connect screen with the sensor. */
    public Activity startFromOverview(int type, int program) throws Exception {
        Activity poa = phone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", type).putExtra("program", program));
        poa.findViewById(R.id.main_button).performClick();
        phone.settle();
        return phone.finishTop(Activity.RESULT_OK, new Intent().putExtra("selectedMotionTagIds", new int[]{1}));
    }

    /** Taps a prepare screen's Start; a build that asks for a voice gets one chosen. */
    public Activity tapStart(Activity prepare) throws Exception {
        prepare.findViewById(R.id.start_button).performClick();
        Activity top = phone.settle();
        if (top != null && top.getClass().getSimpleName().equals("TTSSelectionActivity")) {
            top = phone.finishTop(Activity.RESULT_OK, new Intent());
        }
        return top;
    }
}
