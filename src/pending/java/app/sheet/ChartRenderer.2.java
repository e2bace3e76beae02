/*
 * Positions and draws chart data labels on a PathCanvas, and prepares the text, line wrapping and
 * rotation of axis labels. drawLabels walks the entries of a series, builds each label from the
 * category name, value or percentage, and picks a position by chart kind (bar, group, pie or
 * AutoStyleLayer) and by position keyword before drawing it. computeLabelSpacing calls
 * splitLabelLines, stores the wrapped lines in labelLines, and returns the height the axis labels
 * need while setting baseAngle. Fields such as colCount, the stacked and reversed flags,
 * scratchIntArr and labelPositions are shared state. drawLabels clears scratchIntArr and
 * labelPositions before it returns.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject
{
    /**
     * Plot bounds used by manual label layouts: manual x and y fractions are multiplied by this
     * width and height.
     */
    public FloatRect bounds;

    private float baseAngle;
    private float labelScale;
    private float angleStep;
    private float maxFontSize;
    private float barGap;
    private float depthExtent;
    private float tickCount;
    private float minValue;
    private float maxLabelWidth;
    private float[] projectedCoords;
    private int seriesCount;
    private int colCount;
    private boolean stacked;
    private boolean percentStacked;
    private boolean horizontal;
    private boolean reversed;
    private boolean seriesReversed;
    public float labelOffset;
    private AxisBase axis;
    private ChartAxis3 axis3;
    /**
     * Per-point whole-number percentages, allocated for each series that shows percentages and
     * filled by normalizePercentages; drawLabels nulls it at the end.
     */
    private int[] scratchIntArr;
    /**
     * Set by splitLabelLines when the axis text carries an explicit rotation or a word cannot be
     * wrapped; computeLabelSpacing then measures rotated labels.
     */
    private boolean needRotation;
    /**
     * Largest line count found among wrapped labels; the shown code only raises it, never resets
     * it.
     */
    private int maxLines;
    /**
     * Wrapped lines for each axis label, indexed like the array returned by splitLabelLines;
     * entries between step multiples stay null.
     */
    private ObjectList[] labelLines;
    /**
     * Counts labels built by splitLabelLines; it is never reset here, so it keeps growing across
     * calls.
     */
    private int builtLabels;
    /**
     * Becomes true once an explicit rotation is seen; after that, labels without one are turned a
     * full quarter turn instead of getting a computed angle.
     */
    private boolean autoTextRot;
    /**
     * Precomputed label anchor points for AutoStyleLayer charts, read by point index j; drawLabels
     * nulls it, so it must be supplied again before the next call.
     */
    private PointF2[] labelPositions;


    /**
     * Uses the plot rectangle as x1, y1, x2 and y2. Bar and group positions are fractions of the
     * plot that are scaled by x2 and y2, while pie positions work in pixels from the plot centre.
     */
    private void drawLabels(
        ShapeBase2 letter,
        Series series,
        PathCanvas canvas,
        FloatRect bounds,
        float x3 )
    {
        float x1 = bounds.getLeft();
        float y1 = bounds.getTop();
        float x2 = bounds.getWidth();
        float y2 = bounds.getHeight();

        // Series-level label settings are the defaults that each entry's own settings may replace
        // later in the loop.
        DLbls lbls = series != null ? series.dLbls : null;
        resolveColor( letter, lbls );

        this.makeLabelStyle( lbls, canvas, letter, series, x3, false );

        // total is the sum of the pie slice values; pctNorm and startAngle track the cumulative
        // slice angle in radians from one point to the next.
        double total = 0;
        float pctNorm = 0;
        float startAngle = 0;

        SeriesBase2 s0;

        // Only pie charts need the total: it sums the first entry's values over all colCount
        // points, so values 1 and 3 give 4.
        if ( series instanceof PieChartBase
            && ( s0 = (SeriesBase2)CurrencySymbols.get( ( series != null ) ? (ListBase)series.entries : (ListBase)null, 0 ) ) != null )
        {
            for ( int i = 0; i < this.colCount; i++ )
            {
                total += ChartRenderer.getValueAt( s0, i );
            }
        }

        // minVal holds stacked end values per series row [serIdx][j]; minValStd and segSizes are
        // indexed by the category number k.
        float[][] minVal = this.accumulate( series );
        float[] minValStd = this.accumulateSigned( series );
        float[] segSizes = this.segmentSizes( series );

        ChartBarGroupBase bgb = ( series instanceof ChartBarGroupBase ) ? (ChartBarGroupBase)series : null;

        ObjectList connections = letter.connections;
        ObjectList entries = series.entries;

        // a single series on a single connection is drawn unstacked
        boolean isAscending = CurrencySymbols.size( (ListBase)connections ) == 1 && CurrencySymbols.size( (ListBase)entries ) == 1;

        // flagInv3 is true when the chart is stacked or percent-stacked and holds more than one
        // series or connection; such labels are later forced to the centre.
        boolean flagInv1 = this.stacked && !this.percentStacked && !isAscending;

        boolean flagInv2 = this.stacked && this.percentStacked && !isAscending;

        boolean flagInv3 = flagInv1 || flagInv2;

        int seriesDiv = 0;

        SliceLayout circleLayout = null;

        // AutoStyleLayer charts take seriesDiv from angle2 (truncated) and build a sorted slice
        // layout from the first entry's values; the layout and its slices are released at the end.
        if ( letter instanceof AutoStyleLayer )
        {
            AutoStyleLayer circ = (AutoStyleLayer)letter;
            seriesDiv = (int)circ.angle2;
            circleLayout = new SliceLayout( this.colCount );

            PieSeries series2 = (PieSeries)CurrencySymbols.item( entries, 0 );

            for ( int i = 0; i < this.colCount; i++ )
            {
                circleLayout.set( i, (float)ChartRenderer.getValueAt( series2, i ), i );
            }

            ChartRenderer.sortSlices( circleLayout );
        }

        int nSeries = CurrencySymbols.size( (ListBase)series.entries );

        // Walks every entry; the break at the bottom stops after the first PieSeries, so a pie
        // chart labels only its first entry.
        for ( int i = 0; i < nSeries; i++ )
        {
            SeriesBase2 s3 = (SeriesBase2)CurrencySymbols.item( series.entries, i );

            if ( s3 != null )
            {
                DLbls l2 = s3 != null ? s3.dataLabels : null;

                // An entry's own label settings replace lbls and stay in effect for later entries
                // that lack their own, because lbls is never reset.
                if ( l2 != null )
                {
                    lbls = l2;
                }

                resolveColor( letter, lbls );

                NumberFormat2 numFmt0 = ( lbls != null ) ? lbls.numFmt : null;
                TextBuffer3 numFmt = ( numFmt0 != null ) ? numFmt0.formatCode : null;

                // With no label number format, the format code of the series is used.
                if ( numFmt == null ) numFmt = seriesFormatCode( s3 );

                ObjectList pLbls = ( lbls != null ) ? lbls.dLblList : null;

                ElementProperties pStyle = this.makeLabelStyle( lbls, canvas, letter, series, x3, false );

                ShowCatName showCatName = ( lbls != null ) ? lbls.showCatName : null;
                boolean flagCat = ( showCatName != null ) ? showCatName.enabled : false;

                ShowVal showVal = ( lbls != null ) ? lbls.showVal : null;
                boolean flagVal = ( showVal != null ) ? showVal.enabled : false;

                ShowPercent showPercent = ( lbls != null ) ? lbls.showPercent : null;
                boolean flagPct = ( showPercent != null ) ? showPercent.enabled : false;

                // A fresh array is allocated for each series that shows percentages, so values
                // from an earlier series are not reused.
                if ( flagPct )
                {
                    this.scratchIntArr = new int[ this.colCount ];

                    this.normalizePercentages( s3, this.colCount );
                }

                // Entries that show none of category, value or percent draw nothing.
                if ( flagCat || flagVal || flagPct )
                {
                    DLblPos dPos = ( lbls != null ) ? lbls.dLblPos : null;
                    TextBuffer3 posText = ( dPos != null ) ? dPos.posText : null;

                    // With either reverse flag set, rows are read from the far end: with
                    // seriesCount 3, i 0 reads row 2.
                    int serIdx = ( !this.reversed && !this.seriesReversed ) ? i : this.seriesCount - 1 - i;

                    int n2 = 0;
                    // bched copies this row's stacked ends. temp maps a point index to its 1-based
                    // position in dLblList, so entries with idx 2 and 5 give temp[2]=1 and
                    // temp[5]=2; a 0 means the point has no label of its own.
                    float[] bched = new float[ this.colCount ];
                    int[] temp = new int[ this.colCount ];

                    for ( int j = 0; j < this.colCount; j++ )
                    {
                        bched[ j ] = minVal[ serIdx ][ j ];
                        DLbl dLbl = (DLbl)CurrencySymbols.get( (ListBase)pLbls, j );
                        ChartIntValue index = ( dLbl != null ) ? dLbl.idx : null;

                        if ( index != null ) temp[ index.value ] = ++n2;
                    }

                    // Points whose bit is set in the mask are skipped and get no label.
                    int lblMask = computeMask( pLbls );

                    for ( int j = 0; j < this.colCount; j++ )
                    {
                        boolean flag = ( ( 1 << j ) & lblMask ) != 0;

                        float x = 0;
                        float y = 0;

                        // ptIdx runs backwards under either reverse flag, so with colCount 4, j 0
                        // reads point 3.
                        int ptIdx = ( !this.reversed && !this.seriesReversed ) ? j : this.colCount - 1 - j;

                        if ( flag ) continue;

                        DLbl dLbl = null;

                        if ( temp[ ptIdx ] > 0 )
                        {
                            dLbl = (DLbl)CurrencySymbols.get( (ListBase)pLbls, temp[ ptIdx ] - 1 );
                        }

                        // The series colour is used unless it equals 0xFF and the point's own
                        // label yields a colour other than 0xFF.
                        int serColor = resolveColor( letter, lbls );
                        int colorIdx;

                        if ( dLbl != null && serColor == 0xFF && ( colorIdx = resolveLabelColor( letter, dLbl ) ) != 0xFF )
                        {
                            serColor = colorIdx;
                        }

                        // A point's own position keyword overrides the series keyword for this
                        // point and all later points, because posText is not reset.
                        DLblPos dLblPos = ( dLbl != null ) ? dLbl.dLblPos : null;

                        if ( dLblPos != null )
                        {
                            posText = ( dLblPos != null ) ? dLblPos.posText : null;
                        }

                        // Stacked multi-series labels always go to the centre and ignore any
                        // position keyword.
                        if ( flagInv3 ) posText = new TextBuffer3( "ctr" );

                        // A point label without its own position defaults to "outEnd" on bars and
                        // "t" on group charts.
                        if ( dLbl != null && dLblPos == null )
                        {
                            if ( series instanceof ChartBarGroupBase )
                            {
                                posText = new TextBuffer3( "outEnd" );
                            }
                            else if ( series instanceof ChartGroup )
                            {
                                posText = new TextBuffer3( "t" );
                            }
                        }

                        double value = ChartRenderer.getValueAt( s3, ptIdx );

                        // k is the category number for this point; it indexes the per-category
                        // arrays and label text.
                        int k = ChartRenderer.getCountAt( s3, j );

                        // A point-specific format code replaces numFmt and stays in effect for
                        // later points.
                        TextBuffer3 numFmt2 = getBoundsAt( s3, k );

                        if ( numFmt2 != null )
                        {
                            numFmt = numFmt2;
                        }

                        // z is the segment end and z2 its start. Unstacked value 5 gives z 5 and
                        // z2 0; stacked, with bched 8 and value 5, it gives z 8 and z2 3.
                        float z = ( !this.percentStacked && !this.stacked ) || isAscending ? (float)value : bched[ j ];

                        float z2 = ( !this.percentStacked && !this.stacked ) || isAscending ? 0.0f : (float)( z - value );

                        double q = formatScaled( this.axis3, (double)(float)value );

                        TextBuffer3 t = collectText( dLbl );
                        // Text written on the point's label wins over the formatted number.
                        TextBuffer3 lbl = ( t != null ) ? t : formatLabel( q, numFmt );

                        MutableText sb = CurrencySymbols.newText();

                        // When categories are shown, the text becomes the category name, then ",
                        // ", then the value.
                        if ( flagCat )
                        {
                            TextBuffer3 sb1 = this.buildLabel( letter, series, true, 0.0, 1.0, k );
                            CurrencySymbols.append( sb, sb1 );
                            CurrencySymbols.append( sb, new TextBuffer3( ", " ) );
                            if ( sb1 != null ) sb1.release();
                        }

                        CurrencySymbols.append( sb, lbl );

                        TextSize size = this.measureLabel( canvas, sb, pStyle );

                        // p carries the segment start in X and the segment end in Y; the bar code
                        // below uses them as base and end.
                        PointF2 p = this.computeSegmentPosition( z2, z, minValStd[ k ], segSizes[ k ] );

                        if ( lbl != null ) lbl.release();

                        float z4 = p.getY();

                        if ( series instanceof ChartBarGroupBase )
                        {
                            // p0 gives the bar offset in X and its thickness in Y, so z0 to z1
                            // spans the bar across its category.
                            PointF2 p0 = this.computeBarPosition( bgb, serIdx, k );
                            float z0 = p0.getX();
                            float z1 = z0 + p0.getY();
                            float z3 = p.getX();

                            // horizontal bars swap the bar extent with the value extent
                            if ( this.horizontal )
                            {
                                float u = z0;
                                float v = z1;
                                z0 = z3;
                                z1 = z4;
                                z3 = u;
                                z4 = v;
                            }

                            // Vertical bars: u1 and v1 give the label size as a fraction of the
                            // plot. By default the label sits centred over the bar, 1.3 label
                            // heights above the end; "inEnd" moves it just below the end, "inBase"
                            // moves it near the base and "ctr" centres it.
                            if ( !this.horizontal )
                            {
                                float u1 = size.getWidth() / x2;
                                float v1 = size.getHeight() / y2;

                                float baseX = (float)( 0.5 * ( z0 + z1 ) - 0.5 * u1 );
                                float baseY = (float)( z4 - 1.3 * v1 );

                                if ( CurrencySymbols.textEquals( posText, "inEnd" ) )
                                {
                                    baseY = (float)( z4 + 0.5 * v1 );
                                }
                                else if ( CurrencySymbols.textEquals( posText, "inBase" ) )
                                {
                                    baseY = (float)( z3 - 1.3 * v1 );
                                }
                                else if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    baseY = 0.5f * ( z3 + z4 - v1 );
                                }

                                // Vertical bar positions are fractions of the plot, so they go
                                // through projectToScreen (z 0) to get pixels.
                                ScreenPoint projPt = this.projectToScreen( newVec3( baseX, baseY, 0.0f ) );

                                x = projPt.x;
                                y = projPt.y;
                            }
                            else
                            {
                                // Horizontal bars: by default the label starts 10 pixels past the
                                // scaled bar end and is centred vertically on the bar's band.
                                x = x1 + ( z0 + z1 ) * x2 + 10.0f;
                                y = y1 + 0.5f * ( z3 + z4 ) * y2 - 0.5f * size.getHeight();

                                if ( CurrencySymbols.textEquals( posText, "inEnd" ) )
                                {
                                    x = x1 + ( z0 + z1 ) * x2 - 1.5f * size.getWidth();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "inBase" ) )
                                {
                                    x = x1 + z0 + 0.5f * size.getWidth();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    x = x1 + 0.5f * ( z0 + z1 ) * x2 - 0.5f * size.getWidth();
                                }
                            }
                        }
                        else if ( series instanceof ChartGroup )
                        {
                            // cx is the centre of category k as a fraction of the width: with
                            // colCount 4 and k 1 it is 0.375.
                            float cx = ( 0.5f + k ) / this.colCount;

                            x = x1 + cx * x2 - 0.5f * size.getWidth();
                            y = y1 + z4 * y2 - 0.5f * size.getHeight();

                            // By default the label is centred on the point; "r" and "l" put it
                            // beside the point, "t" puts it above, and "b" moves it down by one
                            // label height.
                            if ( CurrencySymbols.textEquals( posText, "r" ) )
                            {
                                x = x1 + cx * x2;
                            }
                            else if ( CurrencySymbols.textEquals( posText, "l" ) )
                            {
                                x = x1 + cx * x2 - size.getWidth();
                            }
                            else if ( CurrencySymbols.textEquals( posText, "t" ) )
                            {
                                y = y1 + z4 * y2 - size.getHeight();
                            }
                            else if ( CurrencySymbols.textEquals( posText, "b" ) )
                            {
                                y = y1 + z4 * y2 + size.getHeight();
                            }
                        }
                        else if ( series instanceof PieChartBase && !( letter instanceof AutoStyleLayer ) )
                        {
                            // A 3D pie has its centre raised to 0.43 of the height and its
                            // vertical radius halved (radius3), so labels follow a flattened
                            // ellipse.
                            boolean isPie3D = ( series instanceof Pie3DChart );

                            float cx = x1 + 0.5f * x2;
                            float cy = y1 + (float)( isPie3D ? 0.43 : 0.5 ) * y2;
                            float radius = 0.5f * MathUtils.minFloat( x2, y2 );

                            double pct = ChartRenderer.getValueAt( s3, k ) / total;

                            // With percentages the value text is thrown away and rebuilt as
                            // "category, NN%" or "NN%" from scratchIntArr, then measured again.
                            if ( flagPct )
                            {
                                sb.release();

                                MutableText percentSB = null;

                                if ( flagCat )
                                {
                                    TextBuffer3 sb2 = this.buildLabel( letter, series, true, 0.0, 1.0, k );
                                    CurrencySymbols.append( percentSB = new MutableText(), sb2 );
                                    CurrencySymbols.append( percentSB, new TextBuffer3( ", " ) );
                                    if ( sb2 != null ) sb2.release();
                                }

                                TextBuffer3 percentTex = CurrencySymbols.formatInt( this.scratchIntArr[ k ], 0 );

                                CurrencySymbols.append( ( percentSB == null ) ? ( percentSB = new MutableText() ) : percentSB, percentTex );
                                CurrencySymbols.append( sb = percentSB, new TextBuffer3( "%" ) );

                                if ( percentTex != null ) percentTex.release();

                                size = this.measureLabel( canvas, sb, pStyle );
                            }

                            // pctNorm becomes the angle at the slice's end; averaged with
                            // startAngle (the previous end) it gives the slice midpoint. A first
                            // slice of 25% gives pctNorm π/2 and a midpoint of π/4 before the
                            // offsets.
                            pctNorm += (float)( 2 * 3.14159265358979 * pct );

                            FirstSliceAngle sliceAngle = null;

                            if ( series instanceof PieChart2 )
                            {
                                PieChart2 pie2 = (PieChart2)series;
                                sliceAngle = ( pie2 != null ) ? pie2.firstSliceAngle : null;
                            }
                            else if ( series instanceof PieChart )
                            {
                                PieChart pie1 = (PieChart)series;
                                sliceAngle = ( pie1 != null ) ? pie1.startAngle : null;
                            }

                            // The first-slice angle comes in degrees and is turned into radians,
                            // so 90 becomes π/2.
                            int offAngle = ( sliceAngle != null ) ? sliceAngle.angle : 0;

                            float offAngleRadians = (float)( 3.14159265358979 * offAngle ) / 180;

                            // middle of the slice, measured from twelve o'clock
                            float ptA = 0.5f * ( pctNorm + startAngle );

                            ptA += offAngleRadians + -0.5f * 3.14159265f;

                            float radius2 = radius;
                            float radius3 = radius * (float)( isPie3D ? 0.5 : 1.0 );

                            // path, the mean of label width and height, is the radial distance
                            // between the rim point and the label centre; the default puts the
                            // label that far inside the rim.
                            float path = 0.5f * ( size.getWidth() + size.getHeight() );
                            float labelHeight = size.getHeight();

                            ManualLayoutHolder layoutElem = ( dLbl != null ) ? dLbl.layout : null;
                            ManualLayout manualLayout = ( layoutElem != null ) ? layoutElem.manualLayout : null;

                            x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() - path * (float)MathUtils.cos( ptA );
                            y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() - labelHeight * (float)MathUtils.sin( ptA );

                            // "outEnd" and any manual layout move the label outward by the same
                            // distance instead.
                            if ( CurrencySymbols.textEquals( posText, "outEnd" ) || manualLayout != null )
                            {
                                x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() + path * (float)MathUtils.cos( ptA );
                                y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() + labelHeight * (float)MathUtils.sin( ptA );

                                // Manual x and y are fractions of this.bounds, so x 0.1 on a width
                                // of 400 adds 40 pixels.
                                if ( manualLayout != null )
                                {
                                    ChartLayoutValue xLayoutElem = manualLayout.x;
                                    ChartLayoutValueAlt yLayoutElem = manualLayout.y;

                                    if ( xLayoutElem != null )
                                    {
                                        TextBuffer3 tx = ( xLayoutElem != null ) ? xLayoutElem.value : null;

                                        x += this.bounds.getWidth() * (float)tx.toNumber();
                                    }

                                    if ( yLayoutElem != null )
                                    {
                                        TextBuffer3 ty = ( yLayoutElem != null ) ? yLayoutElem.value : null;

                                        y += this.bounds.getHeight() * (float)ty.toNumber();
                                    }
                                }
                            }
                            else
                            {
                                // "ctr" puts the label centre at half the radius; "bestFit" gives
                                // the same inside-rim point as the default.
                                if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    x = cx + radius2 * 0.5f * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth();
                                    y = cy + radius3 * 0.5f * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "bestFit" ) )
                                {
                                    x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() - path * (float)MathUtils.cos( ptA );
                                    y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() - labelHeight * (float)MathUtils.sin( ptA );
                                }
                            }

                            // The end angle of this slice becomes the start of the next.
                            startAngle = pctNorm;
                        }
                        else if ( letter instanceof AutoStyleLayer )
                        {
                            ChartRenderer.getValueAt( s3, k );

                            if ( flagPct )
                            {
                                sb.release();

                                MutableText percentSB = null;

                                if ( flagCat )
                                {
                                    TextBuffer3 sb2 = this.buildLabel( letter, series, true, 0.0, 1.0, k );
                                    CurrencySymbols.append( percentSB = new MutableText(), sb2 );
                                    CurrencySymbols.append( percentSB, new TextBuffer3( ", " ) );
                                    if ( sb2 != null ) sb2.release();
                                }

                                TextBuffer3 percentTex = CurrencySymbols.formatInt( this.scratchIntArr[ k ], 0 );

                                CurrencySymbols.append( ( percentSB == null ) ? ( percentSB = new MutableText() ) : percentSB, percentTex );
                                CurrencySymbols.append( sb = percentSB, new TextBuffer3( "%" ) );

                                if ( percentTex != null ) percentTex.release();

                                size = this.measureLabel( canvas, sb, pStyle );
                            }

                            // Labels for points up to colCount - seriesDiv - 1 are centred on
                            // their anchor, and the rest start at it. With colCount 6 and
                            // seriesDiv 2, points 0 to 3 are centred and points 4 and 5 are
                            // left-aligned.
                            PointF2 xP = this.labelPositions[ j ];

                            float arX = ( j <= this.colCount - seriesDiv - 1 ) ? 0.5f * size.getWidth() : 0.0f;
                            x = xP.getX() - arX;
                            y = xP.getY() - 0.5f * size.getHeight();
                        }

                        // Colour is set just before drawing because each point may have its own
                        // colour.
                        canvas.setColor( serColor );
                        canvas.drawText( sb, new PointF2( x, y ), pStyle );
                    }
                }
            }

            if ( s3 instanceof PieSeries )
            {
                break;
            }
        }

        // Drops the stacked rows; only row references are cleared, and only when there are points.
        for ( int i = 0; i < CurrencySymbols.size( (ListBase)series.entries ); i++ )
        {
            if ( this.colCount > 0 ) minVal[ i ] = null;
        }

        // Clearing these means each call must rebuild the percentages and be given label positions
        // again.
        if ( this.scratchIntArr != null ) this.scratchIntArr = null;

        if ( this.labelPositions != null ) this.labelPositions = null;

        // Each slice entry is released before the layout that holds them.
        if ( circleLayout != null )
        {
            SliceEntry[] a1 = circleLayout.slices;

            for ( int i = 0; i < this.colCount; i++ )
            {
                SliceEntry p = a1[ i ];
                if ( p != null ) p.release();
            }

            if ( circleLayout != null ) circleLayout.release();
        }
    }


    /**
     * Measures the fixed sample text "LABEL" in the axis label style and returns only its pixel
     * height, so the result does not depend on real label text.
     */
    private float labelHeight( AxisBase element, PathCanvas canvas, ShapeBase2 obj, Series series, float angle )
    {
        TextBuffer3 mL = new TextBuffer3( "LABEL" );

        ElementProperties style = this.makeLabelStyle( element, canvas, obj, series, angle, false );
        TextSize pixelSize = this.measureLabel( canvas, mL, style );

        return pixelSize.getHeight();
    }


    /**
     * Builds the wrapped lines of each axis label against the width axX. Index i is filled every
     * rows() steps and the others stay null. Each built label also increments builtLabels, and
     * needRotation may be set as a side effect.
     */
    private ObjectList[] splitLabelLines( PathCanvas canvas, ShapeBase2 letter, Series series, float axX )
    {
        boolean flagRadar = series instanceof RadarChart;
        boolean flagGrp = ( series instanceof ChartGroupBase2 || series instanceof ChartBubbleGroupBase );

        // Label count and wrapping differ for vertical category axes that are not radar or grouped
        // charts; those use tickCount labels, the others tickCount + 1.
        boolean flagLabelAuto = !this.horizontal && !flagRadar && !flagGrp;

        double a0 = this.angleStep;
        double a1 = this.barGap;
        float a2 = this.tickCount;

        BodyProperties bodyPro = null;

        // Text body properties come from the axis's own txPr, whichever of the three axis types it
        // is.
        if ( this.axis instanceof CatAxis )
        {
            CatAxis catAx = (CatAxis)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }
        else if ( this.axis instanceof ChartAxis )
        {
            ChartAxis catAx = (ChartAxis)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }
        else if ( this.axis instanceof ChartAxis3 )
        {
            ChartAxis3 catAx = (ChartAxis3)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }

        BodyPropertiesEffect bodyPr = ( bodyPro != null ) ? bodyPro.bodyProps : null;
        int rotation = ( bodyPr != null ) ? bodyPr.rotation : 0;

        // 0 and -6E07 mean that no explicit text rotation is set
        this.needRotation = rotation != 0 && rotation != -6E07F;

        // inc is the label step; with inc 2 only every second index gets a label.
        int inc = (int)this.rows();

        float nRow = ( flagLabelAuto ) ? a2 : a2 + 1.0f;

        ElementProperties m = this.makeLabelStyle( ( !this.horizontal ) ? this.axis : this.axis3, canvas, letter, series, this.labelScale, false );

        ObjectList[] labelPar = new ObjectList[ (int)nRow ];

        for ( int i = 0; i < (int)nRow; i += inc )
        {
            // Under reversal the label text is taken from the other end, but it is stored at index
            // i.
            int n2 = this.reversed ? (int)nRow - 1 - i : i;

            TextBuffer3 newText = this.buildLabel( letter, series, !this.horizontal, a0, a1, n2 );

            TextSize pixelSize2 = canvas.measureText( newText, m );
            // An empty measured width counts as 0, so such a label always takes the wrapping
            // branch unless axX is positive.
            float unitW = ( pixelSize2.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( newText ) : pixelSize2.getWidth();

            ObjectList para = CurrencySymbols.newList();

            // A label narrower than axX stays on one line; otherwise it is wrapped.
            if ( !( axX > unitW ) )
            {
                // wrap the label word by word into lines that fit the available width
                ObjectList labels = splitText( newText, ' ' );
                float w = 0;
                MutableText singleLine = CurrencySymbols.newText();

                int j = 0;

                while ( j < CurrencySymbols.size( (ListBase)labels ) )
                {
                    TextBuffer3 l = (TextBuffer3)CurrencySymbols.get( (ListBase)labels, j );

                    TextSize pixelSize3 = canvas.measureText( l, m );
                    float unitW2 = ( pixelSize3.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( l ) : pixelSize3.getWidth();

                    // w is the running width of the current line. With axX 50 and words of width
                    // 30, 15 and 20, the first two share a line (45) and the third starts a new
                    // line with w 20.
                    w += unitW2;

                    if ( !( unitW2 > axX ) && !( this.axis instanceof ChartAxis ) )
                    {
                        if ( w <= axX )
                        {
                            CurrencySymbols.append( ( singleLine == null ? ( singleLine = new MutableText() ) : singleLine ), l );
                        }
                        else
                        {
                            CurrencySymbols.add( para, singleLine, true );
                            if ( singleLine != null )
                            {
                                singleLine.release();
                                singleLine = null;
                            }

                            CurrencySymbols.append( ( singleLine == null ? ( singleLine = new MutableText() ) : singleLine ), l );
                            w = unitW2;
                        }

                        // The last word always flushes the pending line into para.
                        if ( j >= CurrencySymbols.size( (ListBase)labels ) - 1 )
                        {
                            CurrencySymbols.add( para, singleLine, true );
                            if ( singleLine != null )
                            {
                                singleLine.release();
                                singleLine = null;
                            }
                        }

                        j++;
                        continue;
                    }

                    // A word wider than axX, or any ChartAxis label, stops the wrapping: the whole
                    // text becomes a single line and rotation is requested, except on a ChartAxis3
                    // or a horizontal chart.
                    this.needRotation = !( this.axis instanceof ChartAxis3 ) && !this.horizontal;

                    if ( singleLine != null )
                    {
                        singleLine.release();
                    }

                    CurrencySymbols.add( para, newText, true );

                    break;
                }

                // The word list is emptied and released whichever way the loop ended.
                CurrencySymbols.clear( labels );
                if ( labels != null ) labels.release();
            }
            else
            {
                CurrencySymbols.add( para, newText, true );
            }

            labelPar[ i ] = para;

            if ( newText != null ) newText.release();

            this.builtLabels++;
        }

        return labelPar;
    }


    /**
     * Returns the height the axis labels need and sets baseAngle and maxLines; it also rebuilds
     * labelLines through splitLabelLines. With no wrapped lines, or no label at index hh, it
     * returns 0.
     */
    private float computeLabelSpacing(
        PathCanvas canvas,
        ShapeBase2 letter,
        Series series,
        float maxSpan,
        float labelOfs )
    {
        // ChartAxis labels may take 1.75 times maxSpan before they wrap.
        float sw = (float)( ( this.axis instanceof ChartAxis ) ? 1.75 : 1.0 );

        boolean flagRadar = series instanceof RadarChart;
        boolean flagGrp = ( series instanceof ChartGroupBase2 || series instanceof ChartBubbleGroupBase );

        boolean flagLabelAuto = !this.horizontal && !flagRadar && !flagGrp;

        float a2 = this.tickCount;

        double a0 = this.angleStep;
        double a1 = this.barGap;

        float step = this.rows();

        float nRow = ( flagLabelAuto ) ? a2 : a2 + 1.0f;

        // asd is the number of labels, nRow divided by the step: for example 10 labels at step 2
        // gives 5.
        float asd = nRow / step;

        float span = sw * maxSpan;

        ElementProperties m = this.makeLabelStyle( ( !this.horizontal ) ? this.axis : this.axis3, canvas, letter, series, labelOfs, false );

        this.labelLines = this.splitLabelLines( canvas, letter, series, span );

        int hh = 0;

        float w = 0;

        float maxH = 0;

        if ( this.labelLines != null )
        {
            // the label with the most lines decides the height
            if ( flagLabelAuto && !this.needRotation )
            {
                for ( int i = 0; i < asd; i++ )
                {
                    ObjectList pars;

                    if ( i < this.builtLabels && CurrencySymbols.size( (ListBase)( pars = this.labelLines[ i ] ) ) > this.maxLines )
                    {
                        this.maxLines = CurrencySymbols.size( (ListBase)pars );
                        hh = i;
                    }
                }
            }

            // When rotating, w becomes the widest single-line label width, measured again from
            // fresh text.
            if ( this.needRotation )
            {
                for ( int i = 0; i < (int)nRow; i += (int)step )
                {
                    int n2 = this.reversed ? (int)nRow - 1 - i : i;

                    TextBuffer3 b1 = this.buildLabel( letter, series, !this.horizontal, a0, a1, n2 );
                    TextSize pixelSize = canvas.measureText( b1, m );

                    float unitW = ( pixelSize.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( b1 ) : pixelSize.getWidth();

                    if ( b1 != null ) b1.release();

                    w = MathUtils.maxFloat( w, unitW );
                }
            }

            if ( hh < this.builtLabels )
            {
                ObjectList textList = this.labelLines[ hh ];

                TextSize pixelSize = canvas.measureText( (TextBuffer3)CurrencySymbols.get( (ListBase)textList, 0 ), m );
                float textH = pixelSize.getHeight();

                // The line height falls back to 9 when measuring gives zero, so the height never
                // collapses to 0 for a real label.
                if ( textH == 0 ) textH = 9;

                maxH = textH * this.maxLines;

                // baseAngle restarts at 0 on every call, so an explicit rotation always replaces
                // it.
                this.baseAngle = 0;

                if ( this.needRotation )
                {
                    BodyProperties bodyPro = null;

                    if ( this.axis instanceof CatAxis )
                    {
                        CatAxis catAx = (CatAxis)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }
                    else if ( this.axis instanceof ChartAxis )
                    {
                        ChartAxis catAx = (ChartAxis)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }
                    else if ( this.axis instanceof ChartAxis3 )
                    {
                        ChartAxis3 catAx = (ChartAxis3)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }

                    BodyPropertiesEffect bodyPr = ( bodyPro != null ) ? bodyPro.bodyProps : null;
                    int rotation = ( bodyPr != null ) ? bodyPr.rotation : 0;

                    // An explicit rotation wins: for example -2700000 gives -45 degrees, or -π/4.
                    // It also sets autoTextRot for later calls.
                    if ( rotation != 0 && rotation != -6E07F )
                    {
                        // rotation is given in 60000ths of a degree
                        float ao = (float)( 1.0 * ( rotation / 60000.0f ) / 360.0 * 6.28318530717958 );

                        if ( MathUtils.abs( ao ) > MathUtils.abs( this.baseAngle ) )
                        {
                            this.baseAngle = ao;
                        }

                        this.autoTextRot = true;
                    }
                    else if ( !this.autoTextRot )
                    {
                        // Otherwise the angle is just steep enough for the widest label to fit the
                        // step width: w 60, maxSpan 20 and step 1 give -atan(3), about -1.249.
                        this.baseAngle = -(float)MathUtils.atan( w / ( maxSpan * step ) );
                    }
                    else
                    {
                        this.baseAngle = -1.5707964f;
                    }

                    // The height of a rotated label box is textH·cos + w·sin of the angle; at a
                    // quarter turn it equals w.
                    maxH = (float)( textH * MathUtils.cos( -this.baseAngle ) + w *
                        MathUtils.sin( -this.baseAngle ) );
                }
            }
        }

        return maxH;
    }
}
