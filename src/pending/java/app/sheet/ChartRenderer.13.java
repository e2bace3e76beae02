/*
 * Lays out and paints one chart's plot area from the chart space attached to a shape.
 * computeRanges links each series to its axes through bitmasks and stores a combined min/max/step
 * per series index in hatchLayer (primary) and bottomRanges (secondary). updateBounds copies one
 * index's ranges into the scale fields. layoutItems then calls prepareItem for each series,
 * measures labels, titles and legend, builds clipRect and draws the axes, so ranges must be
 * computed first. drawPlotArea fills the chart-space background and then clipRect, so it relies on
 * layoutItems having set clipRect. Almost all state passes between these methods through mutable
 * fields rather than return values.
 */
package app.sheet;

final public class ChartRenderer extends ShapeExtent {

	public FloatRect bounds = null;

	private float startAngle = 0;
	private float scale = 0;
	/**
	 * Primary range minimum, copied from hatchLayer by updateBounds; layoutItems resets it to a
	 * large start value.
	 */
	private float altX = 0;
	/**
	 * Primary span, max minus min.
	 */
	private float altY = 0;
	/**
	 * Primary step size.
	 */
	private float indentLeft = 0;
	/**
	 * Primary range maximum.
	 */
	private float barWidth = 0;
	/**
	 * Number of primary steps: span divided by step, or by 1 when the step is 0; for example min
	 * 0, max 100, step 20 gives span 100 and 5 steps.
	 */
	private float axisSpan = 0;
	/**
	 * Secondary range minimum, from bottomRanges.
	 */
	private float baseX = 0;
	private float scale2 = 0;
	/**
	 * Secondary step size.
	 */
	private float pointCount = 0;
	/**
	 * Secondary range maximum stored per series index; it needs at least index+1 entries before
	 * updateBounds runs.
	 */
	private float[] dashPattern = null;
	/**
	 * Secondary span divided by the secondary step, or by 1 when the step is 0.
	 */
	private float labelSize = 0;
	/**
	 * The four position flags below are set by prepareItem from axis positions and choose where
	 * layoutItems reserves label and title space.
	 */
	private boolean hasTopLabels = false;
	private boolean flipped = false;
	private boolean dirty = false;
	private boolean hasBottomSummary = false;
	private int rowCount = 0;
	private int sampleCount = 0;
	private boolean hidden = false;
	private boolean showInner = false;
	/**
	 * Extents accumulated by layoutItems; each is reset at its start and only grows through
	 * maxFloat across the series.
	 */
	private float dashOffset = 0;
	private float labelPadding = 0;
	private float labelGap = 0;
	private float miterLimit = 0;
	private float bottomLabelExtent = 0;
	private float bottomSummaryExtent = 0;
	private float cornerRadius = 0;
	/**
	 * The flags below are per-series results of hasMarker, hasOutline and isDashed, overwritten
	 * for each series in turn.
	 */
	private boolean aggregated = false;
	private boolean filled = false;
	private boolean dashed = false;
	private boolean clipped = false;
	private boolean filled2 = false;
	public float alpha = 0.0f;
	/**
	 * Primary axis element for the current series; its type decides which title, position and
	 * scaling are read.
	 */
	private Element target=null;
	private ChartAxis3 bottomItem = null;
	/**
	 * Plot rectangle built by layoutItems and used as the drawing bounds by the draw methods and
	 * drawPlotArea.
	 */
	private FloatRect clipRect = null;
	/**
	 * Set to 1 or 2 by drawPlotArea from the parent type; when neither parent type matches it
	 * keeps its earlier value.
	 */
	private int chartKind = 0;
	private int pendingIndex = 0;
	/**
	 * Per-series primary AxisRange entries, indexed by series position; seeded by computeRanges
	 * and filled by fillGrid.
	 */
	private ItemMoveTimer hatchLayer = null;
	/**
	 * Per-series secondary AxisRange entries, laid out the same way as hatchLayer.
	 */
	private ItemMoveTimer bottomRanges = null;

