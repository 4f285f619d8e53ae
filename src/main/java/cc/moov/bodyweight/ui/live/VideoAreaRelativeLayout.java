/*
 * Lays out its children in the largest 4:3 area that fits the size it is offered and passes that
 * exact width and height to RelativeLayout.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoAreaRelativeLayout extends RelativeLayout {
    public VideoAreaRelativeLayout(Context context) {
        super(context);
    }

    public VideoAreaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAreaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fits the largest 4:3 area into the given size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int proportionalHeight = widthSize * 3 / 4;
        int proportionalWidth = heightSize * 4 /3;

        // E.g. 800x800 keeps width 800 and takes height 600; 1200x600 would need height 900, so
        // the width shrinks to 800 instead. Integer division truncates, e.g. 1001 wide gives 750
        // high.
        if (proportionalHeight > heightSize)
            widthSize = proportionalWidth;
        else
            heightSize = proportionalHeight;

        // Both sizes are forced to EXACTLY, so the children always see the fixed 4:3 box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize,
                        MeasureSpec.EXACTLY));
    }
}
