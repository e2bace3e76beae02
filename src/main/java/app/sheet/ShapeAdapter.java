/*
 * Wraps one drawing from a WordprocessingML run, either a DrawingML w:drawing or a VML shape such
 * as w:pict or w:object, and reads its geometry, text layout, fill, stroke and arrow settings into
 * holder objects. DrawingML lookups start at element, or at the w:drawing under parent, parse
 * wp:inline or wp:anchor into ref-counted drawings, then walk down a:graphicData to pic:pic,
 * pic:blipFill and a:blip, keeping each node found in a field. Lookups for one shape (style, spPr,
 * xfrm, extent) go through findDrawingElement, which picks the shapeIndex-th shape, descends into
 * groups, and runs again on every call. VML lookups go through EscherUtil.findVmlElement and read
 * the CSS-like style attribute, converting point lengths to EMUs. Assign element or parent, and
 * shapeIndex, before any getter runs, and call dispose to free the parsed drawings.
 */
package app.sheet;

/**
 * Each lookup tolerates a null at any step of the node chain and then returns null, false or the
 * outputs' defaults.
 */
public final class ShapeAdapter extends RefCountedObject
{
	public Run2 context;
	public XmlNode element;
	/**
	 * Parsed from wp:inline on first use and owned here; dispose releases it.
	 */
	private InlineDrawing inlineShape;
	/**
	 * Parsed from wp:anchor on first use and owned here; dispose releases it.
	 */
	private DrawingAnchor2 anchorShape;
	/**
	 * Filled by the first successful lookup and kept, unlike shapeProps, transform and extent,
	 * which are searched again on each call.
	 */
	private XmlNode graphicData;
	/**
	 * Also overwritten by findDrawingElement, which clears it and then stores the shape it found
	 * when that shape is a pic:pic.
	 */
	private XmlNode picture;
	private XmlNode blipFill;
	private XmlNode blip;
	private XmlNode shapeProps;
	private XmlNode styleElement;
	/**
	 * When set, the w:drawing child of this node is searched instead of element in
	 * findDrawingElement, and as a fallback in getInlineShape.
	 */
	public XmlNode parent;
	private XmlNode transform;
	private XmlNode extent;
	private XmlNode chart;
	private XmlNode relIds;
	/**
	 * Zero-based position of the wanted shape among all shapes and groups under a:graphicData,
	 * counted in pre-order: a group takes a number before its children do.
	 */
	public int shapeIndex;

	/**
	 * Every field starts empty, so nothing is parsed until a getter runs after element or parent
	 * has been set.
	 */
	public ShapeAdapter(Run2 context, boolean hasContext)
	{
		this.context = context;
		this.element = null;
		this.styleElement = null;
		this.parent = null;
		this.inlineShape = null;
		this.anchorShape = null;
		this.graphicData = null;
		this.picture = null;
		this.blipFill = null;
		this.blip = null;
		this.shapeProps = null;
		this.transform = null;
		this.extent = null;
		this.chart = null;
		this.relIds = null;
		this.shapeIndex = 0;
	}

	@Override
	public final void dispose()
	{
		if (this.inlineShape != null) {
			this.inlineShape.release();
			this.inlineShape = null;
		}
		if (this.anchorShape != null) {
			this.anchorShape.release();
			this.anchorShape = null;
		}
		return;
	}

	/**
	 * Tries wp:inline directly under element, then under the w:drawing child of parent. A miss
	 * caches nothing, so every later call searches again; a hit is kept until dispose.
	 */
	private InlineDrawing getInlineShape()
	{
		if ((this.inlineShape == null) && (this.element != null)) {
			XmlNode drawing = this.element.findChild("wp:inline", 0);
			if (drawing != null) {
				this.inlineShape = InlineDrawing.parseInlineDrawing(drawing, null);
			}
			else if (this.parent != null) {
				XmlNode container = this.parent.findChild("w:drawing", 0);
				if (container != null) {
					drawing = container.findChild("wp:inline", 0);
					if (drawing != null) {
						this.inlineShape = InlineDrawing.parseInlineDrawing(drawing, null);
					}
				}
			}
		}
		return this.inlineShape;
	}

	/**
	 * Only element is searched here; parent is not used as a fallback, unlike getInlineShape.
	 */
	public final DrawingAnchor2 getAnchorShape()
	{
		if ((this.anchorShape == null) && (this.element != null)) {
			XmlNode anchor = this.element.findChild("wp:anchor", 0);
			if (anchor != null) {
				this.anchorShape = DrawingAnchor2.parseAnchor(anchor, null);
			}
		}
		return this.anchorShape;
	}

	public final XmlNode getInlineElement()
	{
		InlineDrawing inline = getInlineShape();
		return inline != null ? inline.seriesNode : null;
	}

	/**
	 * Returns element itself, not a child, and only when element is a w:object node.
	 */
	public final XmlNode getObjectElement()
	{
		XmlNode result = null;
		if ((this.element != null) && (((ShapeProps) this.element).equalsString("w:object"))) {
			result = this.element;
		}
		return result;
	}

	public final XmlNode getAnchorElement()
	{
		DrawingAnchor2 anchor = getAnchorShape();
		return anchor != null ? anchor.seriesNode : null;
	}

	/**
	 * When both exist, the inline drawing wins over the anchored one; the same order holds in
	 * getInlineLayout.
	 */
	public final Extent2 getInlineGeometry()
	{
		Extent2 result = null;
		InlineDrawing inline = getInlineShape();
		if (inline != null) {
			result = inline.extent;
		}
		else {
			DrawingAnchor2 anchor = getAnchorShape();
			if (anchor != null) {
				result = anchor.extent;
			}
		}
		return result;
	}

