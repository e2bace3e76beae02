/*
 * Converts drawing and table markup from a word-processing document into the shape, fill and table
 * objects of the target model. Path data arrives as a mutable text buffer that convertPath
 * consumes number by number through readNumber, and the current pen position is carried between
 * calls in shared DoubleHolder objects. VML fill handling runs through applyVmlFill. It first asks
 * hasNoFillDrawing about a DrawingML noFill, then reads v:fill, v:imagedata and the shape's
 * fillcolor in that order of precedence, with gradient stops parsed by applyColorStops and
 * applyColorStop. Table conversion applies the table style before building rows, and each method
 * releases the attribute strings and temporary objects it obtained.
 */
package app.sheet;

/**
 * Holds only static helpers, so no instance state is shared between conversions; state travels in
 * the arguments, such as the DoubleHolder pen position and the ShapeAdapter node.
 */
public class AnimationBuilder extends ChartPartConverter {
	
    /**
     * Appends the drawing commands for one command type to pg and returns it, creating pg through
     * s.newPath only for the four handled types; any other type returns pg untouched, possibly
     * null. ox and oy hold the absolute current point in source units and are updated after each
     * segment, so later calls can resolve relative coordinates. Output points are mapped by (v -
     * origin)/normalize, so with originX 100 and normalizeX 200 a source x of 300 becomes 1.0.
     */
    private static Path2 convertPath(PathShape s, Path2 pg, PathCommandType ct, MutableText str, DoubleHolder ox, DoubleHolder oy, boolean isRelative, double normalizeX, double normalizeY, double originX, double originY) {
    	DoubleHolder hdNum = new DoubleHolder(0.0);
    	double x1, y1;
        switch (ct) {
            case MOVE_TO:
            case LINE_TO:
            case CUBIC_TO:
            case CLOSE:
            	if (pg == null) {
            		pg = s.newPath();
            	}
            	break;
            default:
        }
        switch (ct) {
            case MOVE_TO:
            	// MOVE_TO consumes exactly one coordinate pair and leaves any further numbers in
            	// str; in relative mode with current point (10, 20), the input "5,5" moves to (15,
            	// 25).
            	readNumber(str, hdNum);
            	x1 = hdNum.value;
            	readNumber(str, hdNum);
            	y1 = hdNum.value;
            	if (isRelative) {
            		x1 += ox.value;
            		y1 += oy.value;
            	}
            	pg.moveTo((x1 - originX)/normalizeX, (y1 - originY)/normalizeY);
            	ox.value = x1;
            	oy.value = y1;
            	break;
            case LINE_TO:
            	// Keeps reading pairs until the buffer is empty, so one LINE_TO text can hold a
            	// polyline; each point becomes the new current point, so relative offsets chain
            	// from segment to segment.
            	while ( ! CurrencySymbols.isEmpty(str)) {
            		readNumber(str, hdNum);
	            	x1 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y1 = hdNum.value;
	            	if (isRelative) {
	            		x1 += ox.value;
	            		y1 += oy.value;
	            	}
	            	pg.lineTo((x1 - originX)/normalizeX, (y1 - originY)/normalizeY);
	            	ox.value = x1;
	            	oy.value = y1;
            	}
            	break;
            // CLOSE leaves ox and oy unchanged, so a following relative command is still measured
            // from the last drawn point.
            case CLOSE:
            	pg.close();
            	break;
            case CUBIC_TO:
	    		double x2, y2, x3, y3;
	    		// Consumes six numbers per curve; in relative mode both control points and the end
	    		// point are offset from the same starting point, and only the end point (x3, y3)
	    		// becomes the new current point.
	    		while ( ! CurrencySymbols.isEmpty(str)) {
	    			readNumber(str, hdNum);
	            	x1 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y1 = hdNum.value;
	            	readNumber(str, hdNum);
	        		x2 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y2 = hdNum.value;
	            	readNumber(str, hdNum);
	        		x3 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y3 = hdNum.value;
	            	if (isRelative) {
	            		x1 += ox.value;
	            		y1 += oy.value;
	            		x2 += ox.value;
	            		y2 += oy.value;
	            		x3 += ox.value;
	            		y3 += oy.value;
	            	}
	            	pg.curveTo(
	        			(x1 - originX)/normalizeX, 
	        			(y1 - originY)/normalizeY, 
	        			(x2 - originX)/normalizeX, 
	        			(y2 - originY)/normalizeY, 
	        			(x3 - originX)/normalizeX, 
	        			(y3 - originY)/normalizeY
	        			);
	            	ox.value = x3;
	            	oy.value = y3;
	    		}
            	break;
            default:
        }
        return pg;
    }
    
