/*
 * Lays out and draws a chart legend and chart title onto a PathCanvas, and turns color choices and
 * color transforms into packed color values. computeLayout measures every legend label to size the
 * legend box, then places it by the legend position code from getFlagBits, relative to the given
 * bounds and to the title rectangle from computeAxisTitle. drawSeries splits that box into a
 * single line or a grid of rows and columns and draws a marker and a text label for each entry.
 * getChartTitle picks the title text, which computeAxisTitle measures and positions and
 * drawAxisTitle paints. The scale field multiplies every fixed distance, and sampleCount limits
 * how many labels are measured for toggle layers, so both must be set before any layout or drawing
 * call.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject
{
    /**
     * Multiplies the fixed distances used in layout: 7 for padding, 5 and 7 for the default legend
     * extents, 11 for the title margins. While it is still 0, all of these distances collapse to
     * zero, so it must be assigned before computeLayout, drawSeries or computeAxisTitle run.
     */
    private float scale = 0;

    public FloatRect bounds = null;

    private float altX = 0;
    private float altY = 0;

    private float indentLeft = 0;
    private float barWidth = 0;
    private float axisSpan = 0;
    private float minValue = 0f;
    private float startAngle = 0;

    private float scale2 = 0;

    /**
     * Number of category points measured for each series of a toggle layer legend.
     */
    private int sampleCount = 0;

    public float alpha = 0f;

    private boolean dirty = false;

    private float[] dashPattern = null;


    /**
     * Draws the legend entries inside the rectangle from computeLayout in two passes. The first
     * pass measures every label to choose between one line and a grid. The second pass places each
     * marker and its text. Padding comes from the scale field, while the scale parameter only
     * feeds the label style and height. The legend list is released and disposed before returning.
     */
    private void drawSeries(PathCanvas pathCanvas, FloatRect bounds, ShapeBase2 shapeBase, float scale)
    {
        // Both names refer to the same list, and it is released and disposed at the end of this
        // method, so no entry from it may be kept after the method returns.
        final ObjectList fColors = this.createLegend(shapeBase);
        final ObjectList stringList = fColors;

        // The same position code drives computeLayout, where 2 puts the box at the left padding, 1
        // puts it at the bottom and 3 puts it below the title; here it only decides whether the
        // entries stack vertically.
        int flagBits = getFlagBits(shapeBase);

        // Positions 2 and 0 stack the legend entries vertically.
        final boolean inverted = flagBits == 2 || flagBits == 0;

        // Either flag reverses the order of the entries in a vertical legend.
        final boolean forceStroke = shapeBase.stroked || shapeBase.hidden3;

        // computeLayout builds its result as FloatRect(left, top, width, height), and the code
        // below reads right as the space available for text widths, so right and bottom hold the
        // legend's width and height, not its far edges.
        final FloatRect textLayout = this.computeLayout(pathCanvas, shapeBase, bounds, inverted);
        final float left     = textLayout.getLeft();
        final float top      = textLayout.getTop();
        final float right    = textLayout.getRight();
        final float bottom   = textLayout.getBottom();

        // The chart we need for the style.
        final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
        final ChartLegend dsText = (chart == null) ? null : chart.legend;
        final Dimensions textStyle = this.makeLabelStyle(dsText, pathCanvas, shapeBase, null, scale, false);
        final float fontHeight = this.labelHeight(dsText, pathCanvas, shapeBase, null, scale);
        // Truncated to an int, unlike PADDING in computeLayout; with scale 1.5 it becomes 10
        // instead of 10.5.
        final int padding = (int)(7f * this.scale);
        // The marker radius is half a label line, and the gap between marker and text is a quarter
        // of a line; a 12 high font gives a radius of 6 and a gap of 3.
        final float markerRadiusX = 0.5f * fontHeight;

        final float gap = 0.5f * markerRadiusX;

        // Measure the text to figure out how many entries we can fit in a single line.
        final int lSeriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);
        // Sums the cells of all entries as if they sat in one line. With padding 7, radius 6, gap
        // 3 and label widths 40 and 60, the total is 56 + 76 = 132, and maxLabelWidth is 60.
        float requiredWidth = 0;
        float maxLabelWidth = 0;
        for (int k = 0; k < lSeriesCount; k++)
        {
            final LegendLabelData2 markerData = (LegendLabelData2)CurrencySymbols.itemAt((NodeArray) stringList, k);
            final TextBuffer3 markerText = (markerData == null) ? null : markerData.key;
            final FloatSize markerSize = markerText != null ? this.measureLabel(pathCanvas, markerText, textStyle) : new FloatSize(0, 0);
            final float textWidth = markerSize.getWidth();
            requiredWidth += padding + markerRadiusX + gap + textWidth;
            maxLabelWidth = MathUtils.maxFloat(maxLabelWidth, textWidth);
        }

        // if the total text width is smaller than the width available, then render as a single line.
        final boolean singleLine = requiredWidth <= right;

        // Width of the widest entry's cell with padding on both sides; with the numbers above it
        // is 7 + 6 + 3 + 60 + 7 = 83.
        final float singleWidth = padding + markerRadiusX + gap + maxLabelWidth + padding;
        // How many of the widest cells fit side by side; a legend 200 wide gives floor(200 / 83) =
        // 2, and any legend no wider than one cell still gets 1 column.
        final float rightProportion = (float)((right > singleWidth) ? MathUtils.floor(right / singleWidth) : 1.0);
        final int columns = (int)(singleLine ? lSeriesCount : rightProportion);
        // With 5 entries in 2 columns, ceil(5 / 2) gives 3 rows, and the last row holds one entry.
        // With no entries the single-line case yields 0 columns, so nothing is drawn.
        final int rows = (int)(singleLine ? 1.0 : MathUtils.ceil(((float)lSeriesCount) / columns));

        // Rows share the legend height evenly, and each row's marker is centred vertically in its
        // slice.
        final float rowHeight = bottom / rows;
        // Horizontal centre of a first-column marker in the grid layout; each column then adds its
        // own fraction of the legend width.
        final float pX = left + padding + 0.5f * markerRadiusX;
        // Running x position of the next entry in a single line legend.
        float pRowStartX = left;

        // The width left over in a single line is split into lSeriesCount + 1 equal gaps; with 200
        // available, 132 required and 2 entries, each gap is 68 / 3, about 22.7.
        final float dX = (right - requiredWidth) / (1 + lSeriesCount);

        for(int i = 0; i < rows; i++)
        {
            for(int j = 0; j < columns; j++)
            {
                // Entries fill the grid row by row, so loc 3 in a two-column grid is row 1, column
                // 1; cells past the last entry in a partial final row are skipped.
                final int loc = i * columns + j;
                if (loc >= lSeriesCount)
                {
                    continue;
                }

                // The order is reversed only when the legend is vertical as well as flagged; with
                // 4 entries, loc 0 then draws entry 3 and loc 3 draws entry 0.
                final int idx = forceStroke && inverted ? ((lSeriesCount - 1) - loc) : loc;

                // Find the label for the text, and the text size.
                final LegendLabelData2 markerData = (LegendLabelData2)CurrencySymbols.itemAt((NodeArray) stringList, idx);
                final TextBuffer3 markerText = (markerData == null) ? null : markerData.key;
                final FloatSize markerSize = markerText != null ? this.measureLabel(pathCanvas, markerText, textStyle) : new FloatSize(0, 0);
                final float textWidth = markerSize.getWidth();

                final float xProportion = ((float)j) / ((float)columns);
                // With one column, the widest cell is centred: the offset is (right - singleWidth)
                // / 2 once it is multiplied back by right. With several columns, column j starts
                // at j / columns of the width; in two columns, j = 1 starts halfway across.
                final float rowPadding = columns <= 1 ? ((0.5f * (right - singleWidth)) / right) : xProportion;
                float markerX = pX + right * rowPadding;

                if (singleLine)
                {
                    // Spread the entries slightly around the middle of the line.
                    final float delta = (float)((2 * (lSeriesCount - 1 - loc) - (lSeriesCount - 1)) * 0.25 * padding) / (lSeriesCount - 1);
                    // In a single line, x positions are cumulative: each marker starts after the
                    // gap, padding and shift that follow the previous entry's text, and pRowStartX
                    // then moves past this entry's marker, gap and text.
                    markerX = delta + padding + dX + 0.5f * markerRadiusX + pRowStartX;
                    pRowStartX = markerX + 0.5f * markerRadiusX + gap + textWidth;
                }

                // Because bottom * i / rows equals i * rowHeight, this is the vertical centre of
                // row i.
                final float pRowStartY = top + 0.5f * rowHeight + bottom * (((float)i) / ((float)rows));

                // The series color is looked up with the same possibly reversed index as the
                // label, so a marker and its text stay paired; a missing color falls back to a
                // fixed value.
                final PaintColor colors = (PaintColor)CurrencySymbols.itemAt((NodeArray) shapeBase.seriesColors, idx);
                final int color = colors != null ? colors.colorValue : 0xFFFFFF00;
                final ColorInfo tempColor = new ColorInfo();
                tempColor.lowBound = color;
                // A label's own pen takes precedence. Otherwise a temporary ColorInfo carrying the
                // series color is used, and it is disposed right after drawMarker, so drawMarker
                // must not hold on to it.
                final AxisSettings strokePen = markerData.value != null ? markerData.value : tempColor;

                this.drawMarker(pathCanvas, markerX, pRowStartY, strokePen, this.scale, markerData.index, markerRadiusX);

                tempColor.dispose();

                // Now draw the text next to the marker.
                final float pTextX = markerX + 0.5f * markerRadiusX + gap;
                // The top of marker
                final float pTextY = pRowStartY - 0.5f * fontHeight;

                // Each label is drawn in its own begin and end pair, in the legend text color
                // resolved from the shape and the legend style.
                pathCanvas.beginDrawing();
                pathCanvas.setColor(this.resolveColorFor(shapeBase, dsText));
                if (markerText != null)
                {
                    pathCanvas.drawText(markerText, new FloatPoint(pTextX, pTextY), textStyle);
                }
                pathCanvas.endDrawing();

            }
        }

        // The items are released before the list itself is disposed; only the dispose step checks
        // for a null list.
        CurrencySymbols.releaseAll(fColors);
        if (fColors != null)
        {
            fColors.dispose();
        }
    }


    /**
     * Returns the legend rectangle with an absolute left and top, and with width and height in the
     * third and fourth slots. A null or invisible shape gives a zero-size rectangle at the bounds
     * origin. A manual layout uses fractions of the bounds size. Otherwise every label is
     * measured, and the box is sized and placed by the position code.
     */
    private FloatRect computeLayout(final PathCanvas pathCanvas, final ShapeBase2 shapeBase, final FloatRect bounds, boolean inverted)
    {
        // Kept as a float here, while drawSeries truncates the same 7 * scale to an int.
        final float PADDING = 7f * this.scale;

        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = 0;
        float height = 0;

        if ((shapeBase == null) || !shapeBase.visible)
        {
            return new FloatRect(left, top, width, height);
        }

        final ShapeEffect cTextTextWrapping = shapeBase == null ? null : shapeBase.reflectionEffect;
        final BoundingBox prsWrap = cTextTextWrapping == null ? null : cTextTextWrapping.offset;
        // Manual layout values are fractions of the bounds size. With a start x of 0.1 and a
        // bounds width of 400, left moves by 40, and an end x of 0.3 gives a width of 120.
        final boolean offset = prsWrap != null;
        if (offset)
        {
            final float l = (float)prsWrap.getStartX();
            final float t = (float)prsWrap.getStartY();
            final float w = (float)prsWrap.getEndX();
            final float h = (float)prsWrap.getEndY();

            left += l * bounds.getRight();
            top += t * bounds.getBottom();

            width = w * bounds.getRight();
            height = h * bounds.getBottom();
        }
        else
        {
            // The running extents start at these minimums, so an empty legend still gets a small
            // box.
            final float defMarkerWidth = 7 * this.scale;
            final float defMarkerHeight = 5 * this.scale;
            float offsetX = defMarkerWidth;
            float offsetY = defMarkerHeight;
            // Bit i is set when point i of a series has a trendline.
            int lockBits = 0;

            // The chart we need for the style.
            final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
            final ChartLegend dsText = (chart == null) ? null : chart.legend;
            final Dimensions textStyle = this.makeLabelStyle(dsText, pathCanvas, shapeBase, null, this.scale, false);
            // Half the label line height, unlike drawSeries, which uses the full height; this half
            // height is the per-entry extra added below.
            final float fontHeight = 0.5f * this.labelHeight(dsText, pathCanvas, shapeBase, null, this.scale);

            // For a toggle layer, each list item is a series whose first item's category cache
            // supplies the labels, up to sampleCount of them. For other shapes, every point of
            // every series is its own entry.
            final ObjectList stringList = getLabels(shapeBase);
            if (shapeBase instanceof ToggleLayer)
            {
                final int seriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);
                for(int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
                {
                    final Series series = (Series)CurrencySymbols.itemAtRaw(stringList, seriesIndex);

                    final SeriesBase lineChartSeries = (SeriesBase)CurrencySymbols.itemAt((NodeArray) (series == null ? null : series.seriesItems), 0);
                    final ChartSeriesDataGroup dsReferenceItem = lineChartSeries == null ? null : lineChartSeries.categories;
                    final SeriesText dsText2 = (dsReferenceItem == null) ? null : dsReferenceItem.strRef;

                    // Get the labels for this series.
                    final ObjectList pointList = (dsText2 == null) ? null : (dsText2.strCache == null) ? null : dsText2.strCache.pointList;

                    // The metadata might say that there are more point than listed in the actual labels.
                    for(int i = 0; i < this.sampleCount; i++)
                    {
                        final AxisIndexRef point = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) pointList, i);

                        final LiteralText stringItem = point == null ? null : point.data;
                        final TextBuffer3 seriesData = stringItem == null ? null : stringItem.value;
                        // A missing category label is replaced by its 1-based position, so point 0
                        // is measured as "1".
                        final TextBuffer3 markerText = seriesData != null ? seriesData : CurrencySymbols.formatIntText("%d", i + 1);
                        final FloatSize textSize = this.measureLabel(pathCanvas, markerText, textStyle);
                        final float textWidth = textSize.getWidth();
                        final float textHeight = textSize.getHeight();
                        // Entry width is the half line, plus one text height, plus the text width;
                        // a half line of 6, text height 12 and text width 40 give 58.
                        final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                        final float markerHeight = textHeight + fontHeight;

                        // Vertical legends keep the widest entry and sum the heights. Horizontal
                        // legends sum the widths and keep the tallest text.
                        if (inverted)
                        {
                            offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                            offsetY += markerHeight;
                        }
                        else
                        {
                            offsetX += markerWidth;
                            offsetY = MathUtils.maxFloat(offsetY, textHeight);
                        }
                    }
                }
            }
            else if (stringList != null)
            {
                final int seriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);

                for(int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
                {
                    final Series series = (Series)CurrencySymbols.itemAtRaw(stringList, seriesIndex);

                    final ObjectList pointList = series != null ? series.seriesItems : null;
                    final int pointCount = CurrencySymbols.sizeOrZero((NodeArray) pointList);

                    for(int i = 0; i < pointCount; i++)
                    {
                        final SeriesBase dsPoint = (SeriesBase)CurrencySymbols.itemAtRaw(pointList, i);
                        final boolean q = dsPoint.trendline != null;
                        lockBits |= (q ? 1 : 0) << i;

                        final TextBuffer3 seriesData;

                        // A point's label comes from the first cached string of its string
                        // reference when there is one, and from its literal text otherwise.
                        final SeriesTextChoice dsChartItemText = dsPoint == null ? null : dsPoint.text;
                        final SeriesText dsItemText = dsChartItemText == null ? null : dsChartItemText.stringRef;
                        final StringCache stringRef = dsItemText == null ? null : dsItemText.strCache;

                        if (stringRef != null)
                        {
                            final AxisIndexRef stringItem = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) (stringRef == null ? null : stringRef.pointList), 0);
                            final LiteralText itemData = stringItem == null ? null : stringItem.data;
                            seriesData = itemData == null ? null : itemData.value;
                        }
                        else
                        {
                            final TextBuffer3 sTest2 = dsChartItemText == null ? null : dsChartItemText.literal;
                            seriesData = sTest2 == null ? null : sTest2.value;
                        }

                        // Default label "Series N" for points without text.
                        final MutableText defaultMarkerText = CurrencySymbols.newEmptyBuilder();
                        final TextBuffer3 indexText = CurrencySymbols.formatIntText("%d", i + 1);
                        TextBuffer3 markerText = seriesData;
                        if (seriesData == null)
                        {
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("Series"));
                            CurrencySymbols.appendNonNull(defaultMarkerText, indexText);
                            markerText = defaultMarkerText;
                        }

                        final FloatSize textSize = this.measureLabel(pathCanvas, markerText, textStyle);

                        // The default text builder and the index text are disposed right after
                        // measuring, so markerText must not be used past this point.
                        defaultMarkerText.dispose();
                        if (indexText != null)
                        {
                            indexText.dispose();
                        }

                        final float textWidth = textSize.getWidth();
                        final float textHeight = textSize.getHeight();
                        final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                        final float markerHeight = textHeight + fontHeight;

                        if (inverted)
                        {
                            offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                            offsetY += markerHeight;
                        }
                        else
                        {
                            offsetX += markerWidth;
                            offsetY = MathUtils.maxFloat(offsetY, textHeight);
                        }
                    }

                    // Add room for the "Linear" entries of the trendlines as well.
                    if (lockBits != 0)
                    {
                        for(int i = 0; i < pointCount; i++)
                        {
                            // Only points whose bit was set in the first pass add a trendline
                            // entry.
                            if ((lockBits & (1 << i)) == 0)
                            {
                                continue;
                            }

                            final SeriesBase dsPoint = (SeriesBase)CurrencySymbols.itemAt((NodeArray) pointList, i);

                            final TextBuffer3 seriesData;

                            final SeriesTextChoice dsChartItemText = dsPoint == null ? null : dsPoint.text;
                            final SeriesText dsItemText = dsChartItemText == null ? null : dsChartItemText.stringRef;
                            final StringCache stringRef = dsItemText == null ? null : dsItemText.strCache;

                            if (stringRef != null)
                            {
                                final AxisIndexRef stringItem = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) (stringRef == null ? null : stringRef.pointList), 0);
                                final LiteralText itemData = stringItem == null ? null : stringItem.data;
                                seriesData = itemData == null ? null : itemData.value;
                            }
                            else
                            {
                                final TextBuffer3 sTest2 = dsChartItemText == null ? null : dsChartItemText.literal;
                                seriesData = sTest2 == null ? null : sTest2.value;
                            }

                            final MutableText defaultMarkerText = CurrencySymbols.newEmptyBuilder();
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("Linear ("));
                            CurrencySymbols.appendNonNull(defaultMarkerText, seriesData);
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("("));

                            final FloatSize textSize = this.measureLabel(pathCanvas, seriesData, textStyle);
                            defaultMarkerText.dispose();

                            final float textWidth = textSize.getWidth();
                            final float textHeight = textSize.getHeight();
                            final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                            final float markerHeight = textHeight + fontHeight;

                            // Trendline entries grow the same running extents as ordinary entries,
                            // so they make the legend wider in a horizontal layout and taller in a
                            // vertical one.
                            if (inverted)
                            {
                                offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                                offsetY += markerHeight;
                            }
                            else
                            {
                                offsetX += markerWidth;
                                offsetY = MathUtils.maxFloat(offsetY, textHeight);
                            }
                        }
                    }
                }
            }

            // The title rectangle is needed for position 3. titleOffset is how far the title
            // starts below the bounds top, and the bottom slot holds the title height.
            final FloatRect styleLabelBounds = this.computeAxisTitle(pathCanvas, bounds, shapeBase, this.scale);
            final float titleOffset = styleLabelBounds.getTop() - bounds.getTop();
            final float titleHeight = styleLabelBounds.getBottom();

            final float DPOS = 11 * this.scale;
            final int activeBits = getFlagBits(shapeBase);

            // Adds a 4% margin to the measured width, capped at 80% of the bounds width; 300
            // measured in bounds 400 wide gives min(312, 320) = 312.
            width = MathUtils.minFloat(1.04f * offsetX, bounds.getRight() * 0.8f);
            // Adds a default-height margin above and below the entries; vertical legends give back
            // one half line of the height they accumulated.
            height = defMarkerHeight + offsetY + defMarkerHeight - (inverted ? fontHeight : 0);

            // Position 2 sits at the left padding, and every other vertical position is
            // right-aligned with the same padding; horizontal legends are then centred whatever
            // the code.
            float xOffset = activeBits == 2 ? PADDING : (bounds.getRight() - width - PADDING);
            if (!inverted)
            {
                xOffset = (float)(0.5 * (bounds.getRight() - width));
            }

            // Position 3 places the legend below the chart title.
            float yOffset = activeBits == 3 ? (titleOffset + titleHeight + DPOS) : (float)(0.5 * (bounds.getBottom() - height));
            // Position 1 overrides the centred default and aligns the legend's bottom with the
            // bounds height.
            if (activeBits == 1)
            {
                yOffset = bounds.getBottom() - height;
            }

            // Both offsets are relative to the bounds origin, so the result is in the same
            // coordinates as bounds.
            left += xOffset;
            top += yOffset;
        }

        return new FloatRect(left, top, width, height);
    }


    /**
     * The title text is chosen in order: the shape's preset name, the first series' literal text,
     * the first cached string of that series, and finally the default. Every chart step is checked
     * for null, so any gap in the chain falls back to a later choice.
     */
    private static TextBuffer3 getChartTitle(final ShapeBase2 shapeBase)
    {
        // Returned unchanged when there is no preset name and neither series source yields text.
        TextBuffer3 markerChartText = new TextBuffer3("Chart Title");

        // The chart we need for the style.
        final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
        final ChartTitle markerCtx = (chart == null) ? null : chart.title;
        final ChartManualLayoutHolder markerCtxChoice = (markerCtx == null) ? null : markerCtx.layout;
        final ManualLayout markerTitle = (markerCtxChoice == null) ? null : markerCtxChoice.manualLayout;

        if (shapeBase == null ? false : shapeBase.presetName != null)
        {
            markerChartText = shapeBase == null ? null : shapeBase.presetName;
        }
        else
        {
            final PlotArea markerRef = (chart == null) ? null : chart.plotArea;
            final ObjectList lSeriesList = (markerRef == null) ? null : markerRef.chartList;
            final Series lSeries = (Series)CurrencySymbols.itemAt((NodeArray) lSeriesList, 0);
            final SeriesBase lineSeries = (SeriesBase)CurrencySymbols.itemAt((NodeArray) (lSeries == null ? null : lSeries.seriesItems), 0);
            final SeriesTextChoice lText = lineSeries == null ? null : lineSeries.text;
            final TextBuffer3 literal = lText == null ? null : lText.literal;
            final TextBuffer3 data = literal == null ? null : literal.value;

            if (data != null)
            {
                markerChartText = data;
            }
            else if (markerTitle != null || (data == null && markerTitle == null))
            {
                // Fall back to the cached text of the first series.
                final SeriesText stringRef3 = (lText == null) ? null : lText.stringRef;
                final StringCache stringCache_ = (stringRef3 == null) ? null : stringRef3.strCache;

                final ObjectList pointList2 = (stringCache_ == null) ? null : stringCache_.pointList;

                final AxisIndexRef temp = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) pointList2, 0);
                final LiteralText temp3 = temp == null ? null : temp.data;
                final TextBuffer3 temp4 = temp3 == null ? null : temp3.value;

                if (temp4 != null)
                {
                    markerChartText = temp4;
                }
            }
        }

        return markerChartText;
    }


    /**
     * Returns the title rectangle with its width and height in the third and fourth slots. It
     * reads shape.extension.chart without checks, so the shape must carry a chart. When the chart
     * has no title, or no text can be found, the result is a zero-size rectangle at the bounds
     * origin.
     */
    private FloatRect computeAxisTitle(final PathCanvas pathCanvas, final FloatRect bounds, final ShapeBase2 shape, final float scale)
    {
        final Chart chart = shape.extension.chart;
        final ChartTitle title = chart.title;
        final TextBuffer3 titleText = getChartTitle(shape);

        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = 0;
        float height = 0;

        if(titleText != null && title != null)
        {
            final Dimensions textStyle = this.makeLabelStyle(title, pathCanvas, shape, null, scale, true);

            final FloatSize maxLabelSize = new FloatSize(bounds.getRight(), bounds.getRight());
            // The title is measured with the title style (the last style argument is true), and
            // that measured size becomes the rectangle's size in both layout branches.
            final FloatSize titleSize = pathCanvas.measureTextBounds(titleText, textStyle);

            final ChartTitle axisTitle = chart != null ? chart.title : null;

            width = titleSize.getWidth();
            height = titleSize.getHeight();

            // See if we have manual layout.
            final ChartManualLayoutHolder manualLayoutList = axisTitle == null ? null : axisTitle.layout;
            final ManualLayout manualLayout = manualLayoutList == null ? null : manualLayoutList.manualLayout;

            if (manualLayout != null)
            {
                // Explicit positions are fractions of the chart size.
                final LayoutXPosition X = manualLayout == null ? null : manualLayout.x;

                if (X != null)
                {
                    final TextBuffer3 BW = X.w;
                    // The manual x value is parsed as a number and taken as a fraction of the
                    // bounds width; 0.25 of a width of 400 moves the title 100 to the right.
                    final float inique = (float)BW.toDouble() * bounds.getRight();
                    left = left + inique;
                }

                final LayoutYPosition Y = manualLayout == null ? null : manualLayout.y;

                if (Y != null)
                {
                    final TextBuffer3 BW = Y.w;
                    // The manual y value works the same way against the bounds height.
                    final float inique = (float)BW.toDouble() * bounds.getBottom();
                    top = top + inique;
                }
            }
            else
            {
                // Center the title horizontally, with a fixed top margin.
                final float XTOP = this.scale * 11;
                // Centred using the measured title width, and placed 11 * scale below the bounds
                // top.
                left += (float)(0.5 * (bounds.getRight() - width));
                top += XTOP;
            }
        }

        return new FloatRect(left, top, width, height);
    }

    /**
     * Paints the title into the rectangle from computeAxisTitle, with the same early exit when
     * there is no title or no text. The layout is recomputed on every call, so it follows any
     * change in bounds or scale.
     */
    private void drawAxisTitle(final PathCanvas pathCanvas, final FloatRect bounds, final ShapeBase2 shape, final float scale)
    {
        final Chart chart = shape.extension.chart;
        final ChartTitle title = chart.title;
        final TextBuffer3 titleText = getChartTitle(shape);

        if(titleText == null || title == null)
        {
            return;
        }

        final Dimensions textStyle = this.makeLabelStyle(title, pathCanvas, shape, null, scale, true);
        final FloatRect titleBounds = this.computeAxisTitle(pathCanvas, bounds, shape, scale);

        pathCanvas.beginDrawing();
        pathCanvas.setColor(this.resolveColorFor(shape, title));
        pathCanvas.drawTextInRect(titleText, titleBounds, textStyle);
        pathCanvas.endDrawing();
    }

    /**
     * Converts an effect's integer value into a fraction by scaling it by 1e-5, so 50000 becomes
     * 0.5. It returns -1 when there is no effect or no value, and callers treat -1 as nothing to
     * apply.
     */
    private static float getStrokeWidth(final EffectNode effect)
    {
        float value = -1;
        if (effect != null && (effect != null ? effect.value : null) != null)
        {
            value = ((float)(effect != null ? effect.value : null).toInt()) * 1e-05f;
        }

        return value;
    }

    /**
     * Applies each transform in the list to the packed color, in a fixed order: alpha group,
     * luminance group, shade, tint, red, green and blue groups, then saturation. Each step works
     * on the previous result, so reordering them changes the output. A null list returns the color
     * unchanged.
     */
    private int applyStyle(final ColorTransformList colorTransforms, final int color)
    {
        int effectValue = color;

        if (colorTransforms != null)
        {
            float strokeWidth = -1;

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alpha : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlpha(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alphaMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlphaMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alphaOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlphaOff(effectValue, strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lum : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLum(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lumMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLumMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lumOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLumOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.shade : null);
            if (strokeWidth != -1)
            {
                // Shade and tint take a double, so the float fraction is widened first.
                effectValue = Bits.setShade(effectValue, (double) strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.tint : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setTint(effectValue, (double) strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.red : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRed(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.redMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRedMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.redOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRedOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.green : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreen(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.greenMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreenMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.greenOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreenOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blue : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlue(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blueMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlueMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blueOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlueOff(effectValue, strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.sat : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSat(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.satMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSatMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.satOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSatOff(effectValue, strokeWidth);
            }
        }

        return effectValue;
    }

    /**
     * Resolves a color choice into a packed color. An sRGB preset comes first, then a scheme color
     * resolved through the shape's owner, then a system color. A null choice, or one with none of
     * these set, returns the input color. The scheme branch reads shapeBase.owner, so the shape
     * must not be null there.
     */
    private int applyLabelStyle(final ShapeBase2 shapeBase, final ColorChoice2 s2, final int color)
    {
        int effectValue = color;

        if (s2 != null)
        {
            final ColorPresetValue s3 = s2.srgbColor;
            final ColorHslChoice schemeColor = s2.schemeColor;

            if (s3 != null)
            {
                effectValue = applyPresetColor(s3, s3.value);
            }
            else if (schemeColor != null)
            {
                final ColorHslChoice temp = schemeColor;
                final TextBuffer3 name = schemeColor.value;

                // Resolve the scheme color through the owner of the shape.
                final RefCountedObject ref = shapeBase.owner;
                if (ref != null)
                {
                    // A group shape is skipped in favour of its own owner, so the context type
                    // below comes from the enclosing container.
                    final RefCountedObject key = ref instanceof GroupShape ? ((GroupShape)ref).owner : ref;
                    // Here we are in a slide context.
                    if (key instanceof GroupShape3)
                    {
                        final GroupShape3 gs = (GroupShape3)key;
                        final BasePart ownerPart = gs == null ? null : gs.partRef;
                        if (ownerPart != null)
                        {
                            // A new SlideContext is built on each call and disposed at the end of
                            // this branch, so the resolved color must not depend on it afterwards.
                            final SlideContext themeContext = new SlideContext(ownerPart);
                            themeContext.setHyperlinks(gs.hyperlinkList);

                            final BasePart slide = themeContext.getSlidePart();

                            // Shapes with picture data resolve the scheme name through the
                            // picture-aware path. Either path needs the slide's cached part, and
                            // the color stays unchanged without it.
                            if (shapeBase.pictureData != null)
                            {
                                if (slide.cachedPart != null)
                                {
                                    effectValue = ChartPartConverter.buildPictureText(shapeBase.pictureData, name, null, null, themeContext);
                                }
                            }
                            else
                            {
                                if (slide.cachedPart != null)
                                {
                                    effectValue = ChartPartConverter.buildText(name, null, null, themeContext);
                                }
                            }

                            themeContext.dispose();
                        }
                    }
                    else if (key instanceof ChartRecord)
                    {
                        // In a chart record, the scheme name is resolved against the workbook
                        // reached through the record's child sheet; the color stays unchanged when
                        // no workbook is found.
                        final Sheet2 temp2 = (Sheet2)(key != null ? ((ReferencedNode)key).child : null);
                        final ShapeProperties5 tHIS = temp2 == null ? null : temp2.workbook;
                        final SheetAccessor sheetAccess = (SheetAccessor)(tHIS == null ? null : tHIS.effect);
                        final WorkbookPart wB2 = sheetAccess == null ? null : sheetAccess.document;

                        if (wB2 != null)
                        {
                            final HyperlinkHandler resolver = new HyperlinkHandler(wB2);
                            effectValue = ChartPartConverter.buildHyperlinkText(name, null, null, resolver);
                        }
                    }
                    else if (key instanceof DocumentDrawing)
                    {
                        // Walk up at most a few levels to the enclosing document.
                        final DocNode node = (DocNode)key;
                        DocNode parent = node.parent;
                        // Counts the steps taken upward so the walk stops after at most 11
                        // parents.
                        int s = 0;
                        while (!(parent instanceof Document))
                        {
                            parent = parent.parent;
                            if (++s > 10)
                            {
                                break;
                            }
                        }

                        final Document document = (Document)parent;
                        final EditorSession session = document.getEditor();
                        final DocumentEditor editor = (DocumentEditor)(session != null ? session.editor : null);
                        final WordDocument wordDocument = editor != null ? editor.listOverrides : null;
                        if (wordDocument != null)
                        {
                            effectValue = ChartPartConverter.buildRootText(name, null, null, new RootPart(wordDocument));
                        }
                    }
                } // else we don't have context, so just use the default text color

                // The scheme color's own adjustments are applied to whatever base was resolved,
                // including the untouched input when no owner context exists.
                effectValue = applyHslColor(schemeColor, effectValue);
            }
            else if (s2 != null && s2.systemColor != null)
            {
                final ColorSystemLastClr s4 = s2.systemColor;
                final TextBuffer3 lastColor = s4 != null ? s4.lastColor : null;

                // The stored last color text is parsed with the current value passed along, and
                // the system color's adjustments are then applied to the result.
                effectValue = applySystemColor(s4, ChartPartConverter.parseColor(lastColor, effectValue));
            }
        }

        return effectValue;
    }


}
