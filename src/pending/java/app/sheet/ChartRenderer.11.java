/*
 * Lays out and draws the parts of a chart around its plot area: axis titles, a grid of gridlines,
 * ticks, axis and crossing lines, radar rings and spokes, and the list of legend entries. The
 * instance fields hold the current layout, and the drawing methods only read them. These fields
 * include the two axis objects in play (target and bottomItem), step counts, depth, and boolean
 * switches that pick which lines and offsets apply. drawLabels2 and the radar branch of drawGrid
 * paint straight onto a PathCanvas. The rest of drawGrid emits lines and quads in normalized
 * coordinates, with x and y in 0..1 and z across the depth, through addLine and addQuad. The
 * static helpers read chart options by walking null-guarded chains of the shape model, so an
 * absent link yields a default instead of an exception.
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
    private float axisSpan = 0.0F;
    private float minValue = 0.0F;
    private float baseX = 0.0F;
    private float scale2 = 0.0F;
    /**
     * Divisor for the bar crossing line in drawGrid, together with the value step count.
     */
    private float pointCount = 0.0F;
    private float[] dashPattern = null;
    /**
     * Its floor is the number of value-axis intervals in drawGrid: the major gridlines, the ticks
     * and the radar rings.
     */
    private float labelSize = 0.0F;
    /**
     * Moves the value axis line and its ticks to the x = 1 side of the grid instead of x = 0.
     */
    private boolean flipped = false;
    /**
     * When set with hidden, drawGrid adds category ticks that stick out past y = 0.
     */
    private boolean dirty = false;
    /**
     * When set with hidden, drawGrid adds category ticks that stick out past y = 1.
     */
    private boolean hasBottomSummary = false;
    /**
     * Number of area strips per depth layer in drawGrid, and number of legend entries per pie
     * group in createLegend.
     */
    private int sampleCount = 0;
    /**
     * Turns on the offset below the plot for the horizontal title, the category ticks and the
     * category axis line.
     */
    private boolean hidden = false;
    /**
     * Turns on the value axis line, its ticks, and the offset that pushes the vertical title left
     * of the plot.
     */
    private boolean showInner = false;
    private float dashOffset = 0.0F;
    private float labelPadding = 0.0F;
    private float labelGap = 0.0F;
    /**
     * Swaps the roles of target and bottomItem: which title goes horizontal or vertical, and which
     * axis drives the value and category grid flags.
     */
    private boolean hasOutline = false;
    public float alpha = 0.0F;
    /**
     * Axis whose title and gridline styles serve the category side unless hasOutline swaps the
     * roles; drawLabels2 and drawGrid accept it only as CatAxis, ChartAxis or ChartAxis3.
     */
    private ChartGroupSimple target = null;
    /**
     * Second axis, the source of the crossing and cross-between flags, the value gridline styles
     * and the other title.
     */
    private ChartAxis3 bottomItem = null;
    /**
     * Thickness of the grid along z; non-area charts centre it on zero, so a depth of 2 spans
     * -1..1.
     */
    private float depth = 0.0F;

    // Text of the first run in the first paragraph of the title, or null.
    private static TextBuffer3 resolveDataSet(ChartTitle title) {
        SeriesTitle titleText = title != null ? title.text : null;
        RichTextBody richText = titleText != null ? titleText.richText : null;
        TextBodyParser body = richText != null ? richText.body : null;
        ObjectList paragraphs = body != null ? body.paragraphs : null;
        TextParagraph paragraph = (TextParagraph) CurrencySymbols.getAt((NodeArray) paragraphs, 0);
        ObjectList runs = paragraph != null ? paragraph.runs : null;
        RunEffect run = (RunEffect) CurrencySymbols.getAt((NodeArray) runs, 0);
        TextContent content = run != null ? run.content : null;
        return content != null ? content.text : null;
    }

    /**
     * A null text measures as 0 by 0, so the title layout below still works when a title is
     * absent.
     */
    private static FloatSize measureLabel(PathCanvas canvas, TextBuffer3 text, Dimensions metrics) {
        return text != null ? canvas.measureText(text, metrics) : new FloatSize(0.0F, 0.0F);
    }

    /**
     * Places the two axis titles around rect: one centred below it and one rotated and centred to
     * its left. Each title's colour and metrics are resolved even when its text is null, but a
     * title is drawn only if its ChartTitle exists. The save and restore pair keeps the rotation
     * and colour from leaking into later drawing.
     */
    private void drawLabels2(PathCanvas canvas, FloatRect rect, ShapeBase2 shape, Series series, float zoom) {
        // The margin scales with zoom, while tick length and gap scale with the scale field. Both
        // sizes feed the offsets that keep titles clear of the tick marks.
        float titleMargin = 3.0F * zoom;
        float tickLength = 5.0F * scale;
        float tickGap = 3.0F * scale;
        canvas.save();
        ChartTitle title = null;
        if (target instanceof CatAxis) {
            CatAxis catAxis = (CatAxis) target;
            title = catAxis != null ? catAxis.title : null;
        } else if (target instanceof ChartAxis) {
            ChartAxis valueAxis = (ChartAxis) target;
            title = valueAxis != null ? valueAxis.title : null;
        } else if (target instanceof ChartAxis3) {
            ChartAxis3 axis = (ChartAxis3) target;
            title = axis != null ? axis.title : null;
        }
        TextBuffer3 titleText = resolveDataSet(title);
        int titleColor = resolveLabelColor(shape, title);
        Dimensions titleMetrics = buildLabelMetrics(title, canvas, shape, series, zoom, false);
        ChartTitle otherTitle = bottomItem != null ? bottomItem.title : null;
        TextBuffer3 otherText = resolveDataSet(otherTitle);
        int otherColor = resolveLabelColor(shape, otherTitle);
        Dimensions otherMetrics = buildLabelMetrics(otherTitle, canvas, shape, series, zoom, false);
        FloatSize horizontalSize;
        // Without hasOutline the target's title is the horizontal one; with it, the bottom axis
        // title takes that place.
        if (!hasOutline) {
            horizontalSize = measureLabel(canvas, titleText, titleMetrics);
        } else {
            horizontalSize = measureLabel(canvas, otherText, otherMetrics);
        }

        float horizontalOffset;
        if (hidden) {
            // Pushes the title below the tick marks and padding. For example, zoom 1, scale 1 and
            // zero padding give 3 + 5 + 3 = 11 units below the rect.
            horizontalOffset = titleMargin + tickLength + tickGap + labelPadding + dashOffset;
        } else {
            horizontalOffset = 0.0F;
        }

        // Centres the label horizontally; for example, rect x 10, width 100 and label width 40
        // give 10 + 0.5 * 60 = 40.
        float horizontalX = rect.getX() + 0.5F * (rect.getWidth() - horizontalSize.getWidth());
        float horizontalY = rect.getY() + rect.getHeight() + horizontalOffset;
        FloatSize verticalSize;
        if (!hasOutline) {
            verticalSize = measureLabel(canvas, otherText, otherMetrics);
        } else {
            verticalSize = measureLabel(canvas, titleText, titleMetrics);
        }

        float verticalOffset;
        if (showInner) {
            verticalOffset = labelGap + tickLength + tickGap + titleMargin;
        } else {
            verticalOffset = 0.0F;
        }

        // The anchor sits left of the rect by the offset plus the label height, because after
        // rotation the text height runs along x.
        float verticalX = rect.getX() - verticalOffset - verticalSize.getHeight();
        // After the rotation the text runs up from this point, so starting at bottom - (h - w) / 2
        // centres it. For example, y 20, h 100 and label width 40 give 90, and the text spans 90
        // up to 50, centred on 70.
        float verticalY = rect.getY() + rect.getHeight() - 0.5F * (rect.getHeight() - verticalSize.getWidth());
        canvas.setColor(titleColor);
        if (!hasOutline) {
            if (title != null) {
                canvas.drawText(titleText, new FloatPoint(horizontalX, horizontalY), titleMetrics);
            }
        } else if (otherTitle != null) {
            canvas.drawText(otherText, new FloatPoint(horizontalX, horizontalY), otherMetrics);
        }

        // The vertical title is drawn rotated by a quarter turn around its anchor.
        canvas.translate(verticalX, verticalY);
        // Translating to the anchor, rotating and translating back rotates about the anchor
        // itself, so the same anchor point can be passed to drawText.
        canvas.rotate(-1.5707964F);
        canvas.translate(-verticalX, -verticalY);
        canvas.setColor(otherColor);
        if (!hasOutline) {
            if (otherTitle != null) {
                canvas.drawText(otherText, new FloatPoint(verticalX, verticalY), otherMetrics);
            }
        } else if (title != null) {
            canvas.drawText(titleText, new FloatPoint(verticalX, verticalY), titleMetrics);
        }

        canvas.restore();
    }

    /**
     * Builds the chart frame for the chosen series type; nothing is drawn when rect has no
     * positive width. Non-radar charts get area strips, dashed value and category gridlines, tick
     * marks, axis lines and one crossing line in unit-cube coordinates. Radar charts instead
     * stroke concentric polygons and spokes directly in rect pixels.
     */
    private void drawGrid(PathCanvas canvas, FloatRect rect, ShapeBase2 shape, Series series, float zoom) {
        if (rect.getWidth() > 0.0F) {
            boolean isArea = series instanceof ChartAreaSeries;
            boolean isRadar = series instanceof RadarChart;
            boolean isBar = series instanceof ChartBarGroupBase;
            ChartSpace chartSpace = shape != null ? shape.extension : null;
            Chart chart = chartSpace != null ? chartSpace.chart : null;
            CrossBetween crossBetween = bottomItem != null ? bottomItem.crossBetween : null;
            AxisCrossingFlag crossingFlag = bottomItem != null ? bottomItem.crossingFlag : null;
            boolean crossingSet = crossingFlag != null ? crossingFlag.value : false;
            boolean betweenSet = crossBetween != null ? crossBetween.value : false;
            // labelFlags results are bit sets: bit 1 asks for major gridlines and bit 2 for minor
            // ones.
            int valueGridFlags = labelFlags(hasOutline ? target : bottomItem);
            int categoryGridFlags = labelFlags(hasOutline ? bottomItem : target);
            // The text scale, truncated to an int, divides the axis span into the category step
            // count.
            int divisions = (int) getTextScale();
            float altXValue = this.altX;
            float indent = this.indentLeft;
            // For example, axisSpan 12 with 3 divisions gives 4 categories per step set.
            float categoryStep = axisSpan / divisions;
            float base = this.baseX;
            float points = pointCount;
            float valueSteps = (float) MathUtils.floor(labelSize);
            int darkColor = packArgb(0.3F, 0.3F, 0.3F, 1.0F);
            int lightColor = packArgb(0.7F, 0.7F, 0.7F, 1.0F);
            AxisSettings crossLineStyle = buildStyle(bottomItem, shape, darkColor);
            AxisSettings majorStyle = buildStyle(bottomItem != null ? bottomItem.majorGridlines : null, shape, darkColor);
            AxisSettings minorStyle = buildStyle(bottomItem != null ? bottomItem.minorGridlines : null, shape, lightColor);
            AxisSettings valueAxisStyle = buildStyle(bottomItem, shape, darkColor);
            AxisSettings categoryMajorStyle = null;
            AxisSettings categoryMinorStyle = null;
            AxisSettings categoryAxisStyle = null;
            if (target instanceof CatAxis) {
                CatAxis catAxis = (CatAxis) target;
                categoryMajorStyle = buildStyle(catAxis != null ? catAxis.majorGridlines : null, shape, darkColor);
                categoryMinorStyle = buildStyle(catAxis != null ? catAxis.minorGridlines : null, shape, lightColor);
                categoryAxisStyle = buildStyle(catAxis, shape, darkColor);
            } else if (target instanceof ChartAxis) {
                ChartAxis valueAxis = (ChartAxis) target;
                categoryMajorStyle = buildStyle(valueAxis != null ? valueAxis.majorGridlines : null, shape, darkColor);
                categoryMinorStyle = buildStyle(valueAxis != null ? valueAxis.minorGridlines : null, shape, lightColor);
                categoryAxisStyle = buildStyle(valueAxis, shape, darkColor);
            }

            // Tick lengths are 3 rect units converted to the unit cube; a width of 300 gives 0.01.
            // A zero size yields zero instead of dividing by zero.
            float tickWidth = rect.getWidth() != 0.0F ? 3.0F / rect.getWidth() : 0.0F;
            float tickHeight = rect.getHeight() != 0.0F ? 3.0F / rect.getHeight() : 0.0F;
            // Cross-between on a non-area, non-radar chart puts categories between gridlines, so
            // there is one interval per category. Otherwise lines sit on the categories: 4
            // categories give 4 or 3 intervals.
            float categorySteps = !isArea && !isRadar && betweenSet ? categoryStep : categoryStep - 1.0F;
            // Area charts span depth 0..1; other charts centre the given depth on zero.
            float depthStart = isArea ? 0.0F : -0.5F * depth;
            float depthSize = isArea ? 1.0F : depth;
            float depthEnd = depthStart + depthSize;
            AxisSettings areaStyle = buildStyle(chart != null ? chart.area : null, shape, -256);
            // Fills ten thin layers, each 0.05 deep and stepping by 0.05 in z, with sampleCount
            // strips along y = 1. A sampleCount of 0 skips the inner loop.
            for (float layer = 0.0F; layer < 10.0F; layer += 1.0F) {
                float layerDepth = (float) (depthStart + 0.5 * layer / 10.0);
                for (float sample = 0.0F; sample < sampleCount; sample += 1.0F) {
                    float position = sample / sampleCount;
                    float width = 1.0F / sampleCount;
                    addQuad(newVec3(position, 1.0F, layerDepth), newVec3(position, 1.0F, layerDepth + 0.05F),
                            newVec3(position + width, 1.0F, layerDepth + 0.05F),
                            newVec3(position + width, 1.0F, layerDepth), areaStyle);
                }
            }

            if (!isRadar) {
                if (valueGridFlags > 0) {
                    float majorSteps = valueSteps;
                    float minorSteps = 5.0F * valueSteps;
                    if ((valueGridFlags & 1) != 0) {
                        // Each gridline is split into four quarter-length segments. This loop lays
                        // them along x on the back face at depthEnd.
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(dashStart, step / majorSteps, depthEnd),
                                        newVec3(dashStart + 0.25F, step / majorSteps, depthEnd), majorStyle);
                            }
                        }
                        // The matching segments run along z on the side face at x = 0, so each
                        // gridline wraps around the back corner.
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(0.0F, step / majorSteps, dashDepth),
                                        newVec3(0.0F, step / majorSteps, dashDepth + depthSize / 4.0F), majorStyle);
                            }
                        }
                    }
                    // Minor lines are five per major interval; valueSteps 4 gives 20 minor steps
                    // and draws steps 1-4, 6-9, 11-14 and 16-19.
                    if ((valueGridFlags & 2) != 0) {
                        // Every fifth minor line coincides with a major line and is skipped.
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            if ((int) step % 5 != 0) {
                                for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                    float dashStart = dash / 4.0F;
                                    addLine(newVec3(dashStart, step / minorSteps, depthEnd),
                                            newVec3(dashStart + 0.25F, step / minorSteps, depthEnd), minorStyle);
                                }
                            }
                        }
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            if ((int) step % 5 != 0) {
                                for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                    float dashDepth = depthStart + depthSize * dash / 4.0F;
                                    addLine(newVec3(0.0F, step / minorSteps, dashDepth),
                                            newVec3(0.0F, step / minorSteps, dashDepth + depthSize / 4.0F), minorStyle);
                                }
                            }
                        }
                    }
                }

                // Value ticks stick out left of x = 0, or right of x = 1 when flipped, one per
                // major step including both ends. They are skipped when the bottom axis crossing
                // flag is set.
                if (showInner && !crossingSet) {
                    float lineStart = flipped ? 1.0F : -tickWidth;
                    float lineEnd = flipped ? tickWidth + 1.0F : 0.0F;
                    for (float step = 0.0F; step < valueSteps + 1.0F; step += 1.0F) {
                        addLine(newVec3(lineStart, step / valueSteps, depthStart),
                                newVec3(lineEnd, step / valueSteps, depthStart), majorStyle);
                    }
                }

                if (categoryGridFlags > 0) {
                    float majorSteps = categorySteps;
                    // A value-type target gets two minor lines per major interval; any other
                    // target gets five. Unlike the value minors, these minor loops do not skip
                    // steps that fall on major lines.
                    float minorSteps = target instanceof ChartAxis ? categorySteps * 2.0F : 5.0F * categorySteps;
                    float firstStep = !showInner && categoryGridFlags == 0 ? 1 : 0;
                    if ((categoryGridFlags & 1) != 0) {
                        for (float step = firstStep; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(step / majorSteps, dashStart, depthEnd),
                                        newVec3(step / majorSteps, dashStart + 0.25F, depthEnd), categoryMajorStyle);
                            }
                        }
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(step / majorSteps, 1.0F, dashDepth),
                                        newVec3(step / majorSteps, 1.0F, dashDepth + depthSize / 4.0F), categoryMajorStyle);
                            }
                        }
                    }
                    if ((categoryGridFlags & 2) != 0) {
                        for (float step = firstStep; step < minorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(step / minorSteps, dashStart, depthEnd),
                                        newVec3(step / minorSteps, dashStart + 0.25F, depthEnd), categoryMinorStyle);
                            }
                        }
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(step / minorSteps, 1.0F, dashDepth),
                                        newVec3(step / minorSteps, 1.0F, dashDepth + depthSize / 4.0F), categoryMinorStyle);
                            }
                        }
                    }
                }

                // Category ticks are drawn only when the bottom axis has no crossing flag, or its
                // flag is false.
                if (hidden && ((bottomItem != null ? bottomItem.crossingFlag : null) == null
                        || !(bottomItem != null ? bottomItem.crossingFlag : null).value)) {
                    if (dirty) {
                        for (float step = 0.0F; step < categorySteps + 1.0F; step += 1.0F) {
                            addLine(newVec3(step / categorySteps, 0.0F, depthStart),
                                    newVec3(step / categorySteps, 0.0F - tickHeight, depthStart), categoryMajorStyle);
                        }
                    }
                    if (hasBottomSummary) {
                        for (float step = 0.0F; step < categorySteps + 1.0F; step += 1.0F) {
                            addLine(newVec3(step / categorySteps, 1.0F, depthStart),
                                    newVec3(step / categorySteps, tickHeight + 1.0F, depthStart), categoryMajorStyle);
                        }
                    }
                }

                // The category axis line at y = 1 is left out only for a bar chart without
                // hasOutline whose base is negative; that case gets the crossing line below
                // instead.
                if (hidden && (!isBar || hasOutline || !(base < 0.0F))) {
                    addLine(newVec3(0.0F, 1.0F, depthStart), newVec3(1.0F, 1.0F, depthStart), categoryAxisStyle);
                }

                if (showInner) {
                    float axisX = flipped ? 1.0F : 0.0F;
                    addLine(newVec3(axisX, 0.0F, depthStart), newVec3(axisX, 1.0F, depthStart), valueAxisStyle);
                }

                if (isBar && base <= 0.0F) {
                    // Maps the base onto the value range. For example, base -20, points 10 and
                    // valueSteps 4 give -20 / 40 + 1 = 0.5. A zero base lands on y = 1.
                    float crossY = base / (points * valueSteps) + 1.0F;
                    addLine(newVec3(0.0F, crossY, depthStart), newVec3(1.0F, crossY, depthStart), crossLineStyle);
                    // The second segment runs back along z at x = 1. Returning here means the
                    // hasOutline crossing line is never added for such a bar chart.
                    addLine(newVec3(1.0F, crossY, depthEnd), newVec3(1.0F, crossY, depthStart), crossLineStyle);
                    return;
                }

                if (hasOutline) {
                    // For example, altX -5, indent 2 and categoryStep 5 give a vertical crossing
                    // line at x = 0.5.
                    float crossX = -(altXValue / (indent * categoryStep));
                    addLine(newVec3(crossX, 0.0F, depthStart), newVec3(crossX, 1.0F, depthStart), crossLineStyle);
                    addLine(newVec3(crossX, 0.0F, depthEnd), newVec3(crossX, 0.0F, depthStart), crossLineStyle);
                    return;
                }
            } else {
                // Radar charts: concentric rings plus spokes from the centre.
                float left = rect.getX();
                float top = rect.getY();
                float width = rect.getWidth();
                float height = rect.getHeight();
                // The larger side's radius shrinks by the aspect ratio so the rings come out round
                // in pixels. For example, 200 by 100 gives radii 0.25 and 0.5, which are both 50
                // pixels.
                float radiusX = 0.5F * (width == MathUtils.maxDouble(width, height) ? height / width : 1.0F);
                float radiusY = 0.5F * (height == MathUtils.maxDouble(width, height) ? width / height : 1.0F);
                GraphicPath ringPath = canvas.newPath();
                GraphicPath spokePath = canvas.newPath();

                for (float ring = 0.0F; ring < valueSteps; ring += 1.0F) {
                    // Ring r of valueSteps sits at (r + 1) / valueSteps of the full radius, so the
                    // outermost ring reaches the edge.
                    float ringX = radiusX * (ring + 1.0F) / valueSteps;
                    float ringY = radiusY * (ring + 1.0F) / valueSteps;

                    for (float spoke = 0.0F; spoke < categoryStep; spoke += 1.0F) {
                        // Each ring is a polygon with categoryStep sides. The first vertex is at
                        // -pi/2, and each side spans a full turn divided by categoryStep.
                        float angle = -1.5707964F + 6.2831855F * (spoke / categoryStep);
                        float angleStep = 6.2831855F * (1.0F / categoryStep);
                        float startX = 0.5F + ringX * (float) MathUtils.cos(angle);
                        float startY = 0.5F + ringY * (float) MathUtils.sin(angle);
                        float endX = 0.5F + ringX * (float) MathUtils.cos(angle + angleStep);
                        float endY = 0.5F + ringY * (float) MathUtils.sin(angle + angleStep);
                        float outerX = 0.5F + radiusX * (float) MathUtils.cos(angle);
                        float outerY = 0.5F + radiusY * (float) MathUtils.sin(angle);
                        ringPath.moveTo(left + startX * width, top + startY * height);
                        ringPath.lineTo(left + endX * width, top + endY * height);
                        // Spokes are added only while building the first ring, so each category
                        // gets exactly one spoke, from the centre to the outer radius.
                        if (ring == 0.0F) {
                            spokePath.moveTo(left + 0.5F * width, top + 0.5F * height);
                            spokePath.lineTo(left + outerX * width, top + outerY * height);
                        }
                    }
                }

                // Both paths are stroked at 0.75 * zoom width. Rings use the major gridline pen,
                // and spokes use the value axis pen.
                canvas.setStrokeWidth(0.75F * zoom);
                canvas.setPen(majorStyle.lowBound);
                canvas.strokePath(ringPath);
                canvas.setPen(valueAxisStyle.lowBound);
                canvas.strokePath(spokePath);
            }
        }
    }

    /**
     * Builds the legend entries in display order; the caller receives the list. Pie-like shapes
     * give one entry per data point, named from the category cache or by its 1-based index. Other
     * charts give one entry per series of each group, then one "Linear (...)" entry per series
     * that has a trendline. The font face obtained here is released before returning.
     */
    private ObjectList createLegend(ShapeBase2 shape) {
        ObjectList entries = CurrencySymbols.newList();
        ObjectList groups = getLabels(shape);
        ShapeElement fontFace = getFontFace(shape);
        int[] markerFlags = new int[]{256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        ObjectList colors = shape.colorEntries;
        // Bit i is set when series i of a group has a trendline.
        int trendlineMask = 0;
        if (shape instanceof ToggleLayer) {
            int groupCount = CurrencySymbols.count((NodeArray) groups);
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                PieChartBase group = (PieChartBase) CurrencySymbols.elementAt(groups, groupIndex);
                ObjectList seriesList = group != null ? group.seriesList : null;
                PieSeries pieSeries = (PieSeries) CurrencySymbols.getAt((NodeArray) seriesList, 0);
                ObjectList dataPoints = pieSeries != null ? pieSeries.dataPoints : null;
                ChartSeriesDataGroup categoryData = pieSeries != null ? pieSeries.categoryData : null;
                SeriesText categoryText = categoryData != null ? categoryData.source : null;
                StringCache2 cache = categoryText != null ? categoryText.cache : null;
                ObjectList points = cache != null ? cache.points : null;
                // The count comes from the sampleCount field, not from the length of the category
                // cache. A missing cached point falls back to its number, so point 0 is named "1".
                for (int pointIndex = 0; pointIndex < this.sampleCount; pointIndex++) {
                    int color = computeOffset(pointIndex, fontFace, group);
                    AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, pointIndex);
                    LiteralText literal = point != null ? point.value : null;
                    TextBuffer3 cachedName = literal != null ? literal.text : null;
                    TextBuffer3 name = cachedName != null ? cachedName : CurrencySymbols.formatIntText("%d", pointIndex + 1);
                    DataPoint dataPoint = (DataPoint) CurrencySymbols.getAt((NodeArray) dataPoints, pointIndex);
                    AxisSettings style;
                    // A data point with its own shape properties is styled from itself; otherwise
                    // the series style is used with the colour computed for the point.
                    if ((dataPoint != null ? dataPoint.shapeProperties : null) != null) {
                        style = buildStyle(dataPoint, shape, color);
                    } else {
                        style = buildStyle(pieSeries, shape, color);
                    }
                    CurrencySymbols.addItem(entries, new ParamRef(name, style, 16), false);
                }
            }
        } else {
            int groupCount = CurrencySymbols.count((NodeArray) groups);
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                Series group = (Series) CurrencySymbols.elementAt(groups, groupIndex);
                ObjectList seriesList = group != null ? group.items : null;
                boolean isChartGroup = group instanceof ChartGroup;
                boolean isGroupBase = group instanceof ChartGroupBase2;
                boolean isBubble = group instanceof ChartBubbleGroupBase;
                boolean isRadar = group instanceof RadarChart;
                // Chart groups, group bases and radar groups start from flag 4 and take a marker
                // shape flag. All other groups start from 1 and add 16.
                int baseFlags = !isChartGroup && !isGroupBase && !isRadar ? 1 : 4;
                int seriesCount = CurrencySymbols.count((NodeArray) seriesList);
                for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
                    SeriesBase series = (SeriesBase) CurrencySymbols.elementAt(seriesList, seriesIndex);
                    ChartTextHolder trendline = series.trendline;
                    // Bit seriesIndex records a trendline, so the second pass below can find those
                    // series without re-reading every series.
                    trendlineMask |= (trendline != null ? 1 : 0) << seriesIndex;
                    SeriesTextChoice title = series != null ? series.title : null;
                    SeriesText reference = title != null ? title.reference : null;
                    StringCache2 cache = reference != null ? reference.cache : null;
                    TextBuffer3 name;
                    // A cached reference wins; its first cached point is the name. Otherwise the
                    // title's literal value is used, and either path can leave the name null.
                    if (cache != null) {
                        ObjectList points = cache != null ? cache.points : null;
                        AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, 0);
                        LiteralText literal = point != null ? point.value : null;
                        name = literal != null ? literal.text : null;
                    } else {
                        TextBuffer3 value = title != null ? title.literal : null;
                        name = value != null ? value.value : null;
                    }
                    DataMarker marker = series != null ? series.marker : null;
                    MarkerSymbol symbol = marker != null ? marker.symbol : null;
                    int index = seriesIndex;
                    // A missing or non-positive symbol value falls back to 5, and the value
                    // indexes markerFlags from 1. Without a symbol at all, the flag cycles by
                    // series, so index 0 gives 1 << 3 = 8.
                    int symbolIndex = symbol != null && symbol.value > 0 ? symbol.value : 5;
                    int markerFlag = symbol != null ? markerFlags[symbolIndex - 1] : 1 << (index + 3) % 10;
                    // A flag of 1, or one above 2048, falls back to 1.
                    int shapeFlag = markerFlag != 1 && markerFlag <= 2048 ? markerFlag : 1;
                    int entryFlags = baseFlags + (!isChartGroup && !isGroupBase && !isRadar ? 16 : shapeFlag);
                    if (isBubble) {
                        // Bubble groups ignore the computed flags and always use 256.
                        entryFlags = 256;
                    }
                    TextBuffer3 label = name;
                    MutableText composed = CurrencySymbols.newMutableText();
                    TextBuffer3 number = CurrencySymbols.formatIntText("%d", index + 1);
                    // Unnamed series get "Series" followed by their 1-based number with no space,
                    // for example "Series3".
                    if (name == null) {
                        CurrencySymbols.append(composed, new TextBuffer3("Series"));
                        CurrencySymbols.append(composed, number);
                        label = composed;
                    }
                    // The colour slot comes from the series' own index when it has one, else its
                    // position in the group. A missing slot falls back to -256.
                    IndexedEntries colorEntry = (IndexedEntries) CurrencySymbols.getAt((NodeArray) colors,
                            series.index == null ? seriesIndex : series.index.value);
                    int color = colorEntry != null ? colorEntry.color : -256;
                    if (series != null) {
                        ShapeProperties2 shapeProperties = series.shapeProperties;
                    }
                    AxisSettings style = buildStyle(series, shape, color);
                    ParamRef entry = new ParamRef(label, style, entryFlags);
                    if (number != null) {
                        // The number text is released once the entry is built, because the
                        // composed label already holds its own copy through append.
                        number.release();
                    }
                    CurrencySymbols.addItem(entries, entry, false);
                }
                if (trendlineMask != 0) {
                    // Trendline entries follow all series entries of the group and use flag 4096.
                    // Their style and name are rebuilt with the same rules as above.
                    for (int seriesIndex = 0; seriesIndex < CurrencySymbols.count((NodeArray) seriesList); seriesIndex++) {
                        if ((1 << seriesIndex & trendlineMask) != 0) {
                            SeriesBase series = (SeriesBase) CurrencySymbols.getAt((NodeArray) seriesList, seriesIndex);
                            IndexedEntries colorEntry = (IndexedEntries) CurrencySymbols.getAt((NodeArray) colors,
                                    series.index == null ? seriesIndex : series.index.value);
                            int color = colorEntry != null ? colorEntry.color : -256;
                            if (series != null) {
                                ShapeProperties2 shapeProperties = series.shapeProperties;
                            }
                            AxisSettings style = buildStyle(series, shape, color);
                            SeriesTextChoice title = series != null ? series.title : null;
                            SeriesText reference = title != null ? title.reference : null;
                            StringCache2 cache = reference != null ? reference.cache : null;
                            TextBuffer3 name;
                            if (cache != null) {
                                ObjectList points = cache != null ? cache.points : null;
                                AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, 0);
                                LiteralText literal = point != null ? point.value : null;
                                name = literal != null ? literal.text : null;
                            } else {
                                TextBuffer3 value = title != null ? title.literal : null;
                                name = value != null ? value.value : null;
                            }
                            MutableText composed = CurrencySymbols.newMutableText();
                            CurrencySymbols.append(composed, new TextBuffer3("Linear ("));
                            CurrencySymbols.append(composed, name);
                            CurrencySymbols.append(composed, new TextBuffer3(")"));
                            CurrencySymbols.addItem(entries, new ParamRef(composed, style, 4096), false);
                        }
                    }
                }
            }
        }

        if (fontFace != null) {
            fontFace.release();
        }

        return entries;
    }

    // Weighted sum of the legend position flags.
    private static int getFlagBits(ShapeBase2 shape) {
        int bottom = 0;
        int left = 0;
        int right = 0;
        int top = 0;
        int topRight = 0;
        ChartSpace chartSpace;
        Chart chart;
        ChartLegend legend;
        if (shape.extension != null && (chartSpace = shape.extension).chart != null
                && (chart = chartSpace.chart).legend != null && (legend = chart.legend).position != null) {
            LegendPosition position = legend.position;
            bottom = position.bottom ? 1 : 0;
            left = position.left ? 1 : 0;
            right = position.right ? 1 : 0;
            top = position.top ? 1 : 0;
            topRight = position.topRight ? 1 : 0;
        }

        return 0 * bottom + 1 * left + 2 * right + 3 * top + 4 * topRight;
    }

    /**
     * Returns false only when the chart has a title whose flag is missing or false. A missing
     * title, or one whose flag is true, gives true.
     */
    private static boolean hasNoData(ShapeBase2 shape) {
        ChartSpace chartSpace = shape != null ? shape.extension : null;
        Chart chart = chartSpace != null ? chartSpace.chart : null;
        ChartTitle title = chart != null ? chart.title : null;
        ChartAxisFlag flag = title != null ? title.flag : null;
        boolean result;
        if ((flag == null || !flag.value) && title != null) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Reads the legend's flag, giving false when the extension, chart, legend or flag is absent.
     */
    private static boolean isFlagSet(ShapeBase2 shape) {
        ChartSpace chartSpace = shape != null ? shape.extension : null;
        Chart chart = chartSpace != null ? chartSpace.chart : null;
        ChartLegend legend = chart != null ? chart.legend : null;
        ChartAxisFlag flag = legend != null ? legend.flag : null;
        boolean result;
        if (flag != null) {
            result = flag.value;
        } else {
            result = false;
        }

        return result;
    }
}
