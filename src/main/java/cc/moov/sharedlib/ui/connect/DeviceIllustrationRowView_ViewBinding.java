/*
 * Fills the view fields of a DeviceIllustrationRowView by looking up each id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the row itself as the source.
 * After unbind the instance holds no target, so a second unbind fails.
 */
package cc.moov.sharedlib.ui.connect;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DeviceIllustrationRowView_ViewBinding implements Unbinder {
  private DeviceIllustrationRowView target;

  public DeviceIllustrationRowView_ViewBinding(DeviceIllustrationRowView target) {
    this(target, target);
  }

  public DeviceIllustrationRowView_ViewBinding(DeviceIllustrationRowView target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found in source, and the AsType form also checks the
    // view's class. The string names the field in that error message.
    target.mIllusContainer = Utils.findRequiredView(source, R.id.illus_container, "field 'mIllusContainer'");
    target.mRightIllusContainer = Utils.findRequiredView(source, R.id.right_illus_container, "field 'mRightIllusContainer'");
    target.mIllusText1 = Utils.findRequiredViewAsType(source, R.id.illus_text1, "field 'mIllusText1'", TextView.class);
    target.mIllusText2 = Utils.findRequiredViewAsType(source, R.id.illus_text2, "field 'mIllusText2'", TextView.class);
    target.mImgIllus = Utils.findRequiredViewAsType(source, R.id.img_illus, "field 'mImgIllus'", ImageView.class);
    target.mLegacyHRMContainer = Utils.findRequiredView(source, R.id.legacy_hrm_container, "field 'mLegacyHRMContainer'");
    target.mLegacyHeartIconTextView = Utils.findRequiredViewAsType(source, R.id.legacy_heart_icon_text_view, "field 'mLegacyHeartIconTextView'", TextView.class);
    target.mBuyContainer = Utils.findRequiredView(source, R.id.buy_container, "field 'mBuyContainer'");
    target.mDontHaveTextView = Utils.findRequiredViewAsType(source, R.id.dont_have_text_view, "field 'mDontHaveTextView'", TextView.class);
    target.mBuyButton = Utils.findRequiredViewAsType(source, R.id.btn_buy_moov, "field 'mBuyButton'", Button.class);
  }

  @Override
  public void unbind() {
    DeviceIllustrationRowView target = this.target;
    // A null target means unbind already ran, and clearing target first makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the row's references to its child views.
    target.mIllusContainer = null;
    target.mRightIllusContainer = null;
    target.mIllusText1 = null;
    target.mIllusText2 = null;
    target.mImgIllus = null;
    target.mLegacyHRMContainer = null;
    target.mLegacyHeartIconTextView = null;
    target.mBuyContainer = null;
    target.mDontHaveTextView = null;
    target.mBuyButton = null;
  }
}
