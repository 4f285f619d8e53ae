/*
 * Draws a heart-rate signal trace over a square grid, with a blurred copy of the line under a
 * sharp one, both fading in from the left. refresh stores a device id, passes mData to
 * HRRawDataStrengthBridge.nativeFillData and invalidates; onDraw then paints the grid and plots
 * mData, coloured by the strength the bridge reports for that id. In the layout editor it draws a
 * sine wave instead, and tick moves that wave along. The real trace stays empty until refresh has
 * set a device id, and setDontDrawPPGGraph(true) hides it while the grid is still drawn.
 */
package cc.moov.sharedlib.ui.connect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.androidbridge.HRRawDataStrengthBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.common.Theme;

public class HRGraphView extends View {

    private Paint mGridPaint;
    private Paint mGraphBlurPaint;
    private Paint mGraphPaint;
    /**
     * Samples plotted left to right. The array's length sets the horizontal step: 125 in the
     * editor, the bridge's SAMPLE_WINDOW_COUNT otherwise.
     */
    private float[] mData;
    /**
     * -1 means no device yet, and drawGraph returns early until refresh replaces it.
     */
    private int mCentralDeviceId = -1;
    /**
     * Offset of the demo wave in cycles, kept between 0 and 1.
     */
    private float phase = 0f;
    private boolean mDontDrawPPGGraph;

    /**
     * Truncates to whole pixels using the system display density, so at density 2.625 a 2dp stroke
     * becomes 5px rather than 5.25.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Computed once when the class loads, from the system density rather than this view's context.
     */
    static private final float GRID_WIDTH_PX = dpToPx(16);
    static private final float GRAPH_MARGIN = dpToPx(32);

    /**
     * Each call moves the demo wave by a hundredth of a cycle, so about 100 calls shift it one
     * full period before phase wraps. Only drawGraphDemo reads phase.
     */
    public void tick() {
        phase += 0.01;
        if (phase > 1) {
            phase -= 1;
        }
        invalidate();
    }

    public HRGraphView(Context context) {
        super(context);
        init(null, 0);
    }

    public HRGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HRGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        if (isInEditMode()) {
            mData = new float[125];
        } else {
            mData = new float[HRRawDataStrengthBridge.SAMPLE_WINDOW_COUNT];
        }

