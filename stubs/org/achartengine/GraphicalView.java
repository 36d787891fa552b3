// Stand-in for AChartEngine (org.achartengine), which is not available here.
// A plain pie chart: each value of the series is drawn as a filled arc sized by its
// share of the total, in the colour of its SimpleSeriesRenderer, from the renderer's
// start angle, inside its margins. No labels, title or legend are drawn. A touch is
// matched to the slice under it for getCurrentSeriesAndPoint.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1;
	private float touchY = -1;

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
		paint.setStyle(Paint.Style.FILL);
	}

	public CategorySeries getSeries() {
		return series;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		RectF pie = pieBounds();
		double total = total();
		if (pie == null || total <= 0) {
			return;
		}
		float angle = renderer.getStartAngle();
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			if (i < renderer.getSeriesRendererCount()) {
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawArc(pie, angle, sweep, true, paint);
			}
			angle += sweep;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The slice under the last touch, or null when the touch was not on the pie. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		RectF pie = pieBounds();
		double total = total();
		if (pie == null || total <= 0 || touchX < 0) {
			return null;
		}
		double dx = touchX - pie.centerX();
		double dy = touchY - pie.centerY();
		if (Math.sqrt(dx * dx + dy * dy) > pie.width() / 2 + renderer.getSelectableBuffer()) {
			return null;
		}
		// Degrees clockwise from the start angle, as the slices are drawn.
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		double end = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			end += 360 * series.getValue(i) / total;
			if (angle < end) {
				return new SeriesSelection(i, series.getValue(i));
			}
		}
		return null;
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		return total;
	}

	/** The square the pie fills: centred in the view inside the margins (top, left, bottom, right). */
	private RectF pieBounds() {
		int[] m = renderer.getMargins();
		float left = m[1];
		float top = m[0];
		float right = getWidth() - m[3];
		float bottom = getHeight() - m[2];
		float radius = Math.min(right - left, bottom - top) / 2;
		if (radius <= 0) {
			return null;
		}
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
	}
}