	private void drawPlotArea(ShapeBase2 shape, PathCanvas canvas, FloatRect rect)
	{
		ShapeExtent parent;
		int kind;
		float left;
		float top;
		float right;
		float bottom;
		GraphicPath path;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		AxisSettings spaceFill;
		AxisSettings plotFill;
		// Skips one group level so the chart kind comes from the group's parent when the shape
		// sits inside a GroupShape.
		parent = shape.parent;
		if(parent != null){
			if(parent instanceof GroupShape){
				GroupShape group = (GroupShape) (parent);
				parent = group.parent;
			}
			if(parent instanceof ObjectAnchor){
				this.chartKind = 1;
			}
			if(parent instanceof ChartRecord){
				this.chartKind = 2;
			}

		}
		// The default colour passed to the chart-space fill lookup depends on chartKind being 1.
		int defaultColor = this.chartKind==1? -1 : -256;

		// right and bottom add getRight and getBottom to left and top, so those values act as
		// width and height here; left 10 with getRight 200 gives right 210.
		left = rect.getLeft();
		top = rect.getTop();
		right = left+rect.getRight();
		bottom = top+rect.getBottom();
		canvas.beginDrawing();
		path = canvas.createPathBuilder();
		path.moveTo(left, top);
		path.lineTo(right, top);
		path.lineTo(right, bottom);
		path.lineTo(left, bottom);
		spaceFill = this.getChartSpaceFill(shape.extension, shape, defaultColor);
		// Kinds 0 and 2 paint a gradient from bottom to top, kind 1 a solid fill with lowBound,
		// and any other kind only sets alpha and clips when highBound is not -256.
		kind = spaceFill.kind;
		if(kind==0||kind==2){
			canvas.drawImage(this.createGradient(canvas, spaceFill.table, 1.0f), new FloatPoint(0.0f, bottom), new FloatPoint(0.0f, top));
			canvas.fillPath(path);
			canvas.reset();
		} else if(kind==1){
			canvas.setColor(spaceFill.lowBound);
			canvas.fillPath(path);
		} else if(spaceFill.highBound!=-256){
			canvas.setAlpha(spaceFill.highBound);
			canvas.setOpacity(1.0f);
			canvas.clipPath(path);
		}
		canvas.endDrawing();
		// Any null link in the extension-chart-plotArea chain leaves plotArea null, and that null
		// is still passed to getPlotAreaFill.
		chartSpace = null;
		plotArea = null;
		if(shape!=null){
			chartSpace = shape.extension;
			chart = null;
			if(chartSpace!=null){
				chart = chartSpace.chart;
				if(chart!=null){
					plotArea = chart.plotArea;
				}
			}
		}
		// The plot fill paints clipRect, not the outer rect, so layoutItems must already have run
		// for this shape.
		plotFill = this.getPlotAreaFill(plotArea, shape, -256);
		int plotColor = plotFill.lowBound;
		canvas.beginDrawing();
		canvas.setColor(plotColor);
		canvas.drawRect(this.clipRect, PaintMode._o2canvas_pdm_fill);
		canvas.endDrawing();
		plotFill.release();
	}

	/**
	 * Follows extension, chart and plotArea to the chart list and returns null as soon as any link
	 * is missing.
	 */
	private static ItemMoveTimer getLabels(ShapeBase2 shape)
	{
		ItemMoveTimer labels = null;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		if(shape!=null){
			chartSpace = shape.extension;
			if(chartSpace!=null){
				chart = chartSpace.chart;
				if(chart!=null){
					plotArea = chart.plotArea;
					if(plotArea!=null){
						labels = plotArea.chartList;
					}
				}
			}
		}
		return labels;
	}

	/**
	 * For category and value axes the result is true when isAscending holds, and otherwise the
	 * axis scaling's reversed flag; for ChartAxis3 only the reversed flag counts; any other
	 * element gives false.
	 */
	private boolean isEmphasized(ChartSeries2 series, Element axis)
	{
		boolean flag = false;
		if((axis instanceof CatAxis)||(axis instanceof ChartAxis)){
			AxisScaling scaling;
			scaling = null;
			flag = this.isAscending(series);
			if(axis instanceof CatAxis){
				CatAxis catAxis = (CatAxis) (axis);
				scaling = catAxis.scaling;
			} else if(axis instanceof ChartAxis){
				ChartAxis valueAxis = (ChartAxis) (axis);
				scaling = valueAxis.scaling;
			}
			ReversedOrderValue orientation = (scaling != null? scaling.orientation : null);
			if(!flag){
				flag = orientation != null? orientation.reversed : false;
			}
		} else if(axis instanceof ChartAxis3){
			ChartAxis3 otherAxis = (ChartAxis3) (axis);
			AxisScaling scaling = (otherAxis != null? otherAxis.scaling : null);
			ReversedOrderValue orientation = (scaling != null? scaling.orientation : null);
			flag = orientation != null? orientation.reversed : false;
		}
		return flag;
	}