    /**
     * Parses one comma-terminated integer from the start of str into outNum.value. Digits
     * accumulate in base ten, and a minus sign anywhere in the token negates the result: for
     * "12,-5" it yields 12 and stops with idx at 3, just past the comma. That index, which marks
     * the end of the consumed text, is handed to CurrencySymbols.removeCharAt. The last number needs no
     * trailing comma because the loop also ends at the buffer length.
     */
    private static void readNumber(MutableText str, DoubleHolder outNum) {
    	double num = 0;
    	int idx = 0;
    	int count = CurrencySymbols.lengthOf(str);
    	boolean isNegative = false;
    	for (; idx < count; idx++) {
    		char ch = CurrencySymbols.charAt(str, idx);
    		if (ch == ',') {
    			idx++;
    			break;
    		} else if (ch == '-') {
    			isNegative = true;
    		} else {
    			num *= 10;
    			num += (ch - 48);
    		}
    	}
    	if (isNegative) {
    		num = - num;
    	}
    	CurrencySymbols.removeCharAt(str, idx);
    	outNum.value = num;
    }
    
    /**
     * Reads the VML textboxrect attribute from the v:path under the shape and sets the shape's
     * text rectangle as fractions of width and height; the shape node itself is used when it is
     * v:shape, otherwise its first v:shape child. The rectangle is applied only when the attribute
     * splits into exactly four comma-separated values, so "10,20,50,80" with width 100 and height
     * 200 gives 0.1, 0.1, 0.5, 0.4. Non-VML nodes are left alone.
     */
    private static void applyTextboxRect(PathShape s, ShapeAdapter info, double width, double height) {
    	if (EscherUtil.isVmlNode(info.xmlNode)) {
    		XmlNode pn_shape = null;
    		if (info.xmlNode.isNamed("v:shape")) {
    			pn_shape = info.xmlNode;
    		} else {
    			pn_shape = info.xmlNode.getChild("v:shape", 0);
    		}
    		if (pn_shape != null) {
		    	XmlNode pn_path = pn_shape.getChild("v:path", 0);
			    if (pn_path != null) {
			    	TextBuffer3 sz_rect;
			    	if ( ! CurrencySymbols.isLengthZero(sz_rect = pn_path.getAttribute("textboxrect"))) {
				    	ClvArrayList nums = CurrencySymbols.newEmptyList();
				    	CurrencySymbols.splitAtChar(sz_rect, ',', nums);
				    	if (CurrencySymbols.sizeOf(nums) == 4) {
				    		s.setTextRect(((TextBuffer3) CurrencySymbols.itemAt(nums, 0)).toDouble()/width, ((TextBuffer3) CurrencySymbols.itemAt(nums, 1)).toDouble()/height, ((TextBuffer3) CurrencySymbols.itemAt(nums, 2)).toDouble()/width, ((TextBuffer3) CurrencySymbols.itemAt(nums, 3)).toDouble()/height);
				    		
				    	}
				    	// The split items and the list itself are released whether or not four
				    	// values were found, and sz_rect is released even when it was empty.
				    	CurrencySymbols.releaseAll(nums);
				    	if (nums != null) {
				    		nums.release();
				    	}
			    	}
			    	if (sz_rect != null) {
			    		sz_rect.release();
			    	}
			    	
			    }
    		}
    	}
    }

   
    
