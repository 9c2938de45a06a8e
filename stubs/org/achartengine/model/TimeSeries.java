/* Stand-in for AChartEngine (org.achartengine), which no registry here serves: only the members that
 * AchartengineOKActivity calls; it holds the series it is given and draws them as lines. */
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}

	public void add(Date x, double y) {
		add(x.getTime(), y);
	}
}
