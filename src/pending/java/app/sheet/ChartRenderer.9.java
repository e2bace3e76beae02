/*
 * Draws chart series onto a PathCanvas: scatter lines and smoothed curves, candle lines and
 * open-close bars, bubbles, surface contour bands, and radar polygons with markers. Each draw
 * method maps data values into the pixels of the given area through the shared axis fields: baseX
 * and scale2 for values, altX and altY for x. The same methods read sampleCount and rowCount as
 * the grid size, so these fields must be set before any draw method is called. Point data comes
 * from series caches through static helpers that turn missing points into 0. Every shape is built
 * as a GraphicPath and then handed to the canvas, either through setAlpha followed by clipPath or
 * through drawGradientRect.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject
{
   public FloatRect plotArea = null;
   private float extentX = 0.0F;
   /**
    * altX and altY are read as x-axis bounds, but in two ways: drawSmoothSeries divides by their
    * sum as the x span, while drawRingSegments subtracts altX as an offset and divides by altY
    * alone.
    */
   private float altX = 0.0F;
   private float altY = 0.0F;
   private float extentY = 0.0F;
   /**
    * baseX and scale2 map values vertically: a value v lands at (v - baseX) / scale2 of the
    * height, so baseX is drawn at the bottom and scale2 is the value range; candles instead divide
    * by baseX + scale2.
    */
   private float baseX = 0.0F;
   private float scale2 = 0.0F;
   private float[] valueCache = null;
   /**
    * rowCount and sampleCount size the surface and radar grids and the per-column candle layout;
    * sampleCount also sizes the spline work arrays in drawSmoothSeries.
    */
   private int rowCount = 0;
   private int sampleCount = 0;
   /**
    * alpha feeds the line opacity as 3 * scale * alpha / 72, so with scale 1 an alpha of 24 gives
    * full opacity 1.0.
    */
   public float alpha = 0.0F;

   /**
    * Returns the cached y-value points of a scatter or bubble series, or null for any other series
    * type or when the reference or cache is absent; callers pair index i here with index i of
    * getValue.
    */
   private static ObjectList getDataList(SeriesBase series) {
      ObjectList points = null;
      NumVal values = null;
      if (series instanceof ScatterSeries) {
         ScatterSeries scatter = (ScatterSeries)series;
         values = scatter.yValues;
      } else if (series instanceof BubbleSeries) {
         BubbleSeries bubble = (BubbleSeries)series;
         values = bubble.yValues;
      }

      NumericReference reference;
      NumericCache cache;
      if (values != null && (reference = values.numRef) != null && (cache = reference.numCache) != null) {
         points = cache.points;
      }

      return points;
   }

   /**
    * Reads the x value of point i from the series' x-value cache, parsing its text as a number; a
    * missing point or missing text gives 0.
    */
   private static float getValue(SeriesBase series, int i) {
      DataSource source = null;
      if (series instanceof ScatterSeries) {
         ScatterSeries scatter = (ScatterSeries)series;
         source = scatter.xValues;
      } else if (series instanceof BubbleSeries) {
         BubbleSeries bubble = (BubbleSeries)series;
         source = bubble.xValues;
      }

      NumericReference reference = source != null ? source.numRef : null;
      float value;
      if (reference != null) {
         NumericCache cache = reference != null ? reference.numCache : null;
         ObjectList points = cache != null ? cache.points : null;
         NumericPoint point = (NumericPoint)CurrencySymbols.itemAt((NodeArray)points, i);
         TextBuffer3 text = (point != null ? point.value : null) != null ? point.value.text : null;
         if (text != null) {
            value = (float)text.toDouble();
         } else {
            value = 0.0F;
         }
      } else {
         // without x values the points are numbered from 1
         value = (float)(i + 1);
      }

      return value;
   }

   /**
    * Parses the y value at index i; an index with no point falls back to the "0" default text and
    * so yields 0.
    */
   private static float getValueAt(ObjectList points, int i) {
      NumericPoint point = (NumericPoint)CurrencySymbols.itemAt((NodeArray)points, i);
      TextBuffer3 text = new TextBuffer3("0");
      if (point != null) {
         text = point.value.text;
      }

      return (float)text.toDouble();
   }

   /**
    * Returns the bubble-size points, or null when any link from the series down to the cache is
    * missing; getValueAt then reads every size from this list.
    */
   private static ObjectList getSeriesList(BubbleSeries bubble) {
      ObjectList sizes = null;
      ChartNumDataGroup group;
      NumericReference reference;
      NumericCache cache;
      if (bubble != null && bubble.bubbleSizes != null && (group = bubble.bubbleSizes).numRef != null && (reference = group.numRef).numCache != null && (cache = reference.numCache).points != null) {
         sizes = cache.points;
      }

      return sizes;
   }

   /**
    * Draws each scatter series of the group either as straight segments between consecutive points
    * or, when smoothing is enabled, as cubic curves whose control points come from the
    * neighbouring slopes, then hands the path to the canvas with the series colour.
    */
   private void drawSmoothSeries(PathCanvas canvas, FloatRect area, ShapeBase2 shape, ChartGroupBase2 group, float scale) {
      ObjectList seriesList = group.series;
      float left = area.getLeft();
      float top = area.getTop();
      float width = area.getWidth();
      float height = area.getHeight();
      float altX = this.altX;
      float altY;
      float spanX = (altY = this.altY) + altX;
      float baseX = this.baseX;
      float scale2 = this.scale2;
      // Control points sit this far from their anchor point, a fixed 7 percent of the plot width
      // whatever the point spacing.
      float tangentLength = 0.07F * width;
      float[] startX;
      // These arrays are indexed up to the point count minus 2, so they rely on no series having
      // more than sampleCount + 1 points.
      clearArray(startX = new float[this.sampleCount], this.sampleCount);
      float[] startY;
      clearArray(startY = new float[this.sampleCount], this.sampleCount);
      float[] controlX;
      clearArray(controlX = new float[this.sampleCount], this.sampleCount);
      float[] controlY;
      clearArray(controlY = new float[this.sampleCount], this.sampleCount);
      // Opacity is set once here and holds for every series of the group.
      canvas.setOpacity((float)(3.0F * scale * this.alpha / 72.0));
      ShapeElement fontFace = getFontFace(shape);

      for(int seriesIndex = 0; seriesIndex < CurrencySymbols.sizeOrZero((NodeArray)seriesList); ++seriesIndex) {
         ScatterSeries series = (ScatterSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex);
         // styleIndex selects this series' style from the font-face element and the group; it is
         // used only after the path is complete.
         int styleIndex = computeOffset(seriesIndex, fontFace, group);
         ObjectList points = getDataList(series);
         Smooth smooth;
         boolean smoothed = (smooth = series.smooth) != null ? smooth.enabled : false;
         GraphicPath path = canvas.newPath();

         // Smoothed series start at p = 2 so each step has three points, p-2, p-1 and p;
         // unsmoothed ones start at 1 and draw the segment from p-1 to p.
         for(int p = 1 + (smoothed ? 1 : 0); p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            float x0 = smoothed ? getValue(series, p - 2) : 0.0F;
            float x1 = getValue(series, p - 1);
            float x2 = getValue(series, p);
            float y0 = smoothed ? getValueAt(points, p - 2) : 0.0F;
            float y1 = getValueAt(points, p - 1);
            float y2 = getValueAt(points, p);
            // x maps linearly across the span: with altX 0, altY 10 and width 200, x1 = 5 gives
            // px1 = left + 100. Only the smoothed start point is shifted half a unit to the left.
            float px0 = smoothed ? (float)(left + (x0 - 0.5) * width / (spanX != 0.0F ? spanX : 1.0F)) : 0.0F;
            float px1 = left + x1 * width / (spanX != 0.0F ? spanX : 1.0F);
            float px2 = left + x2 * width / (spanX != 0.0F ? spanX : 1.0F);
            // y is flipped so larger values go up: with baseX 10, scale2 10 and height 100, y = 15
            // gives top + 50. A zero scale2 is replaced by 1 to avoid dividing by zero.
            float py0 = smoothed ? top + height - (y0 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height : 0.0F;
            float py1 = top + height - (y1 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            float py2 = top + height - (y2 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            // A step is skipped entirely when any of its points reaches or passes the right edge
            // of the area.
            if (px0 < area.getLeft() + area.getWidth() && px1 < area.getLeft() + area.getWidth() && px2 < area.getLeft() + area.getWidth()) {
               if (!smoothed) {
                  path.moveTo(px1, py1);
                  path.lineTo(px2, py2);
               } else {
                  // The first smoothed step seeds slot 0 with the first point itself, so the
                  // opening curve leaves that point with no tangent pull.
                  if (p == 2) {
                     startX[p - 2] = px0;
                     startY[p - 2] = py0;
                     controlX[p - 2] = px0;
                     controlY[p - 2] = py0;
                  }

                  // The outgoing control stored by the previous step becomes this curve's first
                  // control, which keeps the curve smooth through the shared point.
                  float previousControlX = controlX[p - 2];
                  float previousControlY = controlY[p - 2];
                  // control points lie on the tangent through the middle point, at the mean slope of both segments
                  float inControlX = (float)(px1 + tangentLength * MathUtils.cos(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F))) - 3.14159265358979));
                  float inControlY = (float)(py1 + tangentLength * MathUtils.sin(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F))) - 3.14159265358979));
                  // The same tangent angle without the half-turn gives the outgoing control,
                  // stored for the next step; the incoming control above lies on the opposite side
                  // of the point along that tangent.
                  controlX[p - 1] = (float)(px1 + tangentLength * MathUtils.cos(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F)))));
                  controlY[p - 1] = (float)(py1 + tangentLength * MathUtils.sin(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F)))));
                  path.moveTo(px0, py0);
                  path.cubicTo(previousControlX, previousControlY, inControlX, inControlY, px1, py1);
                  // Only the last step also draws the final curve from p-1 to p, with its second
                  // control placed on the end point itself.
                  if (p >= CurrencySymbols.sizeOrZero((NodeArray)points) - 1) {
                     path.moveTo(px1, py1);
                     path.cubicTo(controlX[p - 1], controlY[p - 1], px2, py2, px2, py2);
                  }
               }
            }
         }

         // The series style is built once the path is complete; its lowBound goes to setAlpha
         // before the path is handed to the canvas, and the style is released for each series.
         SeriesStyle style = buildSeriesStyle(series, shape, styleIndex);
         canvas.setAlpha(style.lowBound);
         canvas.clipPath(path);
         style.release();
      }

   }

   /**
    * Draws candles from the rows of candles.entries: a vertical line per column between two rows
    * when there are at least three rows, then an open-close bar per column when there are at least
    * four.
    */
   private void drawCandles(PathCanvas canvas, FloatRect area, CandleChart candles) {
      int left = (int)area.getLeft();
      int top = (int)area.getTop();
      int width = (int)area.getWidth();
      int height = (int)area.getHeight();
      float[] lows;
      clearArray(lows = new float[sampleCount], sampleCount);
      float[] highs;
      clearArray(highs = new float[sampleCount], sampleCount);
      float baseX = this.baseX;
      float scale2;
      // Candle heights divide by baseX + scale2 instead of subtracting baseX, so a weight w sits w
      // / span of the height above the bottom.
      float span = (scale2 = this.scale2) + baseX;
      if (CurrencySymbols.sizeOrZero((NodeArray)candles.entries) >= 3) {
         // With exactly three rows the line runs between rows 0 and 1; with more rows it uses rows
         // 1 and 2. The size >= 3 guard means the null branches here are not reached.
         IndexedEntries firstRow = CurrencySymbols.sizeOrZero((NodeArray)candles.entries) <= 3 ? CurrencySymbols.sizeOrZero((NodeArray)candles.entries) > 0 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 0) : null
               : (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 1);
         IndexedEntries secondRow = CurrencySymbols.sizeOrZero((NodeArray)candles.entries) <= 3 ? CurrencySymbols.sizeOrZero((NodeArray)candles.entries) >= 2 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 1) : null
               : (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 2);

         for(int n = 0; n < sampleCount; ++n) {
            SampleEntry first = (SampleEntry)CurrencySymbols.itemAt((NodeArray)firstRow.entries, n);
            int column = n;
            // Columns split the width evenly: width 300 and sampleCount 3 give step 100, so the
            // line for column 1 is at left + 150.
            float step = (float)width / sampleCount;
            float x = left + column * step + step / 2.0F;
            GraphicPath path;
            (path = canvas.newPath()).moveTo(x, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)secondRow.entries, n)).weight / span * height));
            path.lineTo(x, (float)(top + height - first.weight / span * height));
            path.close();
            canvas.setOpacity(1.0F);
            canvas.setAlpha(255);
            canvas.clipPath(path);
         }
      }

      if (CurrencySymbols.sizeOrZero((NodeArray)candles.entries) >= 4) {
         // Row 0 holds the open values and row 3 the close values; rising bars, where close is
         // above open, get a different fill from falling ones.
         IndexedEntries openRow = CurrencySymbols.sizeOrZero((NodeArray)candles.entries) > 0 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 0) : null;
         IndexedEntries closeRow = CurrencySymbols.sizeOrZero((NodeArray)candles.entries) >= 4 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.entries, 3) : null;
         if (openRow != null && closeRow != null) {
            for(int n = 0; n < sampleCount; ++n) {
               SampleEntry open = (SampleEntry)CurrencySymbols.itemAt((NodeArray)openRow.entries, n);
               int column = n;
               float step;
               // Bars are a quarter of a column wide and centred in it: step 100 gives barWidth 25
               // and x = left + 100 + 37.5 for column 1.
               float barWidth = (step = (float)width / sampleCount) / 4.0F;
               float x = left + column * step + (step - barWidth) / 2.0F;
               // rising and falling bars get different fills
               if (((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span > open.weight / span) {
                  GraphicPath path;
                  (path = canvas.newPath()).moveTo(x, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  path.lineTo(x, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  drawGradientRect(canvas, path, -993737473, new FloatPoint(0.0F, (float)(top + height - open.weight / span * height)),
                        new FloatPoint(0.0F, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height)));
               } else {
                  GraphicPath path;
                  (path = canvas.newPath()).moveTo(x, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  path.lineTo(x, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  drawGradientRect(canvas, path, -2139062017, new FloatPoint(0.0F, (float)(top + height - open.weight / span * height)),
                        new FloatPoint(0.0F, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height)));
               }

               // After the fill, the same rectangle is passed again as a grey outline, for rising
               // and falling bars alike.
               GraphicPath outline;
               (outline = canvas.newPath()).moveTo(x, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
               outline.lineTo(x, (float)(top + height - open.weight / span * height));
               outline.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
               outline.lineTo(x + barWidth, (float)(top + height - ((SampleEntry)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
               canvas.setOpacity(1.0F);
               canvas.setAlpha(packArgb(0.5F, 0.5F, 0.5F, 1.0F));
               canvas.clipPath(outline);
            }
         }
      }

   }

   /**
    * Draws one filled circle per bubble point at its mapped x and y, in two passes: the first
    * finds the largest bubble size and the largest point count over all series, the second draws.
    */
   private void drawRingSegments(PathCanvas canvas, FloatRect area, ShapeBase2 shape, ChartBubbleGroupBase bubbleGroup) {
      int left = (int)area.getLeft();
      int top = (int)area.getTop();
      int width = (int)area.getWidth();
      int height = (int)area.getHeight();
      ObjectList seriesList = bubbleGroup.series;
      float maxSize = 0.0F;
      int maxCount = 0;
      int seriesCount = CurrencySymbols.sizeOrZero((NodeArray)seriesList);
      float fullWidth = width;

      for(int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
         BubbleSeries series;
         ObjectList points = getDataList(series = (BubbleSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex));
         ObjectList sizes = getSeriesList(series);

         for(int p = 0; p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            // Sizes are read by the same index as the y points, so a size list shorter than the
            // points yields 0 for the extra points.
            maxSize = MathUtils.maxFloat(maxSize, getValueAt(sizes, p));
         }

         // maxCount and maxSize only feed the radius term that is multiplied by zero.
         maxCount = (int)MathUtils.maxFloat((float)maxCount, (float)CurrencySymbols.sizeOrZero((NodeArray)points));
      }

      float altX = this.altX;
      float altY = this.altY;
      float baseX = this.baseX;
      float scale2 = this.scale2;
      ShapeElement fontFace = getFontFace(shape);

      for(int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
         BubbleSeries series;
         ObjectList points = getDataList(series = (BubbleSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex));
         ObjectList sizes = getSeriesList(series);
         SeriesStyle style;
         // One colour serves every bubble of a series; it comes from the bubble style chosen by
         // the series offset.
         int color = (style = buildBubbleStyle(series, shape, computeBubbleOffset(seriesIndex, fontFace, bubbleGroup))).lowBound;

         for(int p = 0; p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            float xValue = getValue(series, p);
            float yValue = getValueAt(points, p);
            float size = getValueAt(sizes, p);
            // Bubble x subtracts altX and divides by altY alone, unlike the smooth series, which
            // divides by their sum.
            float x = left + (xValue - altX) / (altY != 0.0F ? altY : 1.0F) * width;
            float y = top + height - (yValue - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            // the first term is weighted by zero, so the radius follows the bubble area only
            float radius = (float)(0.3
                  * (fullWidth / ((fullWidth == width ? (float)maxCount : seriesCount) != 0.0F ? fullWidth == width ? (float)maxCount : seriesCount : 1.0F))
                  * (maxSize != 0.0F ? size / (maxSize != 0.0F ? maxSize : 1.0F) : 1.0F) * 0.0
                  + (float)MathUtils.sqrt(size / 6.28318530717958) * height / scale2);
            // The radius is sqrt(size / 2π) scaled by height / scale2: a size of 8π, about 25.1,
            // gives sqrt(4) = 2, and with height 100 and scale2 10 that makes a radius of 20
            // pixels.
            GraphicPath path;
            (path = canvas.newPath()).arc(x, y, radius, 0.0F, 6.2831855F);
            // The gradient runs vertically across the middle half of the bubble, from half a
            // radius above the centre to half a radius below it.
            drawGradientRect(canvas, path, color, new FloatPoint(0.0F, y - 0.5F * radius), new FloatPoint(0.0F, y + 0.5F * radius));
         }
      }

   }

   /**
    * Splits the surface grid into cells between neighbouring rows and columns, cuts each cell into
    * two triangles, and passes every triangle to drawTriangleContour once per value band with that
    * band's colour.
    */
   private void drawSurface(ChartSurface surface) {
      int[] colors = new int[]{packArgb(0.34F, 0.55F, 0.78F, 1.0F), packArgb(0.83F, 0.4F, 0.39F, 1.0F), packArgb(0.66F, 0.78F, 0.43F, 1.0F), packArgb(0.56F, 0.44F, 0.68F, 1.0F), packArgb(0.96F, 0.6F, 0.29F, 1.0F)};
      float baseX = this.baseX;
      float scale2 = this.scale2;
      boolean visible = surface.visible6;
      // A cell needs two rows and two samples, so with a count of 1 in either the loops below do
      // not run.
      if (rowCount > 0 && sampleCount > 0) {
         for(int row = 0; row < rowCount - 1; ++row) {
            IndexedEntries currentRow = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)surface.entries, row);
            IndexedEntries nextRow = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)surface.entries, row + 1);

            for(int column = 0; column < sampleCount - 1; ++column) {
               SampleEntry topLeft = (SampleEntry)CurrencySymbols.itemAt((NodeArray)currentRow.entries, column);
               SampleEntry topRight = (SampleEntry)CurrencySymbols.itemAt((NodeArray)currentRow.entries, column + 1);
               SampleEntry bottomLeft = (SampleEntry)CurrencySymbols.itemAt((NodeArray)nextRow.entries, column);
               SampleEntry bottomRight;
               // Only the bottom-right corner is tested for a value; a cell is skipped when that
               // corner has none.
               if (hasValue(bottomRight = (SampleEntry)CurrencySymbols.itemAt((NodeArray)nextRow.entries, column + 1))) {
                  float topLeftValue = (float)topLeft.weight;
                  float topRightValue = (float)topRight.weight;
                  float bottomLeftValue = (float)bottomLeft.weight;
                  float bottomRightValue = (float)bottomRight.weight;
                  // Corners get normalised coordinates: x and z run from 0 to 1 across columns and
                  // rows, and y is 1 minus the value's fraction of scale2 above baseX, so larger
                  // values get smaller y.
                  float topLeftX = column / (sampleCount - 1.0F);
                  float topRightX = (column + 1) / (sampleCount - 1.0F);
                  float bottomLeftX = column / (sampleCount - 1.0F);
                  float bottomRightX = (column + 1) / (sampleCount - 1.0F);
                  float topLeftY = 1.0F - (topLeftValue - baseX) / scale2;
                  float topRightY = 1.0F - (topRightValue - baseX) / scale2;
                  float bottomLeftY = 1.0F - (bottomLeftValue - baseX) / scale2;
                  float bottomRightY = 1.0F - (bottomRightValue - baseX) / scale2;
                  float topLeftZ = row / (rowCount - 1.0F);
                  float topRightZ = row / (rowCount - 1.0F);
                  float bottomLeftZ = (row + 1) / (rowCount - 1.0F);
                  float bottomRightZ = (row + 1) / (rowCount - 1.0F);
                  Vec3 topLeftCorner = newVec3(topLeftX, topLeftY, topLeftZ);
                  Vec3 topRightCorner = newVec3(topRightX, topRightY, topRightZ);
                  Vec3 bottomLeftCorner = newVec3(bottomLeftX, bottomLeftY, bottomLeftZ);
                  Vec3 bottomRightCorner = newVec3(bottomRightX, bottomRightY, bottomRightZ);
                  // the cell is split along the diagonal whose midpoint lies higher
                  float firstDiagonal = (float)(1.0 - ((bottomRightValue - topLeftValue) * 0.5 + topLeftValue));
                  float secondDiagonal = (float)(1.0 - ((topRightValue - bottomLeftValue) * 0.5 + bottomLeftValue));

                  for(int band = 1; band < 6; ++band) {
                     // Band b covers normalised values from 1 - (b-1)/5 down to 1 - b/5, so band 1
                     // spans 1.0 to 0.8 and band 5 spans 0.2 to 0, and it uses colour b - 1.
                     float upper = 1.0F - (band - 1) / 5.0F;
                     float lower = 1.0F - band / 5.0F;
                     // The midpoints are taken from raw weights, not from normalised y. Example:
                     // TL 0.2 and BR 0.6 give 0.6, while TR 0.1 and BL 0.3 give 0.8, so the cell
                     // splits along the top-left to bottom-right diagonal.
                     if (firstDiagonal <= secondDiagonal) {
                        drawTriangleContour(topLeftCorner, bottomLeftCorner, bottomRightCorner, upper, lower, colors[band - 1], visible, row, column);
                        drawTriangleContour(topLeftCorner, bottomRightCorner, topRightCorner, upper, lower, colors[band - 1], visible, row, column);
                     } else {
                        drawTriangleContour(bottomLeftCorner, topRightCorner, topLeftCorner, upper, lower, colors[band - 1], visible, row, column);
                        drawTriangleContour(bottomLeftCorner, bottomRightCorner, topRightCorner, upper, lower, colors[band - 1], visible, row, column);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Draws each row of radar.entries as a polygon around the centre of the area, one spoke per
    * sample, then optional markers at the points that have a value.
    */
   private void drawRadar(PathCanvas canvas, FloatRect area, FlagPairLayer radar, float scale) {
      canvas.setOpacity((float)(3.0F * scale * this.alpha / 72.0));
      float left = area.getLeft();
      float top = area.getTop();
      float width = area.getWidth();
      float height = area.getHeight();
      float baseX = this.baseX;
      float scale2 = this.scale2;
      int[] markers = {8, 16, 32, 64, 128, 256, 512, 1024, 2048};
      // radiusX and radiusY shrink the longer side so equal values get equal pixel lengths: width
      // 200 and height 100 give 0.25 and 0.5, which are both 50 pixels.
      float radiusX = 0.5F * (width == MathUtils.maxFloat(width, height) ? height / width : 1.0F);
      float radiusY = 0.5F * (height == MathUtils.maxFloat(width, height) ? width / height : 1.0F);
      // minY and maxY are not reset per row, so each row's gradient spans the vertical extent of
      // all rows drawn so far.
      float minY = 2.1474836E09F;
      float maxY = -2.1474836E09F;

      for(int row = 0; row < rowCount; ++row) {
         IndexedEntries entries;
         int color = (entries = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)radar.entries, row)).color;
         GraphicPath path = canvas.newPath();

         // n is a float counter, so the angle fraction n / sampleCount is computed in floating
         // point; it is cast back to int only to index entries.
         for(float n = 0.0F; n < sampleCount; n += 1.0F) {
            SampleEntry entry = (SampleEntry)CurrencySymbols.itemAt((NodeArray)entries.entries, (int)n);
            // spokes start at the top and go clockwise
            float angle = 6.2831855F * (n / (sampleCount != 0 ? sampleCount : 1));
            float value;
            // A value at baseX sits at the centre and one at baseX + scale2 reaches radius 1, the
            // edge of the half-size ellipse; a missing entry counts as 0.
            float radius = ((value = entry != null ? (float)entry.weight : 0.0F) - baseX) / (scale2 != 0.0F ? scale2 : 1.0F);
            float unitX = 0.5F + radiusX * radius * (float)MathUtils.cos(angle + -1.5707964F);
            float unitY = 0.5F + radiusY * radius * (float)MathUtils.sin(angle + -1.5707964F);
            float x = left + unitX * width;
            float y = top + unitY * height;
            minY = MathUtils.minFloat(minY, y);
            maxY = MathUtils.maxFloat(maxY, y);
            if (n == 0.0F) {
               path.moveTo(x, y);
            } else {
               path.lineTo(x, y);
            }
         }

         // Without visible4 the polygon is closed back to the first spoke and drawn in the row
         // colour; with visible4 it is filled with a vertical gradient instead.
         if (!radar.visible4) {
            SampleEntry first;
            float value;
            float radius = ((value = (first = (SampleEntry)CurrencySymbols.itemAt((NodeArray)entries.entries, 0)) != null ? (float)first.weight : 0.0F) - baseX)
                  / (scale2 != 0.0F ? scale2 : 1.0F);
            path.lineTo(left + (0.5F + radiusX * radius * (float)MathUtils.cos(-1.5707963705062866)) * width,
                  top + (0.5F + radiusY * radius * (float)MathUtils.sin(-1.5707963705062866)) * height);
            canvas.setAlpha(color);
            canvas.clipPath(path);
         } else {
            drawGradientRect(canvas, path, color, new FloatPoint(0.0F, minY), new FloatPoint(0.0F, maxY));
         }

         // Markers appear only for active rows when visible4 is off, and only at entries with a
         // value, placed by the same formula as the polygon.
         if (entries.active && !radar.visible4) {
            for(float n = 0.0F; n < sampleCount; n += 1.0F) {
               SampleEntry entry;
               if (hasValue(entry = (SampleEntry)CurrencySymbols.itemAt((NodeArray)entries.entries, (int)n))) {
                  float angle = 6.2831855F * (n / (sampleCount != 0 ? sampleCount : 1));
                  float value;
                  float radius = ((value = entry != null ? (float)entry.weight : 0.0F) - baseX) / (scale2 != 0.0F ? scale2 : 1.0F);
                  float unitX = 0.5F + radiusX * radius * (float)MathUtils.cos(angle + -1.5707964F);
                  float unitY = 0.5F + radiusY * radius * (float)MathUtils.sin(angle + -1.5707964F);
                  float x = left + unitX * width;
                  float y = top + unitY * height;
                  // Marker kinds cycle through the nine entries of markers, so row 9 reuses the
                  // kind of row 0; the marker size is 7 times scale.
                  int marker = markers[row % 9];
                  SeriesStyle style;
                  (style = new SeriesStyle()).lowBound = color;
                  drawMarker(canvas, x, y, style, scale, marker, scale * 7.0F);
                  style.release();
               }
            }
         }
      }

   }

   /**
    * An entry counts as having a value only when both it and its header are non-null; drawSurface
    * and drawRadar use this to skip cells and markers.
    */
   private static boolean hasValue(SampleEntry entry) {
      EmptyEntry header;
      boolean present = (header = entry != null ? entry.header : null) != null;
      return present;
   }
}
