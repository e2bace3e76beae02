/*
 * Holds a custom shape geometry read from an XML node: a name, adjust values, guides, adjust
 * handles, connection sites, a text rectangle and paths, plus offset and scale. readFrom fills
 * each list from its optional child element (avLst, gdLst, ahLst, cxnLst, rect, pathLst). Every
 * list item and the text rectangle are built with this geometry as their owner. clearGuideFlags
 * resets the cached state on the guides, optionally on the adjust values, and the shape references
 * on the handles. m() releases every list's items before the lists themselves.
 */
package app.sheet;

final class CustomGeometry extends RefCountedObject {
	public TextBuffer3 name = null;
	public ObjectList adjustValues = null;
	public ObjectList guides = null;
	public ObjectList adjustHandles = null;
	public ObjectList paths = null;
	public CellMargins2 textRect = null;
	private ObjectList connectionSites = null;
	public double offsetX = 0.0;
	public double offsetY = 0.0;
	public double scaleX = 0.0;
	public double scaleY = 0.0;
	public int presetType = 0;

	public CustomGeometry() {
		super();
		this.presetType = 0;
		this.name = null;
		this.adjustValues = null;
		this.guides = null;
		this.adjustHandles = null;
		this.connectionSites = null;
		// The text rectangle and path list exist from the start, and scale starts at 1.0 for both
		// axes. The other lists stay null until readFrom finds their elements.
		this.textRect = new CellMargins2(this);
		this.paths = CurrencySymbols.newEmptyList();
		this.offsetX = 0.0;
		this.offsetY = 0.0;
		this.scaleX = 1.0;
		this.scaleY = 1.0;
	}
	
	@Override
	final public void m() {
		// Each field is nulled after release, so a repeated m() call releases nothing twice.
		if ( null != name ) {
			name.release();
			name = null;
		}
		CurrencySymbols.releaseAll( this.adjustValues );
		if ( null != this.adjustValues ) {
			this.adjustValues.release();
			this.adjustValues = null;
		}
		CurrencySymbols.releaseAll( this.guides );
		if ( null != this.guides ) {
			this.guides.release();
			this.guides = null;
		}
		CurrencySymbols.releaseAll( this.adjustHandles );
		if ( null != this.adjustHandles ) {
			this.adjustHandles.release();
			this.adjustHandles = null;
		}
		CurrencySymbols.releaseAll( this.connectionSites );
		if ( null != this.connectionSites ) {
			this.connectionSites.release();
			this.connectionSites = null;
		}
		if ( null != this.textRect ) {
			this.textRect.release();
			this.textRect = null;
		}
		CurrencySymbols.releaseAll( this.paths );
		if ( null != this.paths ) {
			this.paths.release();
			this.paths = null;
		}
	}

