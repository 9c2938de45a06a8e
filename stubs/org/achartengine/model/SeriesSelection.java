/* Stand-in for AChartEngine (org.achartengine), which no registry here serves: only the members that
 * AchartengineOKActivity calls; it holds the series it is given and draws them as lines. */
package org.achartengine.model;

public class SeriesSelection {
	private final int seriesIndex;
	private final double xValue;

	public SeriesSelection(int seriesIndex, double xValue) {
		this.seriesIndex = seriesIndex;
		this.xValue = xValue;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public double getXValue() {
		return xValue;
	}
}