	private EffectList getInlineLayout()
	{
		EffectList result = null;
		InlineDrawing inline = getInlineShape();
		if (inline != null) {
			result = inline.graphic;
		}
		else {
			DrawingAnchor2 anchor = getAnchorShape();
			if (anchor != null) {
				result = anchor.graphic;
			}
		}
		return result;
	}

	/**
	 * Takes the first a:graphicData under the graphic of the inline drawing, or of the anchor when
	 * there is no inline drawing; shapeIndex plays no part here.
	 */
	private XmlNode getGraphicData()
	{
		if (this.graphicData == null) {
			EffectList inline = getInlineLayout();
			if (inline != null) {
				this.graphicData = inline.seriesNode.findChild("a:graphicData", 0);
			}
		}
		return this.graphicData;
	}

	/**
	 * May already hold the pic:pic picked by findDrawingElement, which for shapeIndex above 0 need
	 * not be the first picture.
	 */
	public final XmlNode getPicture()
	{
		if (this.picture == null) {
			XmlNode graphicData = getGraphicData();
			if (graphicData != null) {
				this.picture = graphicData.findChild("pic:pic", 0);
			}
		}
		return this.picture;
	}

	public final XmlNode getChart()
	{
		if (this.chart == null) {
			XmlNode graphicData = getGraphicData();
			if (graphicData != null) {
				this.chart = graphicData.findChild("c:chart", 0);
			}
		}
		return this.chart;
	}

	public final XmlNode getRelIds()
	{
		if (this.relIds == null) {
			XmlNode graphicData = getGraphicData();
			if (graphicData != null) {
				this.relIds = graphicData.findChild("dgm:relIds", 0);
			}
		}
		return this.relIds;
	}

	/**
	 * This cache is kept across findDrawingElement calls, which reset picture but not blipFill or
	 * blip.
	 */
	public final XmlNode getBlipFill()
	{
		if (this.blipFill == null) {
			XmlNode picNode = getPicture();
			if (picNode != null) {
				this.blipFill = picNode.findChild("pic:blipFill", 0);
			}
		}
		return this.blipFill;
	}

	public final XmlNode getBlip()
	{
		if (this.blip == null) {
			XmlNode blipFill = getBlipFill();
			if (blipFill != null) {
				this.blip = blipFill.findChild("a:blip", 0);
			}
		}
		return this.blip;
	}

	/**
	 * Here wp:anchor is tried before wp:inline, the reverse of getInlineLayout. When parent is
	 * set, element is not looked at. Example: children [wps:wsp, wpg:wgp{pic:pic, wps:wsp},
	 * pic:pic] number 0, 1, 2, 3 and 4, so shapeIndex 3 passes 0 and the group at 1, enters the
	 * group, passes the picture at 2 and returns the inner wps:wsp.
	 */
	private XmlNode findDrawingElement()
	{
		// Cleared first so that neither field keeps a node from an earlier shapeIndex.
		this.picture = null;
		this.shapeProps = null;
		XmlNode result = null;
		XmlNode container = null;
		if (this.parent != null) {
			container = this.parent.findChild(new TextBuffer3("w:drawing"), 0);
		}
		else if (this.element != null) {
			container = this.element;
		}
		if (container != null) {
			XmlNode anchor = container.findChild(new TextBuffer3("wp:anchor"), 0);
			if (anchor == null) {
				anchor = container.findChild(new TextBuffer3("wp:inline"), 0);
			}
			if (anchor != null) {
				XmlNode graphic = anchor.findChild(new TextBuffer3("a:graphic"), 0);
				if (graphic != null) {
					result = graphic.findChild(new TextBuffer3("a:graphicData"), 0);
					if (result != null) {
						XmlNode dataNode = result;
						// shapes and groups are counted in document order until shapeIndex is reached
						int count = CurrencySymbols.sizeOrZero(dataNode.children);
						int counter = 0;
						int index = 0;
						for (index = 0; index < count; index++) {
							XmlNode item = dataNode.getChild(index);
							if ((((ShapeProps) item).equalsString("wps:wsp")) || (((ShapeProps) item).equalsString("pic:pic")) || (((ShapeProps) item).equalsString("graphicFrame")) || (((ShapeProps) item).equalsString("w14:contentPart"))) {
								if (counter == this.shapeIndex) {
									result = item;
									break;
								}
								counter++;
							}
							else if ((((ShapeProps) item).equalsString("wpg:wgp")) || (((ShapeProps) item).equalsString("wpg:grpSp"))) {
								if (counter == this.shapeIndex) {
									result = item;
									break;
								}
								counter++;
								// The holder carries the running count out of the group so that
								// the siblings after it keep numbering where the group's children
								// stopped.
								IntHolder counterRef = new IntHolder(counter);
								result = findDrawingInGroup(item, counterRef);
								if (result != null) {
									break;
								}
								counter = counterRef.value;
							}
						}
					}
				}
			}
		}
		// A picture found this way becomes the one that getPicture, getBlipFill and readStroke
		// start from.
		if ((result != null) && (((ShapeProps) result).equalsString("pic:pic"))) {
			this.picture = result;
		}
		return result;
	}

