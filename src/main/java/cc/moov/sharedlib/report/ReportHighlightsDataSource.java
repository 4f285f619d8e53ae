/*
 * Fetches the highlights page from native code as an array of blocks through the report handle.
 * Every block carries the HighlightBlock fields: title, color, a list of small title and value
 * metrics, a dark style flag, a default key and info text. Each subclass adds the fields for one
 * kind of block. Because the array is typed as HighlightBlock, readers must check each element's
 * runtime class, for example with instanceof, before reading subclass fields. Only default
 * constructors exist, so native code sets every field by name.
 */
package cc.moov.sharedlib.report;

public class ReportHighlightsDataSource {
	public static HighlightBlock[] getHighlights(ReportDataSource reportData) {
		return nativeGetHighlights(reportData.getCppInstance());
	}

	/**
	 * Base for every block kind; it is also a concrete class.
	 */
	public static class HighlightBlock {
		public String title;
		public String color;
		public MetricBlock[] metric_list;
		public boolean is_dark_style;
		public String default_show_key;
		public String info_desc;
	}

	/**
	 * Jumbotron, Divider and Feedback add no fields; their class alone marks the kind of block.
	 */
	public static class Jumbotron extends HighlightBlock {
	}

	public static class Level extends HighlightBlock {
		public int level;
	}

	public static class Text extends HighlightBlock {
		public String text;
	}

	public static class MainMetric extends HighlightBlock {
		public String metric;
		public String metric_subtitle;
	}

	public static class LeftRightMetric extends HighlightBlock {
		public String left_metric;
		public String left_metric_subtitle;
		public String right_metric;
		public String right_metric_subtitle;
	}

	public static class Gauge extends HighlightBlock {
		public float main_progress;
		public float sub_progress;
		public String min_text;
		public String max_text;
		public String metric;
		public String metric_subtitle;
		public String metric_unit;
	}

	public static class Bubble extends HighlightBlock {
		public String center_color;
		public String metric;
		public String metric_subtitle;
	}

	public static class GradientGraph extends HighlightBlock {
		public String main_metric;
		public String main_metric_unit;
		public ReportGraphPointVector points;
	}

	/**
	 * Holds one int per zone in times.
	 */
	public static class HrZoneGraph extends HighlightBlock {
		public int[] times;
	}

	/**
	 * Heart rate series and target percentages plus a left and right metric, each with subtitle
	 * and unit.
	 */
	public static class HrGraph extends HighlightBlock {
		public int graph_zone_count;
		public double[] heart_rate_times;
		public float[] heart_rate_percentages;
		public String[] graph_left_labels;

		public float target_min_percentages;
		public float target_max_percentages;
		public String left_metric;
		public String left_metric_subtitle;
		public String left_metric_unit;
		public String right_metric;
		public String right_metric_subtitle;
		public String right_metric_unit;

		public boolean hidden_right_labels;
	}

	public static class Divider extends HighlightBlock {
	}

	public static class Feedback extends HighlightBlock {
	}

	/**
	 * Small title and value pair listed in any block's metric_list.
	 */
	public static class MetricBlock {
		public String value;
		public String title;
	}

	/**
	 * Point list used by GradientGraph, with coordinates split into an x array and a y array.
	 */
	public static class ReportGraphPointVector {
		public float[] x;
		public float[] y;
	}

	private native static HighlightBlock[] nativeGetHighlights(long cppInstance);
}