	public final void readFrom(XmlNode node) {
		// setName takes its own retained reference, so the reference from copyValue is released
		// right after.
		TextBuffer3 name = node.copyValue();
		setName(name);
		if ( name != null ) {
			name.release();
		}
		// A missing avLst, or one without a children list, leaves adjustValues null. A children
		// list that is present but empty gives an empty list.
		XmlNode avLst = node.findChild(new TextBuffer3("avLst"), 0);
		if ( avLst != null ) {
			ObjectList children = avLst.children;
			if ( children != null ) {
				adjustValues = CurrencySymbols.newEmptyList();
				int count = CurrencySymbols.sizeOrZero(children);
				for (int index = 0; index < count; ++index) {
					XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
					// Each avLst child becomes a NamedFormulaHolder owned by this geometry, added
					// in document order.
					NamedFormulaHolder settings = new NamedFormulaHolder(this);
					settings.loadFromNode(child);
					CurrencySymbols.addItem(adjustValues, settings, false);
				}
			}
		}
		XmlNode gdLst = node.findChild(new TextBuffer3("gdLst"), 0);
		if ( gdLst != null ) {
			ObjectList children2 = gdLst.children;
			if ( children2 != null ) {
				guides = CurrencySymbols.newEmptyList();
				int count2 = CurrencySymbols.sizeOrZero(children2);
				for (int index2 = 0; index2 < count2; ++index2) {
					XmlNode child2 = (XmlNode)CurrencySymbols.itemAtRaw(children2, index2);
					NamedFormulaHolder settings2 = new NamedFormulaHolder(this);
					settings2.loadFromNode(child2);
					CurrencySymbols.addItem(guides, settings2, false);
				}
			}
		}
		XmlNode ahLst = node.findChild(new TextBuffer3("ahLst"), 0);
		if ( ahLst != null ) {
			ObjectList children3 = ahLst.children;
			if ( children3 != null ) {
				// Handles are numbered from 1 in document order, so the third child gets kind 3.
				int count3 = 0;
				adjustHandles = CurrencySymbols.newEmptyList();
				int count4 = CurrencySymbols.sizeOrZero(children3);
				for (int index3 = 0; index3 < count4; ++index3) {
					XmlNode child3 = (XmlNode)CurrencySymbols.itemAtRaw(children3, index3);
					Guide guide = null;
					// An ahXY child becomes a LinearGuide and an ahPolar child a RadialGuide. The
					// child node is cast to ShapeProps to read its name.
					if ( ((ShapeProps)child3).equalsString("ahXY") ) {
						guide = new LinearGuide(this);
					} else {
						if ( ((ShapeProps)child3).equalsString("ahPolar") ) {
							guide = new RadialGuide(this);
						}
					}
					guide.loadFrom(child3);
					guide.kind = ++count3;
					CurrencySymbols.addItem(adjustHandles, guide, false);
				}
			}
		}
		XmlNode cxnLst = node.findChild(new TextBuffer3("cxnLst"), 0);
		if ( cxnLst != null ) {
			ObjectList children4 = cxnLst.children;
			if ( children4 != null ) {
				this.connectionSites = CurrencySymbols.newEmptyList();
				int count5 = CurrencySymbols.sizeOrZero(children4);
				for (int index5 = 0; index5 < count5; ++index5) {
					XmlNode child4 = (XmlNode)CurrencySymbols.itemAtRaw(children4, index5);
					// Each cxnLst child is read as a TransformPart and kept in connectionSites.
					TransformPart settings3 = new TransformPart(this);
					settings3.readTransform(child4);
					CurrencySymbols.addItem(this.connectionSites, settings3, false);
				}
			}
		}
		XmlNode rect = node.findChild(new TextBuffer3("rect"), 0);
		// The rectangle was made in the constructor, so a rect element only fills it in; without
		// one it keeps what it had.
		if ( rect != null ) {
			textRect.loadFrom(rect);
		}
		XmlNode pathLst = node.findChild(new TextBuffer3("pathLst"), 0);
		if ( pathLst != null ) {
			ObjectList children5 = pathLst.children;
			// Paths are added to the list made in the constructor rather than a new one, so
			// calling readFrom again appends to the existing paths.
			if ( children5 != null ) {
				int count6 = CurrencySymbols.sizeOrZero(children5);
				for (int index6 = 0; index6 < count6; ++index6) {
					XmlNode child5 = (XmlNode)CurrencySymbols.itemAtRaw(children5, index6);
					PathShape2 path = new PathShape2(this);
					path.readAttributes(child5);
					CurrencySymbols.addItem(paths, path, false);
				}
			}
		}
	}

	/**
	 * Adding 0 turns a negative zero into positive zero; every other value passes through
	 * unchanged.
	 */
	final public void setScale(double scaleX, double scaleY) {
		this.scaleX = scaleX + 0;
		this.scaleY = scaleY + 0;
	}

	/**
	 * The old name is released only when a different object is passed. The field then holds its
	 * own retained reference, or null for a null argument.
	 */
	final private void setName( TextBuffer3 name ) {
		if ( this.name != name ) {
			if ( null != this.name ) { this.name.release(); this.name = null; }
		}
		this.name = (name==null ? null : (TextBuffer3)name.retain());
	}

	/**
	 * Sets dirty to false and lastValue to 0.0 on every guide, and on the adjust values too when
	 * the flag is true. It then drops both shape references held by each adjust handle.
	 */
	final public void clearGuideFlags( boolean clearExtguidesToo ) {
		int len = CurrencySymbols.sizeOrZero( guides );
		for( int i=0; i<len; i++ ) {
			NamedFormulaHolder gd = (NamedFormulaHolder)CurrencySymbols.itemAtRaw(guides, i );
			gd.dirty = false;
			gd.lastValue = 0.0;
		}
		boolean isPopulated = (true == clearExtguidesToo);
		if( isPopulated ) {
			int len2 = CurrencySymbols.sizeOrZero( adjustValues );
			for( int i=0; i<len2; i++ ) {
				NamedFormulaHolder gd = (NamedFormulaHolder)CurrencySymbols.itemAtRaw(adjustValues, i );
				gd.dirty = false;
				gd.lastValue = 0.0;
			}
		}
		int guideCount = CurrencySymbols.sizeOrZero( adjustHandles );
		for( int i=0; i<guideCount; i++ ) {
			Guide g = (Guide)CurrencySymbols.itemAtRaw(adjustHandles, i );
			// Each reference is released before the field is nulled, so the handle no longer keeps
			// either shape.
			if( null != g.refShape ) {
				g.refShape.release();
				g.refShape = null;
			}
			if( null != g.angleRefShape ) {
				g.angleRefShape.release();
				g.angleRefShape = null;
			}
		}
	}
}
