/*
 * Connects LevelOverlayFragment's annotated view fields to the views in an inflated layout, and
 * later releases them. The constructor looks up each view by id in the given root and assigns it
 * to the matching field. The field name goes into the error message when a required view is
 * missing or has another type. unbind sets every bound field back to null and drops the fragment
 * reference, so a second call throws.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class LevelOverlayFragment_ViewBinding implements Unbinder {
    private LevelOverlayFragment target;

    public LevelOverlayFragment_ViewBinding(LevelOverlayFragment target, View source) {
        this.target = target;

        target.mCurrentLevelBlock = Utils.findRequiredViewAsType(source, R.id.current_level, "field 'mCurrentLevelBlock'", LevelBlockView.class);
        target.mNextLevelBlock = Utils.findRequiredViewAsType(source, R.id.next_level, "field 'mNextLevelBlock'", LevelBlockView.class);
        target.mLabel1 = Utils.findRequiredViewAsType(source, R.id.goal_label1, "field 'mLabel1'", TextView.class);
        target.mItem1 = Utils.findRequiredViewAsType(source, R.id.goal_item1, "field 'mItem1'", TextView.class);
        target.mLabel2 = Utils.findRequiredViewAsType(source, R.id.goal_label2, "field 'mLabel2'", TextView.class);
        target.mItem2 = Utils.findRequiredViewAsType(source, R.id.goal_item2, "field 'mItem2'", TextView.class);
        target.mLabel3 = Utils.findRequiredViewAsType(source, R.id.goal_label3, "field 'mLabel3'", TextView.class);
        target.mItem3 = Utils.findRequiredViewAsType(source, R.id.goal_item3, "field 'mItem3'", TextView.class);
        target.mIntervalCountLabel = Utils.findRequiredViewAsType(source, R.id.interval_count, "field 'mIntervalCountLabel'", TextView.class);
        // The goal block is only used for its alpha, so it is bound as a plain View with no type
        // check.
        target.mGoalBlock = Utils.findRequiredView(source, R.id.goal_block, "field 'mGoalBlock'");
    }

    @Override
    public void unbind() {
        LevelOverlayFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment with no references to the views of the layout.
        target.mCurrentLevelBlock = null;
        target.mNextLevelBlock = null;
        target.mLabel1 = null;
        target.mItem1 = null;
        target.mLabel2 = null;
        target.mItem2 = null;
        target.mLabel3 = null;
        target.mItem3 = null;
        target.mIntervalCountLabel = null;
        target.mGoalBlock = null;
    }
}
