/*
 * Builds an achievement badge by inflating a fixed layout into itself and binding three text views
 * into public fields for callers to fill. Every constructor goes through init, so the fields are
 * set before any constructor returns.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

/**
 * Renders an achievement badge.
 */
public class BadgeAchievement extends RelativeLayout
{
    @BindView(R.id.workout_icon) public TextView workoutIcon;
    @BindView(R.id.metric_text) public TextView metricText;
    @BindView(R.id.sub_title_text) public TextView subTitleText;

    public BadgeAchievement(Context context)
    {
        super(context);
        init(context, null);
    }

    public BadgeAchievement(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public BadgeAchievement(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The Calligraphy-wrapped context lets the inflated text views pick up that library's font
        // handling.
        LayoutInflater inflater = LayoutInflater.from(CalligraphyContextWrapper.wrap(getContext()));
        View view = inflater.inflate(R.layout.view_achievement_badge, this);

        // inflate with this as root returns this same view, so ButterKnife binds this badge
        // through BadgeAchievement_ViewBinding. A missing or mistyped id throws here.
        ButterKnife.bind(view);
    }
}
