/*
 * The phone's part for the start command (not a test: it asserts nothing). Under Robolectric, with
 * the project's manifest and resources and the real application class, with its clock at the real
 * date and time, it starts the cloud server stand-in, launches the manifest's MAIN/LAUNCHER
 * activity the way a launcher does, runs the main looper so that the app routes itself, starts each
 * activity and service the app asks for until it settles (ending each activity that finishes, and
 * the old task's activities when one starts a cleared task), then prints the activity on top with
 * the texts visible on its screen and saves a PNG screenshot of it to the path given as -Dshot=PATH.
 *
 *     mvn -q test -Dtest=Phone -Dshot=target/launch.png
 */
package cc.moov.stubs.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cc.moov.common.network.ApiHelper;
import cc.moov.stubs.server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final java.util.Map<Activity, Activity> mCallers = new java.util.HashMap<>();
    private final java.util.Set<Activity> mStopped = new java.util.HashSet<>();
    private final java.util.Map<String, Object[]> mAnswers = new java.util.HashMap<>();

    private static Application sApp;
    private static long sClockSetAt;

    /**
     * A phone shows the date and time of day: the first phone of a test sets its clock to the real
     * one, before launch (a later date a test set before stays: the clock only moves forward).
     * Robolectric's uptime clock, which System.currentTimeMillis reads, moves with it.
     */
    public Phone() {
        if (sApp != RuntimeEnvironment.getApplication()) {
            sApp = RuntimeEnvironment.getApplication();
            SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
            sClockSetAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * The uptime at which this test's phone set its clock (0 before it did): on a phone the uptime
     * clock does not move when the date is set, so clocks that count time since the start (as the
     * core's media clock) count from here.
     */
    public static long clockSetAt() {
        return sApp == RuntimeEnvironment.getApplication() ? sClockSetAt : 0;
    }

    @Test
    public void start() throws Exception {
        CloudServer.start();
        Activity top = launch();
        System.out.println("Screen: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top != null) {
            for (String text : visibleTexts(top)) {
                System.out.println("  " + text);
            }
            String shot = System.getProperty("shot", "target/launch.png");
            screenshot(top, new File(shot));
            System.out.println("Screenshot: " + shot);
        }
    }

    /** Launches the MAIN/LAUNCHER activity of the manifest and follows the app until it settles. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        return settle();
    }

    /** Starts an activity of the app with the given intent, as another app or a test would, and follows it. */
    public Activity start(Intent intent) throws Exception {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent);
        return settle();
    }

    /**
     * Answers the app's requests for an activity of this class with this result instead of
     * opening it (a screen a test leaves out): the result goes straight to the caller.
     */
    public void answer(Class<? extends Activity> cls, int resultCode, Intent data) {
        mAnswers.put(cls.getName(), new Object[]{resultCode, data});
    }

    /** Finishes the activity on top with a result (as the screen does itself) and follows the app. */
    public Activity finishTop(int resultCode, Intent data) throws Exception {
        Activity done = top();
        done.setResult(resultCode, data);
        done.finish();
        return settle();
    }

    /**
     * Ends each activity that has finished (paused, stopped and destroyed), hands its result to the
     * activity that started it (if it did so for a result, as Android does) and brings the
     * activity now on top back to the front.
     */
    private void deliverResults() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            Activity done = c.get();
            if (!done.isFinishing()) {
                continue;
            }
            mStack.remove(i);
            end(c);
            Activity caller = mCallers.remove(done);
            if (caller != null && !caller.isFinishing()) {
                try {
                    shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            }
            Activity top = top();
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                continue; // the activity it started comes on top instead
            }
            for (ActivityController<? extends Activity> t : mStack) {
                if (t.get() == top && mStopped.remove(top)) {
                    t.restart().resume();
                }
            }
        }
    }

    /** Pauses, stops and destroys the activity, from whatever state it is in. */
    private void end(ActivityController<? extends Activity> c) {
        mStopped.remove(c.get());
        c.close();
    }

    /** Runs the main looper and starts what the app asks for until nothing new is asked. */
    public Activity settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            deliverResults();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || !open(next)) {
                break;
            }
        }
        return top();
    }

    /**
     * Ends the app's activities (paused, stopped, destroyed, newest first), as when the phone's
     * process goes away: what they registered (event bus, listeners) goes with them, so the next
     * test's app does not meet them.
     */
    public void close() {
        finishRequests();
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            try {
                end(c);
            } catch (RuntimeException e) {
                System.out.println("Ending " + c.get().getClass().getName() + ": " + e);
            }
        }
        mStack.clear();
    }

    /**
     * Lets the app's requests still under way come back first. Volley answers through the main
     * looper, which the next test starts empty; an answer dropped there leaves its request
     * unfinished in the process-wide queue, which then holds back every later request to the same
     * URL (as the next test's sign-up).
     */
    private static void finishRequests() {
        java.util.Set<?> current = (java.util.Set<?>) NativeCore.field(
                NativeCore.field(ApiHelper.getSingleton(), "mRequestQueue"), "mCurrentRequests");
        for (int i = 0; i < 3000 && !current.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity on top: the newest one that has not finished. */
    public Activity top() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("Leaves the app: " + intent);
            return false;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity previous = top();
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // the new activity starts a task of its own: the activities of the old one end
            cleared.addAll(mStack);
            for (ActivityController<? extends Activity> c : cleared) {
                c.get().finish();
            }
            previous = null;
        }
        Object[] answer = mAnswers.get(cls.getName());
        if (answer != null && previous != null) {
            shadowOf(previous).receiveResult(intent, (Integer) answer[0], (Intent) answer[1]);
            return true;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mStack.add(controller);
        if (previous != null) {
            mCallers.put(controller.get(), previous);
        }
        // as on a phone, an activity that finishes in onCreate ends without being started
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        for (ActivityController<? extends Activity> c : cleared) {
            mStack.remove(c);
            mCallers.remove(c.get());
            end(c);
        }
        if (previous != null) {
            for (ActivityController<? extends Activity> c : mStack) {
                if (c.get() == previous && !previous.isFinishing()) {
                    c.pause().stop();
                    // as on a phone, the stopped activity's window stops too (it is not laid out
                    // or drawn) until the activity restarts
                    WindowManagerGlobal.getInstance().setStoppedState(previous.getActivityToken(), true);
                    mStopped.add(previous);
                }
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** The texts that show on the activity's screen, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts that show in a view on the screen, in view order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth(), height = root.getHeight();
        if (width == 0 || height == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
