/*
 * Connects SelectDifficultyActivity's annotated fields and click handlers to views found under a
 * root view. The five option rows are each cast to DifficultyOption and stored both in the
 * activity and in a private field here. The four bottom-bar views are stored in the activity only,
 * and the end-workout button is kept only here. unbind reverses all of this, clearing the activity
 * fields, detaching every listener and dropping the held views, and may run only once.
 */
package cc.moov.boxing;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.boxing.ui.selection.DifficultyOption;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class SelectDifficultyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectDifficultyActivity target;

  /**
   * Each of the six view fields keeps one clicked view so that unbind can detach its listener.
   */
  private View view2131230813;

  private View view2131231057;

  private View view2131231379;

  private View view2131231142;

  private View view2131231535;

  private View view2131231086;

  public SelectDifficultyActivity_ViewBinding(SelectDifficultyActivity target) {
    // Searches the activity's decor view, so every id below must already exist in the layout set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SelectDifficultyActivity_ViewBinding(final SelectDifficultyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its message names the field and method so
    // the missing binding can be identified.
    view = Utils.findRequiredView(source, R.id.basic_training, "field 'mBasicTraining' and method 'onBasicTrainingSelected'");
    target.mBasicTraining = Utils.castView(view, R.id.basic_training, "field 'mBasicTraining'", DifficultyOption.class);
    view2131230813 = view;
    // DebouncingOnClickListener ignores further clicks until a callback posted by the first click
    // has run, so a quick double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBasicTrainingSelected(p0);
      }
    });
    // Easy, normal and hard all go to onDifficultySelected with the clicked view, which tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.easy, "field 'mEasy' and method 'onDifficultySelected'");
    target.mEasy = Utils.castView(view, R.id.easy, "field 'mEasy'", DifficultyOption.class);
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDifficultySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.normal, "field 'mNormal' and method 'onDifficultySelected'");
    target.mNormal = Utils.castView(view, R.id.normal, "field 'mNormal'", DifficultyOption.class);
    view2131231379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDifficultySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hard, "field 'mHard' and method 'onDifficultySelected'");
    target.mHard = Utils.castView(view, R.id.hard, "field 'mHard'", DifficultyOption.class);
    view2131231142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDifficultySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_program, "field 'mSelectProgram' and method 'onSelectProgramSelected'");
    target.mSelectProgram = Utils.castView(view, R.id.select_program, "field 'mSelectProgram'", DifficultyOption.class);
    view2131231535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectProgramSelected();
      }
    });
    // These four views have no click handler, so no field is kept for them here.
    target.mBottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBarShadow = Utils.findRequiredView(source, R.id.bottom_bar_shadow, "field 'mBottomBarShadow'");
    target.mLastRound = Utils.findRequiredViewAsType(source, R.id.last_round, "field 'mLastRound'", TextView.class);
    target.mRoundSummary = Utils.findRequiredViewAsType(source, R.id.round_summary, "field 'mRoundSummary'", TextView.class);
    // The end-workout button has no activity field; it is kept here only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.end_workout_button, "method 'onEndWorkoutClicked'");
    view2131231086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndWorkoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectDifficultyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBasicTraining = null;
    target.mEasy = null;
    target.mNormal = null;
    target.mHard = null;
    target.mSelectProgram = null;
    target.mBottomBar = null;
    target.mBottomBarShadow = null;
    target.mLastRound = null;
    target.mRoundSummary = null;

    // Listeners are removed before the references are dropped, and super.unbind runs last so the
    // base class clears its own bindings after this class.
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
    view2131231379.setOnClickListener(null);
    view2131231379 = null;
    view2131231142.setOnClickListener(null);
    view2131231142 = null;
    view2131231535.setOnClickListener(null);
    view2131231535 = null;
    view2131231086.setOnClickListener(null);
    view2131231086 = null;

    super.unbind();
  }
}
