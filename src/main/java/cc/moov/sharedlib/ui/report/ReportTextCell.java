/*
 * Inflates a fixed layout into itself and exposes the two text views through setters.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.moov.one.R;

/**
 * Report cell with a title over a paragraph of text.
 */
public class ReportTextCell extends RelativeLayout {
  TextView mTitle;
  TextView mText;

  public ReportTextCell(Context context) {
    super(context);
    init();
  }

  public ReportTextCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReportTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Passing this as root attaches the layout's children to this cell, so the lookups below find
    // them; every constructor runs init, so the setters work however the cell was created.
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_text_cell, this);
    mTitle = (TextView) contentView.findViewById(R.id.title);
    mText = (TextView) contentView.findViewById(R.id.text);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setText(String text) {
    mText.setText(text);
  }
}
