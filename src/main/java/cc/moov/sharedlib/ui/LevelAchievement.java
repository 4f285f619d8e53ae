/*
 * Draws a circular badge that writes text along two half-circles around its inflated child layout.
 * The upper text is a fixed localized label and the lower text is a public field, both uppercased
 * at draw time. A text paint styled once in init is reused by every draw, and dispatchDraw paints
 * the arcs after the children so the text sits on top of them.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class LevelAchievement extends RelativeLayout {
    @BindView(R.id.metric_text) public TextView metricText;
    /**
     * Read once at construction from the localized strings. Assigning it later changes what the
     * next draw shows.
     */
    public String upperText = Localized.get(R.string.app_my_progress_achievements_badge_achieved_level);
    /**
     * Null until a caller sets it; the lower arc is skipped while it is null.
     */
    public String lowerText;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float textRadius;

    public LevelAchievement(Context context) {
        super(context);
        init(context, null);
    }

    public LevelAchievement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LevelAchievement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(CalligraphyContextWrapper.wrap(getContext()));

        View view = inflater.inflate(R.layout.view_achievement_level, this);
        ButterKnife.bind(view);

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The radius is 43 dp, built from the 1 dp dimension so it scales with screen density.
        float radius = getResources().getDimension(R.dimen.dp_1);
        radius = radius * 43;
        textRadius = radius;

        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(textPaint, R.style.Text_Label2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Centers a square of side 2 * textRadius in the canvas. For example, with width 200 and
        // textRadius 86, centerLeft is (200 - 172) / 2 = 14, giving a square from 14 to 186.
        float centerLeft = (width - (textRadius * 2)) / 2;
        float centerTop = (height - (textRadius * 2)) / 2;
        RectF totalRect = new RectF(centerLeft, centerTop, width - centerLeft, height - centerTop);

        if (upperText != null)
            drawCircleText(canvas, upperText.toUpperCase(), totalRect, -180f, 180f);

        if (lowerText != null)
            drawCircleText(canvas, lowerText.toUpperCase(), totalRect, -180f, -180f);
    }

    protected void drawCircleText(Canvas canvas, String text, RectF oval, float startAngle, float sweepAngle) {
        Path circlePath = new Path();
        circlePath.addArc(oval, startAngle, sweepAngle);

        // The 12-pixel vertical offset moves each glyph off the arc line, toward the text's
        // downward side.
        canvas.drawTextOnPath(text, circlePath, 0, 12, textPaint);
    }
}
