/*
 * Keeps a presentation's slides in order. _shapes holds the GroupShape3 slides, and _slides holds
 * ItemList2 lists whose items serve as slide layouts. Inserting, moving or removing a slide keeps
 * its package part or its binary slide record in step with its place in _shapes, and calls
 * enable() after a change. Font lookups prefer the related shape's own paint text and fall back to
 * the group's fonts. A new group is 10 by 7.5 in size.
 */
package app.sheet;

public final class ShapeGroup3 extends ShapeProperties5 {
	private FillFormat _fill = null;
	public ShapeTable owner = null;
	public PresentationPackage documentPackage = null;
	public SlideMasterBuilder masterBuilder = null;
	public ObjectList _slides = null;
	public ObjectList _shapes = null;
	public double _width = 0.0;
	public double _height = 0.0;
	
	public ShapeGroup3() {
		this._slides = CurrencySymbols.newEmptyList();
		this._shapes = CurrencySymbols.newEmptyList();
		this.owner = null;
		this._width = 10.0;
		this._height = 7.5;
		this._fill = null;
		this.documentPackage = null;
		this.masterBuilder = null;
		// The same TextBuffer3 instance is handed to both font setters.
		TextBuffer3 font = new TextBuffer3("Calibri");
		this.setPrimaryFont(font);
		this.setSecondaryFont(font);
	}

	@Override
	final public void m() {
		// Items are released before their lists, and each field is nulled so a second m() call
		// does nothing more.
		CurrencySymbols.releaseAll(_slides);
		if ( _slides != null ) {
			_slides.release();
			_slides = null;
		}
		CurrencySymbols.releaseAll(_shapes);
		if ( _shapes != null ) {
			_shapes.release();
			_shapes = null;
		}
		if ( null != owner ) {
			owner.release();
			owner = null;
		}
		if ( null != documentPackage ) {
			documentPackage.release();
			documentPackage = null;
		}
		if ( null != masterBuilder ) {
			masterBuilder.release();
			masterBuilder = null;
		}
	}
	
	@Override
	public final TextBuffer3 getPrimaryFontFor(RefCountedObject related) {
		TextBuffer3 primaryFont = null;
		// A non-empty fill paint text from a ShapeContainer2 wins; null, an empty value or any
		// other kind of object falls back to the group's primary font.
		if ( related!=null && (related instanceof ShapeContainer2) ) {
			ShapeContainer2 shape = (ShapeContainer2) related;
			primaryFont = shape.getFillPaint();
		}
		if ( CurrencySymbols.isLengthZero(primaryFont) ) primaryFont = super.getPrimaryFont();
		return primaryFont;
	}
	
	@Override
	public final TextBuffer3 getSecondaryFontFor(RefCountedObject related) {
		TextBuffer3 secondaryFont = null;
		if ( related!=null && (related instanceof ShapeContainer2) ) {
			ShapeContainer2 shape = (ShapeContainer2) related;
			secondaryFont = shape.getLinePaint();
		}
		if ( CurrencySymbols.isLengthZero(secondaryFont) ) secondaryFont = super.getSecondaryFont();
		return secondaryFont;
	}
	
	@Override
	public final RefCountedObject findRelated(RefCountedObject sender) {
		return new BulletParagraph2(sender);
	}
	
	/**
	 * Appends a new ItemList2 to _slides and returns that same object.
	 */
	public final ItemList2 resolvePrimaryFont() {
		ItemList2 settings = new ItemList2(this);
		CurrencySymbols.addItem(_slides, settings,	false);
		return settings;
	}
	
	public final ItemList2 getChildAt(int index) {
		return (ItemList2)CurrencySymbols.itemAt(_slides, index);
	}
	
	public final ItemList2 getShapeAt(int shapeIndex) {
		return (ItemList2)VisibleItemBase.getVisibleAt(_slides, shapeIndex);
	}
	
	/**
	 * Creates the slide at the end of _shapes, moves it toward insertIndex and reads back where it
	 * landed. It then opens a package part at that place, or adds and places a binary slide record
	 * when the layout's list has one. Layout placeholders are applied only when bIgnore is true.
	 * The returned slide carries an extra reference for the caller.
	 */
	private GroupShape3 insertItemInternal(int insertIndex, LayoutNoneShape master, boolean bIgnore, boolean bEnableTracking) {
		boolean oldTracking = setEnabled(true);
		GroupShape3 shape = resolveSecondaryFont();
		shape.parent = master;
		// moveItem refuses an insertIndex past the size and leaves the slide at the end. For
		// example, inserting at 7 into 3 slides puts it at index 3, which is why currentIndex is
		// read back.
		moveItem(indexOf(shape), insertIndex);
		int currentIndex = indexOf(shape);
		if ( documentPackage != null ) {
			// The part takes the slide's own place among the slides, not the end.
			shape.sharedInfo = AnimationBuilder.openLayoutRef(currentIndex, master, false);
			// A slide made on a layout starts with the layout's placeholders.
			if ( bIgnore ) {
				PresentationBuilder.addLayoutPlaceholders(shape.sharedInfo, master.sharedInfo);
				AnimationBuilder.applySlide(shape, shape.sharedInfo);
			}
		}
		setEnabled( oldTracking );
		// master.parent is cast to ItemList2 without a check, so the layout must belong to one of
		// the lists in _slides.
		ItemList2 settings = (ItemList2)master.parent;
		if ( settings.slideAtom != null ) {
			shape.slideAtom = ChartPartConverter.addSlide(owner, settings.slideAtom, master, shape);
			ChartPartConverter.moveSlide((SlideRecord)shape.slideAtom, currentIndex, owner);
			if ( bIgnore ) ChartPartConverter.applyLayout(shape, master);
		}
		// insertItem and insertAfter pass true here; appendItem passes false and so skips
		// enable().
		if ( bEnableTracking ) {
			enable();
		}
		return (GroupShape3)shape.retain();
	}
	