	// Sets bit (seriesIndex + axisIndex * seriesCount) for every series whose first (primary)
	// or second axis reference matches the id of that axis.
	private static int buildMask(ShapeBase2 shape, ItemMoveTimer seriesList, boolean primary)
	{
		int mask;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		int seriesCount;
		ItemMoveTimer axes;
		int axisCount;
		Element axis;
		int axisId;
		ChartAxisIdNode axisIdNode;
		CatAxis catAxis;
		ChartAxis valueAxis;
		ChartAxis3 otherAxis;
		int count;
		int refId;
		ChartSeries2 series;
		ItemMoveTimer refs;
		ChartAxisIdNode ref;
		mask = 0;
		// The bit stride per axis is the series count; with 3 series, series 2 on axis 1 sets bit
		// 2+1*3 = 5.
		seriesCount = CurrencySymbols.sizeOrZero((ArgList) (seriesList));
		chartSpace = shape.extension;
		if(chartSpace!=null){
			chart = chartSpace.chart;
			if(chart!=null){
				plotArea = chart.plotArea;
				if(plotArea!=null){
					axes = plotArea.axes;
					axisCount = CurrencySymbols.sizeOrZero((ArgList) axes);
					for(int i = 0; i<axisCount; i++){
						axis = (Element) CurrencySymbols.itemAtRaw(axes, i);
						axisIdNode = null;
						if(axis instanceof CatAxis){
							catAxis = (CatAxis) (axis);
							if(catAxis!=null){
								axisIdNode = catAxis.axId;
							}
						} else if(axis instanceof ChartAxis){
							valueAxis = (ChartAxis) (axis);
							if(valueAxis!=null){
								axisIdNode = valueAxis.axId;
							}
						} else if(axis instanceof ChartAxis3){
							otherAxis = (ChartAxis3) (axis);
							if(otherAxis!=null){
								axisIdNode = otherAxis.axId;
							}
						}
						if(axisIdNode!=null){
							axisId = axisIdNode.value;
							count = CurrencySymbols.sizeOrZero((ArgList) (seriesList));
							for(int j = 0; j<count; j++){
								series = (ChartSeries2) CurrencySymbols.itemAtRaw(seriesList, j);
								refs = null;
								if(series!=null){
									refs = series.refs;
								}
								// Index 0 of the series refs is the primary axis reference and
								// index 1 the secondary; a missing ref gives refId 0, which
								// matches an axis whose id is 0.
								ref = (ChartAxisIdNode) (CurrencySymbols.itemAt((ArgList) (refs),
										primary? 0 : 1));
								refId = 0;
								if(ref!=null){
									refId = ref.value;
								}
								if(refId==axisId){
									mask |= 1<<(j+i*seriesCount);
								}
							}
						}
					}
				}
			}
		}
		return mask;
	}

