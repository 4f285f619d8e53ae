/*
 * Inflates the view_token layout into itself and binds its icon and text views through
 * ButterKnife. It paints a pill-shaped background behind them, and setColor changes that colour.
 * The text and icon setters pass straight to the bound views, which exist only once init has run.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

/**
 * A rounded token with icon and text
 */
public class TokenView extends LinearLayout {

    /**
     * Assigned by TokenView_ViewBinding when ButterKnife.bind runs. They are package-private so
     * that class can set them.
     */
    @BindView(R.id.icon) TextView mIcon;
    @BindView(R.id.text) TextView mText;

    private Paint mPaint;
    private RectF mRect;

    public TokenView(Context context) {
        super(context);
        init();
    }

    public TokenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_token, this);
        // Binding must come after inflation, because the ids are looked up among the inflated
        // children.
        ButterKnife.bind(this);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        mPaint.setAntiAlias(true);
        mRect = new RectF();

        // A LinearLayout skips onDraw by default, and without this the pill would never be
        // painted.
        setWillNotDraw(false);
    }

    public void setColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(@ColorInt int color) {
        // Colours the label only; the icon keeps its own colour.
        mText.setTextColor(color);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIcon(CharSequence icon) {
        mIcon.setText(icon);
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the pill lies beneath the icon and the
        // text.
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();

        mRect.top = 0;
        mRect.bottom = h;
        mRect.left = 0;
        mRect.right = w;

        // A corner radius of half the height makes both ends semicircles, so a height of 32 px
        // gives a radius of 16. The height is used for both radii, hence the suppressed warning.
        canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
    }
}
