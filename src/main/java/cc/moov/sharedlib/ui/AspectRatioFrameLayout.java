package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cc.moov.one.R;

/**
 * A {@link FrameLayout} that resize itself to match a specified aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout
{
    /**
     * The the width divided by the height of the view
     */
    private float mAspectRatio;

    public AspectRatioFrameLayout(Context context)
    {
        super(context);
        setup(null);
    }

    /**
     * @see FrameLayout#FrameLayout(Context, AttributeSet)
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(attrs);
    }

    /**
     * @see FrameLayout#FrameLayout(Context, AttributeSet, int)
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    /**
     * Finish initialization based on the attributes of the view ({@code attrs}).
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    private void setup(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Read attributes.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
            // Index 0 is the first attribute of the styleable. A missing value gives 0, and a
            // ratio of 0 makes onMeasure keep the plain FrameLayout size.
            mAspectRatio = attributes.getFloat(0, 0.0f);
            attributes.recycle();
        }
    }

    /**
     * Update the aspect ratio for this view.
     * @param aspectRatio The aspect ratio of this view in the form of the width divided by the height.
     */
    public void setAspectRatio(float aspectRatio)
    {
        // Equal values are skipped so they don't cause an extra layout pass.
        if (mAspectRatio != aspectRatio)
        {
            mAspectRatio = aspectRatio;

            // Request a new layout since our size changed.
            requestLayout();
        }
    }

    /**
     * Adjust the measured size of the view to match the aspect ratio.
     *
     * @see View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The first pass finds the size the parent allows. The second pass below forces that
        // fitted size on this view and its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mAspectRatio != 0.0f)
        {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // If the target ratio is wider than the measured one, keep the width and shrink the
            // height; otherwise keep the height and shrink the width. For example, ratio 2.0 on
            // 400x400 gives 400x200, and ratio 0.5 gives 200x400. A height of 0 makes the float
            // ratio infinite, so this takes the else branch and the width becomes 0.
            if (mAspectRatio / ((float) width/height) - 1.0f > 0.0f)
            {
                height = (int) (width / mAspectRatio);
            }
            else
            {
                width = (int) (height * mAspectRatio);
            }

            // Resize the aspect ratio layout to match the target ratio.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