	/**
	 * For each axis, combines the ranges of all series whose mask bit is set into one min/max/step
	 * and writes it to each of those series' slots. A first pass widens the running values series
	 * by series and writes partial results; a second pass rewrites every matching slot with the
	 * final values. Example: A gives 0..50 step 10 and B gives 0..80 step 20, so both end as 0..80
	 * step 20.
	 */
	private void fillGrid(ShapeBase2 shape, ItemMoveTimer seriesList, int mask, int seriesCount, boolean primary){
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		ItemMoveTimer axes;
		float min;
		float max;
		float step;
		int changed;
		ChartSeries2 series;
		boolean swapped;
		float low;
		float high;
		boolean grouped;
		Element axis;
		ItemMoveTimer subItems;
		Vec3 range;

		chartSpace = shape!=null? shape.extension : null;
		chart = chartSpace!=null? chartSpace.chart : null;
		plotArea = chart!=null? chart.plotArea : null;
		axes = plotArea!=null? plotArea.axes : null;
		for(int axisIndex = 0; axisIndex<CurrencySymbols.sizeOrZero((ArgList) (axes)); axisIndex++){
			// Start at the extremes so the first matching series always replaces all three values
			// and sets changed.
			min = 2147483648f;
			max = -2147483648f;
			step = -2147483648f;
			changed = 0;
			for(int i = 0; i<seriesCount; i++){
				int bit = i + axisIndex*seriesCount;
				if((mask&1<<bit)==0)
					continue;
				// Because i is below seriesCount, this always equals i.
				int seriesIndex = bit % seriesCount;
				series = (ChartSeries2) CurrencySymbols.itemAt((ArgList) (seriesList),
						seriesIndex);
				// These field writes are side effects that later layout code reads, so the last
				// series processed decides their values.
				aggregated = hasMarker(series);
				filled = hasOutline(series);
				dashed = isDashed(series);
				sampleCount = MathUtils.maxInt(this.sampleCount, maxValueIndex(series));
				// The primary pass swaps when the series is not in bar direction and the secondary
				// pass when it is; swapped selects which aggregates and range type apply.
				swapped = primary? !dashed : dashed;
				low = this.aggregate(series, swapped, 0);
				high = this.aggregate(series, swapped, 1);
				grouped = (series instanceof ChartBubbleGroupBase) || (series instanceof ChartGroupBase2);
				axis = (Element) CurrencySymbols.itemAt((ArgList) (axes),
						axisIndex);
				// An ungrouped swapped series gets a category range from 0 to sampleCount in steps
				// of 1; all others get a range computed from the low and high aggregates.
				range = !grouped&&swapped? this.createRange(0.0f, this.sampleCount, 1.0f) : this.computeRange(shape, series, low, high, swapped, axis);
				// A bubble group whose low and high are both 1 gets a fixed range of 0 to 1.2 in
				// steps of 0.2.
				if((series instanceof ChartBubbleGroupBase)&&(high==1.0f)&&low==high){
					range = this.createRange(0.0f, 1.2f, 0.2f);
				}
				if(range.min<min){
					min = range.min;
					changed = 1;
				}
				if(range.max>max){
					max = range.max;
					changed = 1;
				}
				if(range.step>step){
					step = range.step;
					changed = 1;
				}
				subItems = series.subItems;
				// Slots are written only when the series has sub-items, and the same slot is
				// rewritten once per sub-item.
				for(int j = 0; j<CurrencySymbols.sizeOrZero((ArgList) (subItems)); j++){
					AxisRange entry = new AxisRange(min, max, step);
					if(primary){
						CurrencySymbols.setItemAt(this.hatchLayer, entry, seriesIndex);
					} else {
						CurrencySymbols.setItemAt(this.bottomRanges, entry, seriesIndex);
					}
					entry.release();
				}
			}
			// No series matched this axis, so there is nothing to spread.
			if(changed==0)
				continue;
			for(int i = 0; i<seriesCount; i++){
				int bit = i + axisIndex*seriesCount;
				if((mask&1<<bit)==0)
					continue;
				int seriesIndex = bit % seriesCount;
				ChartSeries2 other = (ChartSeries2) CurrencySymbols.itemAt((ArgList) (seriesList),
						seriesIndex);
				subItems = other!=null? other.subItems : null;
				for(int j = 0; j<CurrencySymbols.sizeOrZero((ArgList) (subItems)); j++){
					AxisRange entry = new AxisRange(min, max, step);
					if(primary){
						CurrencySymbols.setItemAt(this.hatchLayer, entry, seriesIndex);
					} else {
						CurrencySymbols.setItemAt(this.bottomRanges, entry, seriesIndex);
					}
					entry.release();
				}
			}
		}

	}

	/**
	 * Seeds both range lists with a zero entry per series so fillGrid can set items by series
	 * index, then fills the primary ranges before the secondary ones.
	 */
	private void computeRanges(ShapeBase2 shape, ItemMoveTimer seriesList)
	{
		int primaryMask;
		int secondaryMask;
		int count;
		AxisRange entry;
		primaryMask = buildMask(shape, seriesList, true);
		secondaryMask = buildMask(shape, seriesList, false);
		count = CurrencySymbols.sizeOrZero((ArgList) (seriesList));
		for(int i = 0; i < CurrencySymbols.sizeOrZero((ArgList) (seriesList)); i++){
			entry = new AxisRange(0, 0, 0);
			// The same entry object is added to both lists before it is released.
			CurrencySymbols.addItem(hatchLayer, entry, true);
			CurrencySymbols.addItem(bottomRanges, entry, true);
			entry.release();
		}
		fillGrid(shape, seriesList, primaryMask, count, true);
		fillGrid(shape, seriesList, secondaryMask, count, false);
	}

	/**
	 * Loads the primary and secondary ranges for one series into the scale fields; an entry
	 * missing from either list leaves that group of fields unchanged. Example: primary 10..60 step
	 * 5 gives span 50 and 10 steps.
	 */
	private void updateBounds(int index)
	{
		AxisRange primary;
		primary = (AxisRange) CurrencySymbols.itemAt((ArgList) hatchLayer, index);
		if(primary!=null){
			this.altX = primary.min;
			this.barWidth = primary.max;
			this.indentLeft = primary.step;
			this.altY = this.barWidth - this.altX;
			this.axisSpan = this.altY/(this.indentLeft!= 0.0f? this.indentLeft : 1.0f);
		}
		AxisRange secondary;
		secondary = (AxisRange) CurrencySymbols.itemAt((ArgList) bottomRanges, index);
		if(secondary!=null){
			this.baseX = secondary.min;
			this.dashPattern[index] = secondary.max;
			this.pointCount = secondary.step;
			this.scale2 = this.dashPattern[index] - this.baseX;
			this.labelSize = this.scale2/(this.pointCount!= 0.0f? this.pointCount : 1.0f);
		}
	}

