/*
 * Attaches PowerPageFragment's four view fields and its info-button click to views found in an
 * inflated layout. unbind reverses this. The constructor looks up each id in source through
 * ButterKnife's required-view helpers, which fail when a view is missing.
 */
package cc.moov.cycling.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PowerPageFragment_ViewBinding implements Unbinder {
  private PowerPageFragment target;

  private View infoButtonView;

  public PowerPageFragment_ViewBinding(final PowerPageFragment target, View source) {
    this.target = target;

    View view;
    target.mPowerGauge = Utils.findRequiredViewAsType(source, R.id.power_gauge, "field 'mPowerGauge'", PowerGaugeView.class);
    target.mPowerGraph = Utils.findRequiredViewAsType(source, R.id.power_graph, "field 'mPowerGraph'", PowerBarGraph.class);
    target.mPower = Utils.findRequiredViewAsType(source, R.id.power, "field 'mPower'", TextView.class);
    target.mAveragePower = Utils.findRequiredViewAsType(source, R.id.average_power, "field 'mAveragePower'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info_button, "method 'infoButtonClicked'");
    infoButtonView = view;
    // The debouncing listener collapses rapid repeated taps, so one burst opens the info dialog
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.infoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PowerPageFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPowerGauge = null;
    target.mPowerGraph = null;
    target.mPower = null;
    target.mAveragePower = null;

    // Clears the listener, so the button no longer holds a reference to the fragment.
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
