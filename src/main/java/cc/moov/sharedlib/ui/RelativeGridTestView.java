/*
 * A RelativeLayout that reads one boolean style attribute, enables its own drawing, and prepares a
 * paint in the MoovRed_400 colour and two dp-based sizes in init. dispatchDraw still only draws
 * the children.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cc.moov.one.R;

/** Root view meant for grid tests; it currently draws no grid.
 */
public class RelativeGridTestView extends RelativeLayout {

    private boolean isDialog;
    private float gridSize;
    private float dp1;
    private Paint paint;

    public RelativeGridTestView(Context context) {
        super(context);
        init(null);
    }

    public RelativeGridTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RelativeGridTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    void init(AttributeSet attrs) {
        if (attrs != null) {
            // Only the first entry of the GridTestView styleable is read, defaulting to false. The
            // TypedArray is recycled straight after, as the API requires.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GridTestView);
            isDialog = a.getBoolean(0, false);

            a.recycle();
        }

        // A ViewGroup skips its own drawing by default, and this turns it back on.
        setWillNotDraw(false);
        // gridSize is the 8 dp dimension and dp1 the 1 dp dimension, both in pixels.
        gridSize = getResources().getDimension(R.dimen.dp_8);
        dp1 = getResources().getDimension(R.dimen.dp_1);
        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setColor(getResources().getColor(R.color.MoovRed_400));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
