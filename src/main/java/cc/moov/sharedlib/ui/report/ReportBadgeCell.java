/*
 * Shows a badge cell with a badge image, a title, a main metric, a metric list, and an info text
 * with its buttons. init inflates the layout, binds the views and applies the title, info text and
 * badge drawable from the ReportHighlightCell styleable. It then hands the info key, info views
 * and content views to HighlightShowInfoHelper.setup. setInfoKey repeats that setup with a new
 * key, while the other setters only change text or images.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.one.R;

import java.util.List;

/**
 * View for displaying badge related data.
 */
public class ReportBadgeCell
        extends RelativeLayout {
    @BindView(R.id.badge_image_view)
    ImageView mBadgeImageView;
    @BindView(R.id.info)
    TextView mInfo;
    @BindView(R.id.info_button)
    View mInfoButton;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.main_metric)
    TextView mMainMetric;
    @BindView(R.id.btn_dismiss_info)
    View mDismissInfoButton;
    @BindView(R.id.metric_list_view)
    MetricListView mMetricListView;

    /**
     * Groups the main metric, metric list and badge image so they can be passed to the info helper
     * as one list.
     */
    @BindViews({R.id.main_metric, R.id.metric_list_view, R.id.badge_image_view})
    List<View> mContents;

    public ReportBadgeCell(Context context) {
        super(context);
        init(context, null);
    }

    public ReportBadgeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ReportBadgeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View rootView = inflater.inflate(R.layout.view_report_badge_cell, this);

        // Binding must follow inflation so the ids exist in this view's tree.
        ButterKnife.bind(this, rootView);
        // Attributes
        String infoKey = null;
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
            // Title, info and badge image are applied only when attributes exist; without them the
            // layout's own values remain.
            String title = attributes.getString(14);
            String info = attributes.getString(3);
            Drawable badgeIcon = attributes.getDrawable(0);
            infoKey = attributes.getString(2);
            attributes.recycle();
            // Apply attributes
            setTitle(title);
            setInfoText(info);
            setBadgeImage(badgeIcon);
        }
        HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
    }

    public void setBadgeImage(Drawable drawable) {
        mBadgeImageView.setImageDrawable(drawable);
    }

    public void setInfoText(String information) {
        mInfo.setText(information);
    }

    /**
     * Runs setup again with the same views, so the key can be changed after construction.
     */
    public void setInfoKey(String infoKey) {
        HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMainMetric(String mainMetric) {
        mMainMetric.setText(mainMetric);
    }

    public MetricListView getMetricListView() {
        return mMetricListView;
    }
}
