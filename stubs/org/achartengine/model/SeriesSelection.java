// Stand-in for AChartEngine (org.achartengine.model), which is not available here.
// The pie slice found under a touch: its index and value.
package org.achartengine.model;

public class SeriesSelection {

	private final int pointIndex;
	private final double value;

	public SeriesSelection(int pointIndex, double value) {
		this.pointIndex = pointIndex;
		this.value = value;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getValue() {
		return value;
	}
}
