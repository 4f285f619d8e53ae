package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The running live screens' tab row: the same row as the cycling live screen's, of the running
 * PageTabs, bound through the running PageIndicator interface.
 */
public class TabPageIndicator extends cc.moov.cycling.ui.livescreen.TabPageIndicator implements PageIndicator {
    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Tab newTab() {
        return new PageTab(getContext());
    }
}
