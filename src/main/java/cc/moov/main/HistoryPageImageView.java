/*
 * Image view whose measured height is always half its measured width. onMeasure takes the width
 * from the width spec and ignores the height spec, so a 720-pixel width spec measures as 720 by
 * 360.
 */
package cc.moov.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HistoryPageImageView extends ImageView {
    public HistoryPageImageView(Context context) {
        super(context);
    }
    public HistoryPageImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HistoryPageImageView(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int width, int height) {

        int desiredWidth = View.MeasureSpec.getSize(width);
        int desiredHeight = desiredWidth / 2;

        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
