/*
 * Derives chart axis bounds and tick steps, and builds fill styles for chart elements.
 * computeRange takes explicit bounds and steps from an axis, widens them by error-bar values, and
 * fills in whatever is missing using candidate steps of 1, 2 or 5 times a power of ten.
 * layoutLabel projects the corners of a unit box at plus and minus half the depth and takes the
 * shortest projected edges as the space available. It passes that space to scaleToRange, which
 * widens the tick step until padded labels fit. bold is set by computeRange and makes layoutLabel
 * skip this refitting. buildStyle turns an element's shape properties into a Material, with a
 * fallback gradient built from a base color.
 */
package app.sheet;

public final class ChartRenderer extends CurrencySymbols {
    private float scale;
    private int layoutKind;
    private Element target;
    /**
     * Upper bound of the horizontal tick range for each index; scaleToRange rounds it up to a
     * multiple of the step.
     */
    private float[] dashPattern;
    private float labelSize;
    private float scale2;
    /**
     * In the horizontal group, pointCount is the tick step, baseX the lower bound, scale2 the span
     * and labelSize the number of slots (span divided by step).
     */
    private float pointCount;
    private float altX;
    private float altY;
    private float baseX;
    private float depth;
    private float labelWidth;
    /**
     * The vertical group mirrors the horizontal one: indentLeft is the step, barWidth the upper
     * bound, altX the lower bound, altY the span and axisSpan the slot count. labelWidth is the
     * clip width per slot.
     */
    private float indentLeft;
    private float barWidth;
    private float axisSpan;
    /**
     * lineHeight and minValue keep the slot counts from the previous scaleToRange call, so that a
     * change in scale can be detected.
     */
    private float lineHeight;
    private float minValue;
    private float startAngle;

    private int rowCount;
    private int sampleCount;
    private boolean aggregated;
    private boolean filled;
    private boolean hasOutline;
    private boolean dirty;
    /**
     * Set by computeRange when the axis gives a step or both bounds; layoutLabel then keeps the
     * range as given.
     */
    private boolean bold;
    private ObjectList cachedLayer;
    private ChartAxis3 bottomItem;

    public float alpha;
    public FloatRect bounds;
    private FloatRect clipRect;

