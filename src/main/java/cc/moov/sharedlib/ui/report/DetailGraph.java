/*
 * Draws a stack of graph layers. Each draw, average, legend or overlay call adds a DetailGraphSpec
 * and invalidates, and onDraw draws every spec in the order it was added at the view's current
 * size. Layers are never removed by this class, so each call adds one more.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

import java.util.ArrayList;

public class DetailGraph extends View {

    private float m1dp;

    private ArrayList<DetailGraphSpec> mGraphSpecs;

    public DetailGraph(Context context) {
        super(context);
        init();
    }

    public DetailGraph(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DetailGraph(Context context, AttributeSet attributeSet, int a){
        super(context,attributeSet,a);
        init();
    }

    private void init(){
        final Resources res = getResources();

        m1dp = res.getDimension(R.dimen.dp_1);
    }


    /**
     * A null graphData is ignored and nothing is added.
     */
    public void drawFillAndLineGraph(DetailGraphSpec.GraphData graphData, int fillColor, int lineColor){
        if(graphData != null) {
            addGraphSpec(new DetailGraphSpec.FillAndLineGraph(graphData, fillColor, lineColor));
            invalidate();
        }
    }

    public void addLegend(int held_x, int end_x, int w, int h, String label, String heldLabel,String endLabel){
        addGraphSpec(new DetailGraphSpec.LegendGraph(held_x, end_x, w ,h, label, heldLabel,endLabel));
        invalidate();

    }

    public void drawAverageLine(DetailGraphSpec.GraphData graphData, float avgPer, int color){
        if(graphData != null) {
            addGraphSpec(new DetailGraphSpec.AverageGraph(graphData,  avgPer, color));
            invalidate();
        }
    }


    /**
     * The percentage arguments are passed to the spec unchanged; this method does not scale them
     * to pixels.
     */
    public void drawRegionOverlay(float x_per, float y_per, float width_per, float height_per, int color){
        addGraphSpec(new DetailGraphSpec.RegionFillGraph(x_per, y_per, width_per, height_per, color));
        invalidate();
    }
    
    /**
     * The list is created on first use, so a graph with no layers draws nothing.
     */
    private void addGraphSpec(DetailGraphSpec spec){
        if(mGraphSpecs == null)
            mGraphSpecs = new ArrayList<>();

        mGraphSpecs.add(spec);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // Later specs draw over earlier ones, since they are drawn in list order.
        if(mGraphSpecs != null) {
            for (DetailGraphSpec spec : mGraphSpecs) {
                spec.draw(canvas, width, height);
            }
        }
    }


}
