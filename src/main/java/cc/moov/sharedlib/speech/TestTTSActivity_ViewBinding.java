/*
 * Connects TestTTSActivity's text field and speak button to views found under a source view, and
 * clears those links on unbind. The one-argument constructor uses the window's decor view as the
 * source. The speak button's click is forwarded to onSpeakButtonClick.
 */
package cc.moov.sharedlib.speech;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class TestTTSActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TestTTSActivity target;

  /**
   * Holds the speak button so that unbind can remove its click listener.
   */
  private View view2131231713;

  public TestTTSActivity_ViewBinding(TestTTSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestTTSActivity_ViewBinding(final TestTTSActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTTSContentView = Utils.findRequiredViewAsType(source, R.id.tts_content_view, "field 'mTTSContentView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tts_speak_button, "method 'onSpeakButtonClick'");
    view2131231713 = view;
    // The debouncing listener passes the click on to the activity's onSpeakButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    TestTTSActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTTSContentView = null;

    view2131231713.setOnClickListener(null);
    view2131231713 = null;

    super.unbind();
  }
}
