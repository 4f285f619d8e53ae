/*
 * Fills HeartRateZoneIndicatorView's dp_* fields with pixel sizes read from dimension resources;
 * its constructors are what ButterKnife.bind(this) in that view invokes. getDimensionPixelSize
 * converts each dimension to a whole pixel count. The two shorter constructors only obtain a
 * Context and delegate to the third.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import cc.moov.one.R;

public class HeartRateZoneIndicatorView_ViewBinding implements Unbinder {
    public HeartRateZoneIndicatorView_ViewBinding(HeartRateZoneIndicatorView target) {
        this(target, target.getContext());
    }

    @Deprecated
    public HeartRateZoneIndicatorView_ViewBinding(HeartRateZoneIndicatorView target, View source) {
        this(target, source.getContext());
    }

    /**
     * The fields are package-visible, which lets this class write them directly.
     */
    public HeartRateZoneIndicatorView_ViewBinding(HeartRateZoneIndicatorView target, Context context) {
        Resources res = context.getResources();
        target.dp_2 = res.getDimensionPixelSize(R.dimen.dp_2);
        target.dp_4 = res.getDimensionPixelSize(R.dimen.dp_4);
        target.dp_8 = res.getDimensionPixelSize(R.dimen.dp_8);
        target.dp_10 = res.getDimensionPixelSize(R.dimen.dp_10);
        target.dp_12 = res.getDimensionPixelSize(R.dimen.dp_12);
        target.dp_16 = res.getDimensionPixelSize(R.dimen.dp_16);
        target.dp_32 = res.getDimensionPixelSize(R.dimen.dp_32);
        target.dp_40 = res.getDimensionPixelSize(R.dimen.dp_40);
        target.dp_56 = res.getDimensionPixelSize(R.dimen.dp_56);
    }

    /**
     * Only resource values are bound, with no views or listeners, so there is nothing to release.
     */
    @Override
    public void unbind() {
    }
}