    /**
     * ratio is the available length per slot. The loop grows the step while the padded label
     * extent (limit) is larger than that length. The conditions step > 0 and count > 1 stop the
     * loop at a single slot and keep log10 away from non-positive input.
     */
    private void scaleToRange(int index, float extent, float limit, boolean horizontal) {
        float ratio = extent / (horizontal ? labelSize : axisSpan);
        if (horizontal) {
            while (limit > ratio && pointCount > 0 && labelSize > 1) {
                // The leading digit of the step chooses the growth. Steps 1, 5 and 10 are doubled,
                // and a step starting with 2 is multiplied by 2.5 (3.5 for a ChartAxis target).
                // This gives 1, 2, 5, 10 or 1, 2, 7, 14.
                int digit = (int) (pointCount / MathUtils.pow(10, MathUtils.floor(MathUtils.log10(pointCount))));
                float factor = (float) (target instanceof ChartAxis ? 3.5 : 2.5);
                pointCount = digit != 2 ? pointCount * 2 : pointCount * factor;
                // The bound is left as is when it is already a multiple of the new step (within
                // 0.0001); otherwise it moves to the next multiple. Example: upper 23, step 5,
                // quotient 4.6, floor 4, so the new upper is 25.
                float quotient = dashPattern[index] / (pointCount != 0 ? pointCount : 1);
                float whole = target instanceof ChartAxis ? (float) MathUtils.ceil(quotient) : (float) MathUtils.floor(quotient);
                dashPattern[index] = quotient - whole < 0.0001 ? dashPattern[index] : pointCount * (whole + 1);

                // The lower bound is floored to a multiple of the step, then the span and slot
                // count are recomputed. Example: base 3, step 5 gives 0, span 25 and 5 slots. The
                // "!= 0 ? : 1" guards avoid dividing by zero.
                baseX = (float) (MathUtils.floor(baseX / pointCount) * pointCount);
                scale2 = dashPattern[index] - baseX;
                labelSize = scale2 / (pointCount != 0 ? pointCount : 1);
                ratio = extent / (labelSize != 0 ? labelSize : 1);
            }
        } else {
            // Same widening as the horizontal branch, applied to the vertical fields.
            while (limit > ratio && indentLeft > 0 && axisSpan > 1) {
                int digit = (int) (indentLeft / MathUtils.pow(10, MathUtils.floor(MathUtils.log10(indentLeft))));
                float factor = (float) (target instanceof ChartAxis ? 3.5 : 2.5);
                indentLeft = digit != 2 ? indentLeft * 2 : indentLeft * factor;
                float quotient = barWidth / (indentLeft != 0 ? indentLeft : 1);
                float whole = target instanceof ChartAxis ? (float) MathUtils.ceil(quotient) : (float) MathUtils.floor(quotient);
                barWidth = quotient - whole < 0.0001 ? barWidth : indentLeft * (whole + 1);

                altX = (float) (MathUtils.floor(altX / indentLeft) * indentLeft);
                altY = barWidth - altX;
                axisSpan = altY / (indentLeft != 0 ? indentLeft : 1);
                ratio = extent / (axisSpan != 0 ? axisSpan : 1);
                // Keeps the per-slot width in step with the new slot count, so label layout uses
                // the widened spacing.
                labelWidth = this.clipRect.getWidth() / (axisSpan != 0 ? axisSpan : 1);
            }
        }

        // Nothing else to do when neither slot count changed since the last call.
        if (labelSize == lineHeight && axisSpan == minValue) return;

        // release the cached layer once the scale has changed
        if (ListUtils.sizeOrZero(cachedLayer) > 0 && index == 0) {
            ListUtils.releaseAll(cachedLayer);
            if (cachedLayer != null) {
                cachedLayer.release();
                cachedLayer = null;
            }
        }
        // Record the current counts for the comparison on the next call.
        lineHeight = labelSize;
        minValue = axisSpan;
    }

    /**
     * Nothing is refit when computeRange marked the range as fixed by the axis settings.
     */
    private void layoutLabel(PathCanvas canvas, ShapeBase2 shape, ChartSeries2 series, int index) {
        if (bold) return;

        float v1 = measureExtent(bottomItem, canvas, shape, series, scale);
        float v2 = measureOffset(canvas, shape, series, bottomItem, index);
        // Padding factor applied to the measured label extent: 1.35 for layoutKind 1, otherwise
        // 1.15, and three times that with an outline.
        float f = layoutKind == 1 ? 1.35F : 1.15F;
        if (hasOutline) f *= 3;

        Point2F p000 = projectToScreen(newVec3(0, 1, depth * -0.5F));
        Point2F p100 = projectToScreen(newVec3(1, 1, depth * -0.5F));
        Point2F p010 = projectToScreen(newVec3(0, 0, depth * -0.5F));
        Point2F p110 = projectToScreen(newVec3(1, 0, depth * -0.5F));

        Point2F p001 = projectToScreen(newVec3(0, 1, depth * 0.5F));
        Point2F p101 = projectToScreen(newVec3(1, 1, depth * 0.5F));
        Point2F p011 = projectToScreen(newVec3(0, 0, depth * 0.5F));
        Point2F p111 = projectToScreen(newVec3(1, 0, depth * 0.5F));

        // Lengths of the four x-direction edges and the four y-direction edges of the projected
        // box. The minimum of each set is the shortest space the labels can use under the
        // projection.
        float cdx101 = (float) MathUtils.abs(p100.x - p000.x);
        float cdx111 = (float) MathUtils.abs(p110.x - p010.x);
        float cdx001 = (float) MathUtils.abs(p101.x - p001.x);
        float cdx011 = (float) MathUtils.abs(p111.x - p011.x);
        float cdy001 = (float) MathUtils.abs(p010.y - p000.y);
        float cdy101 = (float) MathUtils.abs(p110.y - p100.y);
        float cdy011 = (float) MathUtils.abs(p011.y - p001.y);
        float cdy111 = (float) MathUtils.abs(p111.y - p101.y);

        float minCdx = MathUtils.minFloat(MathUtils.minFloat(MathUtils.minFloat(cdx101, cdx111), cdx001), cdx011);
        float minCdy = MathUtils.minFloat(MathUtils.minFloat(MathUtils.minFloat(cdy001, cdy101), cdy011), cdy111);

        // Without an outline the vertical space and the y component drive the horizontal field
        // group; with an outline the x-based values are used with the vertical group.
        float limit = !hasOutline ? minCdy : minCdx;
        // Combines the measured extent v1 and offset v2 with the sine and cosine of -startAngle,
        // so rotated labels are measured along the axis direction.
        float px = (float) (v1 * MathUtils.cos(-startAngle) + v2 * MathUtils.sin(-startAngle));
        float py = (float) (v1 * MathUtils.sin(-startAngle) + v2 * MathUtils.cos(-startAngle));
        float extent = !hasOutline ? py : px;
        scaleToRange(index, limit, f * extent, !hasOutline);

        ChartAxis axis;
        ChartLeafPartD du;
        // A ChartAxis target with no majorUnit gets a second pass on the vertical group, using the
        // shortest x edge and the padded offset.
        if (this.target instanceof ChartAxis && (du = (axis = (ChartAxis) target).majorUnit) == null) {
            scaleToRange(index, minCdx, f * v2, false);
        }
    }

