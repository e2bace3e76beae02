/*
 * Pushes edits made on a shape model to wherever that shape is drawn. Each public setter first
 * writes the new value onto target, then an apply step picks one of two paths from the Slide that
 * getState returns. When state.selection is set, a Bits, ShapeUtil or selection call updates the
 * shape's parentGroup container. Otherwise, when the ListOverrideHolder's paragraphList exists,
 * the position from getIndex is turned into a paragraph and an offset inside it, and paragraphList
 * or WordDocument is updated there. Each setter ends with refresh, which lays out again the
 * element that child names; child and target are inherited.
 */
package app.sheet;

public final class ShapeBinder extends ReferencedNode  {
	/**
	 * The wrapped object goes to ReferencedNode as is; this class declares no fields of its own,
	 * so every binder's state lives in the inherited child and target.
	 */
	public ShapeBinder(RefCountedObject object) {
		super(object);
	}
	
	/**
	 * Overridden with an empty body, so releasing a binder does nothing in this class.
	 */
	@Override
	public final void release() {
		 
	}
	
	/**
	 * Returns null unless child is a FloatingObject or a ChartRecord, and every apply method reads
	 * state.selection at once. A binder with any other child therefore cannot apply changes.
	 */
	private Slide getState() {
		// For a FloatingObject the document is taken from its host, so a floating shape and a
		// chart both resolve to the document that holds them.
		ShapeProperties5 slide = null;
		if(child instanceof FloatingObject) {
			 FloatingObject fl = (FloatingObject)child;
			slide = fl.host.getDocument();
		}else if(child instanceof ChartRecord) {
			slide = ((ChartRecord)child).getDocument();
		}
		// The cast to Slide narrows the ShapeProperties5 result; a null slide passes through the
		// cast unchanged.
		return (Slide)slide;
	}
	
	/**
	 * Returns the document position of the same element getState reads from: the host's start for
	 * a FloatingObject, the record's own start for a ChartRecord, and 0 for any other child.
	 */
	private int getIndex() {
		int i = 0;
		if(child instanceof FloatingObject) {
			FloatingObject fl = (FloatingObject)child;
			i = fl.host.startPosition();
		}else if(child instanceof ChartRecord) {
			i = ((ChartRecord)child).startPosition();
		}
		return i;
	}
	
	/**
	 * Lays out the same element getState and getIndex use, with both flags true; for any other
	 * child nothing is laid out again.
	 */
	private void refresh() {
		if(child instanceof FloatingObject) {
			FloatingObject fl = (FloatingObject)child;
			fl.host.refreshLayout(true, true);
		}else if(child instanceof ChartRecord) {
			((ChartRecord)child).refreshLayout(true, true);
		}
	}
	
	public final void setRotation(double rotate) {
		// Stored as is: the shape's own setRotation hands the change to this binder again.
		target.storeRotation(rotate);
		// Runs after storeRotation, so it works with the new rotation already in place on the
		// model.
		target.propagateUpdate();
		applyLevel(rotate);
		refresh();
	}
	
	/**
	 * Only a ConnectorShape target is pushed anywhere; for any other target the rotation stays on
	 * the model and setRotation goes on to refresh alone.
	 */
	private void applyLevel(double rotation) {
		if(target instanceof ConnectorShape) {
			ConnectorShape cooshape = (ConnectorShape)target;
			Slide state = getState();
			// drawn shapes are updated through their container, inline ones through the paragraph list
			 if(state.selection != null) {
				 ShapeContainer parent = cooshape.parentGroup;
				 if(parent != null) {
					 Bits.setRotation(parent, rotation);
				 }
			 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
				 int position = getIndex();
				 Paragraph paragraph;			
					Document doc = state.document;
					// findParagraphAt maps the document position to the paragraph node that
					// contains it, and the node's child is the paragraph every paragraphList
					// update is addressed to.
					ParagraphNode parent = doc.findParagraphAt(position, false, true);
					paragraph = (Paragraph) parent.child;
					// Subtracting the node's start turns the document position into an offset
					// inside the paragraph: a shape at position 120 in a paragraph starting at 100
					// is addressed as offset 20. The other apply steps resolve their offset the
					// same way.
					position -= parent.startPosition();			
				 ((ListOverrideHolder)state.effect).paragraphList.updateRotation(paragraph,position, rotation);
			 }
		}
	}
	
