/*
 * A LinearLayout that reads an optional boolean attribute and turns drawing on. It also prepares a
 * grid size, a one-dp size and a one-pixel red stroke paint from resources, while dispatchDraw
 * passes straight to the parent.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cc.moov.one.R;

public class GridTestView extends LinearLayout {
    private Paint paint;
    private float dp1;
    private float gridSize;
    private boolean isDialog;

    public GridTestView(Context context) {
        super(context);

        init(null);
    }

    public GridTestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public GridTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    /**
     * All three constructors share this; attrs is null only from the code-only constructor, which
     * leaves isDialog false.
     */
    void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GridTestView);
            // Index 0 is the first attribute of the GridTestView styleable; after recycle the
            // array must not be read again.
            isDialog = a.getBoolean(0, false);
            a.recycle();
        }

        // ViewGroups skip their own drawing by default; clearing this flag lets draw callbacks run
        // for this layout.
        setWillNotDraw(false);

        gridSize = getResources().getDimension(R.dimen.dp_8);

        dp1 = getResources().getDimension(R.dimen.dp_1);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.MoovRed_400));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
