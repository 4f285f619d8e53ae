/*
 * Report cell holding one feedback button. The button's text is set to white on inflation, and
 * setDarkStyle switches its background together with the cell's own.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class ReportFeedbackCell extends RelativeLayout {
  @BindView(R.id.btn_feedback)
  public Button mFeedbackButton;

  public ReportFeedbackCell(Context context) {
    super(context);
    init(context, null);
  }

  public ReportFeedbackCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ReportFeedbackCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_feedback_cell, this);
    ButterKnife.bind(this, contentView);
    // Text colour is set only here, so it stays white under both styles.
    mFeedbackButton.setTextColor(getResources().getColor(R.color.MoovWhite));
  }

  /**
   * Dark style gives a black cell with a MoovWhite_200 button, and light style gives a white cell
   * with a MoovBlack_300 button. Until this is called, the class sets neither background.
   */
  public void setDarkStyle(boolean darkStyle) {
    if (darkStyle) {
      setBackgroundColor(getResources().getColor(R.color.MoovBlack));
      mFeedbackButton.setBackgroundColor(getResources().getColor(R.color.MoovWhite_200));
    } else {
      setBackgroundColor(getResources().getColor(R.color.MoovWhite));
      mFeedbackButton.setBackgroundColor(getResources().getColor(R.color.MoovBlack_300));
    }
  }
}
