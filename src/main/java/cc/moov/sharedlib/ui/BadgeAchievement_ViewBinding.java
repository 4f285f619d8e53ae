/*
 * Wires BadgeAchievement's three TextView fields to views looked up by id under a source view, and
 * nulls them again on unbind. The one-argument constructor searches the badge itself.
 */
package cc.moov.sharedlib.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class BadgeAchievement_ViewBinding implements Unbinder
{
    private BadgeAchievement target;

    public BadgeAchievement_ViewBinding(BadgeAchievement target)
    {
        this(target, target);
    }

    public BadgeAchievement_ViewBinding(BadgeAchievement target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is absent or the view isn't a TextView, and the quoted
        // field name appears in that error.
        target.metricText = Utils.findRequiredViewAsType(source, R.id.metric_text, "field 'metricText'", TextView.class);
        target.subTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title_text, "field 'subTitleText'", TextView.class);
        target.workoutIcon = Utils.findRequiredViewAsType(source, R.id.workout_icon, "field 'workoutIcon'", TextView.class);
    }

    @Override
    public void unbind()
    {
        BadgeAchievement target = this.target;
        // A second unbind throws, since the first one already cleared target to null.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.workoutIcon = null;
        target.metricText = null;
        target.subTitleText = null;
    }
}
