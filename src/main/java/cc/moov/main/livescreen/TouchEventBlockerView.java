/*
 * A plain view that reports every touch event it receives as handled, so touches on it do not pass
 * to views beneath it.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchEventBlockerView extends View {
    public TouchEventBlockerView(Context context) {
        super(context);
    }

    public TouchEventBlockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventBlockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes each event, including the initial down, so the rest of that
        // gesture is also delivered here.
        return true;
    }
}