	/**
	 * Matches by object identity and gives -1 when the slide is absent.
	 */
	private int indexOf(GroupShape3 shape) {
		int index = -1;
		int limit = CurrencySymbols.sizeOrZero(_shapes);
		for (int i = 0; ( i < limit ); i++ ) {
			GroupShape3 item = (GroupShape3)CurrencySymbols.itemAtRaw(_shapes,	i);
			if ( item == shape ) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Gives the index of the first slide whose shape style equals id, or -1 if none does.
	 */
	public final int indexOfMatching(Guid id) {
		int index = -1;
		int limit = CurrencySymbols.sizeOrZero(_shapes);
		for (int i = 0; i < limit; i++ ) {
			GroupShape3 item = (GroupShape3)CurrencySymbols.itemAtRaw(_shapes,	i);
			if ( id.equalsValue(item.getShapeStyle()) ) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public final GroupShape3 insertItem(int insertIndex, LayoutNoneShape master) {
		GroupShape3 shape = null;
		shape = insertItemInternal(insertIndex, master, true, true);
		return shape;
	}
	
	/**
	 * Behaves like insertItem but does not call enable() afterwards.
	 */
	final public GroupShape3 appendItem(int index, LayoutNoneShape master) {
		return insertItemInternal(index, master, true, false); 
	}
	
	public final GroupShape3 insertAfter(GroupShape3 alongSideShape, int insertOffset) {
		LayoutNoneShape layout = null;
		// Uses the source slide's parent as the layout when it is a LayoutNoneShape; otherwise it
		// takes the first item of the first list in _slides.
		if ( null == alongSideShape.parent || !(alongSideShape.parent instanceof LayoutNoneShape) ) {
			layout = ((ItemList2)CurrencySymbols.itemAtRaw(_slides, 0)).getItem(0);
		} else {
			if ( alongSideShape.parent instanceof LayoutNoneShape ) {
				layout = (LayoutNoneShape)alongSideShape.parent;
			}
		}
		// The new slide is made without layout placeholders, because it takes the source's content
		// and placeholders next.
		GroupShape3 newShape = insertItemInternal(insertOffset, layout, false, true);
		// The content is copied after insertion so that newShape already has its place in _shapes.
		alongSideShape.copyTo(newShape);
		if ( alongSideShape.sharedInfo != null && newShape.sharedInfo != null ) {
			PresentationBuilder.copyPlaceholders(alongSideShape.sharedInfo, newShape.sharedInfo);
		}
		return newShape;
	}
	
	public final void removeItem(int removeIndex) {
		int limit = CurrencySymbols.sizeOf(_shapes);
		// An index at or past the end is ignored. A slide's binary record is marked deleted, or
		// else its package part is removed, before the slide leaves _shapes.
		if ( removeIndex < limit ) {
			GroupShape3 settings = (GroupShape3)CurrencySymbols.itemAtRaw(_shapes, removeIndex);
			if ( settings.slideAtom != null ) {
				ChartPartConverter.markSlideDeleted((SlideRecord)settings.slideAtom, owner);
			} else if ( settings.sharedInfo != null ) {
				settings.sharedInfo.document.presentation.removeChild((SlidePart)settings.sharedInfo);
			}
			CurrencySymbols.takeItem(_shapes, removeIndex, true);
			enable();
		}
	}
	
	public final boolean moveItem(int moveIndex, int insertIndex) {
		int limit = CurrencySymbols.sizeOf(_shapes);
		// insertIndex may equal the size, meaning the end. A larger insertIndex, or a moveIndex
		// past the end, returns false and changes nothing.
		if ( moveIndex >= limit || insertIndex > limit ) return false;
		if ( insertIndex != moveIndex ) {
			GroupShape3 shape = (GroupShape3)CurrencySymbols.takeItem(_shapes, moveIndex, false);
			if ( shape.slideAtom != null ) {
				ChartPartConverter.moveSlide((SlideRecord)shape.slideAtom, insertIndex, owner);
			} else if ( shape.sharedInfo != null ) {
				documentPackage.presentation.moveChild((SlidePart)shape.sharedInfo, insertIndex);
			}
			// Taking the slide out shifts later positions down by one. Moving index 1 to 4 among 5
			// slides puts it at index 3, just before the slide that was at index 4. The record or
			// part above was moved using the unadjusted index.
			if ( insertIndex > moveIndex ) insertIndex--;
			CurrencySymbols.insertItemAt(_shapes, shape, insertIndex, false);
			enable();
		}
		return true;
	}
	
	/**
	 * The new slide always goes to the end of _shapes; callers that want another place move it
	 * afterwards.
	 */
	public final GroupShape3 resolveSecondaryFont() {
		GroupShape3 shape = new GroupShape3(this);
		CurrencySymbols.addItem(_shapes, shape, false);
		return shape;
	}
	
	public final GroupShape3 getItemAt(int index) {
		return (GroupShape3)CurrencySymbols.itemAt(_shapes, index);
	}
	
}
