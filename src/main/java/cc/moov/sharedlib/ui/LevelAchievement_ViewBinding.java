/*
 * Binds the `metric_text` view inside a LevelAchievement to its public field and clears it on
 * unbind.
 */
package cc.moov.sharedlib.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LevelAchievement_ViewBinding implements Unbinder {
    private LevelAchievement target;

    public LevelAchievement_ViewBinding(LevelAchievement target) {
        // Uses the badge itself as the source, because its child views are inflated into it.
        this(target, target);
    }

    public LevelAchievement_ViewBinding(LevelAchievement target, View source) {
        this.target = target;

        target.metricText = Utils.findRequiredViewAsType(source, R.id.metric_text, "field 'metricText'", TextView.class);
    }

    @Override
    public void unbind() {
        LevelAchievement target = this.target;
        // A second unbind throws, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.metricText = null;
    }
}