	public final void setFlipHorizontal(boolean flip) {
		// Stored as is: the shape's own setFlipHorizontal hands the change to this binder again.
		target.setFlipHorizontalRaw(flip);
		applyFlipHorizontal(flip);
		refresh();
	}
	
	/**
	 * The container path needs target to be a ConnectorShape and casts it without a check; the
	 * paragraph path uses only the position and the flip value.
	 */
	private void applyFlipHorizontal(boolean flip) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 // The flip also gets state.selection.charStyles, like the container update in
				 // setConnectorType.
				 Bits.setFlipHorizontal(parent, flip, state.selection.charStyles);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
			 ((ListOverrideHolder)state.effect).paragraphList.updateFlipHorizontal(paragraph,position, flip);
		 }	
	}
	
	public final void setFlipVertical(boolean flip) {
		// Stored as is: the shape's own setFlipVertical hands the change to this binder again.
		target.setFlipVerticalRaw(flip);
		applyFlipVertical(flip);
		refresh();
	}
	
	/**
	 * Same two paths as applyFlipHorizontal, with the vertical calls on the container and on
	 * paragraphList.
	 */
	private void applyFlipVertical(boolean flip) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setFlipVertical(parent, flip, state.selection.charStyles);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
			 ((ListOverrideHolder)state.effect).paragraphList.updateFlipVertical(paragraph,position, flip);
		 }	
	}
	
	/**
	 * Reads visible from the style that lineStyleOrCreate returns; a target that is not a
	 * ConnectorShape reads as false. The colour, width, style and opacity steps use it to decide
	 * whether an outline is written on the paragraph path.
	 */
	private boolean isFlagged() {
		boolean flag = false;
		if(target instanceof ConnectorShape) {
			
			ConnectorShape shape = (ConnectorShape)target;
			ShapeStyle style = shape.lineStyleOrCreate();
			flag = style.visible;
		}
		return flag;
	}
	
	/**
	 * The visible flag is stored on the model before applyFlag, so isFlagged already sees the new
	 * value in any later line edit.
	 */
	public final void setLineVisible(boolean flag) {
		 ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
		 linestyle.visible = flag;
		 applyFlag(flag);
		 refresh();
	}
	
	private void applyFlag(boolean flag) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setLineVisible(parent, flag);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				// Turning the line on writes a whole outline built from the model's current
				// colour, width, line style and opacity; turning it off clears the outline at that
				// offset instead.
				if(flag) {
					ConnectorShape  shape = (ConnectorShape)target;
					ShapeStyle linestyle = shape.lineStyleOrCreate();
					int color = linestyle.packColor() ;
					double width = linestyle.width;
					LineStyle3 lineStyle = linestyle.lineStyle;
					double opacity = linestyle.opacity;
					WordDocument.applyOutline(paragraph, position, color, width, lineStyle, opacity);
				}else {
					WordDocument.clearOutline(paragraph, position);
				}
		 }	
	}
	
	/**
	 * The colour is stored on the line style before applyStyle, which then reads the other line
	 * values back from the same style.
	 */
	public final void setLineColor(int color) {
		 ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
		 linestyle.storeColor(color);
		 applyStyle(color);
		 refresh();	
	}
	
	private void applyStyle(int color) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setLineColor(parent, color);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null&&isFlagged()){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
				// applyOutline takes all four line values at once, so the colour comes from the
				// argument and width, style and opacity are read back from the model.
				WordDocument.applyOutline(paragraph, position, color, linestyle.width, linestyle.lineStyle, linestyle.opacity);
				 
		 }	
	}
	
	public final void setLineWidth(double width) {
		ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
		linestyle.width = width;
		// The width is handed to applyOpacity; its parameter named opacity carries that width to
		// setLineWidth on the container and to applyOutline's width slot.
		applyOpacity(width);
		refresh();
	}
	
	private void applyOpacity(double opacity) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setLineWidth(parent, opacity);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null&&isFlagged()){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
				// The parameter fills the width slot here, while colour comes from packColor and
				// style and opacity from the model.
				WordDocument.applyOutline(paragraph, position, linestyle.packColor(), opacity, linestyle.lineStyle, linestyle.opacity);
				 
		 }	
	}
	
	public final void setLineStyle(LineStyle3 style) {
		ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
		// The style is stored before applyLineStyle so the container and paragraph paths both work
		// from the model's current values.
		linestyle.lineStyle = style;
		applyLineStyle(style);
		refresh();
	}

	private void applyLineStyle(LineStyle3 style) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setLineStyle(parent, style);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null&&isFlagged()&&isFlagged()){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ConnectorShape  cooshape = (ConnectorShape)target; 
				ShapeStyle linestyle = cooshape.lineStyleOrCreate();
				// style is passed straight into the line-style slot; colour, width and opacity are
				// read back from the model.
				WordDocument.applyOutline(paragraph, position, linestyle.packColor(), linestyle.width, style, linestyle.opacity);
		 }	
	}
	
	public final void setLineOpacity(double opacity) {
		ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
		linestyle.opacity = opacity;
		// The opacity is handed to applySpacing, whose parameter named spacing carries it on.
		applySpacing(opacity);
		refresh();
	}
	
	private void applySpacing(double spacing) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setLineOpacity(parent, spacing);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null&&isFlagged()){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ShapeStyle linestyle = ((ConnectorShape)target).lineStyleOrCreate();
				// The spacing parameter, which holds the opacity from setLineOpacity, fills
				// applyOutline's last slot; the other three values are read from the model.
				WordDocument.applyOutline(paragraph, position, linestyle.packColor(), linestyle.width, linestyle.lineStyle, spacing);
				 
		 }	
		
	}
	
	public final void setOpacity(double offset) {
		FillFormat fill = ((ConnectorShape)target).getOrCreateFill();
		// The alpha is set on the fill that getOrCreateFill returns, before applyOffset writes it
		// out.
		fill.alpha = offset;
		applyOffset(offset);
		refresh();
	} 
	
	/**
	 * The value passed in is the fill alpha set by setOpacity.
	 */
	private void applyOffset(double offset) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 Bits.setFillAlpha(parent, offset);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				WordDocument.applyFillAlpha(paragraph, position, offset);
		 }	
	}
	
	public final void setFillType(FillType2 type) {
		((ConnectorShape)target).setStrokeStyle(type);
		applyFont(type);
		refresh();		
	}
	
	private void applyFont(FillType2 type) {
		Slide state = getState();
		 // The container path takes every fill type; the paragraph path acts only for _ft_solid
		 // and leaves other types on the model.
		 if(state.selection != null) {
			 ConnectorShape  cooshape = (ConnectorShape)target; 
			 ShapeContainer parent = cooshape.parentGroup;
			 if(parent != null) {
				 ShapeUtil.applyFillType(parent, type);
			 }
		 }else if(type == FillType2._ft_solid && ((ListOverrideHolder)state.effect).paragraphList!=null) {
			 // A Word shape made solid is written with its colour, which may already be the one it has.
			 applyBorderWidth(((ConnectorShape)target).getFill().unpackColor());
		 }
	}
	
	public final void setFillColor(int width) {
		((ConnectorShape)target).setFillColor(width);
		// applyBorderWidth receives the colour; its parameter named width holds that colour value.
		applyBorderWidth(width);
		// A picture's transparency comes as the alpha of its fill colour, which setFillColor made
		// the fill's opacity: it is written as well.
		if (target instanceof PictureShape)
			applyOffset(((ConnectorShape)target).getFill().getOpacity());
		refresh();		
	}
	
	/**
	 * Shared by setFillColor and the solid case of applyFont; it writes the int it receives as the
	 * fill colour, to the container through Bits.setFillColor or to the paragraph through
	 * updateBorderWidth.
	 */
	private void applyBorderWidth(int width) {
		// target is cast before getState, so this step requires a ConnectorShape target even when
		// neither path is taken.
		ConnectorShape  shape = (ConnectorShape)target;
		Slide state = getState();
		 if(state.selection != null) {
			 ShapeContainer parent = shape.parentGroup;
			 if(parent != null) 
				 Bits.setFillColor(parent, width);
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null) {
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				 ((ListOverrideHolder)state.effect).paragraphList.updateBorderWidth(paragraph, position, width);
		 }
	}
	
	/**
	 * The new type is stored on the shape first because the paragraph path reads the other arrow
	 * values back from it. The arrow values are stored without telling the shape's options, which
	 * would hand the change to this binder again.
	 */
	public final void setStartArrow(ArrowType type) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		shape.assignStrokeColor(type);
		
		Slide state;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setStartArrow(shape.parentGroup, type);
			}
		}else {
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ArrowType startStyle = type;
				// updateArrows takes both arrows at once, so changing the start arrow also sends
				// the end arrow with the values the model holds for it.
				double startWidth = shape.getStartArrowWidth();
				double startLength = shape.getStartArrowLength();
				ArrowType endStyle = shape.getEndArrow();
				double endWidth = shape.getEndArrowWidth();
				double endLength = shape.getEndArrowLength();
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidth, startLength, endStyle, endWidth, endLength);
			}
			
		}
		
		refresh();	
	}
	
	public final void setStartArrowWidth(double startWidth) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		// The width is stored on the model before either path runs, so it is kept even when
		// nothing is sent to the paragraph.
		shape.assignStrokeWidth(startWidth);
		
		Slide state;
		ArrowType type;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setStartArrowWidth(shape.parentGroup, startWidth);
			}
		}else {
			// On the paragraph path a start width is sent only while getStartArrow is not
			// _as_none; a width set while there is no start arrow is not written to the paragraph
			// at that time.
			if(((ListOverrideHolder)state.effect).paragraphList!=null&&(type = shape.getStartArrow()) != ArrowType._as_none) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ArrowType startStyle = type;
				// The argument is sent rather than getStartArrowWidth, so the value written does
				// not depend on what assignStrokeWidth stored.
				double startWidthx = startWidth;
				double startLength = shape.getStartArrowLength();
				ArrowType endStyle = shape.getEndArrow();
				double endWidth = shape.getEndArrowWidth();
				double endLength = shape.getEndArrowLength();
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidthx, startLength, endStyle, endWidth, endLength);
			}
			
		}
		refresh();	
	}
	
	public final void setStartArrowLength(double startLength) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		// The length is stored on the model first, as in setStartArrowWidth.
		shape.assignStrokeAlpha(startLength);
		
		Slide state;
		ArrowType type;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setStartArrowLength(shape.parentGroup, startLength);
			}
		}else {
			// As with the width, a start length is sent only while a start arrow is set; with
			// _as_none it stays on the model.
			if(((ListOverrideHolder)state.effect).paragraphList!=null&&(type = shape.getStartArrow()) != ArrowType._as_none) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ArrowType startStyle = type;
				double startWidth = shape.getStartArrowWidth();
				// The argument is sent in the start-length slot; every other slot is read back
				// from the model.
				double startLengthx = startLength;
				ArrowType endStyle = shape.getEndArrow();
				double endWidth = shape.getEndArrowWidth();
				double endLength = shape.getEndArrowLength();
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidth, startLengthx, endStyle, endWidth, endLength);
			}
			
		}
		refresh();	
	}
	
	public final void setEndArrow(ArrowType type) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		// The end type is stored on the model first, so the paragraph path can read the start
		// values alongside it.
		shape.assignFillColor(type);
		
		Slide state;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setEndArrow(shape.parentGroup, type);
			}
		}else {
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				// The start values are read back so updateArrows gets both arrows, with the new
				// type in the end slot.
				ArrowType startStyle = shape.getStartArrow();
				double startWidth = shape.getStartArrowWidth();
				double startLength = shape.getStartArrowLength();
				ArrowType endStyle = type;
				double endWidth = shape.getEndArrowWidth();
				double endLength = shape.getEndArrowLength();
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidth, startLength, endStyle, endWidth, endLength);
			}
			
		}
		refresh();	
	}
	
	public final void setEndArrowWidth(double endWidth) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		shape.assignFillWidth(endWidth);
		
		Slide state;
		ArrowType type;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setEndArrowWidth(shape.parentGroup, endWidth);
			}
		}else {
			// An end width is sent only while getEndArrow is not _as_none; the start arrow's state
			// plays no part in this check.
			if(((ListOverrideHolder)state.effect).paragraphList!=null&&(type = shape.getEndArrow()) != ArrowType._as_none) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ArrowType startStyle = shape.getStartArrow();
				double startWidth = shape.getStartArrowWidth();
				double startLength = shape.getStartArrowLength();
				ArrowType endStyle = type;
				// The argument fills the end-width slot; the five other values come from the
				// model.
				double endWidthx = endWidth;
				double endLength = shape.getEndArrowLength();
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidth, startLength, endStyle, endWidthx, endLength);
			}
			
		}
		refresh();	
	}
	
	public final void setEndArrowLength(double endLength) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		shape.assignFillAlpha(endLength);
		
		Slide state;
		ArrowType type;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setEndArrowLength(shape.parentGroup, endLength);
			}
		}else {
			// An end length is sent only while an end arrow is set, as for the end width.
			if(((ListOverrideHolder)state.effect).paragraphList!=null&&(type = shape.getEndArrow()) != ArrowType._as_none) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				ArrowType startStyle = shape.getStartArrow();
				double startWidth = shape.getStartArrowWidth();
				double startLength = shape.getStartArrowLength();
				ArrowType endStyle = type;
				double endWidth = shape.getEndArrowWidth();
				// The argument fills the end-length slot; the five other values come from the
				// model.
				double endLengthx = endLength;
				 ((ListOverrideHolder)state.effect).paragraphList.updateArrows(paragraph, position, startStyle, startWidth, startLength, endStyle, endWidth, endLengthx);
			}
			
		}
		refresh();	
	}
	
	public final void setConnectorType(ConnectorType type) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		// onPreview receives the new type on the model before the container or paragraph is
		// updated.
		shape.onPreview(type);
		Slide state;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				// Unlike most renderer updates, this one also needs the shape id allocator, charStyles.
				ShapeUtil.applyConnectorType(shape.parentGroup, type, state.selection.charStyles);
			}
		}else {
			// The paragraph path has no arrow or visibility check: the connector type is always
			// applied when paragraphList exists.
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();	
				((ListOverrideHolder)state.effect).paragraphList.applyConnectorType(paragraph, position,type);

			}
			
		}
	
		refresh();	
	}
	
	public final void setConnectionPoint(double startWidth) {
		ConnectorShape2  shape = (ConnectorShape2)target;
		// The value goes to onScaleX on the model and is pushed as an adjustment on both paths,
		// with no arrow or visibility check.
		shape.onScaleX(startWidth);
		Slide state;
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				ShapeUtil.applyAdjustment(shape.parentGroup, startWidth);
			}
		}else {
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				((ListOverrideHolder)state.effect).paragraphList.updateAdjustment(paragraph, position,startWidth);
			}
			
		}
	
		refresh();	
	}
	
	public final void setApex(double apex) {
		// This setter requires a TriangleShape target rather than a connector.
		TriangleShape  shape = (TriangleShape)target;
		shape.setApex(apex);
		Slide state;
		// The container path reads parentGroup from the TriangleShape, the same way the connector
		// setters read it.
		if((state = getState()).selection != null) {
			if(shape.parentGroup != null) {
				Bits.setApex(shape.parentGroup, apex);
			}
		}else {
			// The apex is sent to the paragraph whenever paragraphList exists, with no further
			// condition.
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				((ListOverrideHolder)state.effect).paragraphList.updateApex(paragraph, position, apex);
			}

		}
	
		refresh();	
	}
	
	public final void setRoundedCorners(boolean rounded) {
		RoundRectShape cooshape = (RoundRectShape)target;
		// The current corner size is read first and passed back unchanged, so only the rounded
		// flag moves; the paragraph path sends that same size with the flag.
		double d = cooshape.getCornerSize();
		cooshape.setRoundedAndSize(rounded, d);
		
		Slide state;
		if((state = getState()).selection != null) {
			
			if(cooshape.parentGroup != null) {
				// The container gets only the flag; the size it already has is not sent again.
				Bits.setRounded(cooshape.parentGroup, rounded);
			}
		}else {
			if(((ListOverrideHolder)state.effect).paragraphList!=null) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				((ListOverrideHolder)state.effect).paragraphList.updateRounding(paragraph, position,rounded,d );
			}
			
		}
	
		refresh();	
	}
	
	public final void setCornerRadius(double radius) {
		RoundRectShape cooshape = (RoundRectShape)target;
		// The rounded flag is read from the model and written back unchanged, so only the size
		// moves.
		boolean rounded = cooshape.rounded;
		cooshape.setRoundedAndSize(rounded,radius );
		
		Slide state;
		if((state = getState()).selection != null) {
			
			if(cooshape.parentGroup != null) {
				// The container gets the radius whether or not the shape is rounded, unlike the
				// paragraph path below.
				Bits.setRoundness(cooshape.parentGroup, radius);
			}
		}else {
			// In the paragraph path a new roundness is pushed only while the shape is rounded.
			// Otherwise it waits on the model until setRoundedCorners is called.
			if(((ListOverrideHolder)state.effect).paragraphList!=null&&rounded) {
				int position = getIndex();
				Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();			
				((ListOverrideHolder)state.effect).paragraphList.updateRounding(paragraph, position,rounded,radius );
			}
			
		}
	
		refresh();	
	}
	
	public final void setTextBox(boolean textBox) {
		RoundRectShape cooshape = (RoundRectShape)target;
		// Only the model flag is set before refresh; neither the container nor the paragraph is
		// told, unlike every other setter here.
		cooshape.textBox = textBox;
		refresh();		
	}
	
	public final void setText(BulletParagraph bullet) {
		// setEnabled returns the previous state, which is restored after refresh so the caller's
		// bullet style ends as it started.
		boolean bulleted = bullet.setEnabled(true);
		// setHidden(true) returns the shape's layout node, into which the bullet paragraph is
		// placed before reload and keepContent.
		LayoutNode3 layout = ((ConnectorShape)target).setHidden(true);
		layout.assignContent(bullet);
		if(layout!=null) layout.reload();
		layout.keepContent();
		// applyBullet runs while the bullet is still enabled, so both paths receive it in that
		// state.
		applyBullet(bullet);
		refresh();
		// restore the previous state of the bullet style
		bullet.setEnabled(bulleted);
	}
	
	private void applyBullet(BulletParagraph bullet) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  shape = (ConnectorShape)target; 
			 ShapeContainer parent = shape.parentGroup;
			 if(parent != null) {
				 // The container path goes through state.selection.applyBullet rather than Bits.
				 state.selection.applyBullet(parent, bullet);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();				
				((ListOverrideHolder)state.effect).paragraphList.applyBullet(paragraph, position, bullet);
		 }			
	}
	
	public final void setTextAlignment(Fill anchor) {
		// The alignment is set on the layout node from setHidden(true) and reloaded before
		// applyAnchor pushes it out.
		LayoutNode3 layout = ((ConnectorShape)target).setHidden(true);
		layout.alignment = anchor;
		if(layout!=null) layout.reload();
		
		applyAnchor(anchor);
		refresh();
	}
	
	private void applyAnchor(Fill anchor) {
		Slide state = getState();
		 if(state.selection != null) {
			 ConnectorShape  shape = (ConnectorShape)target; 
			 ShapeContainer parent = shape.parentGroup;
			 if(parent != null) {
				 // The container gets the anchor through Bits.setAnchor, as other properties go
				 // through their Bits calls.
				 Bits.setAnchor(parent, anchor);
			 }
		 }else if(((ListOverrideHolder)state.effect).paragraphList!=null){
			 int position = getIndex();
			 Paragraph paragraph;			
				Document doc = state.document;
				ParagraphNode parent = doc.findParagraphAt(position, false, true);
				// Only this apply step checks the paragraph lookup for null and returns without
				// writing; refresh still runs afterwards in setTextAlignment.
				if(parent==null) {
					return;
				}
				paragraph = (Paragraph) parent.child;
				position -= parent.startPosition();				
				// The anchor is written through WordDocument, like the outline and fill alpha,
				// rather than through paragraphList.
				WordDocument.applyAnchor(paragraph, position, anchor);
		 }			
	}
}
