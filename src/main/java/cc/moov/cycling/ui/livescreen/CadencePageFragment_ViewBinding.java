/*
 * Binds CadencePageFragment's views for ButterKnife: the constructor looks up the cadence text and
 * tachometer and wires the info button to infoButtonClicked; unbind reverses this. The fragment
 * creates it through ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package cc.moov.cycling.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class CadencePageFragment_ViewBinding implements Unbinder {
  private CadencePageFragment target;

  private View infoButton;

  public CadencePageFragment_ViewBinding(final CadencePageFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the layout lacks the id or the view has the wrong type, so
    // layout and fields must stay in step.
    target.mCadence = Utils.findRequiredViewAsType(source, R.id.cadence, "field 'mCadence'", TextView.class);
    target.mTachometer = Utils.findRequiredViewAsType(source, R.id.tachometer, "field 'mTachometer'", CadenceTachometerView.class);
    view = Utils.findRequiredView(source, R.id.info_button, "method 'infoButtonClicked'");
    infoButton = view;
    // The debouncing listener collapses rapid repeat taps into a single infoButtonClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CadencePageFragment target = this.target;
    // A second unbind throws; the fragment avoids this by nulling its unbinder after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCadence = null;
    target.mTachometer = null;

    infoButton.setOnClickListener(null);
    infoButton = null;
  }
}
