package cc.moov.main;

import android.app.Application;
import android.content.Intent;

import cc.moov.activitytracking.ActivityDataSyncManager;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.HttpClientBridge;
import cc.moov.androidbridge.TextToSpeechBridge;
import cc.moov.ble.BluetoothLeService;
import cc.moov.common.ActivityLifecycleHandler;
import cc.moov.common.EventBusFactory;
import cc.moov.common.GlobalStates;
import cc.moov.common.Localized;
import cc.moov.common.hardware.BluetoothMonitor;
import cc.moov.common.network.Reachability;
import cc.moov.one.R;
import cc.moov.sharedlib.AppUpdateCheckerBridge;
import cc.moov.sharedlib.cloud.UploadQueue;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.config.AppConfigure;
import cc.moov.sharedlib.models.WorkoutSyncScheduler;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.social.helpers.SocialDataUpdater;

import com.firebase.client.Firebase;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up what every screen relies on before the first one opens, starts the
 * native core's services and the Bluetooth service, and sends the user back to the launch screen
 * when Android restores a screen into a fresh process.
 */
public class MoovApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Contexts first: the classes below read them while they load.
        AndroidBridge.setContext(getApplicationContext());
        ApplicationContextReference.setContext(getApplicationContext());

        EventBusFactory.getDefaultBus();

        // Default font for every view, and the attribute the styles and wrappers name fonts with.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Calibre-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        // Loading Localized registers its locale-change receiver on the context set above.
        Localized.locale();

        Firebase.setAndroidContext(getApplicationContext());
        Reachability.getInstance().registerReachability(getApplicationContext());
        HttpClientBridge.init(getApplicationContext());
        BluetoothMonitor.initializeInstance(getApplicationContext());

        // Services of the native core
        AppConfigure.initService();
        TextToSpeechBridge.initService();
        WorkoutSyncScheduler.initService();
        ActivityDataSyncManager.initService();
        SocialDataUpdater.initService();
        if (BuildConfiguration.VERSION_CN) {
            AppUpdateCheckerBridge.nativeInit();
        }

        // Java sides the core calls into: sound effects, speech, and the upload queue it fills.
        SoundEffect.getInstance();
        TextToSpeechWrapper.getSingleton();
        UploadQueue.getSingleton();

        startService(new Intent(this, BluetoothLeService.class));
    }

    /**
     * When Android restores a screen into a new process (the app was killed in the background),
     * LaunchActivity has not run in it, so nothing the screens rely on has been restored. Such a
     * screen calls this first: the app restarts from LaunchActivity, and true tells the screen to
     * finish without setting itself up.
     */
    public boolean gotoLaunchActivityAfterResurrection() {
        if (GlobalStates.getsInstance().isLaunchedNormally()) {
            return false;
        }
        gotoTheFirstPlace();
        return true;
    }

    /**
     * Starts over from LaunchActivity on a cleared task; it routes to the running workout, the
     * main tabs or onboarding.
     */
    public void gotoTheFirstPlace() {
        gotoActivityAndClearTask(new Intent(this, LaunchActivity.class));
    }

    /**
     * Opens the intent's activity as the only one in a new task, so back leaves the app.
     */
    public void gotoActivityAndClearTask(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
