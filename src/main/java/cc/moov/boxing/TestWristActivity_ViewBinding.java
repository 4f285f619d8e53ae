/*
 * Binds TestWristActivity's view fields and click handlers to its layout, looking up each view by
 * id in a source view and failing if a required view is missing or has the wrong type. The right
 * panel and the swap button are both fields and click targets, while the start button is only a
 * click target. Their listeners are kept so that unbind can detach them. unbind clears every field
 * and listener, then calls the base class.
 */
package cc.moov.boxing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.boxing.ui.selection.DeviceTestView;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class TestWristActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TestWristActivity target;

  /**
   * Held only so unbind can remove each click listener.
   */
  private View rightView;
  private View swapButtonView;
  private View startButtonView;

  public TestWristActivity_ViewBinding(TestWristActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public TestWristActivity_ViewBinding(final TestWristActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", DeviceTestView.class);
    View view;
    // The description string appears in the error raised when the view is absent or of the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onDeviceClicked'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", DeviceTestView.class);
    rightView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one, so
    // rapid taps do not start two connection screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeviceClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swap_button, "field 'mSwapButton' and method 'onSwapButtonClicked'");
    target.mSwapButton = Utils.castView(view, R.id.swap_button, "field 'mSwapButton'", ImageView.class);
    swapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwapButtonClicked();
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_button, "method 'onStartButtonClicked'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestWristActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLeft = null;
    target.mRight = null;
    target.mSwapButton = null;
    target.mTips = null;

    rightView.setOnClickListener(null);
    rightView = null;
    swapButtonView.setOnClickListener(null);
    swapButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;

    // The base class is unbound last, after this class has released its own references.
    super.unbind();
  }
}
