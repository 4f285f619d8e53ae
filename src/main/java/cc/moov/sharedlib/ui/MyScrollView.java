/*
 * Turns vertical scrolling into coarse up and down signals. Each scroll change adds its vertical
 * delta to a running offset. Once that offset passes 500 px down or 200 px up, the listener is
 * told once and the offset starts again from zero.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private static final int THRESHOLD_UP = -200;
    private static final int THRESHOLD_DOWN = 500;

    private int mOffset = 0;

    private OnScrollChangedListener mOnScrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A positive delta means scrollY grew, that is, scrolling down. Opposite moves cancel out:
        // +300, -100 and +350 give 550, which fires onScrollDown.
        mOffset += (t - oldt);
        if (mOffset > THRESHOLD_DOWN) {
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollDown();
            }
            // A single large delta still fires only once, because the offset is cleared rather
            // than reduced by the threshold. The offset is cleared even when no listener is set.
            mOffset = 0;
        } else if (mOffset < THRESHOLD_UP) {
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollUp();
            }
            mOffset = 0;
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollUp();
        void onScrollDown();
    }
}