	/**
	 * Same numbering as the outer loop, applied recursively to a group's children. idxRef is
	 * written back on every return, so a caller that misses can continue counting after this
	 * subtree; on a hit the written value is not used because the caller stops.
	 */
	private XmlNode findDrawingInGroup(XmlNode group, IntHolder idxRef)
	{
		XmlNode result = null;
		int count = CurrencySymbols.sizeOrZero(group.children);
		int index = idxRef.value;
		for (int i = 0; i < count; i++) {
			XmlNode item = group.getChild(i);
			if ((((ShapeProps) item).equalsString("wps:wsp")) || (((ShapeProps) item).equalsString("pic:pic")) || (((ShapeProps) item).equalsString("graphicFrame")) || (((ShapeProps) item).equalsString("w14:contentPart"))) {
				if (index == this.shapeIndex) {
					result = item;
					break;
				}
				index++;
			}
			else if ((((ShapeProps) item).equalsString("wpg:wgp")) || (((ShapeProps) item).equalsString("wpg:grpSp"))) {
				if (index == this.shapeIndex) {
					result = item;
					break;
				}
				index++;
				IntHolder counterRef = new IntHolder(index);
				XmlNode nested = findDrawingInGroup(item, counterRef);
				if (nested != null) {
					result = nested;
					break;
				}
				index = counterRef.value;
			}
		}
		idxRef.value = index;
		return result;
	}

	/**
	 * Searches again on each call and, through findDrawingElement, also resets picture and
	 * shapeProps.
	 */
	public final XmlNode getStyleElement()
	{
		XmlNode shape = findDrawingElement();
		if (shape != null) {
			shape = shape.findChild(new TextBuffer3("wps:style"), 0);
		}
		this.styleElement = shape;
		return this.styleElement;
	}

	/**
	 * Each call searches afresh, because the field is cleared before the check, so a changed
	 * shapeIndex is always seen. A picture keeps its properties in pic:spPr, a shape in wps:spPr,
	 * and a group in wpg:grpSpPr.
	 */
	public final XmlNode getShapeProperties()
	{
		this.shapeProps = null;
		if (this.shapeProps == null) {
			XmlNode container = findDrawingElement();
			if (container != null) {
				if (((ShapeProps) container).equalsString("pic:pic")) {
					this.shapeProps = container.findChild("pic:spPr", 0);
				}
				else {
					this.shapeProps = container.findChild(new TextBuffer3("wps:spPr"), 0);
					if (this.shapeProps == null) {
						this.shapeProps = container.findChild(new TextBuffer3("wpg:grpSpPr"), 0);
					}
				}
			}
		}
		return this.shapeProps;
	}

	/**
	 * Reads a:xfrm from the current shape's properties, so it follows shapeIndex like
	 * getShapeProperties.
	 */
	public final XmlNode getTransform()
	{
		this.transform = null;
		if (this.transform == null) {
			XmlNode properties = getShapeProperties();
			if (properties != null) {
				this.transform = properties.findChild("a:xfrm", 0);
			}
		}
		return this.transform;
	}

	/**
	 * Prefers the shape's own a:ext inside a:xfrm. It falls back to wp:extent of the inline
	 * drawing only when there is no transform, so an anchored drawing without a:xfrm yields null.
	 */
	private XmlNode getExtentElement()
	{
		this.extent = null;
		if (this.extent == null) {
			XmlNode xfrm = getTransform();
			if (xfrm == null) {
				XmlNode inline = getInlineElement();
				if (inline != null) {
					this.extent = inline.findChild("wp:extent", 0);
				}
			}
			else {
				this.extent = xfrm.findChild("a:ext", 0);
			}
		}
		return this.extent;
	}

	/**
	 * For VML and w:object elements the z-index style decides. A v:group is visible when its
	 * z-index is 0, or when it has none and shapeIndex is 0. Any other VML shape is visible only
	 * without a z-index. For every other element, visibility means an inline drawing exists, so an
	 * anchored DrawingML shape reads as not visible.
	 */
	public final boolean isVisible()
	{
		boolean result = false;
		if ((this.element != null) && ((EscherUtil.isVmlShape(this.element)) || ((((ShapeProps) this.element).equalsString("w:object")))
)) {
			XmlNode vml = EscherUtil.findVmlElement(this);
			if (vml != null) {
				TextBuffer3 style = vml.getAttribute("style");
				TextBuffer3 zIndex = EscherUtil.findStyleValue(new TextBuffer3("z-index"), style);
				if (style != null) {
					style.release();
				}
				if (((ShapeProps) vml).equalsString("v:group")) {
					if ((((this.shapeIndex == 0) && (zIndex == null)) || (zIndex != null) && (0 == zIndex.toInt()))) {
						result = true;
					}
				}
				else {
					result = (zIndex == null);
				}
				if (zIndex != null) {
					zIndex.release();
				}
			}
		}
		else {
			XmlNode inline = getInlineElement();
			result = (inline != null);
		}
		return result;
	}

	/**
	 * True only when element itself is a w:pict node.
	 */
	public final boolean isPict()
	{
		boolean result = false;
		if ((this.element != null) && (((ShapeProps) this.element).equalsString("w:pict"))) {
			result = true;
		}
		return result;
	}

	public final boolean hasChart()
	{
		XmlNode chart = getChart();
		return chart != null;
	}

	public final boolean hasRelIds()
	{
		XmlNode relIds = getRelIds();
		return relIds != null;
	}

	/**
	 * Gives the r:embed attribute of the picture's a:blip, or null when the chain to a:blip breaks
	 * anywhere.
	 */
	public final TextBuffer3 getEmbedId()
	{
		TextBuffer3 result = null;
		XmlNode blip = getBlip();
		if (blip != null) {
			ObjectHolder4 attr = new ObjectHolder4();
			blip.readAttribute("r:embed", attr);
			result = (TextBuffer3) attr.value;
		}
		return result;
	}