	/**
	 * Runs per series: prepareItem sets axis state, then the horizontal bands (axis labels and
	 * titles on left and right, legend width) and the vertical bands (category labels, titles,
	 * chart title, legend height) are subtracted from rect to form clipRect, and the axes are
	 * drawn. Because the extents only grow, a later series reserves at least the space an earlier
	 * one needed.
	 */
	private void layoutItems(ItemMoveTimer seriesList, ShapeBase2 shape, PathCanvas canvas, FloatRect rect, boolean flag)
	{
		ChartSeries2 series;
		FloatRect titleRect;

		this.altX = 2.1474836E09f;
		this.baseX = 2.1474836E09f;
		this.dashOffset = 0;
		this.labelPadding = 0;
		this.labelGap = 0;
		this.miterLimit = 0;
		this.bottomLabelExtent = 0;
		this.bottomSummaryExtent = 0;
		this.cornerRadius = 0;
		this.pendingIndex = 1;
		boolean noData = hasNoData(shape);
		int flagBits = getFlagBits(shape);
		// All gaps scale with the current scale factor; at scale 1 an axis band is its label width
		// plus 3+5+3.
		float spacing = 3.0f*this.scale;
		float tickSize = 5.0f*this.scale;
		float margin = 3.0f*this.scale;
		float titleSpacing = 15.0f*this.scale;
		float extra = shape.reflectionEffect != null? 10.0f*this.scale : 0;
		// Legend width is reserved only when flagBits is 0 or 2; otherwise its height is reserved.
		boolean sideways = flagBits==2||flagBits==0;
		if(shape instanceof ToggleLayer){
			sampleCount = CurrencySymbols.sizeOrZero((ArgList) shape.guides);
		}
		FloatRect sideRect = this.measureLegend(canvas, shape, rect, sideways);
		// With no data the legend reserves no space in either direction.
		float sideWidth = sideways&&!noData? sideRect.getRight() : 0;
		float sideHeight = !sideways&&!noData? sideRect.getBottom() : 0;
		ManualLayoutHolderAlias holder;
		ManualLayout layout;
		EffectSettings effect = shape!=null? shape.glowEffect : null;
		holder = effect!=null? effect.attributes : null;
		layout = holder!=null? holder.manualLayout : null;
		// A manual layout is used when the glow effect's attributes carry one; it then supplies x,
		// y, width and height as fractions of rect.
		boolean manual = layout!=null;
		int count = CurrencySymbols.sizeOrZero((ArgList) (seriesList));
		for( int k = 0; k<count; k++){
			series = (ChartSeries2) CurrencySymbols.itemAtRaw(seriesList, k);
			prepareItem(canvas, shape, series, k, false);
			TitleAlias title = null;
			if(this.target instanceof CatAxis){
				CatAxis catAxis = (CatAxis) (this.target);
				title = catAxis!=null? catAxis.title : null;
			} else if(this.target instanceof ChartAxis){
				ChartAxis valueAxis = (ChartAxis) (this.target);
				title = valueAxis!=null? valueAxis.title : null;
			} else if(this.target instanceof ChartAxis3){
				ChartAxis3 otherAxis = (ChartAxis3) (this.target);
				title = otherAxis!=null? otherAxis.title : null;
			}
			FloatSize primarySize = this.measureText(canvas, this.getTitleStyle(title),
					this.getTitleText(title, canvas, shape, series, this.scale, false));
			FloatSize secondarySize = this.measureText(canvas, this.getTitleStyle(this.bottomItem!=null? this.bottomItem.title : null),
					this.getTitleText(this.bottomItem!=null? this.bottomItem.title : null, canvas, shape, series, this.scale, false));
			if(this.hasTopLabels){
				float labelWidth = this.measureAxisLabels(canvas, shape, series, this.dashed? this.target : this.bottomItem, k);
				this.labelGap = MathUtils.maxFloat(this.labelGap, this.showInner? labelWidth : 0);
				this.cornerRadius = !this.dashed? secondarySize.getHeight() : primarySize.getHeight();
			} else if(this.flipped){
				float labelWidth = this.measureAxisLabels(canvas, shape, series, this.dashed? this.target : this.bottomItem, k);
				this.miterLimit = MathUtils.maxFloat(this.miterLimit, this.showInner? labelWidth : 0);
			}
			// With labels the band is labelGap+spacing+tick+margin, so labelGap 40 at scale 1
			// gives 51; without labels only the margin is left.
			float leftAxis = this.labelGap>0? this.labelGap+spacing+tickSize+margin : margin;
			float leftTitle = this.cornerRadius>0? this.cornerRadius+titleSpacing : 0;
			float rightAxis = this.miterLimit>0? this.miterLimit+spacing+tickSize+margin : margin;
			float rightTitle = this.miterLimit>0? this.miterLimit+titleSpacing : 0;
			float plotLeft;
			float plotWidth;
			if(manual){
				TextRunInfo xInfo = layout!=null? layout.x : null;
				LabelRunInfo widthInfo = layout!=null? layout.width : null;
				// Fractions scale rect's width; with left 0 and width 400, x 0.1 gives 40 and
				// width 0.8 gives 320.
				float x = rect.getLeft()+rect.getRight()*(float)xInfo.text.toDouble();
				float width = rect.getRight()*(float)widthInfo.text.toDouble();
				// When the axis bands would start left of rect, the plot is pushed right past the
				// title and axis bands.
				float left = x-leftAxis-spacing-tickSize<rect.getLeft()?
						rect.getLeft() + leftTitle + leftAxis: x;
				// Only with flagBits 0 is the width cut back when the plot would run into the
				// legend on the right.
				float fittedWidth = rect.getRight()-sideWidth<left+width&&flagBits==0? rect.getRight()-sideWidth-left-rightAxis-rightTitle : width;
				plotLeft = left;
				plotWidth = fittedWidth;
			} else {
				// Automatic layout reserves the legend plus twice the reflection extra on the left
				// for flagBits 2 or on the right for flagBits 0.
				float leftExtra = flagBits==2? extra*2.0f+sideWidth: 0;
				float rightExtra = flagBits==0? sideWidth+extra*2.0f: 0;
				plotLeft = rect.getLeft() + leftExtra + leftTitle + leftAxis;
				plotWidth = rect.getLeft() + rect.getRight() - plotLeft
						- rightAxis - rightTitle - rightExtra;
			}
			// Plot width per primary step; axisSpan 0 falls back to the whole width.
			float unitWidth = plotWidth/(this.axisSpan != 0? this.axisSpan : 1.0f);
			if(this.hasBottomSummary){
				float labelHeight = this.measureCategoryLabels(canvas, shape, series, unitWidth, this.scale);
				this.dashOffset = MathUtils.maxFloat(this.dashOffset, this.hidden? labelHeight : 0);
				this.bottomLabelExtent = !this.dashed? primarySize.getHeight() : secondarySize.getHeight();
			} else if(this.dirty){
				float labelHeight = this.measureCategoryLabels(canvas, shape, series, unitWidth, this.scale);
				this.labelPadding = MathUtils.maxFloat(this.labelPadding, this.hidden? labelHeight : 0);
				this.bottomSummaryExtent = !this.dashed? primarySize.getHeight() : secondarySize.getHeight();
			}
			float topAxis = this.labelPadding>0? this.labelPadding+spacing+tickSize+margin : margin;
			float topTitle = this.bottomSummaryExtent>0? this.bottomSummaryExtent+titleSpacing : 0;
			float bottomAxis = this.dashOffset>0? this.dashOffset+spacing+tickSize+margin : margin;
			float bottomTitle = this.bottomLabelExtent>0? this.bottomLabelExtent+titleSpacing : 0;
			float plotTop;
			float plotHeight;
			if(manual){
				TitleRunInfo yInfo = layout!=null? layout.y : null;
				ChartExtension heightInfo = layout!=null? layout.height : null;
				// The manual y is nudged up by 0.02 or 0.01 of the unit fraction depending on
				// shape.filled.
				float y = rect.getTop() + rect.getBottom() * (float) yInfo.text.toDouble()-(shape.filled? 0.02f :0.01f);
				float height = rect.getBottom()*  (float) heightInfo.text.toDouble();
				// When the plot and its vertical bands overflow rect's height, the height shrinks
				// so the bands fit.
				plotHeight = y+height+bottomAxis+topAxis+bottomTitle+topTitle>rect.getBottom()?
						rect.getBottom()-y-bottomAxis-bottomTitle-topAxis-topTitle : height;
				plotTop = y;
			} else {
				titleRect = this.measureTitleRect(canvas, rect, shape, this.scale);
				// A 12-unit chart-title gap is kept unless isFlagSet holds; a legend is reserved
				// above for flagBits 3, with a further 12-unit gap, and below for flagBits 1.
				float titleSpace = isFlagSet(shape)? 0 : 12.0f*this.scale;
				float titleOffset = titleRect.getTop()-rect.getTop();
				float titleHeight = titleRect.getBottom();
				float sideGap = flagBits==3? 12.0f*this.scale : 0;
				float sideTop = flagBits==3? sideHeight: 0;
				float sideBottom = flagBits==1? sideHeight: 0;
				plotTop = rect.getTop() + titleSpace + titleOffset+titleHeight+sideGap+sideTop+topAxis+topTitle;
				plotHeight = rect.getTop() + rect.getBottom() - plotTop
						- bottomAxis - bottomTitle - sideBottom;
			}
			// A new clipRect is built for every series and drawItemAxes uses it straight away.
			this.clipRect = new FloatRect(plotLeft, plotTop, plotWidth, plotHeight);
			this.drawItemAxes(canvas, shape, series, k);
		}

	}

