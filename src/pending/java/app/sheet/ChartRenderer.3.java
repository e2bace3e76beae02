/*
 * Lays out chart geometry and axis label sizes from cached series data. sumSeriesValue measures
 * the widest label an axis will draw, reading category, numeric or generated labels for
 * category-style axes and stepping a numeric range for value axes. The static getters pull a
 * point's value, format code and index out of a series' numeric cache, and the position helpers
 * turn a slot, bar index or value span into normalized coordinates. All of them share the
 * renderer's fields: sampleCount, rowCount, aggregated, filled and hasOutline must be set before
 * calling, and hasOutline flips the order or direction used in every position calculation.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject {
    public FloatRect bounds = null;
    private float startAngle = 0.0F;
    private float scale = 0.0F;
    private float altX = 0.0F;
    private float altY = 0.0F;
    private float indentLeft = 0.0F;
    private float barWidth = 0.0F;
    private float baseX = 0.0F;
    private float scale2 = 0.0F;
    /**
     * pointCount is the step between value-axis labels when hasOutline is false; altX, barWidth
     * and indentLeft take the start, end and step roles when it is true.
     */
    private float pointCount = 0.0F;
    /**
     * Holds one end value per series for the value-axis label range, read by seriesIndex only when
     * hasOutline is false.
     */
    private float[] dashPattern = null;
    /**
     * rowCount and sampleCount size the stacked sums: one row per series and one column per data
     * point.
     */
    private int rowCount = 0;
    private int sampleCount = 0;
    private boolean aggregated = false;
    private boolean filled = false;
    private boolean hasOutline = false;
    public float alpha = 0.0F;
    private app.sheet.ChartGroupSimple target = null;
    private app.sheet.ChartAxis3 bottomItem = null;
    /**
     * Filled by normalizePercentages, so it must hold at least sampleCount entries before that
     * call.
     */
    private int[] percentages = null;

    /**
     * Despite its name, returns the widest label width the given axis node needs, as the maximum
     * measured width over all its labels, or 0 when there are none. CatAxis and ChartAxis nodes
     * draw labels from each series' categories, while a ChartAxis3 node draws numbers across a
     * value range.
     */
    private float sumSeriesValue(PathCanvas canvas, app.sheet.ShapeBase2 pathContext, app.sheet.Series seriesGroup, app.sheet.ChartGroupSimple node, int seriesIndex) {
        float result = 0.0f;
        if (node instanceof app.sheet.CatAxis || node instanceof app.sheet.ChartAxis) {
            app.sheet.Dimensions labelStyle = makeLabelStyle(node, canvas, pathContext, seriesGroup, scale, false);
            CString formatText = null;
            // Only every textScale-th label is measured, since li advances by textScale in each
            // label loop.
            int textScale = (int) getTextScale();
            NumberFormat fmt = null;
            // An axis-level number format on the target takes priority over a series' cached
            // format code when formatText is chosen.
            if (target instanceof app.sheet.ChartAxis)   {
                app.sheet.ChartAxis axis = (app.sheet.ChartAxis) (Object) target;
                fmt = axis != null ? axis.numFmt : null;
            } else if (target instanceof app.sheet.ChartAxis3) {
                app.sheet.ChartAxis3 axis = (app.sheet.ChartAxis3) (Object) target;
                fmt = axis != null ? axis.numFmt : null;
            }
            ObjectList serList = seriesGroup.seriesList;
            if (CurrencySymbols.sizeOrZero(serList) > 0) {
                int serCount = CurrencySymbols.sizeOrZero(serList);
                for (int s = 0; s < serCount; ++s) {
                    app.sheet.SeriesBase series;
                    if ((series = (app.sheet.SeriesBase) CurrencySymbols.itemAtRaw(serList, s)) == null) continue;
                    app.sheet.ChartSeriesDataGroup xGroup = null;
                    StringRefBuffer xRefObj = null;
                    NumericReference xCacheObj = null;
                    // Scatter and bubble series take their labels from the x values; every other
                    // series uses its categories.
                    if (series instanceof app.sheet.ScatterSeries || series instanceof app.sheet.BubbleSeries) {
                        app.sheet.ScatterSeries sp = (app.sheet.ScatterSeries) series;
                        app.sheet.DataSource xCat = sp != null ? sp.xValues : null;
                        xRefObj = xCat != null ? xCat.strRef : null;
                        xCacheObj = xCat != null ? xCat.numRef : null;
                    } else {
                        xRefObj = (xGroup = series != null ? series.categories : null) != null ? xGroup.strRef : null;
                        xCacheObj = xGroup != null ? xGroup.numRef : null;
                    }
                    // When neither numeric data nor a number format exists, string labels or
                    // generated sample numbers are measured instead.
                    boolean useNumeric = xCacheObj != null || fmt != null;
                    if (useNumeric) {
                        NumericCache numCacheObj = xCacheObj != null ? xCacheObj.numberCache : null;
                        ObjectList labelRefList = numCacheObj != null ? numCacheObj.points : null;
                        app.sheet.ChartLinkTarget cachedFmt = numCacheObj != null ? numCacheObj.formatCode : null;
                        formatText = fmt != null ? (fmt != null ? fmt.formatCode : null) : (cachedFmt != null ? cachedFmt.ref : null);
                        for (int li = 0; li < CurrencySymbols.sizeOrZero(labelRefList); li += textScale) {
                            app.sheet.NumericDataRef lref;
                            if ((lref = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(labelRefList, li)) == null) continue;
                            app.sheet.TextBuffer3 sval = lref.dataPoint;
                            CString label = formatLabel(sval.value.toDouble(), formatText);
                            if (sval.value != null) {
                                result = MathUtils.maxFloat(result, measureLabel(canvas, label, labelStyle).getWidth());
                            }
                            if (label == null) continue;
                            // Labels from formatLabel are released here after measuring;
                            // string-cache labels in the next branch are used directly and not
                            // released.
                            label.release();
                        }
                        continue;
                    }
                    if (xRefObj != null) {
                        ObjectList labelList = xRefObj.strCache.points;
                        for (int li = 0; li < CurrencySymbols.sizeOrZero(labelList); li += textScale) {
                            app.sheet.AxisIndexRef sref;
                            if ((sref = (app.sheet.AxisIndexRef) CurrencySymbols.itemAt(labelList, li)) == null) continue;
                            app.sheet.LiteralText slv = sref.data;
                            CString labelText = slv.value;
                            if (labelText == null) continue;
                            result = MathUtils.maxFloat(result, measureLabel(canvas, labelText, labelStyle).getWidth());
                        }
                        continue;
                    }
                    // No category data: label the samples 1..n
                    for (int li = 0; li < sampleCount; li += textScale) {
                        CString fallback;
                        if ((fallback = formatLabel((double) (li + 1), null)) == null) continue;
                        result = MathUtils.maxFloat(result, measureLabel(canvas, fallback, labelStyle).getWidth());
                    }
                }
            }
        } else if (node instanceof app.sheet.ChartAxis3) {
            app.sheet.Dimensions labelStyle = makeLabelStyle(node, canvas, pathContext, seriesGroup, scale, false);
            NumberFormat numFmtObj = bottomItem != null ? bottomItem.numFmt : null;
            CString formatText = numFmtObj != null ? numFmtObj.formatCode : null;
            // hasOutline selects the alternate range: altX to barWidth in steps of indentLeft,
            // otherwise baseX to the series' dashPattern entry in steps of pointCount. Example:
            // start 0, end 100, step 25 measures five labels: 0, 25, 50, 75 and 100.
            float startVal = !hasOutline ? baseX : altX;
            float step = !hasOutline ? pointCount : indentLeft;
            float endVal = !hasOutline ? dashPattern[seriesIndex] : barWidth;
            // A zero-width range produces no labels, so the width stays 0.
            if (endVal != startVal) {
                for (float val = startVal; val <= endVal; val += step) {
                    // Each value passes through applyUnitScale with bottomItem before being
                    // formatted with that item's format code.
                    CString label = formatLabel(applyUnitScale(bottomItem, (double) val), formatText);
                    result = MathUtils.maxFloat(result, measureLabel(canvas, label, labelStyle).getWidth());
                    if (label == null) continue;
                    label.release();
                }
            }
        }
        // A surface chart that is not a bar group reserves no label width for its ChartAxis3 axis.
        if (!(seriesGroup instanceof app.sheet.ChartBarGroup) && seriesGroup instanceof app.sheet.SurfaceChart && node instanceof app.sheet.ChartAxis3) {
            result = 0.0f;
        }
        return result;
    }

    /**
     * Returns the format code stored on the series' numeric cache as a whole, or null when any
     * link in the chain is missing.
     */
    private static CString getBounds(app.sheet.SeriesBase series) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        app.sheet.ChartLinkTarget formatObj = cacheObj != null ? cacheObj.formatCode : null;
        return formatObj != null ? formatObj.ref : null;
    }

    /**
     * Returns the format code of the single point at index, or null when the point or any parent
     * object is absent.
     */
    private static CString getBoundsAt(app.sheet.SeriesBase series, int index) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        return dp != null ? dp.formatCode : null;
    }

    /**
     * Returns the point's stored idx, which can differ from its position in the cache list; when
     * the point is missing the position itself is returned.
     */
    private static int getCountAt(app.sheet.SeriesBase series, int index) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        return dp != null ? dp.idx : index;
    }

    // Returns 2147483647.0 when the point has no value
    private static double getValueAt(app.sheet.SeriesBase series, int index) {
        // Every link in the values chain may be null; any gap falls through to the sentinel.
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        app.sheet.TextBuffer3 sv = dp != null ? dp.dataPoint : null;
        CString valObj = sv != null ? sv.value : null;
        return valObj != null ? valObj.toDouble() : 2.147483647E9;
    }

    // Rounds the shares to whole percentages and corrects the entries with the
    // largest rounding error so that they add up to 100.
    private void normalizePercentages(app.sheet.SeriesBase series, int sampleCount) {
        int i;
        // values and the percentages field are indexed by point position 0..sampleCount-1.
        double[] values = new double[sampleCount];
        double total = 0.0;
        for (i = 0; i < sampleCount; ++i) {
            values[i] = getValueAt(series, i);
            total += values[i];
        }
        int sum = 0;
        for (i = 0; i < sampleCount; ++i) {
            // Example: three equal values give 33.33 each, rounding to 33, so sum is 99 and one
            // entry must gain a point.
            this.percentages[i] = (int) MathUtils.round(100.0 * values[i] / total);
            sum += this.percentages[i];
        }
        if (sum != 100) {
            ObjectList rankList = CurrencySymbols.newEmptyList();
            for (i = 0; i < sampleCount; ++i) {
                // Each entry records the point index and the absolute gap between its rounded and
                // exact share; in the 33.33 example every gap is 0.333.
                ValueRank entry = new ValueRank(i, MathUtils.absDouble((double) this.percentages[i] - 100.0 * values[i] / total));
                CurrencySymbols.addItem(rankList, entry, false);
            }
            ValueRankComparator cmp = new ValueRankComparator();
            CurrencySymbols.sortItems(rankList, cmp);
            cmp.release();
            // The first diff entries in sorted order each move by exactly one, bringing the total
            // to 100.
            if (sum > 100) {
                int diff = sum - 100;
                for (i = 0; i < diff; ++i) {
                    ValueRank entry = (ValueRank) CurrencySymbols.itemAtRaw(rankList, i);
                    int rank = entry.rank;
                    int n = rank;
                    this.percentages[n] = this.percentages[n] - 1;
                }
            } else {
                int diff = 100 - sum;
                for (i = 0; i < diff; ++i) {
                    ValueRank entry = (ValueRank) CurrencySymbols.itemAtRaw(rankList, i);
                    int rank = entry.rank;
                    int n = rank;
                    this.percentages[n] = this.percentages[n] + 1;
                }
            }
            // The rank entries and the list are released once the adjustment is done.
            CurrencySymbols.releaseAll(rankList);
            if (rankList != null) {
                rankList.release();
            }
        }
    }

    /**
     * Builds running totals for stacked series, keeping positive and negative values in separate
     * stacks so each column grows up and down from zero independently. Row r holds, per point, the
     * cumulative sum through series r on the side of that series' value.
     */
    private float[][] buildCumulativeSums(app.sheet.Series series) {
        // The outer array has rowCount*sampleCount slots, but only one row per non-null series is
        // filled; all other rows stay null.
        float[][] result = new float[this.rowCount * this.sampleCount][];
        float[] negSums = new float[this.sampleCount];
        float[] posSums = new float[this.sampleCount];
        if (rowCount > 0 && sampleCount > 0) {
            int serCount = CurrencySymbols.sizeOrZero(series.seriesList);
            for (int si = 0; si < serCount; ++si) {
                app.sheet.SeriesBase sp;
                if ((sp = (app.sheet.SeriesBase) CurrencySymbols.itemAtRaw(series.seriesList, si)) == null) continue;
                int row = si;
                result[row] = new float[this.sampleCount];
                for (int col = 0; col < this.sampleCount; ++col) {
                    float val;
                    // A missing point ends the row, and the remaining columns keep 0.
                    if ((val = (float) getValueAt(sp, col)) == 2.1474836E9f) break;
                    if (val < 0.0f) {
                        // The first series starts each stack from zero. Example: values 3, -2, 4
                        // in one column across three series give rows 3, -2 and 7.
                        if (row == 0) {
                            negSums[col] = 0.0f;
                        }
                        negSums[col] = negSums[col] + val;
                        result[row][col] = negSums[col];
                        continue;
                    }
                    // NaN fails both comparisons and is skipped, leaving that cell 0.
                    if (!(val >= 0.0f)) continue;
                    if (row == 0) {
                        posSums[col] = 0.0f;
                    }
                    posSums[col] = posSums[col] + val;
                    result[row][col] = posSums[col];
                }
            }
        }
        return result;
    }

    /**
     * Returns the bar's left position and its width as fractions of the category axis length. Each
     * category slot is 1/sampleCount wide; bars start after half a gap, and overlap shrinks the
     * spacing between bars in a slot.
     */
    private FloatPoint computeBarPosition(app.sheet.ChartBarGroupBase barGroup, int barIndex, int slotIndex) {
        ChartBarOverlapGroup overlapGroup = barGroup instanceof ChartBarOverlapGroup ? (ChartBarOverlapGroup) barGroup : null;
        IntValueNode gapWidthObj = barGroup != null ? barGroup.gapWidth : null;
        IntegerValue overlapObj = overlapGroup != null ? overlapGroup.overlap : null;
        int gapWidthVal = gapWidthObj != null ? gapWidthObj.value : 0;
        int overlapVal = overlapObj != null ? overlapObj.value : 0;
        float gapFrac = (float) gapWidthVal;
        gapFrac /= 100.0f;
        float overlapFrac = (float) overlapVal;
        overlapFrac /= 100.0f;
        boolean isBarGroup = barGroup instanceof app.sheet.ChartBarGroup;
        boolean isPercentStack = this.aggregated && this.filled;
        // Stacked or percent-stacked bars share one position, so only one bar per slot is counted;
        // otherwise each of rowCount series gets its own.
        int cumulative = this.aggregated || isPercentStack ? 1 : this.rowCount;
        // hasOutline reverses both the bar order within a slot and the slot order along the axis.
        float displayBarIndex = !this.hasOutline ? (float) barIndex : (float) (cumulative - 1 - barIndex);
        int displaySlot = !this.hasOutline ? slotIndex : this.sampleCount - 1 - slotIndex;
        float totalGap = gapFrac * (float) this.sampleCount;
        // Example: gapWidth 150, overlap 0, sampleCount 4 and rowCount 2 unstacked give 8 + 6 + 0
        // = 14 bar widths, so barWidth is 1/14.
        float totalBars = (float) cumulative * (float) this.sampleCount + totalGap + overlapFrac * (float) this.sampleCount * (1.0f - (float) cumulative);
        float barWidth = 1.0f / totalBars;
        float slotX = 0.5f * barWidth * gapFrac + (float) displaySlot / (float) this.sampleCount;
        float halfRange = 2.0f * (0.5f - 0.5f * overlapFrac);
        // Continuing the example, slot 0 and bar 1 give slotX = 0.5*(1/14)*1.5 ≈ 0.054 and
        // halfRange 1, so finalX ≈ 0.054 + 1/14 ≈ 0.125. Stacked bar groups add no per-bar offset.
        float finalX = slotX + (isBarGroup && this.aggregated ? 0.0f : displayBarIndex) * halfRange / totalBars;
        return new FloatPoint(finalX, barWidth);
    }

    /**
     * Maps a value span to normalized positions along the value axis and returns them with the
     * larger one first. segmentEnd and dataMax only matter for percent stacks, where values are
     * rescaled by the data maximum.
     */
    private FloatPoint computeSegmentPosition(float baseVal, float segmentStart, float segmentEnd, float dataMax) {
        boolean isPercentStack = this.aggregated && this.filled;
        float origin = !this.hasOutline ? this.baseX : this.altX;
        float range = !this.hasOutline ? this.scale2 : this.altY;
        // A base of zero (within 0.001) on an axis whose origin is above zero starts the segment
        // at the origin instead, keeping it on the visible range.
        float effectiveMin = origin > 0.0f && baseVal >= -0.001 && baseVal <= 0.001 ? origin : baseVal;
        float normalizeRange = isPercentStack ? (dataMax >= segmentEnd ? dataMax : -segmentEnd) : 1.0f;
        float effectiveMax = isPercentStack ? (dataMax >= -segmentEnd ? range + origin : -origin) : 1.0f;
        // Example: origin 10, range 40, baseVal 0 and segmentStart 30, not percent stacked, give
        // startNorm 0 and endNorm 0.5, which becomes (1, 0.5) when hasOutline is false.
        float startNorm = (effectiveMin * effectiveMax / normalizeRange - origin) / range;
        float endNorm = (segmentStart * effectiveMax / normalizeRange - origin) / range;
        // Without hasOutline the axis runs the other way, so positions are measured back from 1.
        float first = !this.hasOutline ? 1.0f - startNorm : startNorm;
        float second = !this.hasOutline ? 1.0f - endNorm : endNorm;
        // The swap guarantees that first is at least second in both orientations.
        if (!this.hasOutline && 1.0f - endNorm >= 1.0f - startNorm || this.hasOutline && endNorm >= startNorm) {
            float tmp = second;
            second = first;
            first = tmp;
        }
        return new FloatPoint(first, second);
    }

}
