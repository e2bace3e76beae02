/*
 * Renders pie-style charts and chart markers. drawSeriesArcs builds a 3D pie of the first series
 * out of quads lying between heights 0.425 and 0.575. drawLeaderLabels draws a main pie and moves
 * the first sorted entries into a secondary pie or a stacked bar, through computeLabelRun and
 * drawStackedBars. Those helpers record one anchor point per slice in colorStops, which
 * drawLeaderLabels reallocates before they write to it. drawMarker and drawErrorBars draw point
 * symbols and bars whose size is scaled by alpha / 72.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject {
	public FloatRect bounds;
	private float startAngle;
	private float scale;
	private float altY;
	private float barWidth;
	private float scale2;
	private float[] dashPattern;
	/**
	 * Sets the length of the per-series totals array in drawSeriesArcs, which is indexed by series
	 * position, so it must be at least the number of series.
	 */
	private int rowCount;
	/**
	 * Upper bound on how many values are read from each series; reading also stops early at the
	 * end marker.
	 */
	private int sampleCount;
	/**
	 * Scale factor that drawMarker and drawErrorBars divide by 72 to size their shapes.
	 */
	public float alpha;
	/**
	 * One anchor point per slice, indexed by the slice's original position; it has sampleCount
	 * entries and is filled by the label and bar drawing code.
	 */
	private FloatPoint[] colorStops;

	/**
	 * Builds the 3D pie of the first series: a wedge per nonzero value with top, bottom, rim and
	 * side faces, each styled per data point.
	 */
	private void drawSeriesArcs(ShapeBase2 shapeEntity, PieChartBase pieChart) {
		FirstSliceAngle firstSliceAngle = null;
		if (pieChart instanceof PieChart2) {
			PieChart2 pieChart2 = (PieChart2) pieChart;
			firstSliceAngle = (pieChart2 != null ? pieChart2.firstSliceAngle : null);
		} else if (pieChart instanceof PieChart) {
			PieChart pieChart3 = (PieChart) pieChart;
			firstSliceAngle = (pieChart3 != null ? pieChart3.firstSliceAngle : null);
		}

		int sliceAngle = (firstSliceAngle != null ? firstSliceAngle.angle : 0);
		// Converts degrees to radians and shifts by a quarter turn, so an angle of 90 gives a
		// start of 0 and an angle of 0 gives -π/2.
		float startAngle = (float) (sliceAngle * 3.14159265358979) / 180.0f + -1.5707964f;
		ToggleLayer toggleLayer = (ToggleLayer) shapeEntity;
		boolean fill = toggleLayer.filled;
		boolean outline = toggleLayer.visible3;

		ObjectList pieSeriesList = (pieChart != null ? pieChart.series : null);
		PieSeries pieSeries = (PieSeries) ObjectLists.itemAt((ItemSource) pieSeriesList, 0);

		// Looks up the first non-null connection; the result is not used further.
		IndexedEntries connection = null;
		ObjectList indexedEntriesList = shapeEntity.connections;
		for (int i = 0; i < ObjectLists.sizeOrZero((ItemSource) indexedEntriesList); ++i) {
			if ((connection = (IndexedEntries) ObjectLists.itemAt((ItemSource) indexedEntriesList, i)) != null)
				break;
		}

		ShapeElement sh = getFontFace(shapeEntity);
		int seriesIndex = 0;

		IntValueElement elm = (pieSeries != null ? pieSeries.explosion : null);
		int explosion = (elm != null ? elm.value : 0);
		// An outlined pie with no explosion still gets a spread of 0.125; otherwise explosion 20
		// gives 20 / 100 * 0.5 = 0.1.
		float spread = outline && explosion == 0 ? 0.125f : explosion / 100.0f * 0.5f;

		// Each series i adds the absolute values of its samples into totals[i], which the sweep
		// below divides by.
		float[] totals = new float[rowCount];
		clearArray(totals, rowCount);

		int n = ObjectLists.sizeOrZero((ItemSource) pieSeriesList);
		for (int i = 0; i < n; ++i) {
			PieSeries S = (PieSeries) ObjectLists.getItemAt(pieSeriesList, i);
			for (int k = 0; k < sampleCount; ++k) {
				float value = (float) getValueAt(S, k);
				// 2.1474836E09F marks the end of the series values
				if (value == 2.1474836E09F) {
					break;
				}

				int m = i;
				totals[m] += (float) MathUtils.abs(value);
			}
		}

		float angle0;
		float angle1 = angle0 = (float) Bits.normalizeAngle(startAngle, true);

		// seriesIndex is 0, so only the first series is drawn, against totals[0].
		for (int p = seriesIndex; p <= seriesIndex; ++p) {
			PieSeries series = (PieSeries) ObjectLists.itemAt((ItemSource) pieSeriesList, p);
			for (int i = 0; i < sampleCount; ++i) {
				float value = (float) getValueAt(series, i);
				if (value == 2.1474836E09F) {
					break;
				}

				// Zero values add no sweep and produce no faces.
				if (MathUtils.abs(value) <= 0.0) {
					continue;
				}

				// Share of a full turn: with value 25 and a total of 100, the wedge spans π/2.
				angle1 += (float) (6.28318530717958 * MathUtils.abs(value) / totals[p]);

				ObjectList allPoints = (series != null ? series.dataPoints : null);
				DataPoint dataPoint = (DataPoint) ObjectLists.itemAt((ItemSource) allPoints, i);
				int state = computeSeriesOffset(i, sh, pieChart);
				AxisSettings wallSettings = buildPointStyle(dataPoint, shapeEntity, state);

				// The wedge's center is pushed out from (0.5, 0.5) along its middle angle by
				// spread, which separates the slices.
				float midAngle = 0.5f * (angle0 + angle1);
				float x0 = (float) (0.5f + spread * MathUtils.cos(midAngle));
				float y0 = (float) (0.5f + spread * MathUtils.sin(midAngle));

				// The side wall at the wedge's start angle, running from the center to the rim.
				if (fill) {
					makeQuad(newVec3(x0, 0.425f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle0)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(angle0))), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle0)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(angle0))), newVec3(x0, 0.575f, y0), wallSettings);
				}

				// About 130 steps per full turn, since sqrt(pow(d, 2)) is |d|. A half turn gives
				// 65 steps, and the loop builds 64 segments.
				int steps = (int) MathUtils.round(130.0 * MathUtils.sqrt(MathUtils.pow(angle1 - angle0, 2.0)) / 6.2831854820251465);
				for (int j = 1; j < steps; ++j) {
					float a1 = angle0 + (angle1 - angle0) * ((float) (j - 1) / (steps - 1));
					float a2 = angle0 + (angle1 - angle0) * ((float) j / (steps - 1));

					Quad section = null;
					AxisSettings cur = buildPointStyle(dataPoint, shapeEntity, state);
					AxisSettings prev = buildPointStyle(dataPoint, shapeEntity, state);

					// The first, middle and last segments get different precision codes on both
					// the top style and the rim style.
					if (j == 1) {
						cur.precision = 3;
						prev.precision = 13;
					} else if (j > 1 && j < steps - 1) {
						cur.precision = 2;
						prev.precision = 5;
					} else if (j >= steps - 1) {
						cur.precision = 6;
						prev.precision = 7;
					}

					// When locked3 is set, the top face becomes a ring segment whose inner radius
					// is opacity * 0.5, instead of a sector from the center.
					if (!toggleLayer.locked3) {
						section = makeQuad(newVec3(x0, 0.575f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3(x0, 0.575f, y0), cur);
					} else {
						double b0 = toggleLayer.opacity;
						section = makeQuad(newVec3((float) (x0 + b0 * 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + b0 * 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + b0 * 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + b0 * 0.5 * MathUtils.sin(a2))), cur);
					}

					section.uv[0] = newVec3(0.5f, 0.575f, 0.0f);
					section.uv[1] = newVec3(0.5f, 0.575f, 1.0f);

					if (fill) {
						// The outer rim wall between a1 and a2, spanning both heights and styled
						// with prev.
						Quad floorSection = makeQuad(newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), prev);

						floorSection.uv[0] = newVec3(0.0f, 0.5f, 0.0f);
						floorSection.uv[1] = newVec3(1.0f, 0.5f, 0.0f);

						// The bottom sector at height 0.425, with its vertices in the reverse
						// order of the top face.
						makeQuad(newVec3(x0, 0.425f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3(x0, 0.425f, y0), wallSettings);
					}

					// Both per-segment styles are released on every iteration, so each segment
					// builds fresh ones.
					prev.release();
					cur.release();
				}

				// The closing wall at the wedge's end angle. The next wedge starts at this angle
				// because of the assignment below.
				if (fill) {
					makeQuad(newVec3(x0, 0.575f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(angle1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(angle1))), newVec3(x0, 0.425f, y0), wallSettings);
				}

				angle0 = angle1;
				wallSettings.release();
			}
		}

		if (sh != null) {
			sh.release();
		}
	}

	/**
	 * Draws the main pie at axisA and the secondary chart at axisB. Connector lines join the
	 * combined wedge to the secondary chart, and slice anchors are recorded in colorStops.
	 */
	private void drawLeaderLabels(ChartGraphics g, FloatRect bounds, ShapeBase2 shapeEntity, OfPieChart pieChart) {
		final float l = bounds.getLeft();
		final float t = bounds.getTop();
		final float r = bounds.getRight();
		final float b = bounds.getBottom();

		colorStops = new FloatPoint[sampleCount];

		MeasureType style = ((AutoStyleLayer) shapeEntity).style;
		float layout = (float) ((AutoStyleLayer) shapeEntity).angle2;

		IntValueNode secNode = (pieChart != null ? pieChart.gapWidth : null);
		// secNode and sizeNode are read without null checks, so pieChart must supply gapWidth and
		// secondPieSize.
		float secAngle = secNode.value / 100.0f;

		SizeElement sizeNode = (pieChart != null ? pieChart.secondPieSize : null);
		float unit = sizeNode.value / 100.0f;

		OfPieTypeValue pieTypeNode = (pieChart != null ? pieChart.ofPieType : null);
		boolean stacked = (pieTypeNode != null ? pieTypeNode.bar : false);

		float cy = t + 0.5f * b;
		// Main pie radius. With unit 1.0 it is b * 0.48; with unit below 1.0 it is fixed at 0.43 *
		// b.
		float beta = unit < 1.0f ? 0.43f * b : b * (0.695f - 0.215f * unit);

		// Secondary radius as a fraction of the main one: with unit 0.75, width2 = 0.75 * beta.
		float width2 = (beta * unit);

		float sections = (stacked ? 1 : 2);
		// Total width of both charts plus the gap. The two lines below center this width inside r
		// and place each chart's center.
		float length = (2.0f + 0.5f * sections * secAngle) * beta + sections * width2;
		float axisA = l + 0.5f * (r - length) + beta;
		float axisB = l + r - 0.5f * (r - length) - width2;

		ChartGraphics tg = g;
		ShapeElement sh = getFontFace(shapeEntity);
		ObjectList pieSeriesList = (pieChart != null ? pieChart.series : null);
		float sum = 0.0f;
		PieSeries pieSeries = (PieSeries) ObjectLists.getItemAt(pieSeriesList, 0);
		float value;
		PointArray valueArray = new PointArray(sampleCount);
		// Collects the absolute value and original index of each sample, and their sum, stopping
		// at the end marker.
		for (int i = 0; i < sampleCount; ++i) {
			value = (float) getValueAt(pieSeries, i);
			if (value == 2.1474836E09F) {
				break;
			}

			value = (float) MathUtils.abs(value);
			sum += value;

			valueArray.setSlot(i, value, i);
		}

		sortEntries(valueArray);

		float percentLabels = 100.0f;
		int split = 0;
		float cursor = 0.0f;

		// Position style: the first layout entries after sorting are summed into cursor and moved
		// to the secondary chart, and split records how many.
		if (style == MeasureType._st_pos) {
			for (int i = 0; i < (int) (layout); ++i) {
				value = (float) valueArray.getValue(i);
				cursor += value;
			}
			percentLabels = ((cursor / sum / 100.0f) * 100.0f);
			split = (int) layout;
		} else if (style != MeasureType._st_val && style != MeasureType._st_percent && style != MeasureType._st_cust) {
			MeasureType autoStyle = MeasureType._st_auto;
		}

		float totalAngle = 6.2831855f - percentLabels * 3.1415927f;
		float a0 = (float) Bits.normalizeAngle(totalAngle, true);

		ObjectList allPoints = (pieSeries != null ? pieSeries.dataPoints : null);
		// Draws the combined wedge for the moved entries. With reverse set it sweeps forward by
		// cursor / sum of a full turn and returns the end angle.
		float a1 = computeLabelRun(tg, 1, cursor, sum, a0, axisA, cy, beta, allPoints, shapeEntity, pieChart, sh, true);

		float x0 = axisA + 0.5f * beta * (float) MathUtils.cos(a0 + 0.5f * a1);
		float y0 = cy + 0.5f * beta * (float) MathUtils.sin(a0 + 0.5f * a1);
		colorStops[0] = new FloatPoint(x0, y0);

		float u0 = axisA + beta * (float) MathUtils.cos(a0);
		float v0 = cy + beta * (float) MathUtils.sin(a0);
		float u1 = axisA + beta * (float) MathUtils.cos(a1);
		float v1 = cy + beta * (float) MathUtils.sin(a1);

		// Two connector lines run from the combined wedge's edges to the top and bottom of the
		// secondary chart at axisB.
		GraphicPath bridge = tg.createPathBuilder();
		bridge.moveTo(u0, v0);
		bridge.lineTo(axisB, cy - width2);
		tg.setAlpha(255);
		tg.clipPath(bridge);
		bridge = tg.createPathBuilder();
		bridge.moveTo(u1, v1);
		bridge.lineTo(axisB, cy + width2);
		tg.setAlpha(255);
		tg.clipPath(bridge);

		// The remaining entries are drawn sweeping backward. Each call returns the angle the next
		// wedge starts from.
		for (int i = split; i < sampleCount; ++i) {
			value = (float) valueArray.getValue(i);
			float a2 = computeLabelRun(tg, valueArray.getIndex(i), value, sum, a0, axisA, cy, beta, allPoints, shapeEntity, pieChart, sh, false);

			x0 = axisA + 0.5f * beta * (float) MathUtils.cos(a0 + 0.5f * a2);
			y0 = cy + 0.5f * beta * (float) MathUtils.sin(a0 + 0.5f * a2);

			int slice = valueArray.getIndex((i > 0 ? i - 1 : 0));
			colorStops[slice] = new FloatPoint(x0, y0);

			a0 = a2;
		}

		// Rescales the moved entries by percentLabels before they are drawn in the secondary
		// chart.
		for (int i = 0; i < (split); ++i) {
			value = (float) valueArray.getValue(i);
			valueArray.setValue(i, (float) (value / percentLabels));
		}

		// Without bar stacking the moved entries form a second pie of radius width2. Otherwise
		// they become a bar of width width2 and height 2 * width2.
		if (!stacked) {
			for (int i = 0; i < (split); ++i) {
				value = (float) valueArray.getValue(i);
				int slice = valueArray.getIndex(i);
				if (value == 2.1474836E09F) {
					break;
				}
				a0 = computeLabelRun(tg, slice, value, sum, a0, axisB, cy, width2, allPoints, shapeEntity, pieChart, sh, false);
			}
		} else {
			FloatRect plotBounds = new FloatRect(axisB, cy - width2, width2, 2.0f * width2);
			drawStackedBars(tg, plotBounds, split, valueArray, pieSeries, shapeEntity, pieChart, sh);
		}

		valueArray.release();
		if (sh != null) {
			sh.release();
		}
	}

	/**
	 * Draws one wedge from startAngle and returns its end angle. It returns startAngle unchanged
	 * for non-positive values or the end marker. For example, value 25 of sum 100 moves the angle
	 * by π/2, forward if reverse is set, otherwise backward.
	 */
	private float computeLabelRun(ChartGraphics canvas, int slice, float value, float sum, float startAngle, float centerX, float centerY, float labelRadius, ObjectList dataPointSource, ShapeBase2 shapeEntity, OfPieChart pieChart, ShapeElement shape, boolean reverse) {
		float sweep = startAngle;
		if (value <= 0.0f || value == 2.1474836E09F) {
			return sweep;
		}

		if (reverse) {
			sweep += (float) (6.28318530717958 * value / sum);
		} else {
			sweep -= (float) (6.28318530717958 * value / sum);
		}

		DataPoint dataPoint = null;
		dataPoint = (DataPoint) ObjectLists.itemAt((ItemSource) dataPointSource, slice);

		int sliceIndex = computeSliceOffset(slice, shape, pieChart);
		AxisSettings sliceSettings = buildPointStyle(dataPoint, shapeEntity, sliceIndex);

		GraphicPath path = null;
		ChartGraphics g = canvas;
		path = g.createPathBuilder();
		path.moveTo(centerX, centerY);
		// quadTo here takes a center, a radius, a start angle and a sweep, and adds an arc of that
		// circle.
		path.quadTo(centerX, centerY, labelRadius, startAngle, sweep - startAngle);
		path.close();

		// The gradient spans the wedge's full vertical extent, from centerY + labelRadius to
		// centerY - labelRadius.
		canvas.drawImage(createGradient(canvas, sliceSettings.table, 1.0f), new FloatPoint(0.0f, centerY + labelRadius), new FloatPoint(0.0f, centerY - labelRadius));

		canvas.fillPath(path);
		canvas.reset();

		// The style's highBound is passed to setAlpha before the path goes to clipPath.
		int colour = sliceSettings.highBound;
		canvas.setAlpha(colour);
		canvas.clipPath(path);
		sliceSettings.release();
		return sweep;
	}

	/**
	 * Stacks the first n sorted entries as bands from the top of bounds downward, starting with
	 * entry n - 1. Each band's height is its share of their sum.
	 */
	private void drawStackedBars(ChartGraphics g, FloatRect bounds, int n, PointArray ka, PieSeries pieSeries, ShapeBase2 shapeEntity, OfPieChart pieChart, ShapeElement shape) {
		final float l = bounds.getLeft();
		final float t = bounds.getTop();
		final float r = bounds.getRight();
		final float b = bounds.getBottom();

		float sum = 0.0f;
		for (int i = 0; i < n; ++i) {
			sum += (float) ka.getValue(n - i - 1);
		}

		float py = t;

		// Minimum vertical spacing between consecutive label anchors.
		float height = 0.075f * b;
		// Anchors sit to the right of the bar at x = l + 1.05 * r.
		float x0 = l + 1.05f * r;
		float prevY = t;

		for (int i = 0; i < n; ++i) {
			float value = (float) ka.getValue(n - i - 1);
			int slice = ka.getIndex(n - i - 1);
			if (value == 2.1474836E09F) {
				break;
			}
			// Band height: value 3 of a sum of 12, with b = 80, gives 20.
			float sh = b * (float) (value / sum);

			DataPoint dataPoint = null;
			dataPoint = (DataPoint) ObjectLists.itemAt((ItemSource) (pieSeries != null ? pieSeries.dataPoints : null), slice);
			int sliceIndex = computeSliceOffset(slice, shape, pieChart);
			AxisSettings sliceSettings = buildPointStyle(dataPoint, shapeEntity, sliceIndex);

			GraphicPath path = null;
			path = g.createPathBuilder();
			path.moveTo(l, py);
			path.lineTo(l + r, py);
			path.lineTo(l + r, py + sh);
			path.lineTo(l, py + sh);
			path.close();

			g.drawImage(createGradient(g, sliceSettings.table, 1.0f), new FloatPoint(0.0f, py + sh), new FloatPoint(0.0f, py));
			g.fillPath(path);
			g.reset();

			int colour = sliceSettings.highBound;
			g.setAlpha(colour);
			g.clipPath(path);

			// Keeps label anchors from overlapping the previous one
			float yc = py + 0.5f * sh;
			if (yc < prevY + height) {
				yc = prevY + height;
			}
			colorStops[slice] = new FloatPoint(x0, yc);

			py += sh;
			prevY = yc;
			sliceSettings.release();
		}
	}

	/**
	 * Draws one marker chosen by the bits of kind. Bit 4 adds a horizontal dash and shrinks the
	 * rest to 0.75 of the size. Only the first matching shape bit is drawn, checked in the order
	 * 0x10, 0x8, 0x20, 0x40, 0x80, 0x400, 0x800, 0x100, 0x200, 0x1000.
	 */
	private void drawMarker(ChartGraphics g, float cx, float cy, AxisSettings settings, float scale, int kind, float size) {
		// Half the marker size: size 8 with alpha 96 gives 0.5 * 8 * 96 / 72 ≈ 5.33.
		float pixels = (float) (0.5f * size * alpha / 72.0);

		GraphicPath path = g.createPathBuilder();
		int outline = settings.lowBound;
		int fill = settings.highBound;

		// Nothing is drawn when the graphics object returns no path builder.
		if (path == null) {
			return;
		}

		if ((kind & 4) != 0) {
			path.moveTo(cx - 1.5f * pixels, cy);
			path.lineTo(cx + 1.5f * pixels, cy);
			g.setOpacity(3.0f * scale);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);

			pixels *= 0.75f;
		}

		if ((kind & 0x10) != 0) {
			path.addRect3(new FloatRect(cx - pixels, cy - pixels, 2.0f * pixels, 2.0f * pixels), true);
			// A style kind of 1 fills with the outline pen. Kinds 0 and 2 draw a gradient over the
			// square's height instead.
			if (settings.kind == 1) {
				g.setPen(g.createPen(outline));
				g.fillPath(path);
			} else if (settings.kind == 0 || settings.kind == 2) {
				drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));

				FloatPoint co1 = new FloatPoint(0.0f, cy - pixels);
				FloatPoint co2 = new FloatPoint(0.0f, cy + pixels);
				g.drawImage(createGradient(g, settings.table, 1.0f), co1, co2);
				g.fillPath(path);
				g.reset();
			}

			if (settings.highBound != (int) 0xffffff00) {
				g.setBrush(g.createPen(settings.highBound));
				g.clipPath(path);
			}
		} else if ((kind & 0x8) != 0) {
			path.moveTo(cx - pixels, cy);
			path.lineTo(cx, cy - pixels);
			path.lineTo(cx + pixels, cy);
			path.lineTo(cx, cy + pixels);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x20) != 0) {
			path.moveTo(cx - pixels, cy + pixels);
			path.lineTo(cx + pixels, cy + pixels);
			path.lineTo(cx, cy - pixels);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x40) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, (cy - pixels));
			path.lineTo(cx + pixels, cy + pixels);
			path.moveTo(cx - pixels, (cy) + pixels);
			path.lineTo(cx + pixels, cy - pixels);

			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x80) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, (cy - pixels));
			path.lineTo(cx + pixels, (cy) + pixels);
			path.moveTo(cx - pixels, (cy) + pixels);
			path.lineTo(cx + pixels, cy - pixels);
			path.moveTo(cx, (cy - pixels));
			path.lineTo(cx, (cy) + pixels);

			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x400) != 0) {
			path.addRect3(new FloatRect(cx, cy - 0.25f * pixels, pixels, 0.5f * pixels), true);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x800) != 0) {
			path.addRect3(new FloatRect(cx - pixels, cy - 0.25f * pixels, 2.0f * pixels, 0.5f * pixels), true);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x100) != 0) {
			// A full circle of radius pixels around the marker center.
			path.quadTo(cx, cy, pixels, 0.0f, 6.2831855f);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
			if (fill != (int) 0xffffff00) {
				g.setBrush(g.createPen(fill));
				g.clipPath(path);
			}
		} else if ((kind & 0x200) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, cy);
			path.lineTo(cx + pixels, cy);
			path.moveTo(cx, cy - pixels);
			path.lineTo(cx, cy + pixels);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x1000) != 0) {
			g.setOpacity(scale * 1.5f);

			path.moveTo(cx - pixels, cy);
			path.lineTo(cx + pixels, cy);

			// Dashes 2 long with gaps of 2, starting at offset 0.
			float[] as = { 2.0f, 2.0f };
			g.setDashPattern(0.0f, as, 2);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		}
	}

	/**
	 * Draws an up/down bar at (x, y) for one point. It reads the minus and plus values at
	 * pointIndex from the cached numeric data of the series' bars. Nothing is drawn when the
	 * series has no bars.
	 */
	private void drawErrorBars(FloatRect bounds, SeriesChart chart, ChartGraphics g, float x, float y, int seriesIndex, int pointIndex, float size) {
		float scale = (float) (2.8f * this.scale);
		// Half width of the caps drawn at each end of the bar.
		float pixels = (float) (scale * alpha / 72.0);

		ObjectList seriesList = (chart != null ? chart.values : null);
		SeriesBase series = (SeriesBase) ObjectLists.itemAt((ItemSource) seriesList, seriesIndex);
		UpDownBars bars = series.bars;

		if (bars != null) {
			TextBuffer3 text0 = null;
			TextBuffer3 text1 = null;

			NumericReferenceHolder minusHolder = (bars != null ? bars.minus : null);
			NumericReference minusRef = (minusHolder != null ? minusHolder.numberReference : null);
			NumericCache minusCache = (minusRef != null ? minusRef.numberCache : null);
			ObjectList minusItems = (minusCache != null ? minusCache.points : null);
			NumericDataRef minusItem = (NumericDataRef) ObjectLists.itemAt((ItemSource) minusItems, pointIndex);
			TextBuffer3 minusValue = (minusItem != null ? minusItem.dataPoint : null);
			text0 = (minusValue != null ? minusValue.value : null);
			// The value is parsed from the cached text, so that text must be present for this
			// point.
			float plus0 = (float) text0.toDouble();

			NumericDataSource plusHolder = (bars != null ? bars.plus : null);
			NumericReference plusRef = (plusHolder != null ? plusHolder.numRef : null);
			NumericCache plusCache = (plusRef != null ? plusRef.numberCache : null);
			ObjectList plusItems = (plusCache != null ? plusCache.points : null);
			NumericDataRef plusItem = (NumericDataRef) ObjectLists.itemAt((ItemSource) plusItems, pointIndex);
			TextBuffer3 plusValue = (plusItem != null ? plusItem.dataPoint : null);
			text1 = (plusValue != null ? plusValue.value : null);
			float minus0 = (float) text1.toDouble();

			final float b = bounds.getBottom();
			// Values are scaled by the bounds bottom over scale2: a value of 5 with b = 200 and
			// scale2 = 100 gives an offset of 10. The minus value offsets upward and the plus
			// value offsets downward.
			float y0 = plus0 * b / scale2;
			float y1 = minus0 * b / scale2;

			g.setOpacity(this.scale);
			g.setBrush(g.createPen(255));

			GraphicPath bridge = null;
			bridge = g.createPathBuilder();
			// The vertical line, followed by a horizontal cap at each of its ends.
			bridge.moveTo(x, y - y0);
			bridge.lineTo(x, y + y1);
			g.clipPath(bridge);

			bridge = g.createPathBuilder();
			bridge.moveTo(x - pixels, y - y0);
			bridge.lineTo(x + pixels, y - y0);
			g.clipPath(bridge);

			bridge = g.createPathBuilder();
			bridge.moveTo(x - pixels, y + y1);
			bridge.lineTo(x + pixels, y + y1);
			g.clipPath(bridge);
		}
	}

}