    /**
     * Returns true only when the node is a w:drawing whose spPr or alternate spPr exists and whose
     * fill parent has an a:noFill child; in that case the shape's fill type is also set to empty.
     * Whichever branch runs, info.xmlNode ends up set to the node returned by enterDrawingNode,
     * and callers read info afterwards with that node.
     */
    private static boolean hasNoFillDrawing(ConnectorShape s, ShapeAdapter info) {
    	boolean ok = false;
    	
    	final XmlNode pn_vnh = EscherUtil.enterDrawingNode(info);
    	
    	// w:drawing
    	if (info.xmlNode.isNamed("w:drawing")) {
    		XmlNode pn_sppr = null;
    		if ((pn_sppr = info.getSpPr()) == null) {
    			pn_sppr = info.getAltSpPr();
    		}
    		if (pn_sppr != null) {
    			XmlNode pn_fill = info.getFillParent();
    			if ((pn_fill = pn_fill.getChild("a:noFill", 0)) != null) {
					FillFormat format = s.getFill();
					format.setType(FillType2._ft_empty);
					ok = true;
    			}
    		}
    	}

    	
    	info.xmlNode = pn_vnh;
    	return ok;
    }
    
    /**
     * Sets the shape's fill from VML markup in order of precedence. A DrawingML noFill found by
     * hasNoFillDrawing blocks the v:fill branch, and a recognised v:fill type wins next. Otherwise
     * a v:imagedata child supplies a picture, and only when none of these applied is the shape's
     * fillcolor used as a solid color. The early returns skip absent nodes, w:drawing nodes and
     * shapes without a findable VML shape element.
     */
    private static void applyVmlFill(SectionContext ctx, ConnectorShape s, ShapeAdapter info, LayoutContext layout) {
    	if (info.xmlNode == null) {
    		return;
    	}
    	if (info.xmlNode.isNamed("w:drawing")) {
    		return;
    	}
    	
    	boolean hasFill = hasNoFillDrawing(s, info);
    	final XmlNode pn_vnh = EscherUtil.findVmlShape(info);
    	if( pn_vnh == null) {
    		return;
    	}
    	
    	final TextBuffer3 sz_fillcolor = pn_vnh.getAttribute("fillcolor");
    	final TextBuffer3 sz_filled = pn_vnh.getAttribute("filled");
		
    	boolean fillChecked = false;
    	{
    		FillFormat af = null;
    		
	    	XmlNode pn_fill = pn_vnh.getChild("v:fill", 0);
	    	
	    	if (! hasFill) {
		    	// The fill object is fetched only when some fill-related markup exists, so af
		    	// stays null for shapes without any. Because a present pn_fill triggers this
		    	// fetch, af is non-null inside the v:fill branch below.
		    	if (sz_fillcolor != null || sz_filled != null || pn_fill != null) {
		    		af = s.getFill();
		    	}
		    	
		    	if (pn_fill != null) {
			    	final TextBuffer3 sz_type = pn_fill.getAttribute("type");
			    	final TextBuffer3 sz_color = pn_fill.getAttribute("color");
			    	final TextBuffer3 sz_color2 = pn_fill.getAttribute("color2");
			    	final TextBuffer3 sz_colors = pn_fill.getAttribute("colors");
			    	final TextBuffer3 sz_opacity = pn_fill.getAttribute("opacity");
			    	final TextBuffer3 sz_opacity2 = pn_fill.getAttribute("opacity2");
			    	final TextBuffer3 sz_angle = pn_fill.getAttribute("angle");
			    	final TextBuffer3 sz_focus = pn_fill.getAttribute("focus");
			    	final TextBuffer3 sz_rotate = pn_fill.getAttribute("rotate");
			    	final TextBuffer3 sz_rid = pn_fill.getAttribute("r:id");
			    	final TextBuffer3 sz_focusposition = pn_fill.getAttribute("focusposition");
			    	
			    	// The v:fill color falls back to the shape's fillcolor attribute when v:fill
			    	// has no color of its own.
			    	int clr1 = parseColor(sz_color == null ? sz_fillcolor :  sz_color, -256);
			    	int clr2 = parseColor(sz_color2, -256);
			    	
		    		if (CurrencySymbols.isSameTextAsString(sz_type, "solid")) {
		    			af.setType(FillType2._ft_solid);
		    			af.setColor(clr1);
		    			fillChecked = true;
		    		} else if (CurrencySymbols.isSameTextAsString(sz_type, "gradient") || CurrencySymbols.isSameTextAsString(sz_type, "gradientRadial")) {
		    			af.setType(FillType2._ft_gradient);
		    			GradientFill2 gf = af.getGradient();
		    			if (CurrencySymbols.isSameTextAsString(sz_type, "gradient")) {
		    				gf.style = GradientStyle._gs_linear;
		    				// Without an angle attribute, the default of -180 is negated and used.
		    				// A focus of exactly 1.0 normalizes the negated angle against 90; any
		    				// other or missing focus normalizes it against 270.
		    				double rad = -180.0;
		    				if (sz_angle != null) {
		    					rad = sz_angle.toDouble();
		    				}
		    				double angle;
		    				if (! CurrencySymbols.isLengthZero(sz_focus) && parseNumber(sz_focus) == 1.0) {
		    					angle = EscherUtil.normalizeAngle(-rad, 90.0, false);
		    				} else {
		    					angle = EscherUtil.normalizeAngle(-rad, 270.0, false);
		    				}
		    				gf.setAngle(angle);
		    			} else {// gradientRadial
		    				gf.style = GradientStyle._gs_radial;
		    				final XmlNode pn_o_fill = pn_fill.getChild("o:fill", 0);
		    				if (pn_o_fill != null) {
		    					final TextBuffer3 sz_type2 = pn_o_fill.getAttribute("type");
		    					if (CurrencySymbols.isSameTextAsString(sz_type2, "gradientCenter")) {
		    						gf.style = GradientStyle._gs_rectanguar;
		    					}
		    					if (sz_type2 != null) {
		    						sz_type2.release();
		    					}
		    				}
		    			}
		    			// Stops at 0 and 1 come from color and color2 first, and any colors list
		    			// adds its own stops after them.
		    			gf.addStop(0.0, clr1);
		    			gf.addStop(1.0, clr2);
		    			if ( ! CurrencySymbols.isLengthZero(sz_colors)) {
		    				applyColorStops(gf, sz_colors);
		    			}
		    			// focusposition picks the tile alignment only from exact corner or centre
		    			// values: "1,1" gives upper-left, "0,1" upper-right, "1,0" lower-left and
		    			// "0.5,0.5" centred. Any other pair, such as "0.3,0.7", keeps the
		    			// lower-right default.
		    			GradientTileAlignment tilealign = GradientTileAlignment._gdt_lower_right;
		    			if (! CurrencySymbols.isLengthZero(sz_focusposition)) {
		    				DoubleHolder x1 = new DoubleHolder(0);
		    				DoubleHolder y1 = new DoubleHolder(0);
		    				parsePair(sz_focusposition, x1, y1);
		    				if (x1.value == 1.0 && y1.value == 1.0) {
		    					tilealign = GradientTileAlignment._gdt_upper_left;
		    				} else if (x1.value == 0 && y1.value == 1.0) {
		    					tilealign = GradientTileAlignment._gdt_upper_right;
		    				} else if (x1.value == 1.0 && y1.value == 0) {
		    					tilealign = GradientTileAlignment._gdt_lower_left;
		    				} else if (x1.value == 0 && y1.value == 0) {
		    					tilealign = GradientTileAlignment._gdt_lower_right;
		    				} else if (x1.value == 0.5 && y1.value == 0.5){
		    					tilealign = GradientTileAlignment._gdt_centered;
		    				}
		    			}
		    			gf.tileAlignment = tilealign;
		    			fillChecked = true;
		    		} else if (CurrencySymbols.isSameTextAsString(sz_type, "pattern")) {
		    			af.setType(FillType2._ft_pattern);
		    			ColorPaint pattern = af.getPattern();
		    			pattern.foreColor = clr1;
		    			pattern.backColor = clr2;
		    			// A pattern with an r:id gets its image through applyPictureRef, and the
		    			// local BlipFill is released after being set on the pattern.
		    			if ( ! CurrencySymbols.isLengthZero(sz_rid)) {
		    				BlipFill imagePaint = new BlipFill();
		    				applyPictureRef(imagePaint, sz_rid, ctx, layout);
		    				pattern.setImage(imagePaint);
		    				imagePaint.release();
		    			}
		    			fillChecked = true;
		    		} else {
		    			// A missing type produces a solid fill only when the shape has a
		    			// fillcolor. A present but unrecognised type leaves fillChecked false, so
		    			// imagedata or the fillcolor fallback can still apply.
		    			if (sz_type == null && sz_fillcolor != null) {
			    			af.setType(FillType2._ft_solid);
			    			af.setColor(clr1);
			    			fillChecked = true;
			    		}
		    		}
		    		
			    	// Each attribute string read from v:fill is released here, whichever branch
			    	// ran.
			    	if (sz_type != null) {
			    		sz_type.release();
			    	}
			    	if (sz_color != null) {
			    		sz_color.release();
			    	}
			    	if (sz_color2 != null) {
			    		sz_color2.release();
			    	}
			    	if (sz_colors != null) {
			    		sz_colors.release();
			    	}
			    	if (sz_opacity != null) {
			    		sz_opacity.release();
			    	}
			    	if (sz_opacity2 != null) {
			    		sz_opacity2.release();
			    	}
			    	if (sz_angle != null) {
			    		sz_angle.release();
			    	}
			    	if (sz_focus != null) {
			    		sz_focus.release();
			    	}
			    	if (sz_rotate != null) {
			    		sz_rotate.release();
			    	}
			    	if (sz_rid != null) {
			    		sz_rid.release();
			    	}
			    	if (sz_focusposition != null) {
			    		sz_focusposition.release();
			    	}
		    	}
	    	}
	    	
	    	// edit blip fill
	    	if ( ! fillChecked) {
	    		// Imagedata is consulted only when v:fill did not settle the fill. Its presence
	    		// alone sets fillChecked, even with an empty r:id, which stops the fillcolor
	    		// fallback below.
	    		pn_fill = pn_vnh.getChild("v:imagedata", 0);
	    		if (pn_fill != null) {
	    			TextBuffer3 sz_r_id = pn_fill.getAttribute("r:id");
	    			if ( ! CurrencySymbols.isLengthZero(sz_r_id)) {
	    				BlipFill imagePaint = new BlipFill();
	    				applyPictureRef(imagePaint, sz_r_id, ctx, layout);
	    				if (af == null) {
	    					af = s.getFill();
	    				}
	    				af.setPicture(imagePaint);
	    				imagePaint.release();
	    				if (sz_r_id != null) {
	    					sz_r_id.release();
	    				}
	    				
	    				TextBuffer3 sz_gain = pn_fill.getAttribute("gain");
	    				TextBuffer3 sz_blacklevel = pn_fill.getAttribute("blacklevel");
	    				// Only this exact gain and blacklevel pair switches on the shape's color
	    				// adjustment with fixed gain and black-level values; any other pair leaves
	    				// the adjustment untouched.
	    				if (CurrencySymbols.isSameTextAsString(sz_gain, "19661f") && CurrencySymbols.isSameTextAsString(sz_blacklevel, "22938f")) {
	    					final ColorAdjustment adj = s.getColorAdjustment();
	    					adj.setEnabled(true);
	        				adj.setGain(0.83);
	    					adj.setBlackLevel(-0.84);
	    				}
		    	    	if (sz_gain != null) {
		    	    		sz_gain.release();
		    	    	}
		    	    	if (sz_blacklevel != null) {
		    	    		sz_blacklevel.release();
		    	    	}
	    			}
	    			
	    			fillChecked = true;
	    		}
	    	}
	    	
	    	// Used when nothing else set a fill and no noFill was found: fillcolor is split at the
	    	// first space and only the part before it is parsed, so "#ff0000 extra" is read as
	    	// "#ff0000".
	    	if ( ! hasFill && ! fillChecked && sz_fillcolor != null) {
	    		final AttrHolder before = new AttrHolder();
	    		final AttrHolder after = new AttrHolder();
	    		CurrencySymbols.splitPair(sz_fillcolor, ' ', before, after);
	    		final MutableText before_color = (MutableText) before.getValue();
	    		final MutableText after_color = (MutableText) after.getValue();
	    		
    			int argb = parseColor(before_color, -256);
    			
    			if (before_color != null) {
    				before_color.release();
    			}
    			if (after_color != null) {
    				after_color.release();
    			}
	    		s.setFillColor(argb);
	    	}
			
	    	// The labelled block lets filled="f" skip the white-fill step. Otherwise, a fill
	    	// object that was fetched but left with the empty type gets color -1, for example when
	    	// v:fill had an unrecognised type.
	    	tmp: {
	    		// if this shape has no fill -set fill with white color.
		    	if (CurrencySymbols.isSameTextAsString(sz_filled, "f")) {
		    		break tmp;
		    	}
		    	if (af != null) {
		    		if (af.type == FillType2._ft_empty) {
		    			s.setFillColor(-1);
		    		}
		    	}
	    	}
	    	
	    	if (sz_fillcolor != null) {
	    		sz_fillcolor.release();
	    	}
	    	if (sz_filled != null) {
	    		sz_filled.release();
	    	}
	    	
    	}
    }
    
