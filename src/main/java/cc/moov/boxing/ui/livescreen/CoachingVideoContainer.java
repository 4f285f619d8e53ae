/*
 * Gives a frame layout a fixed width-to-height ratio by deriving its width from the height it is
 * offered and measuring itself at exactly that width.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoachingVideoContainer extends FrameLayout {
    private float mAspectRatio = 1.0f;

    public CoachingVideoContainer(Context context) {
        super(context);
    }

    public CoachingVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoachingVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width follows the offered height, so a height of 900 at ratio 16/9 gives 1600;
        // setAspectRatio does not request a layout, so a new ratio takes effect at the next
        // measure.
        int preferredWidth = (int)(heightSize * mAspectRatio);

        super.onMeasure(MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
