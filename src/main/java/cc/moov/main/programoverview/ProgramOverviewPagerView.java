/*
 * A pager that stacks all its children in one FrameLayout and shifts each one sideways by the view
 * width times its distance from the current page. The page is a float so that an ObjectAnimator
 * can move through pages in between, calling setCurrentPage for each frame. The measured size
 * blends the two children on either side of the current page, so the view's height follows the
 * animation. Layout reapplies the translations whenever the width changes, and a page change is
 * reported to one optional listener.
 */
package cc.moov.main.programoverview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ProgramOverviewPagerView extends FrameLayout {
    private int mLastWidth = 0;
    /**
     * A fractional value during animation, such as 1.4 when halfway from page 1 toward page 2 is
     * not exact; the whole-number part is the page index.
     */
    private float mCurrentPage = 0;

    private OnPageChangeListener mListener;

    public interface OnPageChangeListener {
        void onPageChange(int position);
    }

    public ProgramOverviewPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgramOverviewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramOverviewPagerView(Context context) {
        super(context);
    }

    public int getActivePage() {
        // Truncates, so in the middle of an animation it reports the page the value has not yet
        // passed, for example 1.7 gives 1.
        return (int) mCurrentPage;
    }

    public void setActivePage(int activePage, boolean animated) {
        if (!animated) {
            setCurrentPage(activePage);
        } else {
            // The "currentPage" property name resolves by reflection to setCurrentPage(float);
            // renaming that method would stop the animation. It runs for 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "currentPage", mCurrentPage, activePage);
            animator.setDuration(200);
            animator.start();
        }
        // The listener fires at once with the target page, before any animation has finished.
        if (mListener != null) {
            mListener.onPageChange(activePage);
        }
    }

    public void setCurrentPage(float currentPage) {
        mCurrentPage = currentPage;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // For example, with width 400 and page 1, child 0 moves to -400, child 1 to 0 and
            // child 2 to +400; before the first layout the width is 0, so all children sit at 0.
            int translation = (int) (getWidth() * (i - currentPage));
            childView.setTranslationX(translation);
        }

        // Asks for a new measure so that onMeasure resizes the view for the new page.
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Places a newly added child at its slot relative to the current page right away.
        setCurrentPage(mCurrentPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, page 1.25 gives index1 = 2 and index2 = 1, with weight1 = 0.75 and weight2
        // = 0.25. The width is then 0.75 × child 1 + 0.25 × child 2, so the size leans toward the
        // nearer page.
        int index1 = (int) Math.ceil(mCurrentPage);
        int index2 = (int) Math.floor(mCurrentPage);

        View view1 = getChildAt(index1);
        View view2 = getChildAt(index2);

        // If the page falls outside the children, getChildAt returns null and the size from the
        // FrameLayout measure is kept.
        if (index1 == index2 && view2 != null) {
            // Use the width and height of the single view that we selected
            setMeasuredDimension(view2.getMeasuredWidth(), view2.getMeasuredHeight());
        } else if (index1 != index2 && view1 != null && view2 != null) {
            // Use the weighted width and height of the two adjacent views
            int w1 = view1.getMeasuredWidth();
            int h1 = view1.getMeasuredHeight();
            int w2 = view2.getMeasuredWidth();
            int h2 = view2.getMeasuredHeight();

            float weight1 = index1 - mCurrentPage;
            float weight2 = mCurrentPage - index2;

            int w = (int) (weight1 * w2 + weight2 * w1);
            int h = (int) (weight1 * h2 + weight2 * h1);

            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The translations depend on getWidth, so they are recomputed when the width first becomes
        // known or later changes.
        if (mLastWidth != getWidth()) {
            mLastWidth = getWidth();
            setCurrentPage(mCurrentPage);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