	/**
	 * Both outputs are zeroed first, so any miss, including a missing VML element, leaves 0 and 0.
	 * Even for w:drawing a VML element must be found, and it supplies the prefix for the grpSpPr
	 * fallback.
	 */
	public final void readPosition(IntHolder xRef, IntHolder yRef)
	{
		xRef.value = 0;
		yRef.value = 0;
		XmlNode vml = null;
		if ((this.element != null) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			if (((ShapeProps) this.element).equalsString("w:drawing")) {
				XmlNode properties = getShapeProperties();
				if (properties == null) {
					// Used when findDrawingElement found no spPr or grpSpPr for the current
					// shapeIndex.
					properties = vml.findChild(vml.prefix(), "grpSpPr", 0);
				}
				XmlNode xfrm = (properties == null) ? null : properties.findChild("a:xfrm", 0);
				XmlNode offset = (xfrm == null) ? null : xfrm.findChild("a:off", 0);
				TextBuffer3 xText = (offset == null) ? null : offset.getAttribute("x");
				TextBuffer3 yText = (offset == null) ? null : offset.getAttribute("y");
				double x = 0.0D;
				double y = 0.0D;
				if (xText != null) {
					x = ChartPartConverter.parseLength(xText);
				}
				if (yText != null) {
					y = ChartPartConverter.parseLength(yText);
				}
				// points to EMUs, rounded half away from zero
				int emuX = 0;
				int emuY = 0;
				// The rounding is half away from zero because the cast truncates toward zero:
				// -0.00004 pt gives -0.508, minus 0.5 is -1.008, which casts to -1 rather than 0.
				// Java clamps products beyond the int range to Integer.MIN_VALUE or MAX_VALUE.
				if (x * 12700.0D < 0.0D) {
					emuX = (int) (x * 12700.0D - 0.5D);
				}
				else {
					emuX = (int) (x * 12700.0D + 0.5D);
				}
				xRef.value = emuX;
				if (y * 12700.0D < 0.0D) {
					emuY = (int) (y * 12700.0D - 0.5D);
				}
				else {
					emuY = (int) (y * 12700.0D + 0.5D);
				}
				yRef.value = emuY;
				if (xText != null) {
					xText.release();
				}
				if (yText != null) {
					yText.release();
				}
			}
			else {
				// A VML shape stores its position as left and top inside the style attribute;
				// without a style the zeros stand.
				TextBuffer3 style = vml.getAttribute("style");
				if (style != null) {
					TextBuffer3 leftStr = EscherUtil.findStyleValue(new TextBuffer3("left"), style);
					TextBuffer3 topStr = EscherUtil.findStyleValue(new TextBuffer3("top"), style);
					double left = 0.0D;
					double top = 0.0D;
					if (leftStr != null) {
						left = ChartPartConverter.parseLength(leftStr);
					}
					if (topStr != null) {
						top = ChartPartConverter.parseLength(topStr);
					}
					int emuLeft = 0;
					int emuTop = 0;
					if (left * 12700.0D < 0.0D) {
						emuLeft = (int) (left * 12700.0D - 0.5D);
					}
					else {
						emuLeft = (int) (left * 12700.0D + 0.5D);
					}
					xRef.value = emuLeft;
					if (top * 12700.0D < 0.0D) {
						emuTop = (int) (top * 12700.0D - 0.5D);
					}
					else {
						emuTop = (int) (top * 12700.0D + 0.5D);
					}
					yRef.value = emuTop;
					if (leftStr != null) {
						leftStr.release();
					}
					if (topStr != null) {
						topStr.release();
					}
					if (style != null) {
						style.release();
					}
				}
			}
		}
		return;
	}

	/**
	 * The fallback runs only when tryApplyFillEffects reports false, so the two never both fill
	 * the holders.
	 */
	public final void applyFillEffects(DoubleHolder opacityRef, DoubleHolder angleRef, AlignmentProperty alignmentProp, ValueProperty valueProp, RotationProperty rotationProp, VerticalRotationProperty verticalRotationProp)
	{
		if (!EscherUtil.tryApplyFillEffects(opacityRef, angleRef, alignmentProp, valueProp, rotationProp, verticalRotationProp, this)) {
			EscherUtil.applyFillEffectsFallback(opacityRef, angleRef, alignmentProp, valueProp, rotationProp, verticalRotationProp, this);
		}
		return;
	}

	/**
	 * Same try-then-fallback order as applyFillEffects, for the line settings.
	 */
	public final void applyLineEffects(DoubleHolder opacityRef, DoubleHolder angleRef, WrapProperty wrapProp, AnchorProperty anchorProp, RotationProperty rotationProp, VerticalRotationProperty verticalRotationProp)
	{
		if (!EscherUtil.tryApplyLineEffects(opacityRef, angleRef, wrapProp, anchorProp, rotationProp, verticalRotationProp, this)) {
			EscherUtil.applyLineEffectsFallback(opacityRef, angleRef, wrapProp, anchorProp, rotationProp, verticalRotationProp, this);
		}
		return;
	}

