/*
 * Connects the dialog's annotated fields and click handlers to views in its window. The
 * constructor looks up each required view by id, stores it in the dialog's fields and attaches
 * click listeners that call onSkipClick and onOkClick; unbind reverses this. The one-argument
 * constructor searches the window's decor view, so it only works after setContentView.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class WhatsnewDialog_ViewBinding implements Unbinder {
  private WhatsnewDialog target;

  private View btnSkipView;
  private View btnOkayView;

  public WhatsnewDialog_ViewBinding(WhatsnewDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhatsnewDialog_ViewBinding(final WhatsnewDialog target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'mBtnSkip' and method 'onSkipClick'");
    target.mBtnSkip = Utils.castView(view, R.id.btn_skip, "field 'mBtnSkip'", Button.class);
    // The view is kept so unbind can remove its listener later; findRequiredView throws if the id
    // is absent from the layout.
    btnSkipView = view;
    // Debouncing drops clicks that follow too closely, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_okay, "field 'mBtnOkay' and method 'onOkClick'");
    target.mBtnOkay = Utils.castView(view, R.id.btn_okay, "field 'mBtnOkay'", Button.class);
    btnOkayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    target.mDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialog'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WhatsnewDialog target = this.target;
    // Unbinding twice is rejected, and clearing target first makes any later call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContentView = null;
    target.mImageView = null;
    target.mBtnSkip = null;
    target.mBtnOkay = null;
    target.mDialog = null;

    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    btnOkayView.setOnClickListener(null);
    btnOkayView = null;
  }
}