	/**
	 * True when the series grouping is marked stacked, for the three grouping types checked; any
	 * other series gives false.
	 */
	private static boolean hasMarker(ChartSeries2 series){
		boolean flag = false;
		BarGroupingFlags barGrouping;
		StackingFlags groupStacking;
		StackingFlags gridStacking;
		if(series instanceof Bar3DShape){
			Bar3DShape bar= (Bar3DShape) (series);
			barGrouping = bar!=null? bar.grouping : null;
			flag = barGrouping!=null? barGrouping.stackedFlag : false;
		}else if(series instanceof ChartGroup){
			ChartGroup group=(ChartGroup)(series);
			groupStacking=group!=null?group.grouping : null;
			flag=groupStacking!=null? groupStacking.stacked : false;
		} else if(series instanceof CellGrid){
			CellGrid grid = (CellGrid)(series);
			gridStacking=grid!=null? grid.stacking : null;
			flag=gridStacking!=null? gridStacking.stacked : false;
		}
		return flag;
	}

	/**
	 * True when the series grouping is marked percent-stacked, checked the same way as hasMarker.
	 */
	private static boolean hasOutline(ChartSeries2 series){
		boolean flag = false;
		BarGroupingFlags barGrouping;
		ChartGroup group;
		StackingFlags groupStacking;
		CellGrid grid;
		StackingFlags gridStacking;
		if((series instanceof Bar3DShape)){
			Bar3DShape bar = (Bar3DShape) (series);
			barGrouping = bar!=null? bar.grouping : null;
			flag = barGrouping!=null? barGrouping.percentFlag : false;
		} else if(series instanceof ChartGroup){
			group = (ChartGroup) (series);
			groupStacking = group!=null? group.grouping : null;
			flag = groupStacking!=null? groupStacking.percentStacked : false;
		} else if(series instanceof CellGrid){
			grid = (CellGrid) (series);
			gridStacking = grid!=null? grid.stacking : null;
			flag = gridStacking!=null? gridStacking.percentStacked : false;
		}
		return flag;
	}

