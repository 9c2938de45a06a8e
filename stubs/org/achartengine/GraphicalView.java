/* Stand-in for AChartEngine (org.achartengine), which no registry here serves: only the members that
 * AchartengineOKActivity calls; it holds the series it is given and draws them as lines. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1;
	private float touchY = -1;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		setMinimumHeight(300);
	}

	public void repaint() {
		invalidate();
	}

	// x from the smallest to the largest x of all series, y from the renderer's axis range
	private double[] bounds() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
			}
		}
		return new double[] { minX, maxX == minX ? minX + 1 : maxX };
	}

	private float screenX(double x, double[] bounds) {
		return (float) ((x - bounds[0]) / (bounds[1] - bounds[0]) * getWidth());
	}

	private float screenY(double y) {
		double range = renderer.getYAxisMax() - renderer.getYAxisMin();
		return (float) (getHeight() - (y - renderer.getYAxisMin()) / range * getHeight());
	}

	/**
	 * Draws only two axes and each series as straight lines, with no labels, titles, grid or
	 * legend, all of which AChartEngine's chart draws.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getBackgroundColor());
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
		canvas.drawLine(0, 0, 0, getHeight(), paint);
		double[] bounds = bounds();
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(screenX(series.getX(i - 1), bounds), screenY(series.getY(i - 1)),
						screenX(series.getX(i), bounds), screenY(series.getY(i)), paint);
			}
		}
	}

	/**
	 * Only records the touch and fires a click. Unlike AChartEngine, it does no panning or
	 * zooming.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP && renderer.isClickEnabled()) {
			performClick();
		}
		return true;
	}

	/** The point within the selectable buffer of the last touch, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		double[] bounds = bounds();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (Math.abs(screenX(series.getX(i), bounds) - touchX) <= renderer.getSelectableBuffer()
						&& Math.abs(screenY(series.getY(i)) - touchY) <= renderer.getSelectableBuffer()) {
					return new SeriesSelection(s, series.getX(i));
				}
			}
		}
		return null;
	}
}