    /**
     * Splits a colors list at every ',' or ';' and passes each piece to applyColorStop, reusing
     * one builder that is cleared between pieces. The final piece is applied after the loop, and
     * an empty piece adds no stop because applyColorStop's loop never runs.
     */
    private static void applyColorStops(GradientFill2 f, TextBuffer3 sz_config) {
    	int size = CurrencySymbols.lengthOf(sz_config);
    	final MutableText builder = CurrencySymbols.newEmptyBuilder();
    	for (int i = 0; i < size; i++) {
    		char ch = CurrencySymbols.charAt(sz_config, i);
    		if (ch == ',' || ch == ';') {
    			applyColorStop(f, builder);
    			CurrencySymbols.clearBuilder(builder);
    		} else {
    			CurrencySymbols.appendChar(builder, ch);
    		}
    	}
    	applyColorStop(f, builder);
    	
    	builder.release();
    }
    
    /**
     * Reads a decimal position up to the first character that is neither a digit nor '.', then
     * treats the trimmed rest of the text as the color and adds one stop. For "0.5 #ff0000" the
     * position is 0.5; for "32768f #ff0000" the 'f' divides 32768 by 65536, also giving 0.5. Text
     * made only of digits and dots adds no stop. After '.', each digit is weighted a tenth of the
     * previous one.
     */
    private static void applyColorStop(GradientFill2 f, TextBuffer3 sz_config) {
    	int size = CurrencySymbols.lengthOf(sz_config);
    	boolean secondpart = false;
    	double mul = 0;
    	double position = 0;
    	for (int i = 0; i < size; i++) {
    		char ch = CurrencySymbols.charAt(sz_config, i);
    		if (Character.isDigit(ch)) {
    			final double m = ch - 48;
    			if (secondpart) {
    				position += m*mul;
    				mul /= 10.0;
    			} else {
    				position *= 10;
    				position += m;
    			}
    		} else if (ch == '.') {
    			secondpart = true;
    			mul = 0.1;
    		} else {
    			// a trailing 'f' marks a 16.16 fixed-point position
    			if (ch == 'f') {
    				position /= 65536.0;
    			}
    			// the color follows the position
    			MutableText color = CurrencySymbols.substringFrom(sz_config, i + 1);
    			CurrencySymbols.trim(color);
    			f.addStop(position, parseColor(color, -256));
    			if (color != null) {
    				color.release();
    			}
    			return;
    		}
    	}
    }
    
