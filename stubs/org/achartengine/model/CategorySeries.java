// Stand-in for AChartEngine (org.achartengine.model), which is not available here.
// The values of a pie chart, each with its category title.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}

	public void clear() {
		categories.clear();
		values.clear();
	}
}