	/**
	 * All four outputs are zeroed first. coordsize "1000,500" sets width 1000 and height 500;
	 * coordorigin "-50,0" sets originX -50 and originY 0. Each attribute is read only if the VML
	 * element has it.
	 */
	public final void readCoordinates(DoubleHolder widthRef, DoubleHolder heightRef, DoubleHolder originXRef, DoubleHolder originYRef)
	{
		originXRef.value = 0.0D;
		originYRef.value = 0.0D;
		widthRef.value = 0.0D;
		heightRef.value = 0.0D;
		XmlNode vml = null;
		if ((this.element != null) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			TextBuffer3 coordSize = vml.getAttribute("coordsize");
			ObjectList parts = CurrencySymbols.newEmptyList();
			if (coordSize != null) {
				CurrencySymbols.splitIntoList(coordSize, ',', parts);
				TextBuffer3 xText = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
				TextBuffer3 yText = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
				double width = 0.0D;
				double height = 0.0D;
				if (xText != null) {
					width = xText.toDouble();
				}
				if (yText != null) {
					height = yText.toDouble();
				}
				widthRef.value = width;
				heightRef.value = height;
				if (xText != null) {
					xText.release();
				}
				if (yText != null) {
					yText.release();
				}
				if (coordSize != null) {
					coordSize.release();
				}
			}
			// Emptied so that the coordorigin parts land at indexes 0 and 1 and not after the
			// coordsize parts.
			parts.clearAll();
			TextBuffer3 coordOrigin = vml.getAttribute("coordorigin");
			if (coordOrigin != null) {
				CurrencySymbols.splitIntoList(coordOrigin, ',', parts);
				TextBuffer3 xText = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
				TextBuffer3 yText = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
				double originX = 0.0D;
				double originY = 0.0D;
				if (xText != null) {
					originX = xText.toDouble();
				}
				if (yText != null) {
					originY = yText.toDouble();
				}
				originXRef.value = originX;
				originYRef.value = originY;
				if (coordOrigin != null) {
					coordOrigin.release();
				}
			}
			// Frees whatever split parts the earlier steps did not release one by one, then the
			// list itself.
			CurrencySymbols.releaseAll(parts);
			if (parts != null) {
				parts.release();
			}
		}
		return;
	}

	public final boolean readTextAnchor(TextVerticalAnchorHolder verticalAnchorRef, TextAnchorHolder horizontalAnchorRef)
	{
		// The defaults are top anchoring. They are replaced for VML shapes that have a
		// v-text-anchor style and for DrawingML shapes whose wps:bodyPr has an anchor; true tells
		// that the shape gives one.
		verticalAnchorRef.value = TextVerticalAnchor._tvat_top;
		horizontalAnchorRef.value = Fill._etat_top;
		XmlNode vml = null;
		boolean given = false;
		// DrawingML reads the first wps:wsp or pic:pic through findShapeChild, whatever shapeIndex
		// is.
		if ((this.element != null) && (((ShapeProps) this.element).equalsString("w:drawing"))) {
			// The anchor (t, ctr or b) and anchorCtr are read as the VML words that the parsers
			// take: ctr as middle, b as bottom, anchorCtr="1" as -center.
			XmlNode shape = findShapeChild();
			XmlNode bodyPr = (shape == null) ? null : shape.findChild("wps:bodyPr", 0);
			TextBuffer3 anchor = (bodyPr == null) ? null : bodyPr.getAttribute("anchor");
			if (anchor != null) {
				// Example: anchor="ctr" with anchorCtr="1" builds "middle-center", which both
				// parsers then read.
				String value = CurrencySymbols.isSameTextAsString(anchor, "ctr") ? "middle" : CurrencySymbols.isSameTextAsString(anchor, "b") ? "bottom" : "top";
				TextBuffer3 words = new TextBuffer3(bodyPr.getFlag("anchorCtr", false) ? value + "-center" : value);
				verticalAnchorRef.value = EscherUtil.parseVerticalAnchor(words);
				horizontalAnchorRef.value = EscherUtil.parseTextAnchor(words);
				anchor.release();
				given = true;
			}
		}
		// The VML branch runs only for elements other than w:drawing, so at most one branch ever
		// sets the outputs.
		if ((this.element != null) && (!(((ShapeProps) this.element).equalsString("w:drawing"))) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			TextBuffer3 style = vml.getAttribute("style");
			TextBuffer3 anchor = EscherUtil.findStyleValue(new TextBuffer3("v-text-anchor"), style);
			if (style != null) {
				style.release();
			}
			if (anchor != null) {
				verticalAnchorRef.value = EscherUtil.parseVerticalAnchor(anchor);
				horizontalAnchorRef.value = EscherUtil.parseTextAnchor(anchor);
				given = true;
				if (anchor != null) {
					anchor.release();
				}
			}
		}
		return given;
	}

	/**
	 * The text direction in DrawingML terms (horz, vert, vert270, eaVert...): the vert attribute
	 * of wps:bodyPr, or for a VML shape its layout-flow style, where vertical reads as vert and
	 * vertical-ideographic as eaVert. Null when the shape sets none. The caller releases it.
	 */
	public final TextBuffer3 verticalText()
	{
		TextBuffer3 direction = null;
		if (this.element != null) {
			if (((ShapeProps) this.element).equalsString("w:drawing")) {
				XmlNode shape = findShapeChild();
				XmlNode bodyPr = (shape == null) ? null : shape.findChild("wps:bodyPr", 0);
				if (bodyPr != null) {
					direction = bodyPr.getAttribute("vert");
				}
			}
			else {
				XmlNode vml = EscherUtil.findVmlElement(this);
				if (vml != null) {
					TextBuffer3 style = vml.getAttribute("style");
					TextBuffer3 flow = EscherUtil.findStyleValue(new TextBuffer3("layout-flow"), style);
					// Any other layout-flow value, or none at all, leaves the result null.
					if (CurrencySymbols.isSameTextAsString(flow, "vertical")) {
						direction = new TextBuffer3("vert");
					}
					else if (CurrencySymbols.isSameTextAsString(flow, "vertical-ideographic")) {
						direction = new TextBuffer3("eaVert");
					}
					if (style != null) {
						style.release();
					}
					if (flow != null) {
						flow.release();
					}
				}
			}
		}
		return direction;
	}

