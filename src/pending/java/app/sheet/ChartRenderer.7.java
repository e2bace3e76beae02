/*
 * Turns chart group data into drawing output: sectors through buildSector, point markers and
 * scatter markers on a PathCanvas, 3D line ribbons through makeQuad, 2D line paths with
 * least-squares trend lines, and gradient paints. Every draw method reads the shared layout state
 * in the instance fields (category and series counts, value-axis offset and range, ordering flags,
 * axis3), so those must be set before any of them runs. Materials and color overrides fetched per
 * series or per point are released right after use. A value equal to 2.1474836E09F ends the walk
 * over a series' categories.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject {

	public FloatRect bounds = null;
	private float startAngle = 0.0f;
	private float origVar = 0.0f;
	private float negVar = 0.0f;
	private float posVar = 0.0f;
	private float dataLabels = 0.0f;
	private float gapWidth = 0.0f;
	/**
	 * overlap is subtracted from values as the value-axis offset, and holeSize serves as the
	 * value-axis range, in the line, ribbon and trend drawing; the scatter branch reads them as
	 * minimum Y and Y range.
	 */
	private float overlap = 0.0f;
	private float holeSize = 0.0f;
	private float[] catAxis = null;
	/**
	 * categories bounds the series loops in drawSurface and drawTrendLine and the row clearing in
	 * barPieSubChanges, while seriesCount sizes every per-category array and bounds the category
	 * loops.
	 */
	private int categories = 0;
	private int seriesCount = 0;
	/**
	 * When mapStart or forceBarRoundnessFalse is set, values are stacked (accumulated or taken
	 * from the stacked table) instead of drawn raw.
	 */
	private boolean mapStart = false;
	private boolean forceBarRoundnessFalse = false;
	private boolean layoutForRadar = false;
	/**
	 * noGaps reverses the order in which categories are read; in barPieSubChanges, foundAXSection
	 * does the same for the series row and category slot.
	 */
	private boolean noGaps = false;
	private boolean foundAXSection = false;
	public float textTransform = 0.0f;
	private ChartAxis3 axis3 = null;

	/**
	 * Emits one sector per category of every series in bars.values, pairing each value's base and
	 * top with that category's accumulated totals and a position from barVector. Each point's
	 * material comes from its explicit data point when that point has shape properties, and from
	 * the series otherwise.
	 */
	private void barPieSubChanges(ShapeBase2 s, ChartBarGroupBase bars, int ridx) {
		ObjectList vertList = s.children;
		ObjectList serieList = bars.values;
		// The single-series case always uses raw values, even when stacking flags are set.
		boolean singleSerie = Lists.sizeOrZero((NodeArray) vertList) == 1 && Lists.sizeOrZero((NodeArray) serieList) == 1;
		float[][] stacked = stackedValues((Series) bars);
		float[] sums = accumulateValues(bars);
		float[] maxes = accumulateSigned(bars);
		float[] widths = seriesWidths(bars);
		ShapeElement shapeChanges = colorOverrides(s);
		int numOfSeries = Lists.sizeOrZero((NodeArray) serieList);
		for (int sridx = 0; sridx < numOfSeries; sridx++) {
			BarSeries serie = (BarSeries) Lists.itemAtIndex(serieList, sridx);
			if (serie != null) {
				// Reversed order maps series 0 to row categories-1; for example, with 3
				// categories, series 0 reads stacked row 2.
				int vert = !this.noGaps && !this.foundAXSection ? sridx : this.categories - 1 - sridx;
				float[] rootIndexes = new float[this.seriesCount];
				ObjectList pts = serie != null ? serie.dataPoints : null;
				for (int cat = 0; cat < this.seriesCount; cat++) {
					rootIndexes[cat] = stacked[vert][cat];
				}
				// An explicit series index takes priority over the row number when choosing the
				// color.
				int colorIdx = computeOffset(serie.index == null ? vert : serie.index.value, shapeChanges, bars);
				// rank of each category's explicit data point within the point list, 0 when none
				int[] ranks = new int[this.seriesCount];
				int rank = 0;
				// Example: a point list of [idx=2, idx=0] gives ranks[2]=1 and ranks[0]=2, so
				// category 0 later fetches list item 1; out-of-range idx values are ignored.
				for (int i = 0; i < this.seriesCount; i++) {
					DataPoint pt = (DataPoint) Lists.itemAt((NodeArray) pts, i);
					ChartIntValue idx = pt != null ? pt.idx : null;
					if (idx != null) {
						rank++;
						if (idx.value >= 0 && idx.value < ranks.length) {
							ranks[idx.value] = rank;
						}
					}
				}
				for (int cat = 0; cat < this.seriesCount; cat++) {
					float valueX = (float) getValueAt(serie, cat);
					int catIndex = getCountAt(serie, cat);
					// This value ends the series here, so later categories get no sector.
					if (valueX == 2.1474836E09F) {
						break;
					}
					// Stacked example: a value of 3 whose stacked total is 7 gives top 7 and base
					// 7-3=4; unstacked, it gives top 3 and base 0.
					float valueY = !this.forceBarRoundnessFalse && !this.mapStart || singleSerie ? valueX : rootIndexes[cat];
					float valueYUndef = !this.forceBarRoundnessFalse && !this.mapStart || singleSerie ? 0.0f : valueY - valueX;
					int si2 = !this.noGaps && !this.foundAXSection ? catIndex : this.seriesCount - 1 - catIndex;
					DataPoint pt2 = null;
					if (ranks[catIndex] > 0) {
						pt2 = (DataPoint) Lists.itemAt((NodeArray) pts, ranks[catIndex] - 1);
					}
					AxisSettings mat = (pt2 != null ? pt2.spPr : null) != null ? dataPointMaterial(pt2, s, colorIdx) : seriesMaterial(serie, s, colorIdx);
					// Negative values are skipped unless layoutForRadar or a nonzero overlap is
					// set, and under layoutForRadar a nonzero negVar is also required; zero and
					// positive values are always built.
					if ((this.layoutForRadar || this.overlap != 0.0f) && (!this.layoutForRadar || this.negVar != 0.0f) || !(valueX < 0.0f)) {
						buildSector(bars, newVec2(valueYUndef, valueY), newVec2(sums[catIndex], maxes[catIndex]), barVector(ridx, vert, si2), mat, widths, singleSerie, serie);
					}
					// The material is released on every iteration, including when the sector was
					// skipped.
					mat.release();
				}
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
		// Drops each stacked row after use; the rows are cleared only when seriesCount is
		// positive.
		for (int k = 0; k < this.categories; k++) {
			if (this.seriesCount > 0) {
				stacked[k] = null;
			}
		}
	}

	/**
	 * Picks a marker bit code for a series: an explicit symbol selects from the table, and a
	 * series without one gets a bit that rotates with its index.
	 */
	private static int resolveStyleCode(SeriesBase s, int seriesIndex) {
		int markerStyles[] = {256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
		DataMarker marker = s != null ? s.marker : null;
		Symbol sym = marker != null ? marker.symbol : null;
		int code = sym != null ? sym.value : 0;
		// A symbol whose code falls outside 1..10 falls back to entry 5, so code 3 yields 8 and
		// code 0 or 11 yields 1.
		int i = (sym == null || code <= 0 || code > markerStyles.length) ? 5 : code;
		// Without a symbol, series 0 gets 1<<3 = 8 and series 7 gets 1<<0 = 1, cycling every ten
		// series.
		int code2 = sym != null ? markerStyles[i - 1] : 1 << ((seriesIndex + 3) % 10);
		if (code2 > 2048) {
			code2 = 1;
		}
		return code2;
	}

	/**
	 * Draws point markers with error bars for category line groups (area groups excluded), or
	 * value-positioned markers for scatter groups; other group types draw nothing.
	 */
	private void drawSeriesLines(PathCanvas pgc, final FloatRect gr, final ShapeBase2 sect, final Series serie) {
		ObjectList serieList = serie.values;
		ShapeElement shapeChanges = colorOverrides(sect);
		if (serie instanceof ChartGroup && !(serie instanceof AreaChartGroup2)) {
			CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
			boolean between = crossBetween != null ? crossBetween.between : false;
			float[] allY = new float[this.seriesCount];
			clearArray(allY, this.seriesCount);
			float[] allX = new float[this.seriesCount];
			clearArray(allX, this.seriesCount);
			float[] sums = accumulateValues(serie);
			float[] maxes = accumulateSigned(serie);
			float catNegVar = this.overlap;
			float range = this.holeSize;
			float totalVar = range + catNegVar;
			float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
			// Without crossBetween, points sit on category edges: seriesCount 5 gives catWidth
			// 0.25 and x at 0, 0.25 … 1.0; with it, catWidth is 0.2 and adj shifts each point 0.1
			// to the center.
			float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
			float adj = between ? catWidth / 2.0f : 0.0f;
			int numOfSeries = Lists.sizeOrZero((NodeArray) serieList);
			for (int sridx = 0; sridx < numOfSeries; sridx++) {
				LineSeries serie2 = (LineSeries) Lists.itemAtIndex(serieList, sridx);
				if (serie2 != null) {
					int seriesIndex = sridx;
					int styleIndex = serie2.index == null ? seriesIndex : serie2.index.value;
					DataMarker marker = serie2 != null ? serie2.marker : null;
					int style = resolveStyleCode(serie2, seriesIndex);
					int colorIdx = computeOffset(styleIndex, shapeChanges, serie);
					AxisSettings mrkMat = markerMaterial(marker, sect, colorIdx);
					// a marker without its own line color takes the series color
					if (mrkMat.lineColor == -256) {
						AxisSettings lineMat = seriesMaterial(serie2, sect, colorIdx);
						mrkMat.lineColor = lineMat.fillColor;
						lineMat.release();
					}
					for (int cat = 0; cat < this.seriesCount; cat++) {
						// noGaps reads values in reverse while x positions still advance left to
						// right.
						int catIndex = this.noGaps ? this.seriesCount - 1 - cat : cat;
						float xpos = gr.getX() + cat * catWidth * gr.getWidth();
						float xpos2 = xpos + adj * gr.getWidth();
						float valueY = (float) getValueAt(serie2, catIndex);
						if (valueY == 2.1474836E09F) {
							break;
						}
						// Stacking keeps a running total per category across series, so each
						// series' marker sits on top of the previous ones.
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY : allY[cat] + valueY;
						// With forceBarRoundnessFalse, each category is scaled by its larger
						// magnitude, either maxes or the negated sums, and curVarY picks the
						// matching span, so the value becomes a proportion of that span.
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float value = allY[cat] * curVarY / curTotalY - catNegVar;
						// Unstacked example: overlap 0 and holeSize 10 put a value of 4 at 40% of
						// the height up from the bottom; a zero range divides by 1.
						float ypos = gr.getY() + gr.getHeight() - value / (range != 0.0f ? range : 1.0f) * gr.getHeight();
						// Error bars are drawn before the marker so the marker paints over them;
						// the marker size is origVar times 7.
						drawErrorBars(gr, serie, pgc, xpos2, ypos, seriesIndex, cat, 7.0f);
						drawMarker(pgc, xpos2, ypos, mrkMat, this.origVar, style, this.origVar * 7.0f);
					}
					mrkMat.release();
				}
			}
		} else if (serie instanceof ScatterChartGroup) {
			// In the scatter branch, x is scaled by negVar+posVar without subtracting a minimum,
			// while y subtracts overlap before dividing by holeSize.
			float grx = gr.getX();
			float gry = gr.getY();
			float grw = gr.getWidth();
			float grh = gr.getHeight();
			float minX = this.negVar;
			float rangeX = this.posVar;
			float totalValueX = rangeX + minX;
			float minY = this.overlap;
			float rangeY = this.holeSize;
			int numOfSeries2 = Lists.sizeOrZero((NodeArray) serieList);
			for (int sridx2 = 0; sridx2 < numOfSeries2; sridx2++) {
				ScatterSeries ser = (ScatterSeries) Lists.itemAtIndex(serieList, sridx2);
				if (ser != null) {
					int serIndex = sridx2;
					int style = resolveStyleCode(ser, serIndex);
					int colorIdx2 = computeOffset(serIndex, shapeChanges, serie);
					ObjectList values = getXValues(ser);
					for (int nth2 = 0; nth2 < Lists.sizeOrZero((NodeArray) values); nth2++) {
						float valueX2 = getXValue(ser, nth2);
						float valueY2 = getXValueAt(values, nth2);
						// A new material is fetched and released for every point.
						AxisSettings mrkMat = seriesMaterial(ser, sect, colorIdx2);
						float xpos3 = grx + valueX2 / (totalValueX != 0.0f ? totalValueX : 1.0f) * grw;
						float ypos2 = gry + grh - (valueY2 - minY) / (rangeY != 0.0f ? rangeY : 1.0f) * grh;
						// A fill color still at -256 is replaced with the raw color offset.
						if (mrkMat.fillColor == -256) {
							mrkMat.fillColor = colorIdx2;
						}
						drawMarker(pgc, xpos3, ypos2, mrkMat, this.origVar, style, this.origVar * 7.0f);
						mrkMat.release();
					}
				}
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Builds 3D geometry for category line groups: one ribbon segment of quads between each pair
	 * of neighbouring categories, in a depth slot per series. Surface groups are handed to
	 * drawSurfaceSeries once per series.
	 */
	private void drawSurface(FloatRect gr, ShapeBase2 sect, Series serie) {
		if (this.seriesCount > 0) {
			Lists.itemAt((NodeArray) serie.values, 0);
		}
		CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
		boolean between = crossBetween != null ? crossBetween.between : false;
		float[] allX = new float[this.seriesCount];
		clearArray(allX, this.seriesCount);
		float[] allY = new float[this.seriesCount];
		clearArray(allY, this.seriesCount);
		float[] sums = accumulateValues(serie);
		float[] maxes = accumulateSigned(serie);
		float catNegVar = this.overlap;
		float range = this.holeSize;
		float totalVar = range + catNegVar;
		float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
		// The category spacing and the half-slot shift match drawSeriesLines, so ribbon points
		// line up with the 2D markers.
		float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
		float catWidth2 = between ? catWidth / 2.0f : 0.0f;
		ShapeElement shapeChanges = colorOverrides(sect);
		if (serie instanceof ChartGroup) {
			for (int sridx = 0; sridx < this.categories; sridx++) {
				SeriesBase serie2 = (LineSeries) Lists.itemAt((NodeArray) serie.values, sridx);
				if (serie2 != null) {
					int si2 = serie2.index == null ? sridx : serie2.index.value;
					AxisSettings matLine = seriesMaterial(serie2, sect, computeOffset(si2, shapeChanges, serie));
					ShapeProperties2 sppLine = serie2.shapeProperties;
					LineProperties lp = sppLine != null ? sppLine.ln : null;
					FloatPoint width = lp != null ? lp.width : null;
					// Without an explicit line width, the default 47625 divided by 12700 gives a
					// thickness of 3.75.
					float thickness = width != null ? (float) width.numericValue() : 47625.0f;
					float thicknessPix = thickness / 12700.0f;
					for (int step = 1; step < this.seriesCount; step++) {
						// Each step pairs two neighbouring categories: normally step-1 and step;
						// with noGaps and seriesCount 4, step 1 pairs categories 3 and 2.
						int actualCategoryIndex = this.noGaps ? this.seriesCount - step : step;
						float valueY0 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 0 : 1));
						float valueY1 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 1 : 0));
						// cat indexes both cat-1 and cat in the per-category arrays, so it must
						// lie between 1 and seriesCount-1.
						int cat = getCountAt(serie2, step);
						if (valueY0 == 2.1474836E09F || valueY1 == 2.1474836E09F) {
							break;
						}
						allX[cat - 1] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY0 : allX[cat - 1] + valueY0;
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY1 : allY[cat] + valueY1;
						float curTotalX = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat - 1] >= -sums[cat - 1] ? maxes[cat - 1] : -sums[cat - 1];
						float curVarX = this.forceBarRoundnessFalse ? maxes[cat - 1] >= -sums[cat - 1] ? totalVar : -catNegVar : catVar;
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float leftPos = (cat - 1) * catWidth;
						float xLeft = leftPos + catWidth2;
						// Coordinates are normalized to 0..1 with y flipped, so a value at the top
						// of the range maps to y 0.
						float yLeft = 1.0f - (allX[cat - 1] * curVarX / curTotalX - catNegVar) / (range != 0.0f ? range : 1.0f);
						float rightPos = cat * catWidth;
						float xRight = rightPos + catWidth2;
						float yRight = 1.0f - (allY[cat] * curVarY / curTotalY - catNegVar) / (range != 0.0f ? range : 1.0f);
						// The ribbon's half-width is 0.001 per thickness unit, so the default
						// gives 0.00375.
						float halfWidth = 0.001f * thicknessPix;
						// Series share a depth band from -0.25 to 0.25: with 2 series, slot is
						// 0.25 and depth 0.125, so series 0 spans -0.1875..-0.0625 and series 1
						// spans 0.0625..0.1875.
						float slot = (float) (0.5 / this.categories);
						float depth = slot / 2.0f;
						float ztop = (float) (-0.25 + sridx * slot + (slot - depth) / 2.0f);
						// offset perpendicular to the segment, giving the ribbon its width
						float dy = -(yRight - yLeft);
						float dx = xRight - xLeft;
						float len = (float) MathUtils.sqrt(MathUtils.pow(dy, 2.0) + MathUtils.pow(dx, 2.0));
						float offX = halfWidth * (dy / len);
						float offY = halfWidth * (dx / len);
						// Face order is top, right end cap, an optional left cap, the two long
						// sides, and the bottom.
						makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop + depth), newVec3(xRight + offX, yRight + offY, ztop + depth),
								newVec3(xRight - offX, yRight - offY, ztop + depth), newVec3(xLeft - offX, yLeft - offY, ztop + depth), matLine);
						makeQuad(newVec3(xRight - offX, yRight - offY, ztop), newVec3(xRight - offX, yRight - offY, ztop + depth),
								newVec3(xRight + offX, yRight + offY, ztop + depth), newVec3(xRight + offX, yRight + offY, ztop), matLine);
						// The left cap is emitted only for the segment whose cat is the last
						// category index.
						if (cat >= this.seriesCount - 1) {
							makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop), newVec3(xLeft + offX, yLeft + offY, ztop + depth),
									newVec3(xLeft - offX, yLeft - offY, ztop + depth), newVec3(xLeft - offX, yLeft - offY, ztop), matLine);
						}
						makeQuad(newVec3(xLeft - offX, yLeft - offY, ztop), newVec3(xLeft - offX, yLeft - offY, ztop + depth),
								newVec3(xRight - offX, yRight - offY, ztop + depth), newVec3(xRight - offX, yRight - offY, ztop), matLine);
						makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop + depth), newVec3(xLeft + offX, yLeft + offY, ztop),
								newVec3(xRight + offX, yRight + offY, ztop), newVec3(xRight + offX, yRight + offY, ztop + depth), matLine);
						// faceMode stays 1 for the rest of this series' segments, since nothing
						// resets it before release.
						matLine.faceMode = 1;
						makeQuad(newVec3(xLeft - offX, yLeft - offY, ztop), newVec3(xRight - offX, yRight - offY, ztop),
								newVec3(xRight + offX, yRight + offY, ztop), newVec3(xLeft + offX, yLeft + offY, ztop), matLine);
					}
					matLine.release();
				}
			}
		} else if (serie instanceof SurfaceGroup) {
			// Each surface series is drawn with the same offset, span and per-category totals
			// computed above.
			SurfaceGroup group = (SurfaceGroup) serie;
			for (int sridx = 0; sridx < this.categories; sridx++) {
				drawSurfaceSeries(gr, sect, group, catNegVar, totalVar, sums, maxes, sridx);
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Strokes each category line series as a 2D path, positioned exactly as the ribbons in
	 * drawSurface are. When a series has a trendline, it also fits a least-squares line to the
	 * segment endpoints and strokes it dashed.
	 */
	private void drawTrendLine(PathCanvas palc, final FloatRect gr, final ShapeBase2 sect, final Series serie, float refScale) {
		if (this.seriesCount > 0) {
			Lists.itemAt((NodeArray) serie.values, 0);
		}
		CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
		boolean between = crossBetween != null ? crossBetween.between : false;
		float grx = gr.getX();
		float gry = gr.getY();
		float grw = gr.getWidth();
		float grh = gr.getHeight();
		float[] allX = new float[this.seriesCount];
		clearArray(allX, this.seriesCount);
		float[] allY = new float[this.seriesCount];
		clearArray(allY, this.seriesCount);
		float[] sums = accumulateValues(serie);
		float[] maxes = accumulateSigned(serie);
		float catNegVar = this.overlap;
		float range = this.holeSize;
		float totalVar = range + catNegVar;
		float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
		float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
		float catWidth2 = between ? catWidth / 2.0f : 0.0f;
		ShapeElement shapeChanges = colorOverrides(sect);
		// Save and restore bracket every dash, stroke-width and paint change made here, so the
		// canvas state is returned to the caller.
		palc.save();
		if (serie instanceof ChartGroup) {
			for (int sridx = 0; sridx < this.categories; sridx++) {
				SeriesBase serie2 = (LineSeries) Lists.itemAt((NodeArray) serie.values, sridx);
				if (serie2 != null) {
					Trendline trendline = serie2.trendline;
					boolean hasTrendline = trendline != null;
					int si2 = serie2.index == null ? sridx : serie2.index.value;
					int colorIdx = computeOffset(si2, shapeChanges, serie);
					ShapeProperties2 sppLine = serie2.shapeProperties;
					LineProperties lp = sppLine != null ? sppLine.ln : null;
					PresetDash dash = lp != null ? lp.prstDash : null;
					FloatPoint dashName = dash != null ? dash.preset : null;
					boolean dotted = Lists.equalsString(dashName, "sysDot");
					if (dotted) {
						float[] pattern = new float[2];
						pattern[0] = 2.0f;
						pattern[1] = 3.0f;
						palc.setDash(0.0f, pattern, 2);
					}
					SolidFill solidFill = lp != null ? lp.solidFill : null;
					if (solidFill != null) {
						// A solid line fill replaces the color offset with the result of
						// applyFillEffect.
						colorIdx = applyFillEffect(sect, solidFill, colorIdx);
					}
					FloatPoint width = lp != null ? lp.width : null;
					float thickness = width != null ? (float) width.numericValue() : 47625.0f;
					float thicknessPix = thickness / 12700.0f;
					GraphicPath pth = palc.newPath();
					palc.setStrokeWidth(thicknessPix * refScale);
					palc.setDash(0.0f, null, 0);
					// running sums for the least squares fit of the trend line
					float sumX = 0.0f;
					float sumY = 0.0f;
					float sumXX = 0.0f;
					float sumXY = 0.0f;
					int count = 0;
					// Each segment is added as its own moveTo/lineTo pair rather than as one
					// joined polyline.
					for (int step = 1; step < this.seriesCount; step++) {
						int actualCategoryIndex = this.noGaps ? this.seriesCount - step : step;
						float valueY0 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 0 : 1));
						float valueY1 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 1 : 0));
						int cat = getCountAt(serie2, step);
						if (valueY0 == 2.1474836E09F || valueY1 == 2.1474836E09F) {
							break;
						}
						allX[cat - 1] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY0 : allX[cat - 1] + valueY0;
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY1 : allY[cat] + valueY1;
						float curTotalX = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat - 1] >= -sums[cat - 1] ? maxes[cat - 1] : -sums[cat - 1];
						float curVarX = this.forceBarRoundnessFalse ? maxes[cat - 1] >= -sums[cat - 1] ? totalVar : -catNegVar : catVar;
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float leftPos = (cat - 1) * catWidth;
						float xLeft = leftPos + catWidth2;
						float yLeft = 1.0f - (allX[cat - 1] * curVarX / curTotalX - catNegVar) / (range != 0.0f ? range : 1.0f);
						float rightPos = cat * catWidth;
						float xRight = rightPos + catWidth2;
						float yRight = 1.0f - (allY[cat] * curVarY / curTotalY - catNegVar) / (range != 0.0f ? range : 1.0f);
						pth.moveTo(grx + xLeft * grw, gry + yLeft * grh);
						pth.lineTo(grx + xRight * grw, gry + yRight * grh);
						if (hasTrendline) {
							// Points are fitted with x equal to their step position: the first
							// step adds both endpoints (x 1 and 2), and later steps add only the
							// right one, so every point counts once.
							sumX = step == 1 ? step + (step + 1) : sumX + (step + 1);
							sumY = step == 1 ? yLeft + yRight : sumY + yRight;
							sumXX = step == 1 ? (float) MathUtils.pow(step, 2.0) + (float) MathUtils.pow(step + 1, 2.0)
									: sumXX + (float) MathUtils.pow(step + 1, 2.0);
							if (step == 1) {
								MathUtils.pow(yLeft, 2.0);
								MathUtils.pow(yRight, 2.0);
							} else {
								MathUtils.pow(yRight, 2.0);
							}
							sumXY = step == 1 ? step * yLeft + (step + 1) * yRight : sumXY + (step + 1) * yRight;
							// For seriesCount 3, the fit ends with count 3, sumX 6 and sumXX 14.
							count = step == 1 ? 2 : count + 1;
						}
					}
					palc.setPaint(palc.solidPaint(colorIdx));
					palc.strokePath(pth);
					if (hasTrendline) {
						palc.setStrokeWidth(1.5f * refScale);
						float startX = catWidth2;
						float lastPos = (this.seriesCount - 1) * catWidth;
						float endX = lastPos + catWidth2;
						// This is the standard slope formula; with the sums above, the denominator
						// is 3*14 - 36 = 6.
						float slope = (count * sumXY - sumX * sumY) / (count * sumXX - (float) MathUtils.pow(sumX, 2.0));
						float intercept = (sumY - slope * sumX) / count;
						// The trend line starts at the first point's x with intercept as its
						// normalized y, and ends at the last category's x.
						float endY = slope * count * endX + intercept;
						GraphicPath trendPath = palc.newPath();
						trendPath.moveTo(grx + startX * grw, gry + intercept * grh);
						trendPath.lineTo(grx + endX * grw, gry + endY * grh);
						float[] pattern = new float[2];
						pattern[0] = 2.0f;
						pattern[1] = 2.0f;
						// The trend line uses an even 2-on, 2-off dash at a fixed width of 1.5
						// times refScale.
						palc.setDash(0.0f, pattern, 2);
						palc.strokePath(trendPath);
					}
				}
			}
		}
		palc.restore();
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Builds a gradient paint from a lookup table's packed colors and stop positions; null is
	 * returned when the table or either array is absent.
	 */
	private static PaintHandle createGradient(PathCanvas pal, LookupTable grad, float alpha2) {
		PaintHandle paint = null;
		if (grad != null && grad.colors != null && grad.positions != null) {
			ObjectList stops = Lists.newList();
			for (int gx = 0; gx < grad.count; gx++) {
				// Each packed int is split into bytes from the highest down; the lowest byte,
				// passed last, is not scaled by alpha2.
				int c = grad.colors[gx];
				// color components are premultiplied by the given alpha
				Lists.add(stops, pal.createColor(alpha2 * ((char) (c >>> 24) / 255.0f), alpha2 * ((char) (c >>> 16 & 255) / 255.0f),
						alpha2 * ((char) (c >>> 8 & 255) / 255.0f), (char) (c & 255) / 255.0f), true);
			}
			// Stops are paired with grad.positions, so positions must hold at least grad.count
			// entries.
			paint = pal.createPaintFromStops(stops, grad.positions);
			// The temporary stop list is emptied and released once the paint exists.
			Lists.clear(stops);
			if (stops != null) {
				stops.release();
			}
		}
		return paint;
	}

}
