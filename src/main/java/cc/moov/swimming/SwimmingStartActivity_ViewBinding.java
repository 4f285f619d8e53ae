/*
 * Connects SwimmingStartActivity to its layout for ButterKnife. The constructor looks up each
 * required view by id and stores it in the activity's fields. It sends button clicks through a
 * debouncing listener to onButtonClicked. unbind clears those fields and the listener, and it
 * throws if the bindings were already cleared.
 */
package cc.moov.swimming;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.swimming.ui.PhoneAndMoovIndicator;

public class SwimmingStartActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SwimmingStartActivity target;

    private View buttonView;

    /**
     * Uses the activity window's decor view as the root for the view lookups.
     */
    public SwimmingStartActivity_ViewBinding(SwimmingStartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SwimmingStartActivity_ViewBinding(final SwimmingStartActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;

        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", FrameLayout.class);
        target.mPhoneAndMoovIndicator = Utils.findRequiredViewAsType(source, R.id.phone_and_moov_indicator, "field 'mPhoneAndMoovIndicator'", PhoneAndMoovIndicator.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        // One lookup serves both the mButton field and the click handler, so the view is kept for
        // unbind to detach its listener.
        view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onButtonClicked'");
        target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", Button.class);
        buttonView = view;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SwimmingStartActivity target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContainer = null;
        target.mPhoneAndMoovIndicator = null;
        target.mTitle = null;
        target.mContent = null;
        target.mButton = null;

        buttonView.setOnClickListener(null);
        buttonView = null;

        super.unbind();
    }
}