    /**
     * Builds one total per sample from all series. When neither aggregated nor filled is set, the
     * first series seeds positive values and every other value is added: 3 from series 0 plus 4
     * from series 1 gives 7. Otherwise only the first series is used. A null list gives an
     * all-zero array, and null entries are skipped.
     */
    private float[] accumulateValues(ChartSeries2 series) {
        float[] result = new float[this.sampleCount];
        clearArray(result, this.sampleCount);
        if (series.seriesList == null) return result;

        int size = ListUtils.sizeOrZero(series.seriesList);
        for (int i = 0; i < size; i++) {
            final SeriesBase st;
            if ((st = (SeriesBase) ListUtils.itemAtRaw(series.seriesList, i)) == null) continue;

            for (int k = 0; k < this.sampleCount; k++) {
                float v = (float) getValueAt(st, k);
                // the values of a series end at this sentinel
                if (v == 2.1474836E09F) break;

                if (!this.aggregated && !this.filled) {
                    result[k] = v > 0 && i == 0 ? v : result[k] + v;
                } else if (i == 0) {
                    result[k] = v > 0 ? v : result[k] + v;
                }
            }
        }
        return result;
    }

    /**
     * Adds the absolute value of every sample across all series. Positive values are added and
     * others are subtracted, so 3 and -4 give 7. Reading stops at the sentinel, as in
     * accumulateValues.
     */
    private float[] accumulateSigned(ChartSeries2 series) {
        float[] result = new float[this.sampleCount];
        clearArray(result, this.sampleCount);
        if (series.seriesList == null) return result;

        int size = ListUtils.sizeOrZero(series.seriesList);
        float v;
        for (int i = 0; i < size; i++) {
            final SeriesBase st;
            if ((st = (SeriesBase) ListUtils.itemAtRaw(series.seriesList, i)) == null) continue;

            for (int k = 0; k < this.sampleCount; k++) {
                if ((v = (float) getValueAt(st, k)) == 2.1474836E09F) break;
                result[k] = v > 0 ? result[k] + v : result[k] - v;
            }
        }
        return result;
    }

