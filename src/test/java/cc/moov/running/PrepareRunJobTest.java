package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrepareRunJobTest {
    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        NativeCore.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CloudServer.start();
        final AtomicReference<User> signedUp = new AtomicReference<>();
        UserApiHelper.signUp("runner@example.com", "secret1", "Runner", new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                signedUp.set(user);
            }

            @Override
            public void onFailed(int errorCode) {
                throw new AssertionError("sign-up failed: " + errorCode);
            }
        });
        for (int i = 0; i < 200 && signedUp.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        User.setCurrentUser(signedUp.get());
        BleDevice sensor = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        NativeCore.setField(sensor, "state", BluetoothProfile.STATE_CONNECTED);
        NativeCore.setField(sensor, "expectedState", BluetoothProfile.STATE_CONNECTED);
        BluetoothLeServiceCore.getInstance().getBleDeviceList().add(sensor);
    }

    @Test
    public void startFromOverviewOpensCoachedLiveScreen() throws Exception {
        phone.launch();
        Activity poa = phone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", 0).putExtra("program", 1));
        System.out.println("TOP " + poa + " " + Phone.visibleTexts(poa));
        poa.findViewById(R.id.main_button).performClick();
        Activity top = phone.settle();
        System.out.println("TOP " + top);
        top = phone.finishTop(Activity.RESULT_OK, new Intent().putExtra("selectedMotionTagIds", new int[]{1}));
        System.out.println("TOP " + top + " " + Phone.visibleTexts(top));
        top.findViewById(R.id.start_button).performClick();
        top = phone.settle();
        System.out.println("TOP " + top + " " + Phone.visibleTexts(top));
    }
}
