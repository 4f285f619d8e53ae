/*
 * Drives a workout's report and ShareActivity on a Robolectric phone. The main test seeds a
 * native-core workout owned by the signed-up user and opens its report. It then takes the gallery
 * branch of the camera button's popup and answers the pick with a content URI backed by a small
 * JPEG file. Once the photo is stored on the WorkoutModel, it shares: it checks the metrics'
 * contrast over the photo, the storage permission request, and the chooser wrapping an image/jpeg
 * send. The second test checks that a share screen opened for an unknown session does not stay on
 * top.
 */
package cc.moov.sharedlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * M2: on a workout's report, the Jumbotron's camera button offers camera or gallery; a picked image
 * is stored on the workout; the share action opens ShareActivity, which asks for the storage
 * permission, saves the JPEG and opens the send chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * The phone for the current test; closed in tearDown.
     */
    private Phone mPhone;

    @Before
    public void setUp() throws Exception {
        // Unlike ConnectScreen.phoneWithUser, the app is not launched here: each test starts its
        // screen straight from an intent.
        mPhone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("fay"), "secret1", "Fay", true));
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that threw before the phone was assigned.
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void photoFromTheGalleryShowsOnTheReportAndTheReportIsShared() throws Exception {
        long now = NativeCore.now();
        // The workout ends at now and starts 1800 before it, on NativeCore.now()'s clock.
        NativeCore.Workout run = NativeCore.addWorkout(1, 1, now - 1800, now);
        // The owner is set to the signed-up user, and the same id goes into the report intent's
        // user_id extra.
        run.userId = Long.parseLong(User.getCurrentUser().getUserId());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WorkoutInformation.reportClassForWorkout(1, 1))
                .putExtra("user_id", run.userId).putExtra("session_id", run.sessionId).putExtra("program", 1);
        BaseReportActivity report = (BaseReportActivity) mPhone.start(open);
        // Measures and lays out the report at full display size before the camera button is
        // clicked.
        layout(report);

        report.findViewById(R.id.camera_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) findType(choice.getContentView(), ListView.class);
        // Both positions start at -1, and the loop matches each menu item by id, so the popup's
        // item order does not matter; a -1 left after the loop means that option is missing.
        int take = -1, gallery = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            int id = ((MenuItem) items.getAdapter().getItem(i)).getItemId();
            take = id == R.id.action_take_photo ? i : take;
            gallery = id == R.id.action_choose_photo ? i : gallery;
        }
        assertTrue("camera or gallery", take >= 0 && gallery >= 0);
        items.performItemClick(items.getAdapter().getView(gallery, null, items), gallery, items.getAdapter().getItemId(gallery));
        // The gallery branch starts an activity for a result; its intent is kept so the answer can
        // be delivered against it.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // Writes a 64x64 JPEG at quality 90, which serves as the picked image's content.
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the gallery answers with its content URI of the picked image
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Each open of the picked URI through the content resolver gets a new stream over the
        // file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(jpeg);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Polls until the workout model reports a photo, because storing it need not finish inside
        // receiveResult.
        Onboarding.waitUntil("the photo on the workout", () -> WorkoutModel.getBySessionId(run.sessionId).hasWorkoutPhoto());
        layout(report);
        // Laid out again, the report hides the camera button once the workout has a photo.
        assertEquals(View.GONE, report.findViewById(R.id.camera_button).getVisibility());

        shadowOf(report).clickMenuItem(R.id.action_share);
        ShareActivity share = (ShareActivity) mPhone.settle();
        // the metrics read on the panel that lies over the photo, a dark one here
        int panel = ColorUtils.compositeColors(WorkoutSteps.background(share.findViewById(R.id.metric_block)), Color.BLACK);
        TextView metric = (TextView) NativeCore.field(((ViewGroup) share.findViewById(R.id.metric_list_view)).getChildAt(0), "mTitleView");
        // The first metric's title must reach a contrast ratio of at least 4.5 against that panel.
        assertTrue(WorkoutSteps.contrast(metric.getCurrentTextColor(), panel) >= 4.5);
        share.findViewById(R.id.share_button).performClick();
        // The first tap, with the permission not yet granted, requests write access to external
        // storage instead of sharing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);

        // The permission request is recorded as a started activity; taking it off the queue here
        // means the next getNextStartedActivity returns what the second tap starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(share).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "com.example.messages";
        sender.activityInfo.name = "com.example.messages.Send";
        // Registers an app that handles an image/jpeg send, so the package manager has a target
        // for the chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), sender);
        shadowOf(Looper.getMainLooper()).idle();   // the button takes one tap at a time
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream saved = share.getContentResolver().openInputStream(image)) {
            // The first two bytes read together, (0xFF << 8) | 0xD8 = 0xFFD8, are the JPEG
            // start-of-image marker, so a real JPEG was written.
            assertEquals("the JPEG saved in the media store", 0xFFD8, saved.read() << 8 | saved.read());
        }
    }

    /** A share screen for a workout that is no longer stored has nothing to share: it closes. */
    @Test
    public void shareOfAWorkoutThatIsNotStoredCloses() throws Exception {
        Activity top = mPhone.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("session_id", "no-such-session"));
        // The screen closes for lack of a workout, so whatever start returns as top is not a
        // ShareActivity.
        assertFalse(String.valueOf(top), top instanceof ShareActivity);
    }

    /**
     * Uses EXACTLY specs of the display's width and height, lays the view out at the origin, then
     * idles the main looper to run anything posted during layout.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order: returns the first view of the type, or null if none is
     * found.
     */
    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
