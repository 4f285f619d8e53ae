/*
 * Connects HistoryPageFragment's list and empty-placeholder fields to the views with those ids in
 * the given root, throwing when either is missing or of the wrong type. unbind nulls both fields
 * and detaches the target, so a second unbind throws IllegalStateException.
 */
package cc.moov.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryPageFragment_ViewBinding implements Unbinder {
  private HistoryPageFragment target;

  public HistoryPageFragment_ViewBinding(HistoryPageFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", StickyListHeadersListView.class);
    target.mEmptyWorkoutPlaceholder = Utils.findRequiredView(source, R.id.empty_workout_placeholder, "field 'mEmptyWorkoutPlaceholder'");
  }

  @Override
  public void unbind() {
    HistoryPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyWorkoutPlaceholder = null;
  }
}
