/*
 * Sizes a video view so that it covers the whole space offered by its parent while keeping the
 * aspect ratio set through setVideoWidth and setVideoHeight. One side matches the offered size and
 * the other may extend past it. Both values are read on every measure pass, so they should be set
 * to positive numbers before layout.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.sharedlib.media.MyVideoView;

public class FixedAspectRatioVideoView extends MyVideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public FixedAspectRatioVideoView(Context context) {
        super(context);
    }

    public FixedAspectRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = getDefaultSize(0, widthMeasureSpec);
        int originalHeight = getDefaultSize(0, heightMeasureSpec);

        float videoAspectRatio = (float) mVideoWidth / mVideoHeight;
        float viewAspectRatio = (float) originalWidth / originalHeight;

        int width;
        int height;

        // Example: an offered 1000x500 space (ratio 2.0) with a 16x9 video (ratio 1.78) takes this
        // branch and gives 1000x562. A space narrower than the video keeps the full height and
        // widens instead.
        if (viewAspectRatio > videoAspectRatio) {
            width = originalWidth;
            height = (int) ((float) (mVideoHeight * width) / mVideoWidth);
        } else {
            height = originalHeight;
            width = (int) ((float) (mVideoWidth * height) / mVideoHeight);
        }

        setMeasuredDimension(width, height);
    }
}