	/**
	 * Starts true, and only a VML mso-wrap-style of none turns it off; DrawingML shapes always
	 * report true.
	 */
	public final boolean hasTextWrap()
	{
		boolean result = true;
		XmlNode vml = null;
		if ((this.element != null) && (!(((ShapeProps) this.element).equalsString("w:drawing"))) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			TextBuffer3 style = vml.getAttribute("style");
			TextBuffer3 wrapStyle = EscherUtil.findStyleValue(new TextBuffer3("mso-wrap-style"), style);
			if (CurrencySymbols.isSameTextAsString(wrapStyle, "none")) {
				result = false;
			}
			if (style != null) {
				style.release();
			}
			if (wrapStyle != null) {
				wrapStyle.release();
			}
		}
		return result;
	}

	public final boolean isGroup()
	{
		boolean result = false;
		// Only a v:group child of element counts, so a w:drawing element, or a v:group that is
		// element itself, gives false.
		if ((this.element != null) && (!(((ShapeProps) this.element).equalsString("w:drawing"))) && (EscherUtil.isVmlShape(this.element))) {
			XmlNode group = this.element.findChild("v:group", 0);
			if (group != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * For w:drawing this takes the first wps:wsp, else the first pic:pic, from the first
	 * graphicData, ignoring shapeIndex. For every other element it is the VML element.
	 */
	public final XmlNode findShapeChild()
	{
		XmlNode shape = null;
		if (this.element != null) {
			if (((ShapeProps) this.element).equalsString("w:drawing")) {
				XmlNode graphicData = getGraphicData();
				if (graphicData != null) {
					shape = graphicData.findChild("wps:wsp", 0);
					if (shape == null) {
						shape = graphicData.findChild("pic:pic", 0);
					}
				}
			}
			else {
				shape = EscherUtil.findVmlElement(this);
			}
		}
		return shape;
	}

	/**
	 * Null when there is no shape child; otherwise EscherUtil.findAttributeValue decides which
	 * name in the list supplies the value.
	 */
	public final TextBuffer3 findAttribute(NodeArray names)
	{
		TextBuffer3 result = null;
		XmlNode shape = findShapeChild();
		if (shape != null) {
			result = EscherUtil.findAttributeValue(shape, names);
		}
		return result;
	}

	/**
	 * Reads the fill opacity, from 0 to 1, into opacity: the a:alphaModFix of the picture's blip
	 * for DrawingML, the opacity of the v:fill child for VML. False, with opacity unchanged, when
	 * the shape gives none.
	 */
	public final boolean readOpacity(DoubleHolder opacity)
	{
		boolean found = false;
		if (this.element != null) {
			if (((ShapeProps) this.element).equalsString("w:drawing")) {
				XmlNode blip = getBlip();
				if (blip != null && blip.findChild("a:alphaModFix", 0) != null) {
					opacity.value = ChartPartConverter.readAlphaFix(blip);
					found = true;
				}
			}
			else {
				XmlNode vml = EscherUtil.findVmlElement(this);
				XmlNode fill = (vml == null) ? null : vml.findChild("v:fill", 0);
				TextBuffer3 value = (fill == null) ? null : fill.getAttribute("opacity");
				if (value != null) {
					// Example: opacity="50%" gives 50 / 100 = 0.5, and "32768f" gives 32768 /
					// 65536 = 0.5.
					opacity.value = parseFraction(value);
					found = true;
					value.release();
				}
			}
		}
		return found;
	}

	/**
	 * Returns _invalid_bool when the shape says nothing about its line, _false when VML marks it
	 * unstroked, and _true when a setting was found. Holders are written only on the paths that
	 * find a value.
	 */
	public final TriState readStroke(IntHolder color, DoubleHolder weight, LineStyleHolder lineStyle, DoubleHolder opacity)
	{
		TriState result = TriState._invalid_bool;
		if (this.element != null) {
			if (((ShapeProps) this.element).equalsString("w:drawing")) {
				XmlNode pic = getPicture();
				if ((pic != null) && (ChartPartConverter.readLineProperties(pic, color, weight, lineStyle, opacity))) {
					result = TriState._true;
				}
			}
			else {
				XmlNode vml = EscherUtil.findVmlElement(this);
				if (vml != null) {
					ObjectHolder4 holder = new ObjectHolder4();
					TextBuffer3 stroked = vml.getAttribute("stroked");
					// Treated as stroked when the stroked attribute is one that isLengthZero or
					// isTrue accepts; any other value, such as false, gives _false and skips
					// v:stroke.
					if ((CurrencySymbols.isLengthZero(stroked)) || (ChartPartConverter.isTrue(stroked))) {
						TextBuffer3 strokeColor = vml.getAttribute("strokecolor");
						TextBuffer3 strokeWeight = vml.getAttribute("strokeweight");
						if (strokeColor != null) {
							// The colour already in the holder is passed as the value parseColor
							// falls back on.
							int value = ChartPartConverter.parseColor(strokeColor, color.value);
							color.value = value;
						}
						else {
							// Without a strokecolor or strokeweight, fixed defaults are written.
							color.value = 255;
						}
						if (strokeWeight != null) {
							double value = ChartPartConverter.parseLength(strokeWeight);
							weight.value = value;
						}
						else {
							weight.value = 1.0D;
						}
						// Defaults alone do not make the result _true; one of the three attributes
						// must be present.
						if ((stroked != null) || (strokeColor != null) || (strokeWeight != null)) {
							result = TriState._true;
						}
						if (strokeColor != null) {
							strokeColor.release();
						}
						if (strokeWeight != null) {
							strokeWeight.release();
						}
					}
					else {
						result = TriState._false;
					}
					if (stroked != null) {
						stroked.release();
					}
					// The v:stroke child is read whenever the shape is not unstroked, and its
					// presence alone makes the result _true.
					if (result != TriState._false) {
						XmlNode stroke = vml.findChild("v:stroke", 0);
						if (stroke != null) {
							stroke.readAttribute("dashstyle", holder);
							TextBuffer3 dashstyle = holder.takeText();
							stroke.readAttribute("endcap", holder);
							TextBuffer3 endcap = holder.takeText();
							stroke.readAttribute("opacity", holder);
							TextBuffer3 opacityText = holder.takeText();
							if (CurrencySymbols.isSameTextAsString(dashstyle, "dot")) {
								lineStyle.value = LineStyle3._ls_dotted;
							}
							else if (CurrencySymbols.isSameTextAsString(dashstyle, "dash")) {
								lineStyle.value = LineStyle3._ls_dashed;
							}
							else if (CurrencySymbols.isSameTextAsString(dashstyle, "lgDash")) {
								lineStyle.value = LineStyle3._ls_dashed_long;
							}
							else if (CurrencySymbols.isSameTextAsString(dashstyle, "1 1")) {
								if (CurrencySymbols.isSameTextAsString(endcap, "round")) {
									lineStyle.value = LineStyle3._ls_dotted_round;
								}
								else {
									lineStyle.value = LineStyle3._ls_dotted;
								}
							}
							else {
								lineStyle.value = LineStyle3._ls_solid;
							}
							if (opacityText != null) {
								double value = parseFraction(opacityText);
								opacity.value = value;
							}
							result = TriState._true;
							if (dashstyle != null) {
								dashstyle.release();
							}
							if (endcap != null) {
								endcap.release();
							}
							if (opacityText != null) {
								opacityText.release();
							}
						}
					}
					holder.release();
				}
			}
		}
		return result;
	}

	/**
	 * VML only. The outputs are written, and true returned, only when v:stroke has a startarrow
	 * attribute; the length and width parsers are called even when their attributes are missing.
	 */
	public final boolean readStartArrow(AutoShapeTypeHolder typeRef, DoubleHolder lengthRef, DoubleHolder widthRef)
	{
		boolean result = false;
		XmlNode vml = null;
		if ((this.element != null) && (!(((ShapeProps) this.element).equalsString("w:drawing"))) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			XmlNode stroke = vml.findChild("v:stroke", 0);
			if (stroke != null) {
				ObjectHolder4 holder = new ObjectHolder4();
				stroke.readAttribute("startarrow", holder);
				TextBuffer3 startArrow = holder.takeText();
				stroke.readAttribute("startarrowlength", holder);
				TextBuffer3 startArrowLength = holder.takeText();
				stroke.readAttribute("startarrowwidth", holder);
				TextBuffer3 startArrowWidth = holder.takeText();
				if (startArrow != null) {
					typeRef.value = EscherUtil.parseArrowStyle(startArrow);
					double length = EscherUtil.parseArrowLength(startArrowLength);
					lengthRef.value = length;
					double width = EscherUtil.parseArrowWidth(startArrowWidth);
					widthRef.value = width;
					result = true;
				}
				if (startArrow != null) {
					startArrow.release();
				}
				if (startArrowLength != null) {
					startArrowLength.release();
				}
				if (startArrowWidth != null) {
					startArrowWidth.release();
				}
				holder.release();
			}
		}
		return result;
	}

	/**
	 * Mirror of readStartArrow for the endarrow attributes of v:stroke, under the same rules.
	 */
	public final boolean readEndArrow(AutoShapeTypeHolder typeRef, DoubleHolder lengthRef, DoubleHolder widthRef)
	{
		boolean result = false;
		XmlNode vml = null;
		if ((this.element != null) && (!(((ShapeProps) this.element).equalsString("w:drawing"))) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			XmlNode stroke = vml.findChild("v:stroke", 0);
			if (stroke != null) {
				ObjectHolder4 holder = new ObjectHolder4();
				stroke.readAttribute("endarrow", holder);
				TextBuffer3 endArrow = holder.takeText();
				stroke.readAttribute("endarrowlength", holder);
				TextBuffer3 endArrowLength = holder.takeText();
				stroke.readAttribute("endarrowwidth", holder);
				TextBuffer3 endArrowWidth = holder.takeText();
				if (endArrow != null) {
					typeRef.value = EscherUtil.parseArrowStyle(endArrow);
					double length = EscherUtil.parseArrowLength(endArrowLength);
					lengthRef.value = length;
					double width = EscherUtil.parseArrowWidth(endArrowWidth);
					widthRef.value = width;
					result = true;
				}
				if (endArrow != null) {
					endArrow.release();
				}
				if (endArrowLength != null) {
					endArrowLength.release();
				}
				if (endArrowWidth != null) {
					endArrowWidth.release();
				}
				holder.release();
			}
		}
		return result;
	}

	/**
	 * The rounded rectangle may be element itself or its child. True whenever one is found, even
	 * without arcsize, in which case roundRef keeps its value. Example: arcsize="0.3" gives 0.3.
	 */
	public final boolean readCornerRadius(DoubleHolder roundRef)
	{
		boolean result = false;
		if (this.element != null) {
			XmlNode roundrect = null;
			if (((ShapeProps) this.element).equalsString("v:roundrect")) {
				roundrect = this.element;
			}
			else {
				roundrect = this.element.findChild("v:roundrect", 0);
			}
			if (roundrect != null) {
				ObjectHolder4 holder = new ObjectHolder4();
				roundrect.readAttribute("arcsize", holder);
				TextBuffer3 arcSize = (TextBuffer3) holder.value;
				if (!CurrencySymbols.isLengthZero(arcSize)) {
					double value = parseFraction(arcSize);
					roundRef.value = value;
				}
				if (arcSize != null) {
					arcSize.release();
				}
				result = true;
			}
		}
		return result;
	}

	// "f" suffix: 16.16 fixed-point fraction; "%" suffix: percentage; otherwise a plain number
	private static double parseFraction(TextBuffer3 text)
	{
		double result = 0.0D;
		// The last character picks the format; the whole text is then parsed.
		int endIdx = CurrencySymbols.lengthOf(text) - 1;
		char suffix = CurrencySymbols.charAt(text, endIdx);
		if (suffix == 'f') {
			// Example: 32768 / 65536 gives 0.5.
			result = 1.0D * text.toInt() / 65536.0D;
		}
		else if (suffix == '%') {
			result = 1.0D * text.toInt() / 100.0D;
		}
		else {
			result = text.toDouble();
		}
		return result;
	}

	/**
	 * Builds a new buffer from the pattern %f and the value.
	 */
	public static TextBuffer3 formatNumber(double value)
	{
		TextBuffer3 result = null;
		result = new TextBuffer3();
		result = result.format(new TextBuffer3("%f"), new Object[]{value});
		return result;
	}

	// adj values are stored in 1/21600 units of the shape size
	public final boolean readAdjust(DoubleHolder adjustRef, NodeArray nodeNames)
	{
		boolean result = false;
		XmlNode vml = null;
		if ((this.element != null) && (null != (vml = EscherUtil.findVmlElement(this)))) {
			// The shape's own adj comes first. Example: adj="5400" gives 5400 / 21600 = 0.25.
			TextBuffer3 adj = vml.getAttribute("adj");
			if (!CurrencySymbols.isLengthZero(adj)) {
				double value = 1.0D * adj.toInt() / 21600.0D;
				adjustRef.value = value;
				result = true;
			}
			if (adj != null) {
				adj.release();
			}
			// Without its own adj, the shape's type attribute names a shape in nodeNames whose adj
			// is used instead.
			if (!result) {
				TextBuffer3 type = vml.getAttribute("type");
				if (type != null) {
					XmlNode shape = EscherUtil.findTypedShape(type, nodeNames);
					if (shape != null) {
						TextBuffer3 shapeAdj = shape.getAttribute("adj");
						if (!CurrencySymbols.isLengthZero(shapeAdj)) {
							double value = 1.0D * shapeAdj.toInt() / 21600.0D;
							adjustRef.value = value;
							result = true;
						}
						if (shapeAdj != null) {
							shapeAdj.release();
						}
					}
					if (type != null) {
						type.release();
					}
				}
			}
		}
		return result;
	}

	/**
	 * DrawingML sizes come from cx and cy, which are already EMUs. VML sizes come from style width
	 * and height, rounded as in readPosition; width:72pt gives 72 × 12700 = 914400. Unlike
	 * readPosition, the outputs are not reset, so they keep their values when neither source
	 * exists.
	 */
	public final void readSize(IntHolder widthRef, IntHolder heightRef)
	{
		XmlNode extent = getExtentElement();
		if (extent != null) {
			ObjectHolder4 holder = new ObjectHolder4();
			extent.readAttribute("cx", holder);
			TextBuffer3 cx = holder.takeText();
			extent.readAttribute("cy", holder);
			TextBuffer3 cy = holder.takeText();
			int value = cx.toInt();
			widthRef.value = value;
			value = cy.toInt();
			heightRef.value = value;
			if (cx != null) {
				cx.release();
			}
			if (cy != null) {
				cy.release();
			}
			holder.release();
		}
		else {
			XmlNode vml = null;
			if ((this.element != null) && (null != (vml = EscherUtil.findVmlElement(this)))) {
				TextBuffer3 style = vml.getAttribute("style");
				if (style != null) {
					TextBuffer3 widthText = EscherUtil.findStyleValue(new TextBuffer3("width"), style);
					TextBuffer3 heightText = EscherUtil.findStyleValue(new TextBuffer3("height"), style);
					double width = 0.0D;
					double height = 0.0D;
					if (widthText != null) {
						width = ChartPartConverter.parseLength(widthText);
					}
					if (heightText != null) {
						height = ChartPartConverter.parseLength(heightText);
					}
					int emuWidth = 0;
					int emuHeight = 0;
					if (width * 12700.0D < 0.0D) {
						emuWidth = (int) (width * 12700.0D - 0.5D);
					}
					else {
						emuWidth = (int) (width * 12700.0D + 0.5D);
					}
					widthRef.value = emuWidth;
					if (height * 12700.0D < 0.0D) {
						emuHeight = (int) (height * 12700.0D - 0.5D);
					}
					else {
						emuHeight = (int) (height * 12700.0D + 0.5D);
					}
					heightRef.value = emuHeight;
					if (widthText != null) {
						widthText.release();
					}
					if (heightText != null) {
						heightText.release();
					}
					style.release();
				}
			}
		}
		return;
	}
}
