/*
 * Inflates the main-metric layout into this LinearLayout, binds its labels through ButterKnife,
 * and exposes setters that fill them with text. After each layout pass it shifts the right-hand
 * container vertically so that its bottom edge lines up with the bottom of the unit placeholder
 * label.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class MainMetricBlockView extends LinearLayout {
    @BindView(R.id.main_label) TextView mMainLabel;
    @BindView(R.id.unit_label_placeholder) TextView mUnitLabelPlaceholder;
    @BindView(R.id.unit_label) TextView mUnitLabel;
    @BindView(R.id.icon_label) TextView mIconLabel;
    @BindView(R.id.right_container) View mRightContainer;
    @BindView(R.id.secondary_label) TextView mSecondaryLabel;

    public MainMetricBlockView(Context context) {
        super(context);
        setup();
    }

    public MainMetricBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MainMetricBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // Using this view as the inflation root attaches the layout's views as children. Every
        // constructor runs setup, so the bound fields the setters dereference are set before any
        // setter can be called.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_common_livescreen_main_metric_block, this);
        ButterKnife.bind(this, view);
    }

    public void setMainText(CharSequence text) {
        mMainLabel.setText(text);
    }

    public void setUnitText(CharSequence text) {
        mUnitLabel.setText(text);
        // The placeholder gets the same text as the unit label, so it is sized by the same content
        // and its bottom stays a valid reference for the alignment in onLayout.
        mUnitLabelPlaceholder.setText(text);
    }

    public void setIconText(CharSequence text) {
        mIconLabel.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondaryLabel.setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reset the right container's offset before laying out
        mRightContainer.setTranslationY(0);

        // The offset below must be taken from the positions this call assigns. getBottom reports
        // layout position, which translation does not change, so the result is the full gap: a
        // placeholder bottom of 120 and a container bottom of 100 give a translation of 20 pixels
        // downward.
        super.onLayout(changed, l, t, r, b);

        // Align the right container's bottom with the unit placeholder's bottom
        mRightContainer.setTranslationY(mUnitLabelPlaceholder.getBottom() - mRightContainer.getBottom());
    }
}