        // BlurMaskFilter is not drawn on hardware-accelerated canvases, so the view renders in
        // software for the glow to appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int mid_color = Theme.mixColor(
                ContextCompat.getColor(getContext(), R.color.MoovBlack),
                ContextCompat.getColor(getContext(), R.color.MoovFusionRed_Disabled));

        mGridPaint = new Paint();
        mGridPaint.setColor(mid_color);
        mGridPaint.setStrokeWidth(1);
        mGridPaint.setStyle(Paint.Style.STROKE);

        mGraphPaint = new Paint();
        mGraphPaint.setStrokeWidth(dpToPx(2));
        mGraphPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovFusionRed));
        mGraphPaint.setStyle(Paint.Style.STROKE);
        mGraphPaint.setAntiAlias(true);
        mGraphPaint.setDither(true);
        mGraphPaint.setStrokeJoin(Paint.Join.ROUND);
        mGraphPaint.setStrokeCap(Paint.Cap.ROUND);

        mGraphBlurPaint = new Paint();
        mGraphBlurPaint.set(mGraphPaint);
        mGraphBlurPaint.setStrokeWidth(dpToPx(3));
        // The glow is a wider 3dp stroke blurred over 4dp and drawn before the 2dp line.
        mGraphBlurPaint.setMaskFilter(new BlurMaskFilter(dpToPx(4),
                BlurMaskFilter.Blur.NORMAL));

        // Alpha ramps from transparent at 32dp, where the graph starts, to full colour at 80dp.
        // CLAMP keeps everything past 80dp fully coloured, so the trace fades in across its first
        // 48dp.
        LinearGradient blur_shader = new LinearGradient(dpToPx(32), 0,
                dpToPx(80), 0, Color.TRANSPARENT, mGraphBlurPaint.getColor(),
                Shader.TileMode.CLAMP);
        mGraphBlurPaint.setShader(blur_shader);

        LinearGradient line_shader = new LinearGradient(dpToPx(32), 0,
                dpToPx(80), 0, Color.TRANSPARENT, mGraphPaint.getColor(),
                Shader.TileMode.CLAMP);
        // SCREEN blending lightens what is underneath, so the line brightens the glow and grid
        // instead of covering them.
        mGraphPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        mGraphPaint.setShader(line_shader);
    }

    /**
     * Each call passes the same mData array to the bridge and schedules onDraw. It must run at
     * least once before the real trace is drawn.
     */
    public void refresh(int device_central_id) {
        mCentralDeviceId = device_central_id;

        HRRawDataStrengthBridge.nativeFillData(mCentralDeviceId, mData);

        // Trigger re-draw
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);

        if (isInEditMode()) {
            drawGraphDemo(canvas);
        } else {
            drawGraph(canvas);
        }
    }

    private void drawGrid(Canvas canvas) {
        // Draw the grid
        int w = getWidth();
        int h = getHeight();
        float next_y = 0;
        // Lines start at 0 and repeat every GRID_WIDTH_PX while still inside the view. With 32px
        // spacing and a width of 100, vertical lines land at 0, 32, 64 and 96.
        for (float next_x = 0; next_x < w; next_x += GRID_WIDTH_PX) {
            canvas.drawLine(next_x, 0, next_x, h, mGridPaint);
        }

        for (next_y = 0; next_y < h; next_y += GRID_WIDTH_PX) {
            canvas.drawLine(0, next_y, w, next_y, mGridPaint);
        }
    }

    private void drawGraphDemo(Canvas canvas) {
        int graph_width = this.getWidth();
        int graph_height = this.getHeight();
        // The peak is 80% of half the height, e.g. 80px on a 200px-tall view.
        float max_y_intercept = (graph_height / 2) * 0.8f;

        Path path = new Path();

        float x_pos = GRAPH_MARGIN;
        float y_pos = graph_height / 2;

        float x_end = this.getWidth() - GRAPH_MARGIN;
        path.moveTo(GRAPH_MARGIN, y_pos);
        final float x_step = 4;
        final float two_pi = (float) (Math.PI * 2);
        while (x_pos <= x_end) {
            float cycles = 6;
            // Six full periods span the view width, and phase shifts them so the wave scrolls as
            // tick runs.
            float y = max_y_intercept * (float) Math.sin(x_pos * cycles / graph_width * two_pi + phase * two_pi);
            path.lineTo(x_pos, graph_height / 2 + y);

            // Make sure the last point lands exactly on x_end
            if (x_pos < x_end && (x_pos + x_step) > x_end) {
                // Worked case: x_end is 237 and the step is 4. After 236 the next point would be
                // 240, so x_pos becomes 233, and the increment lands on 237 exactly.
                x_pos = x_end - x_step;
            }
            x_pos += x_step;
        }

        canvas.drawPath(path, mGraphBlurPaint);
        canvas.drawPath(path, mGraphPaint);
    }

    private void drawGraph(Canvas canvas) {
        // While the graph is suppressed, or before any device id is set, the method returns before
        // reading mData, leaving only the grid already drawn.
        if (mDontDrawPPGGraph) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        } else if (mCentralDeviceId == -1) {
            return;
        }
        // A margin is taken off both sides: at a width of 400 with a 64px margin, 272px remain.
        int graph_width = this.getWidth() - (int) GRAPH_MARGIN - (int) GRAPH_MARGIN;
        int graph_height = this.getHeight();

        Path path = new Path();

        // Dividing by length - 1 puts the first sample on the left margin and the last on the
        // right one. For example, 5 samples over 272px give a 68px step.
        float step_width = graph_width / (float) (mData.length - 1);
        float y_center = graph_height / 2;

        for (int i = 0; i < mData.length; i++) {
            // The 0.6 power shrinks large samples more than small ones: 0.25 becomes about 0.435
            // and -0.25 about -0.435. The result is then scaled by the view height and IIR_SCALE.
            float sample_value = mData[i];

            // Compress the amplitude while keeping the sign of the sample
            sample_value = graph_height * Math.signum(sample_value)
                    * (float) Math.pow(Math.abs(sample_value), 0.6f)
                    * HRRawDataStrengthBridge.IIR_SCALE;

            // Subtracting from y_center draws positive samples upward, since canvas y grows
            // downward.
            if (i == 0) {
                path.moveTo(GRAPH_MARGIN + (step_width * i), y_center - sample_value);
            } else {
                path.lineTo(GRAPH_MARGIN + (step_width * i), y_center - sample_value);
            }
        }

        int newColor = Color.TRANSPARENT;
        int strength = HRRawDataStrengthBridge.nativeGetStrength(mCentralDeviceId);
        // Strength 3 gives the disabled red, 2 the secondary red, and 0 or 1 full red. Any other
        // value leaves the colour transparent.
        switch (strength) {
            case 3:
                newColor = ContextCompat.getColor(getContext(), R.color.MoovFusionRed_Disabled);
                break;
            case 2:
                newColor = ContextCompat.getColor(getContext(), R.color.MoovFusionRed_Secondary);
                break;
            case 1:
            case 0:
                newColor = ContextCompat.getColor(getContext(), R.color.MoovFusionRed);
                break;
        }
        mGraphPaint.setColor(newColor);
        mGraphBlurPaint.setColor(newColor);
        // The glow is drawn first so the sharp line is screened on top of it.
        canvas.drawPath(path, mGraphBlurPaint);
        canvas.drawPath(path, mGraphPaint);
    }

    /**
     * Only schedules a redraw; mData and the device id stay as they are.
     */
    public void reset() {
        invalidate();
    }

    public void setDontDrawPPGGraph(boolean dont_draw_ppg) {
        mDontDrawPPGGraph = dont_draw_ppg;
        invalidate();
    }
}
