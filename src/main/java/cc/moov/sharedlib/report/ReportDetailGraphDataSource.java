/*
 * Fetches the detail-page charts from native code through the report handle. Each Graph holds
 * several layers in graph_data, and each layer pairs its numbers (GraphData) with fill and line
 * color styles (GraphStyle). The nested classes have only default constructors, so native code
 * fills their public fields by name.
 */
package cc.moov.sharedlib.report;

public class ReportDetailGraphDataSource {
    public static Graph[] getDetailGraphs(ReportDataSource dataSource)
    {
        return nativeGetDetailGraphs(dataSource.getCppInstance());
    }

    /**
     * One chart: its layers plus title, legend texts, overlay text and the x range min_x to max_x.
     */
    public static class Graph
    {
        public GraphDefinition[] graph_data;
        public String title;
        public String left_legend_text;
        public String middle_legend_text;
        public String right_legend_text;
        public String lower_legend_text;
        public String upper_legend_text;
        public String overlay_text;
        public float min_x;
        public float max_x;
    }

    /**
     * One layer of a chart, joining what to draw with how to color it.
     */
    public static class GraphDefinition
    {
        public GraphData data;
        public GraphStyle style;
    }

    /**
     * Points are split into separate x and y arrays, with points_x and points_y as parallel
     * arrays.
     */
    public static class GraphData
    {
        public int type;
        public float[] points_x;
        public float[] points_y;
        public float start_x;
        public float end_x;
        public float min_y;
        public float max_y;
        public float y;
    }

    /**
     * Colors are given as style name strings, not color values.
     */
    public static class GraphStyle
    {
        public String fill_color_style;
        public String line_color_style;
    }

    private native static Graph[] nativeGetDetailGraphs(long cppInstance);

    public static final int LINE                                        = 0;
    public static final int AVERAGE                                     = 1;
    public static final int REGION_FILL                                 = 2;
}