	/**
	 * True only for a Bar3DShape whose bar direction is set to bar; everything else gives false.
	 */
	private static boolean isDashed(ChartSeries2 series){
		boolean f = false;
		Bar3DShape bar;
		ChartBarDirectionNode direction;
		if(series instanceof Bar3DShape){
			bar = (Bar3DShape) (series);
			direction = bar!=null? bar.barDirection : null;
			f = direction!=null? direction.isBar : false;
		}
		return f;
	}

	/**
	 * Pie arcs or surface drawing run first; then at most one of the bar, area or grid routines
	 * runs, and bar and area return straight after.
	 */
	private void drawItem(ShapeBase2 shape, ChartSeries2 series, int index, PathCanvas canvas){
		if(series instanceof PieChartBase){
			this.drawSeriesArcs(shape, (PieChartBase)(series));
		} else if(shape instanceof VisibilityLayer) {
			this.drawSurface((VisibilityLayer)(shape));
		}
		if(series instanceof Bar3DShape){
			this.drawBarSeries(shape, (Bar3DShape)series, index);
			return;
		}
		if(series instanceof AreaChartGroup2){
			ChartGroup group = (ChartGroup)(series);
			this.drawAreaSeries(this.clipRect, shape, group);
			return;
		}
		if(series instanceof CellGrid) {
			CellGrid grid = (CellGrid)(series);
			this.drawGridSeries(this.clipRect, shape, grid);
		}
	}

