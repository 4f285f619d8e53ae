/*
 * Connects ShareActivity's annotated fields and its share-button handler to the views in a layout,
 * in ButterKnife's binding form. The constructor looks up each required view by id, casts it and
 * assigns it to the activity, then wires the share button to onShareClicked. unbind undoes all of
 * this and can run only once.
 */
package cc.moov.sharedlib.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.ReportMetricListView;

public class ShareActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ShareActivity target;

    /**
     * Keeps the share button so that unbind can remove its listener.
     */
    private View view2131296978;

    /**
     * Uses the window's decor view as the root, so every id is searched in the whole activity
     * layout.
     */
    public ShareActivity_ViewBinding(ShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup fails with an error naming the field if the id is missing or has the wrong
        // type.
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
        target.smallLogo = Utils.findRequiredViewAsType(source, R.id.small_logo, "field 'smallLogo'", ImageView.class);
        target.largeLogo = Utils.findRequiredViewAsType(source, R.id.large_logo, "field 'largeLogo'", ImageView.class);
        target.metricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'metricListView'", ReportMetricListView.class);
        target.metricBlock = Utils.findRequiredViewAsType(source, R.id.metric_block, "field 'metricBlock'", FrameLayout.class);
        target.renderContent = Utils.findRequiredViewAsType(source, R.id.render_content, "field 'renderContent'", ViewGroup.class);
        target.mainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImage'", ImageView.class);
        target.mImageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageList'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.share_button, "method 'onShareClicked'");
        view2131296978 = view;
        // The debouncing listener passes repeated quick taps through as one call to
        // onShareClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onShareClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // A second unbind throws, because the target was already cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImage = null;
        target.smallLogo = null;
        target.largeLogo = null;
        target.metricListView = null;
        target.metricBlock = null;
        target.renderContent = null;
        target.mainImage = null;
        target.mImageList = null;

        view2131296978.setOnClickListener(null);
        view2131296978 = null;

        super.unbind();
    }
}
