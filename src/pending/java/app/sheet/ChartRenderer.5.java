/*
 * Draws 3D chart geometry as quads and line segments, for one row of an area-style chart at a time
 * or for the slice of one triangle between two heights. drawGridCells first calls
 * computeCellValues to turn every row's values into heights in the 0..1 range, with larger values
 * giving smaller numbers. It then builds front, back, top, bottom and end faces for a single row
 * out of those heights. The fields rowCount, sampleCount, aggregated, filled and bottomItem must
 * be set before either drawing method runs. Each drawing method creates its own AxisSettings
 * styles and releases them before returning.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject {
    public FloatRect bounds = null;
    private float startAngle = 0.0F;
    private float altY = 0.0F;
    private float barWidth = 0.0F;
    private float scale2 = 0.0F;
    /**
     * Number of rows, one per series item; computeCellValues sizes its outer array with it and
     * reads a value list for each row index.
     */
    private int rowCount = 0;
    /**
     * Number of values in each row; it sizes the inner arrays and sets the horizontal step between
     * columns.
     */
    private int sampleCount = 0;
    /**
     * Together with filled, this picks the stacking mode: when either is set, a row's heights are
     * running totals over the rows before it and sit on top of the previous row.
     */
    private boolean aggregated = false;
    /**
     * When set, values are scaled by the larger of the positive and negative column totals, so
     * each column is normalised to its total.
     */
    private boolean filled = false;
    /**
     * Its crossBetween flag decides whether points sit at the centres of column slots or on the
     * slot edges.
     */
    private ChartAxis3 bottomItem = null;

    // Draws the part of a triangle that lies between the heights level1 and level2, filled or as outline.
    private void drawTriangleContour(Vec3 v1, Vec3 v2, Vec3 v3, float level1, float level2, int lowBound, boolean wireframe, int total, int current) {
        // Flat style of kind 1 shared by every quad and segment this call emits; it is released at
        // the end of the method.
        AxisSettings style;
        (style = new AxisSettings()).lowBound = lowBound;
        style.kind = 1;
        // These placeholders are always replaced, because the six orderings below, using <=, cover
        // every order of three heights, ties included.
        Vec3 top = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 middle = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 bottom = newVec3(0.0F, 0.0F, 0.0F);
        // Sorts the vertices by y; for example, heights v1=2, v2=5, v3=1 match the fifth test and
        // give top=v2, middle=v1, bottom=v3.
        if (v1.y <= v2.y && v2.y <= v3.y) {
            top = v3;
            middle = v2;
            bottom = v1;
        } else if (v1.y <= v3.y && v3.y <= v2.y) {
            top = v2;
            middle = v3;
            bottom = v1;
        } else if (v2.y <= v1.y && v1.y <= v3.y) {
            top = v3;
            middle = v1;
            bottom = v2;
        } else if (v2.y <= v3.y && v3.y <= v1.y) {
            top = v1;
            middle = v3;
            bottom = v2;
        } else if (v3.y <= v1.y && v1.y <= v2.y) {
            top = v2;
            middle = v1;
            bottom = v3;
        } else if (v3.y <= v2.y && v2.y <= v1.y) {
            top = v1;
            middle = v2;
            bottom = v3;
        }
        // Points where the triangle's edges cross the two levels
        float level1a = level1;
        // Linear interpolation along each edge at the given level; a flat edge would divide by
        // zero, so it gets the large sentinel value instead. Example: top (x 0, y 4) and middle (x
        // 8, y 0) at level 1 give x = 0 + 8 * (1 - 4) / (0 - 4) = 6.
        float x_cont1 = middle.y != top.y ? top.x + (middle.x - top.x) * (level1a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float z_cont1 = middle.y != top.y ? top.z + (middle.z - top.z) * (level1a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float level1b = level1;
        float x_cont2 = bottom.y != top.y ? top.x + (bottom.x - top.x) * (level1b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float z_cont2 = bottom.y != top.y ? top.z + (bottom.z - top.z) * (level1b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float level1c = level1;
        float x_cont3 = bottom.y != middle.y
                ? middle.x + (bottom.x - middle.x) * (level1c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float z_cont3 = bottom.y != middle.y
                ? middle.z + (bottom.z - middle.z) * (level1c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float level2a = level2;
        float x_cont12 = middle.y != top.y ? top.x + (middle.x - top.x) * (level2a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float z_cont12 = middle.y != top.y ? top.z + (middle.z - top.z) * (level2a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float level2b = level2;
        float x_cont22 = bottom.y != top.y ? top.x + (bottom.x - top.x) * (level2b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float z_cont22 = bottom.y != top.y ? top.z + (bottom.z - top.z) * (level2b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float level2c = level2;
        float x_cont32 = bottom.y != middle.y
                ? middle.x + (bottom.x - middle.x) * (level2c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float z_cont32 = bottom.y != middle.y
                ? middle.z + (bottom.z - middle.z) * (level2c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        // cut1a/cut1b are where level1 crosses the triangle and cut2a/cut2b are where level2
        // crosses it; pivot starts at the middle vertex, the corner that may lie inside the band.
        Vec3 cut1a = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 cut1b = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 pivot = middle;
        Vec3 cut2a = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 cut2b = newVec3(0.0F, 0.0F, 0.0F);
        // A level above the triangle collapses its cut onto the top side or the top vertex, and a
        // level below collapses it onto the bottom vertex, so both cut pairs always hold real
        // points.
        if (top.y == middle.y) {
            if (level1 >= top.y) {
                cut1a = top;
                cut1b = middle;
            } else if (top.y > level1 && level1 >= bottom.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont3, level1c, z_cont3);
            } else if (bottom.y > level1) {
                cut1a = bottom;
                cut1b = bottom;
            }
        } else if (top.y > middle.y) {
            // With a distinct top, a level in the upper half cuts the top-bottom and top-middle
            // edges, and a level in the lower half cuts the top-bottom and middle-bottom edges.
            if (level1 >= top.y) {
                cut1a = top;
                cut1b = top;
            } else if (top.y > level1 && level1 >= middle.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont1, level1a, z_cont1);
            } else if (middle.y > level1 && level1 >= bottom.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont3, level1c, z_cont3);
            } else if (bottom.y > level1) {
                cut1a = bottom;
                cut1b = bottom;
            }
        }
        // Same case split for level2, this time keyed on whether the middle and bottom vertices
        // share a height.
        if (middle.y == bottom.y) {
            if (level2 >= top.y) {
                cut2a = top;
                cut2b = top;
            } else if (top.y > level2 && level2 >= bottom.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont12, level2a, z_cont12);
            } else if (level2 < bottom.y) {
                cut2a = bottom;
                cut2b = middle;
            }
        }
        if (middle.y > bottom.y) {
            if (level2 >= top.y) {
                cut2a = top;
                cut2b = top;
            } else if (top.y > level2 && level2 >= middle.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont12, level2a, z_cont12);
            } else if (middle.y > level2 && level2 >= bottom.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont32, level2c, z_cont32);
            } else if (level2 < bottom.y) {
                cut2a = bottom;
                cut2b = bottom;
            }
        }
        // The middle vertex stays as pivot only while it lies between the two cuts; otherwise the
        // nearer cut point takes its place, so the polygon never reaches outside the band.
        if (cut2b.y >= middle.y) {
            pivot = cut2b;
        }
        if (cut1b.y <= middle.y) {
            pivot = cut1b;
        }
        // Equal heights on the two cut lines mean the band between the levels has no area here;
        // only the flat-triangle case below is then drawn.
        if (cut2a.y != cut1a.y) {
            Vec3[] vecArr = new Vec3[5];
            vecArr[0] = cut1a;
            vecArr[1] = cut1b;
            vecArr[2] = pivot;
            vecArr[3] = cut2a;
            vecArr[4] = cut2b;
            // Centroid of the five points, used only as the centre for measuring angles in the x-z
            // plane.
            Vec3 center = newVec3((vecArr[0].x + vecArr[1].x + vecArr[2].x + vecArr[3].x + vecArr[4].x) / 5.0F,
                    (vecArr[0].y + vecArr[1].y + vecArr[2].y + vecArr[3].y + vecArr[4].y) / 5.0F,
                    (vecArr[0].z + vecArr[1].z + vecArr[2].z + vecArr[3].z + vecArr[4].z) / 5.0F);
            float[] fArr = new float[5];
            clearArray(fArr, 5);
            // Angle of each point around the centre
            int p = 0;
            while (p < 5) {
                float distance = (float) MathUtils.sqrt(
                        MathUtils.pow(vecArr[p].x - center.x, 2.0) + MathUtils.pow(vecArr[p].z - center.z, 2.0));
                // acos gives 0..π, so points with z below the centre are mirrored to 2π minus
                // that; every angle ends up in 0..2π.
                fArr[p] = (float) (vecArr[p].z >= center.z
                        ? MathUtils.acos((vecArr[p].x - center.x) / distance)
                        : 6.28318530717958 - MathUtils.acos((vecArr[p].x - center.x) / distance));
                p++;
            }
            // Order the points by descending angle
            int best = 0;
            // Selection sort by descending angle: -99 is below every real angle, and a used slot
            // is marked -100 so it is never picked again; iArr receives the point indices in order
            // around the centre.
            float bestAngle = -99.0F;
            int[] iArr = new int[]{0, 0, 0, 0, 0};
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    if (fArr[j] >= bestAngle) {
                        best = j;
                        bestAngle = fArr[best];
                    }
                }
                fArr[best] = -100.0F;
                iArr[i] = best;
                bestAngle = -99.0F;
            }
            Vec3[] vecArr2 = new Vec3[5];
            vecArr2[0] = newVec3(0.0F, 0.0F, 0.0F);
            vecArr2[1] = newVec3(0.0F, 0.0F, 0.0F);
            vecArr2[2] = newVec3(0.0F, 0.0F, 0.0F);
            vecArr2[3] = newVec3(0.0F, 0.0F, 0.0F);
            vecArr2[4] = newVec3(0.0F, 0.0F, 0.0F);
            // Collect the ordered points, skipping repeated neighbours
            int p3 = 1;
            // p3 ends as one plus the number of neighbouring pairs that differ. For example, if
            // the second and third sorted points coincide, the pairs give p3 = 4 and vecArr2 holds
            // four distinct points.
            for (int i = 1; i < 5; i++) {
                if (vecArr[iArr[i]].x != vecArr[iArr[i - 1]].x || vecArr[iArr[i]].y != vecArr[iArr[i - 1]].y || vecArr[iArr[i]].z != vecArr[iArr[i - 1]].z) {
                    vecArr2[p3 - 1] = vecArr[iArr[i - 1]];
                    vecArr2[p3] = vecArr[iArr[i]];
                    p3++;
                }
            }

            // At most four points fit into one quad; the fifth is handled by the extra triangle
            // below.
            if (p3 > 4) {
                p3 = 4;
            }

            if (!wireframe) {
                // With three distinct points the fourth corner index is 3*3-9 = 0, repeating the
                // first point so the quad closes as a triangle; with four it is 3.
                makeQuad(vecArr2[0], vecArr2[1], vecArr2[2], vecArr2[p3 >= 3 ? 3 * p3 - 9 : 3], style);
                // Covers the fifth corner as a triangle of the last two sorted points and the
                // first, drawn only when the fourth point differs from both of its neighbours.
                if ((vecArr[iArr[3]].x != vecArr[iArr[4]].x || vecArr[iArr[3]].y != vecArr[iArr[4]].y || vecArr[iArr[3]].z != vecArr[iArr[4]].z)
                        && (vecArr[iArr[3]].x != vecArr[iArr[0]].x || vecArr[iArr[3]].y != vecArr[iArr[0]].y || vecArr[iArr[3]].z != vecArr[iArr[0]].z)) {
                    makeQuad(vecArr[iArr[3]], vecArr[iArr[4]], vecArr[iArr[0]], vecArr[iArr[0]], style);
                }
            } else {
                // Example: total 5 and current 3 give slope 0.5, so an edge rising 1 in z over 2
                // in x lies within 0.001 of it and is not drawn. A vertical edge has an infinite
                // slope and is always kept.
                float slope = (float) (current - 1) / (total - 1);
                // Edges whose slope is about +slope or -slope are left out
                for (int i = 1; i < 5; i++) {
                    float edgeSlope = (vecArr[iArr[i]].z - vecArr[iArr[i - 1]].z) / (vecArr[iArr[i]].x - vecArr[iArr[i - 1]].x);
                    if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                            && (!(edgeSlope <= slope + 0.001F) || !(edgeSlope >= slope - 0.001F))) {
                        addSegment(vecArr[iArr[i]], vecArr[iArr[i - 1]], style);
                    }
                }

                // The closing edge from the last sorted point back to the first gets the same
                // slope filter.
                float closingSlope = (vecArr[iArr[0]].z - vecArr[iArr[4]].z) / (vecArr[iArr[0]].x - vecArr[iArr[4]].x);
                if ((!(closingSlope >= -slope - 0.001F) || !(closingSlope <= -slope + 0.001F))
                        && (!(closingSlope <= slope + 0.001F) || !(closingSlope >= slope - 0.001F))) {
                    addSegment(vecArr[iArr[0]], vecArr[iArr[4]], style);
                }
            }
        } else if (v1.y == v2.y && v2.y == v3.y) {
            // A triangle lying entirely at one height is drawn whole, with its corners ordered by
            // angle around its centroid.
            Vec3[] vecArr = new Vec3[3];
            vecArr[0] = v1;
            vecArr[1] = v2;
            vecArr[2] = v3;
            Vec3 center = newVec3((vecArr[0].x + vecArr[1].x + vecArr[2].x) / 3.0F,
                    (vecArr[0].y + vecArr[1].y + vecArr[2].y) / 3.0F,
                    (vecArr[0].z + vecArr[1].z + vecArr[2].z) / 3.0F);
            float[] fArr2 = new float[3];
            clearArray(fArr2, 3);
            int p = 0;

            while (p < 3) {
                float distance2 = (float) MathUtils.sqrt(
                        MathUtils.pow(vecArr[p].x - center.x, 2.0)
                                + MathUtils.pow(vecArr[p].z - center.z, 2.0)
                );
                fArr2[p] = (float) (vecArr[p].z >= center.z
                        ? MathUtils.acos((vecArr[p].x - center.x) / distance2)
                        : 6.28318530717958 - MathUtils.acos((vecArr[p].x - center.x) / distance2));
                p++;
            }

            // Order the points by ascending angle
            int best = 0;
            // Ascending selection sort: 99 lies above every angle in 0..2π and 100 marks a slot
            // already taken.
            float bestAngle = 99.0F;
            int[] iArr2 = new int[3];

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (fArr2[j] <= bestAngle) {
                        best = j;
                        bestAngle = fArr2[best];
                    }
                }

                fArr2[best] = 100.0F;
                iArr2[i] = best;
                bestAngle = 99.0F;
            }

            // Filled mode repeats the first corner to make a triangle-shaped quad; wireframe mode
            // draws the three sides.
            if (!wireframe) {
                makeQuad(vecArr[iArr2[0]], vecArr[iArr2[1]], vecArr[iArr2[2]], vecArr[iArr2[0]], style);
            } else {
                addSegment(vecArr[iArr2[0]], vecArr[iArr2[1]], style);
                addSegment(vecArr[iArr2[1]], vecArr[iArr2[2]], style);
                addSegment(vecArr[iArr2[2]], vecArr[iArr2[0]], style);
            }
        }

        // Releases the style created at the top; the quads and segments already emitted hold their
        // own references.
        style.release();
    }

    // Maps the series values to heights between 0 and 1, summing them up when the rows are stacked.
    private float[][] computeCellValues(Series series, float minValue, float maxValue, float[] negativeTotals, float[] positiveTotals) {
        // scaleDelta is the divisor of every result, so maxValue must differ from minValue.
        float scaleDelta = maxValue - minValue;
        float[] runningTotal;
        // Holds one running total per column across rows, so stacked rows add to the rows before
        // them.
        clearArray(runningTotal = new float[sampleCount], sampleCount);
        float offset = aggregated && filled ? maxValue : 1.0F;
        float[][] cells = new float[rowCount][];
        // With no rows or no samples the array is returned with every row null.
        if (rowCount <= 0 || sampleCount <= 0) {
            return cells;
        }
        int sampleIndex = 0;
        while (sampleIndex < rowCount) {
            PictureSeries pictureSeries;
            // Rows that have no series item stay null.
            if (CurrencySymbols.sizeOrZero(series.items) > 0
                    && (pictureSeries = (PictureSeries) CurrencySymbols.itemAt(series.items, sampleIndex)) != null) {
                cells[sampleIndex] = new float[sampleCount];
                int valueIndex = 0;
                while (valueIndex < sampleCount) {
                    float value = (float) getValueAt(pictureSeries, valueIndex);
                    // Without stacking each cell uses its own value; otherwise it adds to the
                    // totals of earlier rows in the same column.
                    runningTotal[valueIndex] = !filled && !aggregated ? value : runningTotal[valueIndex] + value;
                    // In filled mode the divisor is the larger of the column's positive total and
                    // the magnitude of its negative total, and bound becomes maxValue or -minValue
                    // to match; otherwise both factors are 1.
                    float normalizer = !filled
                            ? 1.0F
                            : positiveTotals[valueIndex] >= -negativeTotals[valueIndex] ? positiveTotals[valueIndex] : -negativeTotals[valueIndex];
                    float bound = filled ? (positiveTotals[valueIndex] >= -negativeTotals[valueIndex] ? maxValue : -minValue) : offset;
                    // Heights are inverted, so maxValue maps to 0 and minValue to 1. Example, not
                    // filled: min 0, max 10, value 4 gives 1 - 4/10 = 0.6. Filled: min 0, max 1,
                    // positive total 20, running total 5 gives 1 - 5*1/20 = 0.75.
                    cells[sampleIndex][valueIndex] = 1.0F - (runningTotal[valueIndex] * bound / normalizer - minValue) / scaleDelta;
                    valueIndex++;
                }
            }
            sampleIndex++;
        }
        return cells;
    }

    // Draws one row of the chart as a band of quads with its side walls.
    private void drawGridCells(FloatRect rect, ShapeBase2 shape, ChartGroupBase grid, float min, float max, float[] negativeTotals, float[] positiveTotals, int rowIndex) {
        // range and the min value give the height of zero, which is the baseline for unstacked
        // rows.
        float range = max - min;
        CrossBetween cross;
        // between stays false when there is no bottom axis or no crossBetween setting.
        boolean between = (cross = bottomItem != null ? bottomItem.crossBetween : null) != null ? cross.between : false;
        // Heights for every row are rebuilt on each call, even though only dataRow and the row
        // before it are read.
        float[][] cellValues = computeCellValues(grid, min, max, negativeTotals, positiveTotals);
        // Maps the drawing position to a data row: unstacked rows run in reverse and stacked rows
        // in order, and area groups flip both choices.
        int dataRow = (!aggregated && !filled ? rowCount - 1 - rowIndex : rowIndex);
        if (grid instanceof AreaChartGroup) {
            dataRow = (!aggregated && !filled ? rowIndex : rowCount - 1 - rowIndex);
        }

        // Example with 5 samples: between gives step 0.2 and points at 0.1, 0.3 … 0.9; otherwise
        // step 0.25 and points at 0, 0.25 … 1.
        float step = 1.0F / (between ? sampleCount : sampleCount - 1);
        ObjectList connections = (shape != null ? shape.connections : null);
        ObjectList series = grid.items;
        IndexedEntries entry = (IndexedEntries) CurrencySymbols.itemAt(connections, dataRow);
        PictureSeries pictureSeries = (PictureSeries) CurrencySymbols.itemAt(series, dataRow);
        if (pictureSeries == null) {
            return;
        }

        // The connection entry at the same row supplies the colour; without one a fixed default
        // colour is used.
        AxisSettings style = buildPictureStyle(pictureSeries, shape, (entry != null ? entry.color : 0xffffff00));
        // Outline style for side, top, bottom and end faces, with both bounds set to the main
        // style's lowBound.
        AxisSettings outline = new AxisSettings();
        outline.kind = 1;
        outline.lowBound = style.lowBound;
        outline.highBound = style.lowBound;

        // These extremes become the vertical span of the anchors set on each front quad.
        float maxCell = 0.0F;
        float minCell = 1.0F;

        for (int col = 1; col < sampleCount; col++) {
            // Height that computeCellValues gives to zero: 1 - (0 - min)/range = 1 + min/range.
            // For example, min -5 and max 5 give 0.5. Stacked rows use the previous row's heights
            // as their lower edge instead, and the first row uses this value.
            float defaultCell = 1.0F + min / range;
            float prevLeft = (!aggregated && !filled
                    ? defaultCell
                    : (dataRow > 0 ? cellValues[dataRow - 1][col - 1] : defaultCell));
            float prevRight = (!aggregated && !filled
                    ? defaultCell
                    : (dataRow > 0 ? cellValues[dataRow - 1][col] : defaultCell));

            maxCell = MathUtils.maxFloat(
                    MathUtils.maxFloat(
                            MathUtils.maxFloat(prevLeft, prevRight),
                            cellValues[dataRow][col]),
                    cellValues[dataRow][col - 1]);
            minCell = MathUtils.minFloat(
                    MathUtils.minFloat(
                            MathUtils.minFloat(prevLeft, prevRight),
                            cellValues[dataRow][col]),
                    cellValues[dataRow][col - 1]);
        }

        for (int i2 = 1; i2 < sampleCount; i2++) {
            // Left and right x of the segment between sample i2-1 and sample i2, shifted by half a
            // step when points sit at slot centres.
            float x0 = ((float) (between ? 0.5 : 0.0) + (float) (i2 - 1)) * step;
            float x1 = ((float) (between ? 0.5 : 0.0) + (float) i2) * step;
            float baseCell = 1.0F + min / range;
            float prevLeft = (!aggregated && !filled ? baseCell : (dataRow > 0 ? cellValues[dataRow - 1][i2 - 1] : baseCell));
            float prevRight = (!aggregated && !filled ? baseCell : (dataRow > 0 ? cellValues[dataRow - 1][i2] : baseCell));
            // Each series gets a slot of 0.5 divided by the number of series along z, and the band
            // fills the middle half of its slot. Example: 2 series give slot 0.25 and depth 0.125,
            // so row 1 spans z 0.0625 to 0.1875.
            float slotWidth = (float) (0.5 / CurrencySymbols.sizeOrZero(series));
            float depth = slotWidth / 2.0F;
            float zStart = (float) (-0.25 + (float) rowIndex * slotWidth + (slotWidth - depth) / 2.0F);
            // Stacked rows all share one thin band from -0.05 to 0.05, so they lie in the same
            // plane.
            float zFront = (float) (!aggregated && !filled ? zStart : -0.05);
            float zBack = (float) (!aggregated && !filled ? zStart + depth : 0.05);
            // The two branches list the face corners in opposite turning directions, chosen by how
            // the row's top edge compares with its lower edge at each end.
            if (cellValues[dataRow][i2 - 1] < prevLeft && cellValues[dataRow][i2] >= prevRight) {
                Quad quad = makeQuad(
                        newVec3(x0, prevLeft, zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        style
                );
                // Anchors mark the segment's vertical extent at its mid x on the front face.
                quad.anchors[0] = newVec3((float) ((x0 + x1) * 0.5), minCell, zFront);
                quad.anchors[1] = newVec3((float) ((x0 + x1) * 0.5), maxCell, zFront);
                // The back face repeats the front at zBack with its corners in reverse order.
                makeQuad(
                        newVec3(x1, prevRight, zBack),
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        style
                );
                // End walls close the band: on the right at the last segment and on the left at
                // the first.
                if (i2 >= sampleCount - 1) {
                    makeQuad(
                            newVec3(x1, cellValues[dataRow][i2], zFront),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, cellValues[dataRow][i2], zBack),
                            outline
                    );
                }

                if (i2 <= 1) {
                    makeQuad(
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                            newVec3(x0, prevLeft, zBack),
                            outline
                    );
                }
            } else {
                Quad quad = makeQuad(
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x0, prevLeft, zFront),
                        style
                );
                quad.anchors[0] = newVec3((float) ((x0 + x1) * 0.5), minCell, zFront);
                quad.anchors[1] = newVec3((float) ((x0 + x1) * 0.5), maxCell, zFront);
                makeQuad(
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x1, prevRight, zBack),
                        style
                );
                if (i2 >= sampleCount - 1) {
                    makeQuad(
                            newVec3(x1, cellValues[dataRow][i2], zBack),
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, cellValues[dataRow][i2], zFront),
                            outline
                    );
                }

                if (i2 <= 1) {
                    makeQuad(
                            newVec3(x0, prevLeft, zBack),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                            newVec3(x0, prevLeft, zFront),
                            outline
                    );
                }
            }

            // These strips join front and back along the top edge and the lower edge of the
            // segment; the corner order again depends on the same comparison.
            if (cellValues[dataRow][i2 - 1] >= prevLeft && cellValues[dataRow][i2] < prevRight) {
                makeQuad(
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        outline
                );
                makeQuad(
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x0, prevLeft, zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x1, prevRight, zBack),
                        outline
                );
            } else {
                makeQuad(
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        outline
                );
                if (cellValues[dataRow][i2 - 1] < prevLeft && cellValues[dataRow][i2] >= prevRight) {
                    makeQuad(
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x0, prevLeft, zBack),
                            outline
                    );
                } else {
                    makeQuad(
                            newVec3(x0, prevLeft, zBack),
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, prevRight, zBack),
                            outline
                    );
                }
            }
        }

        // Both styles are released only after every quad has been emitted.
        outline.release();
        style.release();
        // Drops the row arrays; when sampleCount is not positive the rows are already null.
        int baseRow = 0;

        while (baseRow < rowCount) {
            if (sampleCount > 0) {
                cellValues[baseRow] = null;
            }

            baseRow++;
        }
    }
}
