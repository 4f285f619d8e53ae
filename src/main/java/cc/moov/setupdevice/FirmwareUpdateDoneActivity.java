/*
 * Closing screen after a firmware update. It reads a boolean extra, treated as success when
 * absent, and on failure swaps the layout's title and body for an error text; the primary button
 * closes the screen.
 */
package cc.moov.setupdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;

public class FirmwareUpdateDoneActivity extends BaseActivity {
  /**
   * Intent extra key; the sender passes false to show the failure text.
   */
  public static final String SUCCESSFUL_INTENT_KEY = "successful";

  @BindView(R.id.txt_title)
  TextView mTxtTitle;

  @BindView(R.id.txt_body)
  TextView mTxtBody;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_firmware_update_done);
    ButterKnife.bind(this);

    // Defaults to true, so a missing extra shows the layout's own success text.
    boolean success = getIntent().getBooleanExtra(SUCCESSFUL_INTENT_KEY, true);

    if (!success) {
      mTxtTitle.setText("Problem updating firmware");
      mTxtBody.setText("There was a problem updating your firmware and the update was not completed. Please try again." +
              " \n\nIf you continue to have problems, please visit our FAQ for help.");
    }
  }

  @SuppressWarnings("UnusedParameters")
  public void onPrimaryButtonClicked(View view) {
    finish();
  }
}
