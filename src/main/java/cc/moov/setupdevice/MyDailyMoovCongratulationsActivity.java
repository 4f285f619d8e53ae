/*
 * Congratulations screen whose primary button closes it. onDestroy turns off whitelist connection
 * however the screen is left.
 */
package cc.moov.setupdevice;

import android.os.Bundle;
import android.view.View;

import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;

public class MyDailyMoovCongratulationsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_my_daily_moov_congratulations);
  }

  @SuppressWarnings("UnusedParameters")
  public void onPrimaryButtonClicked(View view) {
    finish();
  }

  @Override
  protected void onDestroy() {
    // Runs before super.onDestroy on every exit path.
    DeviceManagerBridge.nativeWhitelistConnect(null, false, false);

    super.onDestroy();
  }
}