    /**
     * Builds the table model in a fixed order. The table style is applied first so its shading can
     * go onto a new text frame, column widths are copied from the grid after grid.prepare, rows
     * are converted in document order, and finishTable runs last.
     */
    private static void convertTable(TableModel ctx, WordTable table, LayoutContext layout) {
		// apply table style
    	table.applyStyle();
    	
    	final TextFrame textframe = new TextFrame(ctx);
    	applyTableShading(table.getStyle(), textframe);
    	ctx.setTextFrame(textframe);
		textframe.release();
    	
    	// set table column width
    	final TableGrid2 grid = table.grid;
    	if (grid != null) {
    		grid.prepare();
    		
    		final int count = grid.getColumnCount();
	    	for (int i = 0; i < count; i++) {
	    		ctx.setColumnWidth(i, grid.getColumnWidth(i));
	    	}
    	}
    	
    	
    	int count = table.getRowCount();
    	// process rows
    	for (int i = 0; i < count; i++) {
    		Table2 dc_row = table.getRow(i);
    		TableRow3 row = ctx.insertRow(Integer.MAX_VALUE);
    		convertTableRow(row, dc_row, layout);
    	}
    	
    	// When the rows produced a column count different from the grid's, the column widths
    	// copied earlier and the grid's width and column lists are released or reset before
    	// finishTable.
    	if (grid != null) {
    		int col1 = grid.getColumnCount();
    		int col2 = ctx.getColumnCount();
    		if (col1 != col2) {
    			CurrencySymbols.releaseAll(ctx.columnWidths);
    			grid.widths.reset();
    			CurrencySymbols.releaseAll(grid.columns.items);
    		}
    	}
    	
    	ctx.finishTable(table);
    }


