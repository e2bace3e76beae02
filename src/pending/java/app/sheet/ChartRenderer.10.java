/*
 * Draws the category and value axis labels of a chart onto a PathCanvas, in either a cartesian or
 * a radar layout. drawLabels is the entry point. It takes its spans, starts, steps and flags from
 * instance fields, and assigning those is left to other code. For each label it chooses the text
 * through buildLabel, which formats a number with the axis number format and display unit or
 * substitutes cached category text, then measures it, projects a normalised plot position to the
 * screen and draws it. findTarget, findSecondaryTarget and findByIndex resolve axis elements by id
 * from the shape's plot area. aggregate and maxValueIndex scan series data for extremes and point
 * counts.
 */
package app.sheet;

/**
 * Internal utility for rendering charts.
 */
public final class ChartRenderer extends RefCountedObject {

	public FloatRect bounds = null;
	/**
	 * Rotation of category labels in the units MathUtils.cos/sin take; 0 selects the wrapped,
	 * unrotated drawing path in drawLabels.
	 */
	private float labelRotation = 0.0F;
	private float altY = 0.0F;
	private float shapeWidth = 0.0F;
	/**
	 * Start value of the category labels, passed to buildLabel as start together with indentLeft
	 * as step.
	 */
	private float altX = 0.0F;
	private float barWidth = 0.0F;
	private float indentLeft = 0.0F;
	private float minValue = 0.0F;
	/**
	 * Category label count before adjustment: drawLabels uses it as is or adds one, and the radar
	 * layout divides the full circle by it.
	 */
	private float axisSpan = 0.0F;
	private float maxValue = 0.0F;
	/**
	 * Start value of the value labels, paired with pointCount as their step.
	 */
	private float baseX = 0.0F;
	private float valueSpan = 0.0F;
	private float pointCount = 0.0F;
	private float[] stackedValues = null;
	/**
	 * Floored in drawLabels to give the number of value steps, which sets the value-label count
	 * and the radar radius divisor.
	 */
	private float valueStepCount = 0.0F;
	private boolean valueLabelsFlipped = false;
	private boolean categoryLabelsFlipped = false;
	/**
	 * Number of samples per series read by the aggregated and per-entry scans in aggregate.
	 */
	private int sampleCount = 0;
	private boolean showOuter = false;
	private boolean showInner = false;
	private boolean aggregated = false;
	private boolean filled = false;
	private boolean hasOutline = false;
	/**
	 * Reverses the order of category labels in drawLabels and makes isAscending return true
	 * regardless of data.
	 */
	private boolean clipped = false;
	private boolean valueLabelsAscending = false;
	public float labelScale = 0.0F;
	/**
	 * Primary axis element; its type selects the number format, tick step and gridline source used
	 * for labels.
	 */
	private Element target = null;
	/**
	 * Axis whose number format, display unit and crossBetween setting shape the labels.
	 */
	private ChartAxis3 bottomItem = null;
	/**
	 * Per-category lists of text lines, indexed by the loop counter rather than the reversed
	 * index, drawn when labelRotation is 0.
	 */
	private ObjectList[] wrappedLabels = null;
	private float angle = 0.0F;
	private float depthOffset = 0.0F;

	/**
	 * Returns the point count of the last non-null entry, because each entry overwrites maxCount
	 * rather than keeping the largest. A scatter entry reads its x values and any other entry
	 * reads its categories. The string cache count is preferred, then the numeric cache count,
	 * then the count of the entry's own values. The result is 0 for a null series or one with no
	 * entries.
	 */
	private static int maxValueIndex(ChartSeries2 series) {
		if (series == null) return 0;
		int maxCount = 0;
		ObjectList entries = series.entries;
		int n = CurrencySymbols.sizeOrZero(entries);
		for (int i = 0; i < n; i++) {
			SeriesBase entry = (SeriesBase) CurrencySymbols.itemAtRaw(entries, i);
			if (entry == null) continue;
			StringReference ref = null;
			NumericReference valRef = null;
			if (entry instanceof ScatterSeries) {
				DataSource xVal = ((ScatterSeries) entry).xValues;
				ref = xVal != null ? xVal.strRef : null;
				valRef = xVal != null ? xVal.numRef : null;
			} else {
				ChartSeriesDataGroup cat = entry != null ? entry.categories : null;
				ref = cat != null ? cat.strRef : null;
				valRef = cat != null ? cat.numRef : null;
			}
			StringCache2 strCache = ref != null ? ref.strCache : null;
			NumericCache numCache = valRef != null ? valRef.numberCache : null;
			if (strCache != null) {
				CountValue countVal = strCache.countValue;
				maxCount = countVal != null ? countVal.count : 0;
			} else if (numCache != null) {
				CountValue countVal = numCache.countValue;
				maxCount = countVal != null ? countVal.count : 0;
			} else {
				NumDataSource val = entry != null ? entry.values : null;
				NumericReference valNumRef = val != null ? val.numRef : null;
				NumericCache valNumCache = valNumRef != null ? valNumRef.numberCache : null;
				CountValue countVal = valNumCache != null ? valNumCache.countValue : null;
				maxCount = countVal != null ? countVal.count : 0;
			}
		}
		return maxCount;
	}

