/*
 * Builds a pie chart of how much each task has spent, computed as budget minus remaining budget,
 * inside a given LinearLayout using AChartEngine. initializeGraphView resets the shared mSeries
 * and mRenderer, refills them, and calls generatePieChartView. generatePieChartView creates and
 * adds the chart view once and otherwise only repaints it. The series and the renderer stay paired
 * by index, with one SimpleSeriesRenderer per slice.
 */
package com.pc.lifeeventmanager.mgr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pc.lifeeventmanager.db.Task;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphViewMgr {
	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
	private Context context;
	private LinearLayout graphViewlayout;

	/**
	 * Slice colours cycle through these seven in order.
	 */
	private static int[] COLORS = new int[] { Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.YELLOW,
			Color.RED, Color.DKGRAY };

	public GraphViewMgr(Context mContext) {
		context = mContext;
	}

	public void initializeGraphView(List<Task> tasks, LinearLayout layout) {
		// Assigned before resetGraphView, which removes any old chart from this layout.
		this.graphViewlayout = layout;
		// Clears old slices and renderers, and drops the view (from the layout too) so a fresh
		// chart is built instead of repainted.
		resetGraphView();
		// Renderer settings are reapplied on each call, and the margins are given as top, left,
		// bottom, right.
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.argb(100, 50, 50, 50));
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLegendTextSize(15);
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });

		// The first slice starts at 90 degrees.
		mRenderer.setStartAngle(90);
		long value = 0;
		for (Task task : tasks) {
			// For example, a budget of 500 with 200 remaining gives a slice of 300 labelled with
			// the task name and " 300". A task with nothing or less than nothing spent gets no
			// slice.
			value = task.getBudget() - task.getRemainingTaskBudget();
			if (value > 0) {
				mSeries.add(task.getName() + " " + value, value);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// Uses the slice count so far, so the first slice is green and the eighth wraps
				// back to green.
				renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
				mRenderer.addSeriesRenderer(renderer);
			}
		}
		generatePieChartView();

	}

	public void generatePieChartView() {
		if (graphViewlayout != null) {
			// After initializeGraphView the view is always null, so a new chart is built. A direct
			// call while a view exists only repaints the current data.
			if (mChartView == null) {
				mChartView = ChartFactory.getPieChartView(context, mSeries, mRenderer);
				// Widens the touch tolerance around slices so the click listeners can find the
				// touched point.
				mRenderer.setSelectableBuffer(10);
				mChartView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
						if (seriesSelection == null) {
							Toast.makeText(context, "No chart element was clicked", Toast.LENGTH_SHORT).show();
						} else {
							// The click reports a 1-based index, while the long press below
							// reports the raw 0-based one.
							Toast.makeText(
									context,
									"Chart element data point index " + (seriesSelection.getPointIndex() + 1)
											+ " was clicked" + " point value=" + seriesSelection.getValue(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				mChartView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						boolean handled = false;
						SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
						if (seriesSelection == null) {
							Toast.makeText(context, "No chart element was long pressed", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									"Chart element data point index " + seriesSelection.getPointIndex()
											+ " was long pressed", Toast.LENGTH_SHORT).show();
							// Returning true consumes the long press, so no click follows it.
							handled = true;
						}
						return handled;
					}
				});
				graphViewlayout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				mChartView.repaint();
			}
		}

	}

	private void resetGraphView() {
		// Removes the view only when one exists, then clears the data and renderers so slice
		// indexes start again at zero.
		if (mChartView != null) graphViewlayout.removeView(mChartView);
		mChartView = null;
		mSeries.clear();
		mRenderer.removeAllRenderers();
	}
}
