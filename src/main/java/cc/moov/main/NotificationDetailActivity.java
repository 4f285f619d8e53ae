package cc.moov.main;

import android.os.Bundle;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

/**
 * Opened from a notification posted by NotificationSubSystem: shows its "message" extra, the
 * title and message of the notification, in full.
 */
public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        MoovActionBarUtils.SetupToolbar(this);

        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
    }
}