	/**
	 * mode 0 returns a minimum and any other mode a maximum, starting from plus or minus
	 * Integer.MAX_VALUE, so a scan that sees no values returns that start value. Bubble and group
	 * charts scan every entry, reading category values through getValue when isCat and list values
	 * otherwise. For other charts a category request returns the start value unchanged.
	 */
	private float aggregate(ChartSeries2 series, boolean isCat, int mode) {
		boolean isBubble = (series instanceof ChartGroupBase2) || (series instanceof ChartBubbleGroupBase);
		float result = (mode == 0) ?Integer.MAX_VALUE : (- Integer.MAX_VALUE);
		if (isBubble) {
			// For bubble/group charts, iterate all entries
			ObjectList entries = series.entries;
			int n = CurrencySymbols.sizeOrZero(entries);
			for (int i = 0; i < n; i++) {
				SeriesBase bv = (SeriesBase) CurrencySymbols.itemAt(entries, i);
				ObjectList vals = getDataList(bv);
				if (vals == null) continue;
				int vn = CurrencySymbols.sizeOrZero(vals);
				for (int j = 0; j < vn; j++) {
					float val = isCat ? getValue(bv, j) : getListValue(vals, j);
					result = (mode == 0) ? MathUtils.minFloat(result, val) : MathUtils.maxFloat(result, val);
				}
			}
		} else if (!isCat) {
			if (aggregated) {
				// Minimum reads the accumulateValues sums and maximum the accumulateSigned sums,
				// over the first sampleCount positions.
				float[] sums = (mode == 0) ? accumulateValues(series) : accumulateSigned(series);
				for (int i = 0; i < sampleCount; i++) {
					result = (mode == 0) ? MathUtils.minFloat(result, sums[i]) : MathUtils.maxFloat(result, sums[i]);
				}
			} else if (filled) {
				// Filled charts report a fixed 0 to 1 range, matching the percentage labels drawn
				// in drawLabels.
				result = (mode == 0) ? 0 : 1;
			} else {
				ObjectList entries = series.entries;
				if (entries != null) {
					int n = CurrencySymbols.sizeOrZero(entries);
					for (int i = 0; i < n; i++) {
						SeriesBase bv = (SeriesBase) CurrencySymbols.itemAtRaw(entries, i);
						for (int j = 0; j < sampleCount; j++) {
							float val = (float)getValueAt(bv, j);
							// A value equal to Integer.MAX_VALUE ends the scan of that entry's
							// samples.
							if (val == Integer.MAX_VALUE) break;
							result = (mode == 0) ? MathUtils.minFloat(result, val) : MathUtils.maxFloat(result, val);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only non-integral values above 1 with the "General" format are rounded to one decimal. For
	 * example 2.345 becomes round(23.45)/10 = 2.3, while 0.75 and 3.0 pass through unchanged.
	 */
	private static double roundForFormat(TextBuffer3 formatCode, double value) {
		double result = value;
		boolean isGeneral = CurrencySymbols.isSameTextAsString(formatCode, "General");
		if ((value != (int) value) && (value > 1) && isGeneral) {
			result = MathUtils.round(value * 10.0) / 10.0;
		}
		return result;
	}

	/**
	 * Builds a spreadsheet format from formatCode, rounds the value for it, formats it and
	 * releases the temporary spec and run state. The caller owns the returned text.
	 */
	private TextBuffer3 formatLabel(double value, TextBuffer3 formatCode) {
		FormatSpecEditor spec = new FormatSpecEditor();
		Bits.setFormatCode(spec, formatCode);
		double rounded = roundForFormat(formatCode, value);
		TextRunState state = new TextRunState();
		SpecFlags spreadsheetFormat = spec.buildSpec();
		TextBuffer3 result = spreadsheetFormat.format(state, rounded, false);
		state.release();
		spec.release();
		return result;
	}

	/**
	 * Divides by a power of ten chosen from the axis display-unit name. For example "thousands"
	 * gives scale 3, so 12500 becomes 12.5. An unrecognised name keeps scale 0, which multiplies
	 * by 1. Without a unit name the value is returned untouched.
	 */
	private static double applyUnitScale(ChartAxis3 bottomItem, double value) {
		double result = value;
		AxisBuiltInUnit dispUnits = (bottomItem != null) ? bottomItem.dispUnits : null;
		ChartSeriesNode builtInUnit = (dispUnits != null) ? dispUnits.builtInUnit : null;
		TextBuffer3 unitName = (builtInUnit != null) ? builtInUnit.unitName : null;
		if (unitName != null) {
			int scale = 0;
			if (CurrencySymbols.isSameTextAsString(unitName, "hundreds")) {
				scale = 2;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "thousands")) {
				scale = 3;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "10000")) {
				scale = 4;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "100000")) {
				scale = 5;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "millions")) {
				scale = 6;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "10000000")) {
				scale = 7;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "100000000")) {
				scale = 8;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "billions")) {
				scale = 9;
			}
			result = value * MathUtils.pow(10.0, -scale);
		}
		return result;
	}

	/**
	 * The default label is start + step * i, scaled and formatted. For example start 0, step 20
	 * and i = 3 gives 60. For major labels the first series entry can replace it with its cached
	 * category text at i, or with a 1-based index, or with a data-label or cached numeric value.
	 * Each replacement releases the earlier result first.
	 */
	private TextBuffer3 buildLabel(ShapeBase2 s, ChartSeries2 ser, boolean major, double start, double step, int i) {
		double value = start + step * i;
		NumberFormat2 numFmt = bottomItem != null ? bottomItem.numFmt : null;
		TextBuffer3 formatCode = numFmt != null ? numFmt.formatCode : null;
		double scaled = applyUnitScale(bottomItem, value);
		TextBuffer3 result = formatLabel(scaled, formatCode);
		boolean isGroup = (ser instanceof ChartBubbleGroupBase) || (ser instanceof ChartGroupBase2);
		if (major && ser != null) {
			NumberFormat2 numFmt2 = null;
			if (target instanceof ChartAxis) {
				ChartAxis ca = (ChartAxis)target;
				numFmt2 = ca != null ? ca.numFmt : null;
			} else if (target instanceof ChartAxis3) {
				ChartAxis3 ca2 = (ChartAxis3)target;
				numFmt2 = ca2 != null ? ca2.numFmt : null;
			}
			ObjectList entries = ser.entries;
			SeriesBase ft;
			if (CurrencySymbols.sizeOrZero(entries) > 0 && (ft = (SeriesBase) CurrencySymbols.itemAt(entries, 0)) != null) {
				ChartSeriesDataGroup cat = ft != null ? ft.categories : null;
				StringReference category = cat != null ? cat.strRef : null;
				NumericReference valCat = cat != null ? cat.numRef : null;
				if (category != null) {
					StringCache2 strCache = category != null ? category.strCache : null;
					ObjectList points = strCache != null ? strCache.points : null;
					AxisIndexRef xp = (AxisIndexRef) CurrencySymbols.itemAt(points, i);
					LiteralText xv = xp != null ? xp.data : null;
					if (result != null) result.release();
					result = (TextBuffer3)((xv != null ? xv.value : null) == null ? null : (xv != null ? xv.value : null).retain());
				} else if (valCat == null && numFmt2 == null) {
					// When no category reference, no numeric categories and no axis format exist,
					// non-group charts show scaled + 1. For example start 0, step 1 and i = 2
					// gives "3".
					if (category == null && category == null && !isGroup) {
						if (result != null) result.release();
						result = formatLabel(scaled + 1, formatCode);
					}
				} else {
					NumericCache numCache = valCat != null ? valCat.numberCache : null;
					NumberFormatCode cacheFormat = numCache != null ? numCache.formatCode : null;
					ObjectList numPoints = numCache != null ? numCache.points : null;
					NumericDataRef nd = (NumericDataRef) CurrencySymbols.itemAt(numPoints, i);
					TextBuffer3 dp = nd != null ? nd.dataPoint : null;
					// The axis number format takes precedence over the format stored in the
					// numeric cache.
					TextBuffer3 fc = numFmt2 != null ? numFmt2.formatCode : (cacheFormat != null ? cacheFormat.code : null);
					TextBuffer3 label = null;
					// A data-label text from the shape's guide at the same index takes precedence
					// over the cached data point.
					Guide2 dl = (Guide2) CurrencySymbols.itemAt(s != null ? s.guides : null, i);
					if (dl != null) {
						label = dl.text;
					}
					if (label == null) {
						label = dp != null ? dp.value : null;
					}
					if (label != null) {
						if (result != null) result.release();
						result = formatLabel(label.toDouble(), fc);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Font name, size and style come from the shape and axis. scale is passed into scaledSize and
	 * also multiplies its result.
	 */
	private Dimensions makeLabelStyle(Element target, PathCanvas g, ShapeBase2 s, ChartSeries2 ser, float scale, boolean forAxis) {
		TextBuffer3 fontName = getFontName(s, target);
		float fontSize = scale * scaledSize(s, target, scale, forAxis);
		int style = getFontStyle(target);
		return g.createFont(fontName, fontSize, style);
	}

	/**
	 * Resolves the first axis id of the series to a category, value or ChartAxis3 element. It
	 * returns null when the series has no id or the match is none of those types.
	 */
	private Element findTarget(ShapeBase2 s, ChartSeries2 ser) {
		ObjectList axIds = ser.axisIds;
		ChartAxisIdNode axId = (ChartAxisIdNode) CurrencySymbols.itemAt(axIds, 0);
		Element axObj = null;
		if (axId != null) {
			Element el = findByIndex(s, axId.value);
			if (el instanceof CatAxis) axObj = (CatAxis)el;
			else if (el instanceof ChartAxis) axObj = (ChartAxis)el;
			else if (el instanceof ChartAxis3) axObj = (ChartAxis3)el;
		}
		return axObj;
	}

	/**
	 * Uses the second axis id of the series and casts whatever findByIndex returns to ChartAxis3.
	 */
	private ChartAxis3 findSecondaryTarget(ShapeBase2 s, ChartSeries2 ser) {
		ObjectList axIds = ser.axisIds;
		ChartAxisIdNode axId = (ChartAxisIdNode) CurrencySymbols.itemAt(axIds, 1);
		ChartAxis3 axObj = null;
		if (axId != null) {
			Element el = findByIndex(s, axId.value);
			axObj = (ChartAxis3)el;
		}
		return axObj;
	}

	/**
	 * Walks the plot area's axes and returns the first whose axis id equals targetIdx. An axis
	 * without an id counts as id 0. With no match the last axis examined is returned, or null when
	 * there are no axes or no plot area.
	 */
	private static Element findByIndex(ShapeBase2 s, int targetIdx) {
		Element result = null;
		ChartSpace ext = s.extension;
		Chart chart = (ext != null) ? ext.chart : null;
		PlotArea plA = chart != null ? chart.plotArea : null;
		ObjectList axes = plA != null ? plA.axes : null;
		if (ext != null && chart != null && plA != null) {
			int n = CurrencySymbols.sizeOrZero(axes);
			for (int i = 0; i < n; i++) {
				result = (Element) CurrencySymbols.itemAt(axes, i);
				ChartAxisIdNode axId = null;
				if (result instanceof CatAxis) {
					CatAxis cax = (CatAxis)result;
					axId = cax != null ? cax.axId : null;
				} else if (result instanceof ChartAxis) {
					ChartAxis vax = (ChartAxis)result;
					axId = vax != null ? vax.axId : null;
				} else if (result instanceof ChartAxis3) {
					ChartAxis3 dax = (ChartAxis3)result;
					axId = dax != null ? dax.axId : null;
				}
				int id = axId != null ? axId.value : 0;
				if (id == targetIdx) {
					return (Element) CurrencySymbols.itemAt(axes, i);
				}
			}
		}
		return result;
	}

	// The type check is on the argument, the gridlines are read from the renderer's own axes.
	private int labelFlags(Element axis) {
		// Bit 0x01 marks major gridlines and bit 0x02 marks minor gridlines.
		int flags = 0;
		ShapeHolderPart majorGrid = null;
		ShapeHolder minorGrid = null;
		if (axis instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			majorGrid = cat != null ? cat.majorGridlines : null;
			minorGrid = cat != null ? cat.minorGridlines : null;
		} else if (axis instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			majorGrid = val != null ? val.majorGridlines : null;
			minorGrid = val != null ? val.minorGridlines : null;
		} else if (axis instanceof ChartAxis3) {
			majorGrid = bottomItem != null ? bottomItem.majorGridlines : null;
			minorGrid = bottomItem != null ? bottomItem.minorGridlines : null;
		}
		if (majorGrid != null) flags |= 0x01;
		if (minorGrid != null) flags |= 0x02;
		return flags;
	}

	/**
	 * Returns true when the axis should be shown, that is when it has no delete flag or the flag
	 * is not set. A ChartAxis3 is also reported as not shown when both its minorTickMark between
	 * flag and its tickLblPos hidden flag are set. Elements of any other type return false.
	 */
	private static boolean isHidden(Element target) {
		boolean visible = false;
		if (target instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			AxisDeleteFlag del = cat != null ? cat.delete : null;
			visible = (del == null) || !del.deleted;
		} else if (target instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			AxisDeleteFlag del = val != null ? val.delete : null;
			visible = (del == null) || !del.deleted;
		} else if (target instanceof ChartAxis3) {
			ChartAxis3 dax = (ChartAxis3)target;
			AxisDeleteFlag del = dax != null ? dax.delete : null;
			visible = (del == null) || !del.deleted;
			TickBetweenFlag between = dax != null ? dax.minorTickMark : null;
			HiddenFlag tl = dax != null ? dax.tickLblPos : null;
			boolean betweenVal = (between != null) ? between.between : false;
			boolean hiddenVal = (tl != null) ? tl.hidden : false;
			if (betweenVal && hiddenVal) {
				visible = false;
			}
		}
		return visible;
	}

	/**
	 * Compares the first and last cached numeric categories of the first entry and returns true
	 * when the first is larger, for example 10 down to 1. Missing values read as 0.
	 */
	private boolean isAscending(ChartSeries2 series) {
		ObjectList entries = series.entries;
		SeriesBase entry = (SeriesBase) CurrencySymbols.itemAt(entries, 0);
		ChartSeriesDataGroup top = entry != null ? entry.categories : null;
		NumericReference first = top != null ? top.numRef : null;
		NumericCache firstCache = first != null ? first.numberCache : null;
		CountValue firstCount = firstCache != null ? firstCache.countValue : null;
		int n = firstCount != null ? firstCount.count : 0;
		ObjectList firstPoints = firstCache != null ? firstCache.points : null;
		NumericDataRef v0d = (NumericDataRef) CurrencySymbols.itemAt(firstPoints, 0);
		ObjectList lastPoints = firstCache != null ? firstCache.points : null;
		NumericDataRef vNd = (NumericDataRef) CurrencySymbols.itemAt(lastPoints, n - 1);
		TextBuffer3 dpA = v0d != null ? v0d.dataPoint : null;
		TextBuffer3 dpB = vNd != null ? vNd.dataPoint : null;
		TextBuffer3 sA = dpA != null ? dpA.value : null;
		TextBuffer3 sB = dpB != null ? dpB.value : null;
		float v0 = (sA != null) ? (float)sA.toDouble() : 0;
		float v0b = (sB != null) ? (float)sB.toDouble() : 0;
		float vN = v0b;
		boolean asc = (v0 > vN);
		if (clipped) asc = true;
		return asc;
	}

	/**
	 * Returns the label step from the axis, which is tickLblSkip for a category axis and majorUnit
	 * otherwise. It falls back to 1 when the field is absent. drawLabels truncates it to an int
	 * loop step, so 2.5 steps by 2.
	 */
	private float getTextScale() {
		TextBuffer3 unit = new TextBuffer3("1");
		if (target instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			ExternalDataRef size = cat != null ? cat.tickLblSkip : null;
			unit = size != null ? size.valueText : null;
		} else if (target instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			ChartLeafPartD size = val != null ? val.majorUnit : null;
			unit = size != null ? size.valueText : null;
		} else if (target instanceof ChartAxis3) {
			ChartAxis3 serAx = (ChartAxis3)target;
			ChartLeafPartD size = serAx != null ? serAx.majorUnit : null;
			unit = size != null ? size.valueText : null;
		}
		float size2 = 1.0f;
		if (unit != null) {
			size2 = (float)unit.toDouble();
		}
		return size2;
	}

	/**
	 * Splits at spaces only; delim is not consulted. Each part keeps its trailing space, and the
	 * remaining text after the last space is always added as a final part.
	 */
	private static ObjectList splitBySpace(TextBuffer3 str, char delim) {
		int i = 0;
		int n = CurrencySymbols.lengthOrZero(str);
		ObjectList result = CurrencySymbols.newEmptyList();
		int j = 0;
		while (i + j < n) {
			char ch = CurrencySymbols.charAtOrNul(str, i + j);
			if (ch == ' ') {
				TextBuffer3 part = str.substring(new IntSpan(i, j + 1));
				CurrencySymbols.addItem(result, part, true);
				i += j + 1;
				j = 0;
			}
			j++;
		}
		TextBuffer3 last = str.substring(new IntSpan(i, n - i));
		CurrencySymbols.addItem(result, last, true);
		return result;
	}

	/**
	 * Cartesian layouts place labels in normalised plot coordinates, where 0 to 1 spans the plot,
	 * and then project them through the 3D view. Radar layouts place labels on a circle inscribed
	 * in r. Category labels use the target axis font and colour, and value labels use
	 * bottomItem's.
	 */
	private void drawLabels(PathCanvas g, FloatRect r, ShapeBase2 s, ChartSeries2 series, float scale) {
		boolean isSurf = series instanceof SurfaceChartBase;
		boolean isRadar = series instanceof RadarChart;
		boolean isGrp = (series instanceof ChartGroupBase2) || (series instanceof ChartBubbleGroupBase);
		boolean targetHidden = !hasOutline && !isRadar && !isGrp;
		ObjectList entries = series.entries;
		SeriesBase first = (SeriesBase) CurrencySymbols.itemAt(entries, 0);

		double scaledX = altX;
		double scaledY = indentLeft;
		double scaledBot = baseX;
		double innerBase = pointCount;
		float valueSteps = (float) MathUtils.floor(valueStepCount);

		// label gaps, normalised to the plot size
		float cx = 3.0F * scale / r.getRight();
		float cy = 5.0F * scale / r.getBottom();
		float cx2 = 5.0F * scale / r.getRight();
		float cy2 = 5.0F * scale / r.getBottom();
		int vi = (int)getTextScale();

		// For example, axisSpan 4 yields 4 category labels when targetHidden holds and 5
		// otherwise.
		float maxAxisRange = targetHidden ? axisSpan : axisSpan + 1.0F;
		float maxSecondaryRange = hasOutline ? valueSteps : valueSteps + 1.0F;

		CrossBetween ca1 = bottomItem != null ? bottomItem.crossBetween : null;
		boolean both = ca1 != null ? ca1.between : false;

		Dimensions primary = makeLabelStyle(target, g, s, series, scale, false);

		int col1 = resolveColorFor(s, target);
		int col2 = resolveColorFor(s, bottomItem);

		if (!isRadar) {
			// ---- cartesian ----

			// category labels
			if (showOuter) {
				float sx = (float) (target instanceof ChartAxis ? 1.75 : 1.0);
				for (int i = 0; i < (int)maxAxisRange; i += vi) {
					// When clipped, labels are taken in reverse, so i = 0 shows the last index.
					int idx = clipped ? (int)maxAxisRange - 1 - i : i;
					g.beginDrawing();
					TextBuffer3 label;
					if (filled && hasOutline) {
						float f5;
						// Percent labels spread 0 to 100 over the range. For example, range 5 and
						// idx 2 gives round(100 * 2 / 4) = 50%. The guard keeps the divisor at
						// least 1.
						if (maxAxisRange > 1.0F) {
							f5 = (maxAxisRange - 1.0F);
						} else {
							f5 = 1.0F;
						}
						MutableText sb = CurrencySymbols.newEmptyBuilder();
						CurrencySymbols.appendDouble(sb, MathUtils.round(100.0F * idx / f5));
						CurrencySymbols.appendNonNull(sb, new TextBuffer3("%"));
						label = sb;
					} else {
						label = buildLabel(s, series, !hasOutline, scaledX, scaledY, idx);
					}
					g.setColor(col1);
					FloatSize sz = measureLabel(g, label, primary);
					float w = sz.getWidth();
					float h = sz.getHeight();
					int xv = getCountAt(first, i);
					// angle-compensate the offset
					float dxOff = 1.5f * w / r.getRight();
					float dyOff = 1.5f * h / r.getBottom();
					// asgn is -1 when the view faces forward (cos(angle) >= 0) and +1 otherwise.
					// It flips the depth at which labels sit and the sign inside the dz
					// correction.
					float asgn = MathUtils.cos(angle) >= 0.0 ? -1 : 1;
					float dz = (float) (MathUtils.sin(angle) * 0.5 * dxOff * (1.0 - asgn * MathUtils.sin(angle)));
					// For example, xv 2 with range 5 gives 2/4 = 0.5. The crossBetween case
					// centres the label in its band, giving 2.5/5 = 0.5. hasOutline is tested
					// last, so its offset by half a band wins over both.
					float px = xv / (maxAxisRange - 1.0F);
					if (both) {
						px = (float) (xv + 0.5) / maxAxisRange;
					}
					if (hasOutline) {
						px = (float) (xv - 0.5) / (maxAxisRange - 1.0F);
					}
					// Flipped labels sit below 0 by their own height plus the gaps, and the others
					// sit just past 1.
					float py = categoryLabelsFlipped ? 0.0F - dyOff - cy2 - cy : cy2 + 1.0F + cy;
					Point2F pt = projectToScreen(newVec3(px, py, 0.5F * depthOffset * asgn - dz));
					float drawX = pt.x;
					float drawY = pt.y;

					if (labelRotation != 0.0F) {
						// rotated around the label's anchor
						float ptX2 = drawX + 0.5F * (sx * shapeWidth) - w * (float) MathUtils.cos(labelRotation);
						// The anchor is moved back by the label width along the rotation
						// direction, so the text ends near the tick.
						float ptY2 = drawY - w * (float) MathUtils.sin(labelRotation);
						g.moveTo(ptX2, ptY2);
						g.setWidth(labelRotation);
						g.moveTo(-ptX2, -ptY2);
						FloatPoint pt2 = new FloatPoint(ptX2, ptY2);
						g.drawText(label, pt2, primary);
					} else if (wrappedLabels != null) {
						// one centred text line per wrapped part
						ObjectList lines = wrappedLabels[i];
						// Each line is centred in the sx-scaled shape width and stacked by the
						// first label's height h. When there is neither rotation nor wrapped
						// lines, no text is drawn for that category.
						for (int li = 0; li < CurrencySymbols.sizeOrZero(lines); li++) {
							TextBuffer3 line = (TextBuffer3) CurrencySymbols.itemAt(lines, li);
							FloatSize sz2 = measureLabel(g, line, primary);
							float lineWidth = sz2.getWidth();
							float drawX2 = drawX + 0.5F * (sx * shapeWidth - lineWidth);
							FloatPoint pt3 = new FloatPoint(drawX2, drawY + li * h);
							g.drawText(line, pt3, primary);
						}
					}
					g.endDrawing();
				}
			}

			// value labels
			Dimensions secondary = makeLabelStyle(bottomItem, g, s, series, scale, false);
			if (showInner) {
				for (int i = 0; i < maxSecondaryRange; i++) {
					g.beginDrawing();
					// Value labels run upwards when valueLabelsAscending is set and are reversed
					// otherwise.
					int vIdx = valueLabelsAscending ? i : (int)maxSecondaryRange - 1 - i;
					TextBuffer3 label;
					if (filled && !hasOutline) {
						float f7;
						if (maxSecondaryRange > 1.0F) {
							f7 = (maxSecondaryRange - 1.0F);
						} else {
							f7 = 1.0F;
						}
						MutableText sb = CurrencySymbols.newEmptyBuilder();
						CurrencySymbols.appendDouble(sb, MathUtils.round(100.0F * vIdx / f7));
						CurrencySymbols.appendNonNull(sb, new TextBuffer3("%"));
						label = sb;
					} else {
						label = buildLabel(s, series, hasOutline, scaledBot, innerBase, vIdx);
					}
					g.setColor(col2);
					FloatSize sz = measureLabel(g, label, secondary);
					float w = sz.getWidth() / r.getRight();
					float h = sz.getHeight() / r.getBottom();
					// Unflipped labels sit left of the axis by their own width plus both gaps;
					// flipped ones sit right of 1.
					float px2 = valueLabelsFlipped ? cx2 + 1.0F + cx : -w - cx2 - cx;
					// Without an outline, labels sit on the grid lines at i/(range-1). With one,
					// they are centred in bands at (0.5+i)/range. Both are then shifted up by half
					// the label height.
					float py2 = -0.5F * h + (!hasOutline ? i / (maxSecondaryRange - 1.0F) : (float) (0.5 + i) / maxSecondaryRange);
					Point2F pt5 = projectToScreen(newVec3(px2, py2, -0.5F * depthOffset));
					float drawX2 = pt5.x;
					float drawY2 = pt5.y;

					// Surface charts draw value labels only when the shape is filled.
					if (!isSurf || s.filled) {
						FloatPoint pt6 = new FloatPoint(drawX2, drawY2);
						g.drawText(label, pt6, secondary);
					}
					g.endDrawing();
				}
			}

		} else {
			// ---- radial ----

			float cx3 = r.getLeft();
			float cy3 = r.getTop();
			float cx4 = r.getRight();
			float cy4 = r.getBottom();
			// aspect-corrected x/y scale
			float halfXrcp = 0.5f * (cx4 == MathUtils.maxFloat(cx4, cy4) ? cy4 / cx4 : 1.0F);
			float halfYrcp = 0.5f * (cy4 == MathUtils.maxFloat(cx4, cy4) ? cx4 / cy4 : 1.0F);

			// category labels around the circle, starting at the top
			if (showOuter) {
				g.beginDrawing();
				g.setColor(col1);
				for (float numer = 0.0F; numer < axisSpan; numer += 1.0F) {
					// Starts at -pi/2, the top of the circle, and steps clockwise in screen space.
					// For example, axisSpan 4 places labels at the top, right, bottom and left.
					float beta = -1.5707964f + 6.2831855f * (numer / axisSpan);
					float ix = 0.5F + halfXrcp * (float) MathUtils.cos(beta);
					float jx = 0.5F + halfYrcp * (float) MathUtils.sin(beta);
					TextBuffer3 label = buildLabel(s, series, isRadar, scaledX, scaledY, (int)numer);
					FloatSize sz = measureLabel(g, label, primary);
					float fx = cx3 + ix * cx4;
					float fy = cy3 + jx * cy4;
					float w = sz.getWidth();
					float h = sz.getHeight();
					// The shift runs from 0 on the right side to the full width on the left side,
					// so labels extend outward from the circle in both halves.
					float halfW = 0.5f * w - 0.5f * w * (float) MathUtils.cos(beta);
					float halfH = 0.5f * h - 0.5f * h * (float) MathUtils.sin(beta);
					FloatPoint pt7 = new FloatPoint(fx - halfW, fy - halfH);
					g.drawText(label, pt7, primary);
					if (label != null) label.release();
				}
				g.endDrawing();
			}

			// value labels along the upward radius
			if (showInner) {
				Dimensions secondary = makeLabelStyle(bottomItem, g, s, series, scale, false);
				g.beginDrawing();
				g.setColor(col2);
				for (float numer = 0.0F; numer < maxSecondaryRange; numer += 1.0F) {
					// The radius grows as numer / valueSteps along the upward direction from the
					// centre. Labels end 15 * scale left of that point and are centred vertically
					// on it.
					float ix = halfXrcp * numer / valueSteps;
					float jx = halfYrcp * numer / valueSteps;
					float dx2 = 0.5f + ix * (float) MathUtils.cos(-1.5707963705062866);
					float dy2 = 0.5f + jx * (float) MathUtils.sin(-1.5707963705062866);
					TextBuffer3 label = buildLabel(s, series, hasOutline, scaledBot, innerBase, (int)numer);
					FloatSize sz = measureLabel(g, label, secondary);
					float fx = cx3 + dx2 * cx4 - 15.0F * scale;
					float fy = cy3 + dy2 * cy4 - 0.5f * sz.getHeight();
					FloatPoint pt8 = new FloatPoint(fx - sz.getWidth(), fy);
					g.drawText(label, pt8, secondary);
					if (label != null) label.release();
				}
				g.endDrawing();
			}
		}
	}

}
