package cc.moov.sharedlib.activities;

import android.os.Bundle;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;

/**
 * Health notice shown by MainTabbedActivity until the signed-in user has confirmed it once. The
 * confirm button is the only way out, so the notice cannot be skipped.
 */
public class MedicalAlertActivity extends BaseActivity {
    private static final String MEDICAL_ALERT_CONFIRMED_KEY = "MedicalAlertConfirmed";

    /**
     * True while a user is signed in who has not confirmed the notice yet.
     */
    public static boolean shouldShow() {
        User user = User.getCurrentUser();
        return user != null && user.getUserId() != null
                && !AppConfig.isKeySetForUser(MEDICAL_ALERT_CONFIRMED_KEY, user.getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_alert);

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = User.getCurrentUser();
                if (user != null && user.getUserId() != null) {
                    AppConfig.setKeyForUser(MEDICAL_ALERT_CONFIRMED_KEY, user.getUserId());
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving needs the confirmation.
    }
}
