/* Stand-in for AChartEngine (org.achartengine), which no registry here serves: only the members that
 * AchartengineOKActivity calls; it holds the series it is given and draws them as lines. */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND
}