    /**
     * Layers styling onto one table cell. Default table style rules go onto the cell's frame
     * first, then cell style rules work through a slot table filled from the cell. Next the
     * style's w:trPr is loaded and applied, and the style's w:tcPr is turned into a palette and
     * applied to the cell last, so its settings are written after all others. tsd.node must be
     * non-null because both property lookups start from it.
     */
    private static void convertTableCell(Slide slide, WordDocument doc, StyleDefinition tsd, ChartFormat cell) {
    	XmlNode pn_rpr;
    	XmlNode pn_cpr;
		// apply default table style rules
    	applyTableStyleRules(tsd, cell.getFrame());
    	
    	// apply cell style rules
    	final FrameSlotTable palette = new FrameSlotTable();
    	cell.fillSlots(palette);
    	applyCellStyleRules(slide, doc, tsd, palette);
    	
    	// apply style/tr
    	{
	    	pn_rpr = tsd.node;
	    	if ((pn_rpr = pn_rpr.getChild("w:trPr", 0)) != null) {
		    	TableRowProperties trpr = new TableRowProperties(null);
		    	trpr.node = pn_rpr;
		    	trpr.load(false);
		    	trpr.apply();
		    	trpr.release();
	    	}
    	}
    	
    	// apply style/tc
		pn_cpr = tsd.node;
		if ((pn_cpr = pn_cpr.getChild("w:tcPr", 0)) != null) {
			CellProperties cpr = new CellProperties(null);
			cpr.node = pn_cpr;
			cpr.load(false);

			TablePalette tcpal = cpr.toPalette();
			cell.applyPalette(tcpal);

			cpr.release();
		}
    }


    
    /**
     * Only styles that carry table properties touch the text frame; otherwise tf is left
     * unchanged.
     */
    private static void applyTableShading(StyleDefinition tsd, TextFrame tf) {
		TableProperties2 tpr = tsd.getTableProperties();
		if (tpr != null) {
			applyTableProperties(tpr, tf);
		}
    }




    
}
