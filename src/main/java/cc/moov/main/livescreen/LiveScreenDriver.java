/*
 * Declares the calls a live screen exposes: Interface lists operations that set metric texts and
 * progress and that build pages, rows and blocks, and BlockDriver is the base type that block
 * drivers such as HeartRateZoneIndicatorBlock.Driver extend.
 */
package cc.moov.main.livescreen;

public class LiveScreenDriver {
	public static abstract class Interface
	{
		public abstract void setProgress(float progress);
		public abstract void setLeftLabel(String label, boolean animated);
		public abstract void setMainMetric(String metricText, boolean animated);
		public abstract void setMainMetricUnit(String unitText, boolean animated);
		public abstract void setMainMetricIcon(String icon, boolean animated);
		public abstract void setMainMetricSecondaryText(String text, boolean animated);
		public abstract void setAlternativeMainMetric(String text, boolean animated);
		public abstract void setAlternativeMainMetricIcon(String icon, boolean animated);
		public abstract void setAlternativeMainMetricUnit(String text, boolean animated);
		public abstract void setAlternativeMainMetricSecondaryText(String text, boolean animated);
		public abstract void setBottomRight(String s, boolean animated);
		public abstract void setBottomCenter(String s, boolean animated);
		public abstract void setBottomLeft(String s, boolean animated);
		public abstract void addPage();
		public abstract void addRow();
		/**
		 * Takes a BlockDriver, not a view, so implementations decide what to show for it.
		 */
		public abstract void addBlock(BlockDriver block);
		public abstract void end();
	};

	/**
	 * Has no members; it serves only as a common type.
	 */
	public static class BlockDriver {
	}
};