    /**
     * Flattens every bar series into one array of rowCount*sampleCount values, kept ascending by
     * an insertion step after each write.
     */
    private float[] collectSorted(BarGroup group) {
        int total = this.rowCount * this.sampleCount;
        float[] result = new float[total];
        int n = 0;
        clearArray(result, total);
        if (group.seriesList == null) return result;

        int size = ListUtils.sizeOrZero(group.seriesList);
        for (int i = 0; i < size; i++) {
            final BarSeries st;
            if ((st = (BarSeries) ListUtils.itemAtRaw(group.seriesList, i)) == null) continue;

            // n only advances on a completed iteration. A sentinel is therefore written at n and
            // overwritten by the next series, but it stays in place if the last series ends with
            // one.
            for (int k = 0; k < this.sampleCount; k++, n++) {
                result[n] = (float) getValueAt(st, k);
                if (result[n] == 2.1474836E09F) break;
                // insertion step keeps the collected values sorted
                if (n > 0) {
                    int s = n;
                    // Moves the new value left until the prefix result[0..n] is ascending again;
                    // the earlier values are already sorted.
                    while (s > 0 && result[s] < result[s - 1]) {
                        float t = result[s];
                        result[s] = result[s - 1];
                        result[s - 1] = t;
                        s--;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the step value (dataLeaf) from a ChartAxis3 and returns 0 for any other element or
     * when dataLeaf is absent.
     */
    private static float getMinValue(Element element, float fallback) {
        ChartAxis3 axis;
        ChartLeafPartD dataLeaf;
        return element instanceof ChartAxis3 && (dataLeaf = (axis = (ChartAxis3) element).dataLeaf) != null
            ? (float) dataLeaf.value.toDouble()
            : 0;
    }

    /**
     * Reads scaling.minValue, which computeRange treats as the lower bound; fallback is returned
     * when the element or leaf is absent.
     */
    private static float getMaxValue(Element element, float fallback) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartF leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.minValue) != null
            ? (float) leaf.value.toDouble()
            : fallback;
    }

    /**
     * Reads scaling.maxValue, which computeRange treats as the upper bound; fallback is returned
     * when the element or leaf is absent.
     */
    private static float getLowerValue(Element element, float fallback) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartE leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.maxValue) != null
            ? (float) leaf.value.toDouble()
            : fallback;
    }

    /**
     * The three has... checks test for the same leaves the three getters read, so computeRange can
     * tell an explicit value from a fallback.
     */
    private static boolean hasMainAxis(Element element) {
        ChartAxis3 axis;
        ChartLeafPartD dataLeaf;
        return element instanceof ChartAxis3 && (dataLeaf = (axis = (ChartAxis3) element).dataLeaf) != null;
    }

    private static boolean hasSecondAxis(Element element) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartF leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.minValue) != null;
    }

    private static boolean hasThirdAxis(Element element) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartE leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.maxValue) != null;
    }

    /**
     * Widens a bound by error-bar amounts measured from start, not from the running result. Mode 0
     * uses minus references and keeps the smallest start - v. Mode 1 uses plus references and
     * keeps the largest start + v. Example: start 10, minus values 2 and 5 give 5. Any other mode
     * leaves start unchanged.
     */
    private static float clampByValues(ChartSeries2 series, int mode, float start) {
        float result = start;
        ObjectList seriesList;
        int size = ListUtils.sizeOrZero(seriesList = series != null ? series.seriesList : null);
        for (int i = 0; i < size; i++) {
            final SeriesBase entry;
            if ((entry = (SeriesBase) ListUtils.itemAtRaw(seriesList, i)).errorBars == null) continue;

            UpDownBars bars = entry.errorBars;
            NumericReference reference = null;
            if (mode == 0) {
                NumericReferenceHolder minus;
                reference = (minus = bars.minus) != null ? minus.numberReference : null;
            } else if (mode == 1) {
                NumericDataSource plus;
                reference = (plus = bars.plus) != null ? plus.numRef : null;
            }
            NumericCache cache;
            ObjectList pts;
            for (int pointSize = ListUtils.sizeOrZero(pts = (cache = reference != null ? reference.numberCache : null) != null ? cache.points : null), t = 0; t < pointSize; t++) {
                final NumericDataRef numPoint = (NumericDataRef) ListUtils.itemAtRaw(pts, t);
                TextBuffer3 value = numPoint != null && numPoint.dataPoint != null ? numPoint.dataPoint.value : null;
                float v = (float) value.toDouble();
                result = mode == 0 ? MathUtils.minFloat(result, start - v) : MathUtils.maxFloat(result, start + v);
            }
        }
        return result;
    }

    // 标签分级等分，根据最大最小值确定每级区间维度即1／2／5，
    private static double niceStep(double m1, double m2) {
        // For m1 0 and m2 37: t1 is 3.7, o1 is 10, o2 is 10/2 = 5 and o3 is 100/5 = 20. The
        // smallest is 5, which gives about 8 intervals. The range needs m2 > m1 for log10 to be
        // defined.
        double t1 = (m2 - m1) / 10;

        double o1 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1)));
        double o2 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 2))) / 2;
        double o3 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 5))) / 5;

        // 找出其中最小的，确定区间维度
        t1 = MathUtils.minDouble(o1, MathUtils.minDouble(o2, o3));

        return t1;
    }

    /**
     * Uses the same three candidates as niceStep but picks among them by the fractional part of
     * the range. Example: range 3.7 gives candidates 1, 0.5 and 2. The fraction 0.7 is not below
     * 0.5 but is below 1, so the step is 1.
     */
    private static double niceBounds(double m1, double m2) {
        // range between the bounds
        final double range = m2 - m1;
        double t1 = range / 10;

        double o1 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1)));
        double o2 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 2))) / 2;
        double o3 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 5))) / 5;

        // the middle candidate lies strictly between the smallest and the largest one
        double minLoc = MathUtils.minDouble(o1, MathUtils.minDouble(o2, o3));
        double maxLoc = MathUtils.maxDouble(o1, MathUtils.maxDouble(o2, o3));
        // When two candidates are equal, no value lies strictly between, and the middle stays at
        // the minimum.
        double midLoc = minLoc;
        if (o1 > minLoc && o1 < maxLoc)
            midLoc = o1;
        else if (o2 > minLoc && o2 < maxLoc) midLoc = o2;
        else if (o3 > minLoc && o3 < maxLoc) midLoc = o3;

        // the fractional part of the range picks the candidate
        double t2 = maxLoc;
        double t3 = range - MathUtils.floor(range);
        if (t3 < minLoc) {
            t2 = minLoc;
        } else if (t3 < midLoc) t2 = midLoc;

        return t2;
    }

    /**
     * Decides whether the axis starts at m1 or at 0. A negative minimum is always kept. With one
     * category, one series and no aggregation or fill, m1 is also kept unless it is positive and
     * the span exceeds it. Example: 10..15 keeps 10, and 10..50 gives 0.
     */
    private float clipRange(ShapeBase2 shape, ChartSeries2 series, float m1, float m2) {
        ObjectList axis1 = getLabels(shape);
        ObjectList listSer = series.seriesList;
        boolean stream =
            (!this.aggregated && !this.filled
                && ListUtils.sizeOrZero(axis1) == 1 && ListUtils.sizeOrZero(listSer) == 1);
        if ((stream && !(m1 > 0 && (m2 - m1) > m1)) || m1 < 0) {
            return m1;
        }
        return 0;
    }

    /**
     * Returns (tick, upper). Unless a filled shape has an outline, the upper bound is padded by 5%
     * of the span and rounded up to a multiple of the tick. Example: 0..37 pads to 38.85, niceStep
     * gives 5, 38.85/5 = 7.77, so the result is (5, 40).
     */
    private Point2F resolveEnd(ShapeBase2 shape, float m1, float m2, float tick1) {
        float upper = m2 - m1;
        boolean increment = hasOutline && shape.filled;

        float tick2 = increment ? m2 : m2 + 0.05F * upper;
        float tick = tick1 == 0 ? (float) niceStep(m1, tick2) : tick1;
        float t = tick2 / tick;
        float t2 = (float) MathUtils.floor(t);
        float upper2 = !increment && !(t - t2 < 0.0001) ? tick * (t2 + 1) : tick2;
        return newVec2(tick, upper2);
    }

    private float resolveStep(ShapeBase2 shape, float m1, float m2, float tick1) {
        float upper = m2 - m1;
        boolean increment = hasOutline && shape.filled;
        final TextProperties axPos = this.bottomItem != null ? this.bottomItem.axPos : null;
        // A tight axis position removes the 5% padding before the step is chosen.
        float ext = axPos != null && axPos.tight ? 0 : 0.05F * upper;

        return tick1 == 0 ? (float) niceBounds(m1, increment ? m2 : m2 + ext) : tick1;
    }

    /**
     * Returns (lower, upper, step) as x, y, z. maxData holds the lower bound, lowerData the upper
     * bound and minData the step, each starting from the axis settings or the data range m1..m2.
     */
    private Vec3 computeRange(ShapeBase2 shape, ChartSeries2 series, float m1,
                              float m2, boolean stream, Element yLimits) {
        float minData = getMinValue(yLimits, 0);
        float maxData = getMaxValue(yLimits, m1);
        float lowerData = getLowerValue(yLimits, m2);
        boolean yMain = hasMainAxis(yLimits);
        boolean yData = hasSecondAxis(yLimits);
        boolean yUpperData = hasThirdAxis(yLimits);

        maxData = clampByValues(series, 0, maxData);
        lowerData = clampByValues(series, 1, lowerData);

        // The range counts as fixed when the axis gives a step, or gives both bounds.
        bold = yData && yUpperData || yMain;
        if (yMain) {
            if (!yData && yUpperData) {
                // Step and upper given: the lower bound is set a whole number of steps below the
                // upper. Example: step 5, upper 40, lower 3 gives ceil(37/5) = 8, so 0.
                maxData = (lowerData == 1 ? 0 : lowerData - minData * (float) MathUtils.ceil((lowerData - maxData) / minData));
            } else if (!yUpperData && yData) {
                // Step and lower given: the upper bound is set a whole number of steps above the
                // lower. Example: 3, 37 and step 5 give 3 + 5*7 = 38.
                lowerData = maxData + minData * (float) MathUtils.ceil((lowerData - maxData) / minData);
            } else if (!yData && !yUpperData) {
                // Only the step given: the lower bound is floored to a multiple of it and the
                // upper bound comes from resolveEnd.
                maxData = (float) (MathUtils.floor(maxData / minData) * minData);
                Point2F vec2 = resolveEnd(shape, maxData, lowerData, minData);
                maxData = clipRange(shape, series, maxData, lowerData);
                lowerData = vec2.y;
            }
        } else if (!yData && yUpperData) {
            // Only the upper bound given: the lower bound may drop to 0, then the step is chosen
            // and the lower bound floored to a multiple of it.
            maxData = clipRange(shape, series, maxData, lowerData);
            minData = (float) niceStep(maxData, lowerData);
            maxData = (float) (MathUtils.floor(maxData / minData) * minData);
        } else if (!yUpperData && yData) {
            // Only the lower bound given: resolveEnd supplies both the rounded upper bound and the
            // tick.
            lowerData = resolveEnd(shape, maxData, lowerData, minData).y;
            minData = resolveEnd(shape, maxData, lowerData, minData).x;
        } else if (!yData && !yUpperData) {
            maxData = clipRange(shape, series, maxData, lowerData);
            lowerData = resolveEnd(shape, maxData, lowerData, minData).y;
            // The stream case picks its step by niceBounds against the unpadded data maximum m2.
            if (stream) {
                minData = resolveStep(shape, maxData, m2, minData);
            } else {
                minData = resolveEnd(shape, maxData, lowerData, minData).x;
            }
            // A positive lower bound moves down so the range covers about ten steps. Example:
            // 10..14 with step 1 rounds to 4 steps, so the lower bound drops by 6 to 4.
            if (maxData > 0) {
                maxData -= (float) (10.0 - MathUtils.round((lowerData - maxData) / minData)) * minData;
            }
        } else if (yData && yUpperData) {
            minData = (float) niceStep(maxData, lowerData);
        }
        return newVec3(maxData, lowerData, minData);
    }

    /**
     * Maps each supported element type to its shape properties and returns null for any other
     * element.
     */
    private static ShapeProperties2 getStyleData(Element object) {
        ShapeProperties2 props = null;
        if (object instanceof SeriesBase) {
            props = ((SeriesBase) object).shapeProperties;
        } else if (object instanceof ChartAxis) {
            props = ((ChartAxis) object).spPr;
        } else if (object instanceof CatAxis) {
            props = ((CatAxis) object).spPr;
        } else if (object instanceof ChartAxis3) {
            props = ((ChartAxis3) object).spPr;
        } else if (object instanceof ChartSpace) {
            props = ((ChartSpace) object).spPr;
        } else if (object instanceof DataPoint) {
            props = ((DataPoint) object).spPr;
        } else if (object instanceof PlotArea) {
            props = ((PlotArea) object).spPr;
        } else if (object instanceof ShapeHolderPart) {
            props = ((ShapeHolderPart) object).shapeProperties;
        } else if (object instanceof ShapeHolder) {
            props = ((ShapeHolder) object).shapeProperties;
        } else if (object instanceof DataMarker) {
            props = ((DataMarker) object).shapeProperties;
        } else if (object instanceof SeriesFormat) {
            props = ((SeriesFormat) object).spPr;
        }
        return props;
    }

    /**
     * Looks up theme color index + 4 through series.themeSource when a shape is given, and uses a
     * fixed color otherwise. series must be non-null whenever shape is.
     */
    private static int computeOffset(int index, ShapeElement shape, ChartSeries2 series) {
        int color;
        if (shape != null) {
            color = ThemeColors.getThemeColor(index + 4, shape, series.themeSource);
        } else {
            color = 0xFFFFFF00;
        }
        return color;
    }

    /**
     * Returns false for shapeKind 1–16 and 33–40, and true for every other kind. buildStyle uses
     * this to choose between the fallback gradient and a plain color.
     */
    private static boolean supportsFill(ShapeBase2 shape) {
        boolean has = true;
        switch (shape.shapeKind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                has = false;
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                has = false;
                break;
            default:
                break;
        }
        return has;
    }

    /**
     * An explicit solid fill wins over a gradient, which wins over noFill; the fallback applies
     * only when none is set. Line properties may then override the result.
     */
    private Material buildStyle(Element object, ShapeBase2 shape, int base) {
        Material material = new Material();
        ShapeProperties2 props = getStyleData(object);

        ColorFillEffect
            fill = null,
            lnFill = null;
        GradientFill grad = null;
        LineProperties ln = null;
        NoEffectProps no = null, lnNo = null;
        boolean hasFill = false, hasGrad = false, hasNo = false, hasLn = false;
        if (props != null) {
            fill = props != null ? props.solidFill : null;
            hasFill = fill != null;
            grad = props != null ? props.gradFill : null;
            hasGrad = grad != null;
            no = props != null ? props.noFill : null;
            hasNo = no != null;
            ln = props != null ? props.ln : null;
            hasLn = ln != null;
        }
        boolean isShape = object instanceof ShapeHolderPart || object instanceof ShapeHolder;
        boolean isAx = object instanceof CatAxis || object instanceof ChartAxis || object instanceof ChartAxis3;
        boolean isLine = object instanceof LineSeries;
        boolean isScatter = object instanceof ScatterSeries;
        boolean hasDefault = !hasFill && !hasGrad && !hasNo;

        // kind: 0 two-stop gradient, 1 plain color, 2 gradient stops, 4 transparent
        if (hasFill) {
            material.color = buildStyleColor(shape, fill, base);
            material.kind = 1;
        } else if (hasGrad) {
            ObjectList list;
            GradientStopList lst = grad != null ? grad.stops : null;
            float[] rpos = new float[
                ListUtils.sizeOrZero(list = lst != null ? lst.list : null)];
            int[] rcolors = new int[ListUtils.sizeOrZero(list)];
            TextBuffer3 pos;
            for (int ar = 0; ar < ListUtils.sizeOrZero(list); ar++) {
                final GradientStop stop;
                pos = (stop = (GradientStop) ListUtils.itemAt(list, ar)) != null ? stop.pos : null;
                int sort = this.hasOutline ? ListUtils.sizeOrZero(list) - 1 - ar : ar;
                // Stop positions are divided by 100000 into fractions, so 50000 becomes 0.5. With
                // an outline the positions are stored in reverse order while the colors keep their
                // order.
                rpos[sort] = (float) pos.toDouble() / 100000;
                rcolors[ar] = buildStopColor(shape, stop, base);
            }
            material.gradient = new LookupTable(rcolors, rpos, ListUtils.sizeOrZero(list));
            material.kind = 2;
        } else if (hasNo) {
            material.color = 0xFFFFFF00;
            material.kind = 4;
        } else if (hasDefault) {
            if (supportsFill(shape) && (!isShape || !isLine || !isAx)) {
                float[] rpos = new float[2];
                int[] rcolors = new int[2];
                Rgba from = colorFromArgb(base);
                float v = 0;
                // The light stop raises each channel by 0.3, capped at 1: red 0.8 becomes 1.0,
                // which is 255. The dark stop is lowered by 0.3 only when the base is pure white;
                // otherwise it equals the base.
                boolean isWhite = from.red == 1 && from.green == 1 && from.blue == 1;
                if (isWhite) v = 0.3F;
                int lightR = (int) ((float) (from.red + 0.3 > 1 ? 1 : from.red + 0.3) * 0xFF);
                int lightG = (int) ((float) (from.green + 0.3 > 1 ? 1 : from.green + 0.3) * 0xFF);
                int lightB = (int) ((float) (from.blue + 0.3 > 1 ? 1 : from.blue + 0.3) * 0xFF);
                int lightA = (int) ((from.alpha) * 0xFF);

                int darkR = (int) ((float) (from.red - v < 0 ? 0 : from.red - v) * 0xFF);
                int darkG = (int) ((float) (from.green - v < 0 ? 0 : from.green - v) * 0xFF);
                int darkB = (int) ((float) (from.blue - v < 0 ? 0 : from.blue - v) * 0xFF);
                int darkA = (int) ((from.alpha) * 0xFF);

                // Packs each stop with red in the top byte, then green, then blue, and alpha in
                // the lowest byte.
                rcolors[0] = (lightG & 0xFF) << 16 | (lightB & 0xFF) << 8 | (lightR & 0xFF) << 24 | (lightA & 0xFF);
                rcolors[1] = (darkG & 0xFF) << 16 | (darkB & 0xFF) << 8 | (darkR & 0xFF) << 24 | (darkA & 0xFF);

                rpos[0] = 0;
                rpos[1] = 1;

                material.color = base;
                material.gradient = new LookupTable(rcolors, rpos, 2);
                material.kind = 0;
            } else {
                material.color = base;
                material.kind = 1;
            }
        }
        if (hasLn) {
            lnFill = ln != null ? ln.solidFill : null;
            lnNo = ln != null ? ln.noFill : null;
            // For shapes, axes, line series and scatter series, the line fill replaces the main
            // color and kind. For other elements it only sets lineColor and keeps the body fill.
            if (isShape || isAx || isLine || isScatter) {
                if (lnFill != null) {
                    material.color = buildStyleColor(shape, lnFill, base);
                    material.kind = 1;
                } else if (lnNo != null) {
                    material.color = 0xFFFFFF00;
                    material.kind = 4;
                }
            } else if (lnFill != null) {
                material.lineColor = buildStyleColor(shape, lnFill, base);
            } else if (lnNo != null) {
                material.lineColor = 0xFFFFFF00;
            }
        }
        return material;
    }
}