	/**
	 * Only the first matching branch draws, and some branches test the shape type while others
	 * test the series type, so shape types checked earlier win.
	 */
	private void drawSeries(ShapeBase2 shape, ChartSeries2 series, PathCanvas canvas){
		if(shape instanceof FlagPairLayer){
			FlagPairLayer radar = (FlagPairLayer)(shape);
			this.drawRadar(canvas, this.clipRect, radar, this.scale);
		} else if(series instanceof ChartGroupBase2){
			ChartGroupBase2 smooth = (ChartGroupBase2)series;
			this.drawSmoothSeries(canvas, this.clipRect, shape, smooth, this.scale);
		} else if(shape instanceof PassThroughLayer){
			PassThroughLayer candles = (PassThroughLayer)(shape);
			this.drawCandles(canvas, this.clipRect, candles);
		} else if(series instanceof ChartBubbleGroupBase){
			ChartBubbleGroupBase bubbles = (ChartBubbleGroupBase)series;
			this.drawRingSegments(canvas, this.clipRect, shape, bubbles);
		} else if(series instanceof LineChartGroup){
			LineChartGroup line = (LineChartGroup)(series);
			this.drawLineSeries(canvas, this.clipRect, shape, line, this.scale);
		} else if(series instanceof OfPieChart){
			OfPieChart ofPie= (OfPieChart)series;
			this.drawLeaderLabels(canvas, clipRect, shape, ofPie);
		}


	}

	/**
	 * Sets all per-series state: range flags, primary and secondary axes, label position flags,
	 * visibility and reversal flags, then the scale fields through updateBounds, so computeRanges
	 * must already have filled the range lists.
	 */
	private void prepareItem(PathCanvas canvas, ShapeBase2 shape, ChartSeries2 series, int index, boolean draw){
		this.sampleCount = MathUtils.maxInt(this.sampleCount, maxValueIndex(series));
		this.aggregated=hasMarker(series);
		this.filled=hasOutline(series);
		this.dashed = isDashed(series);
		this.target = this.findTarget(shape, series);
		this.bottomItem = this.findSecondaryTarget(shape, series);
		ChartLabelPositionNode primaryPos = null;
		ChartLabelPositionNode secondaryPos = null;
		if(this.target instanceof CatAxis){
			CatAxis catAxis = (CatAxis) this.target;
			primaryPos = catAxis!=null? catAxis.axPos : null;
		} else if(this.target instanceof ChartAxis){
			ChartAxis valueAxis = (ChartAxis)this.target;
			primaryPos = valueAxis!=null? valueAxis.axPos : null;
		} else if(this.target instanceof ChartAxis3){
			ChartAxis3 otherAxis = (ChartAxis3)this.target;
			primaryPos = otherAxis!=null? otherAxis.axPos : null;
		}

		secondaryPos = this.bottomItem!=null? this.bottomItem.axPos : null;
		// Outside bar direction, left and right labels follow the secondary axis position and top
		// and bottom follow the primary; bar direction swaps the two axes.
		this.hasTopLabels = (!this.dashed? secondaryPos:primaryPos)!=null? (!this.dashed? secondaryPos:primaryPos).left : false;
		this.flipped = (!this.dashed? secondaryPos:primaryPos)!=null? (!this.dashed? secondaryPos:primaryPos).right : false;
		this.dirty = (!this.dashed? primaryPos:secondaryPos)!=null? (!this.dashed? primaryPos:secondaryPos).top : false;
		this.hasBottomSummary = (!this.dashed? primaryPos:secondaryPos)!=null? (!this.dashed? primaryPos:secondaryPos).bottom : false;
		this.rowCount = CurrencySymbols.sizeOrZero((ArgList) series.subItems);
		// hidden uses the category-side axis and showInner the value-side axis, chosen by bar
		// direction.
		this.hidden = isHidden(!this.dashed? this.target : this.bottomItem);
		this.showInner = isHidden(this.dashed?this.target:this.bottomItem);
		this.clipped = isEmphasized(series, !this.dashed? this.target : this.bottomItem);
		this.filled2 = isEmphasized(series, this.dashed? this.target : this.bottomItem);
		this.updateBounds(index);
		// layoutItems passes false and draws the axes itself once clipRect has been computed.
		if(draw){
			this.drawItemAxes(canvas, shape, series, index);
		}
	}

}
