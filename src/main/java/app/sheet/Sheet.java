/*
 * Sheet is a document node that owns optional parts, each held by reference count: a range record,
 * a spacing cursor, six edge nodes, four run styles and a Metrics. It also holds scalar settings
 * and a holder for its owning Paragraph. Setters release the old part and keep the new one, and
 * onRelease releases them all. getRange and getCursor fall back to the parent Document's defaults
 * when the sheet has none of its own. getSize, writeTo and readFrom share one little-endian field
 * order, so a change to one must be made in all three.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Sheet extends MultiChildNode
{
	/**
	 * Optional. When null, getRange supplies the document default; when present it is written
	 * after a one-byte presence flag.
	 */
	public DoubleFlagRecord range = null;
	public ParagraphSpacing cursor = null;
	/**
	 * Added to the cursor by advanceCursor, and only when greater than zero.
	 */
	public double spacing = 0;
	public double scaleX = 0;
	public double scaleY = 0;
	/**
	 * Six optional edges. Side indexes in getBorder and ensureEdge map 0 to E, 1 to A, 2 to F, 3
	 * to B, 4 to C and 5 to D. getStartEdge chooses among A, C and E, and getEndEdge among B, D
	 * and F.
	 */
	public ChainedNode edgeA = null;
	public ChainedNode edgeB = null;
	public ChainedNode edgeC = null;
	public ChainedNode edgeD = null;
	public ChainedNode edgeE = null;
	public ChainedNode edgeF = null;
	public SectionBreakType pageType = SectionBreakType._sbt_new_page;
	/**
	 * Serialized in two bytes, so only the low 16 bits survive a round trip: for example, 70000
	 * reads back as 4464.
	 */
	public int count = 0;
	public double ratio = 0;
	public boolean dirty = false;
	public boolean locked = false;
	public int index = 0;
	public boolean visible = false;
	/**
	 * Read by getStartEdge and getEndEdge and copied by copyInto, but it is not part of the
	 * serialized bytes; the same holds for dirty, alignment and kind.
	 */
	public boolean flipped = false;
	public int alignment = ConstantsA.ONE;
	public int kind = BorderDisplay.ALL_PAGES;
	public RunProperties4 textStyle = null;
	public RunProperties4 lineStyle = null;
	public RunProperties4 fillStyle = null;
	public RunProperties4 shadowStyle = null;
	public Metrics metrics = null;
	
	/**
	 * Holds the owning Paragraph. It is created in the constructor, so it is non-null for the
	 * object's lifetime until onRelease.
	 */
	private ObjectHolder4 ownerLink = null;
	
	public Sheet()
	{
		super();

		spacing = 0;
		scaleX = 0.5;
		scaleY = 0.5;
		pageType = SectionBreakType._sbt_new_page;
		count = 1;
		// Constructor defaults, which copyInto and readFrom later overwrite.
		ratio = 0.49166666666666664;
		dirty = false;
		locked = false;
		index = 0;
		visible = true;
		flipped = false;
		alignment = ConstantsA.ONE;
		kind = BorderDisplay.ALL_PAGES;
		range = null;
		cursor = null;
		edgeA = null;
		edgeE = null;
		edgeC = null;
		edgeB = null;
		edgeF = null;
		edgeD = null;
		textStyle = null;
		lineStyle = null;
		fillStyle = null;
		shadowStyle = null;
		metrics = null;
		ownerLink = new ObjectHolder4();
	}
	
	@Override
	public final void onRelease()
	{
		if (range != null)
		{
			range.release();
			range = null;
		}
		if (cursor != null)
		{
			cursor.release();
			cursor = null;
		}
		if (edgeA != null)
		{
			edgeA.release();
			edgeA = null;
		}
		if (edgeE != null)
		{
			edgeE.release();
			edgeE = null;
		}
		if (edgeC != null)
		{
			edgeC.release();
			edgeC = null;
		}
		if (edgeB != null)
		{
			edgeB.release();
			edgeB = null;
		}
		if (edgeF != null)
		{
			edgeF.release();
			edgeF = null;
		}
		if (edgeD != null)
		{
			edgeD.release();
			edgeD = null;
		}
		if (textStyle != null)
		{
			textStyle.release();
			textStyle = null;
		}
		if (lineStyle != null)
		{
			lineStyle.release();
			lineStyle = null;
		}
		if (fillStyle != null)
		{
			fillStyle.release();
			fillStyle = null;
		}
		if (shadowStyle != null)
		{
			shadowStyle.release();
			shadowStyle = null;
		}
		if (metrics != null)
		{
			metrics.release();
			metrics = null;
		}
		// Drops the held owner value before the holder itself is released.
		ownerLink.releaseValue();
		if (ownerLink != null)
		{
			ownerLink.release();
			ownerLink = null;
		}
	}
	
	@Override
	public final void ensureChildren()
	{
		// Passes whether this sheet is the last child of its parent.
		propagateVisible(isLastChild());
	}
	
	@Override
	public final int computeLength()
	{
		// A sheet that is not the last child gets one extra position for its closing mark.
		int result = super.computeLength();
		if (isTerminal())
			result++;
		return result;
	}
	
	@Override
	public final int textLength()
	{
		// Relies on super.textLength() to refill the cached field. The extra mark for a sheet that
		// is not last is added only on this recompute branch, so repeated calls do not count it
		// twice.
		if (!textLengthValid)
		{
			super.textLength();
			if (!isLastChild())
				textLength++;
		}
		return textLength;
	}
	
	public final Paragraph getOwner()
	{
		return (Paragraph)ownerLink.value;
	}
	
	public final void setOwner(Paragraph paragraph)
	{
		// The holder is registered with the section style of the paragraph's layout, and only when
		// a paragraph is given; passing null just clears the holder.
		ownerLink.assign(paragraph);
		if (paragraph != null)
		{
			SectionContext section = paragraph.createLayout();
			section.sectionStyle.register(ownerLink);
		}
	}

	@Override
	public final RefCountedObject getOwnerRef()
	{
		// The caller receives a retained reference and must release it.
		Paragraph owner = getOwner();
		if (owner == null)
			return null;
		return owner.retain();
	}
	
	public final ChainedNode getBorder(int side)
	{
		// Returns the stored edge or null and never creates one; ensureEdge is the creating
		// counterpart.
		switch (side)
		{
		case 0:
			return edgeE;
		case 1:
			return edgeA;
		case 2:
			return edgeF;
		case 3:
			return edgeB;
		case 4:
			return edgeC;
		case 5:
			return edgeD;
		default:
			return null;
		}
	}
	
	@Override
	public final char charAt(int index)
	{
		// Positions past the content read as a paragraph mark
		if (startPosition() + length() - 1 > index)
			return super.charAt(index);
		else
			return 0x0D;
	}
	
	@Override
	public final boolean isTerminal()
	{
		return !isLastChild();
	}
	
	/**
	 * The same-instance check matters: without it, passing the current style would release it
	 * before retaining it. The new style is retained, so the caller keeps its own reference. The
	 * three setters below follow this pattern.
	 */
	public final void setTextStyle(RunProperties4 properties)
	{
		if (properties != textStyle)
		{
			if (textStyle != null)
			{
				textStyle.release();
				textStyle = null;
			}
			textStyle = properties == null ? null : (RunProperties4)properties.retain();
		}
	}
	
	public final void setLineStyle(RunProperties4 properties)
	{
		if (properties != lineStyle)
		{
			if (lineStyle != null)
			{
				lineStyle.release();
				lineStyle = null;
			}
			lineStyle = properties == null ? null : (RunProperties4)properties.retain();
		}
	}
	
	public final void setFillStyle(RunProperties4 properties)
	{
		if (properties != fillStyle)
		{
			if (fillStyle != null)
			{
				fillStyle.release();
				fillStyle = null;
			}
			fillStyle = properties == null ? null : (RunProperties4)properties.retain();
		}
	}
	
	public final void setShadowStyle(RunProperties4 properties)
	{
		if (properties != shadowStyle)
		{
			if (shadowStyle != null)
			{
				shadowStyle.release();
				shadowStyle = null;
			}
			shadowStyle = properties == null ? null : (RunProperties4)properties.retain();
		}
	}
	
	/**
	 * Same retain-and-release pattern as the style setters.
	 */
	public final void setMetrics(Metrics fill)
	{
		if (fill != metrics)
		{
			if (metrics != null)
			{
				metrics.release();
				metrics = null;
			}
			metrics = fill == null ? null : (Metrics)fill.retain();
		}
	}
	
	/**
	 * Precedence runs flipped with source 0 (edge C) first, then an even page (edge E), then edge
	 * A. pageIndex counts from zero, so pageIndex 1 is page 2 and counts as even, but only if E
	 * exists and the document has distinct even pages. The chosen edge is resolved through
	 * findRoot2.
	 */
	public final ChainedNode getStartEdge(int pageIndex, int source)
	{
		ChainedNode border = null;
		// dc is only dereferenced in the even-page test.
		DocumentEditor dc = findRoot();
		if (source == 0 && flipped)
		{
			border = edgeC;
		}
		else if ((pageIndex + 1) % 2 == 0 && edgeE != null && dc.document.hasDistinctEvenPages())
		{
			border = edgeE;
		}
		else
		{
			border = edgeA;
		}
		if (border != null)
		{
			return border.findRoot2();
		}
		else
		{
			return border;
		}		
	}
	
	/**
	 * Mirror of getStartEdge, using D for flipped, F for even pages and B otherwise.
	 */
	public final ChainedNode getEndEdge(int pageIndex, int source)
	{
		ChainedNode border = null;
		DocumentEditor dc = findRoot();
		if (source == 0 && flipped)
		{
			border = edgeD;
		}
		else if ((pageIndex + 1) % 2 == 0 && edgeF != null && dc.document.hasDistinctEvenPages())
		{
			border = edgeF;
		}
		else
		{
			border = edgeB;
		}
		if (border != null)
		{
			return border.findRoot2();
		}
		
		return border;
	}
	
	/**
	 * Creates the record owned by this sheet on first call; readFrom depends on this before
	 * reading into range.
	 */
	public final DoubleFlagRecord ensureRange()
	{
		if (range == null)
		{
			range = new DoubleFlagRecord(this);
		}
	    
		return range;
	}
	
	/**
	 * Defaults are applied only when the cursor is first created, never to an existing one.
	 */
	public final ParagraphSpacing ensureCursor()
	{
		if (cursor == null)
		{
			cursor = new ParagraphSpacing(this);
			cursor.applyDefaults();
		}
		return cursor;
	}
	
	public final DoubleFlagRecord getRange()
	{
		// setTracking returns the earlier state, which is restored before returning.
		boolean visible = setTracking(true);
		
		DoubleFlagRecord result = null;
		if (range != null)
		{
			// The sheet's own record is returned retained, so the caller must release it.
			result = range == null ? null : (DoubleFlagRecord)range.retain();
		}
		else
		{
			// When no record is set, parent must be a Document; its default is wrapped and bound
			// to this sheet through setChild.
			Document doc = (Document)parent;
			result = (DoubleFlagRecord)doc.getRangeDefaults().getParentWrapper();
			result.setChild(this);
		}
		
		setTracking(visible);
		
		return result;
	}
	
	/**
	 * Unlike the style setters, this stores uno without retaining it, taking over the caller's
	 * reference; onRelease or a later setRange releases it.
	 */
	public final void setRange(DoubleFlagRecord uno)
	{
		if (range != uno)
		{
			if (range != null)
			{
				range.release();
				range = null;
			}
			
			range = uno;
		}
	}
	
	public final ParagraphSpacing getCursor()
	{
		// Same fallback scheme as getRange, using the document's cursor defaults.
		boolean visible = setTracking(true);
		
		ParagraphSpacing result = null;
		if (cursor != null)
		{
			result = cursor == null ? null : (ParagraphSpacing)cursor.retain();
		}
		else
		{
			Document doc = (Document)parent;
			result = (ParagraphSpacing)doc.getCursorDefaults().getParentWrapper();
			result.setChild(this);
		}
		
		setTracking(visible);
		
		return result;
	}
	
	/**
	 * Takes over the caller's reference without retaining it, as setRange does.
	 */
	public final void setCursor(ParagraphSpacing uno)
	{
		if (cursor != uno)
		{
			if (cursor != null)
			{
				cursor.release();
				cursor = null;
			}
			
			cursor = uno;
		}
	}
	
	public final void advanceCursor()
	{
		if (spacing > 0)
		{
			// The cursor is created whenever spacing is positive, even if the document is not a
			// Slide.
			ParagraphSpacing cursor = ensureCursor();
			ShapeProperties5 props = getDocument();
			if (props instanceof Slide)
			{
				Slide slide = (Slide)props;
				// The slide flag decides the target: with spacing 6 and a space-before of 12, the
				// else branch sets space-before to 18.
				if (slide.isValidFlag())
				{
					cursor.setLineSpacing(cursor.getLineSpacing() + spacing, false);
				}
				else
				{
					cursor.setSpaceBefore(cursor.getSpaceBefore() + spacing);
				}
			}
		}
	}
	
	/**
	 * Each ensureEdge method lazily creates an edge owned by this sheet and returns the stored one
	 * after that; readFrom calls them before filling the edge.
	 */
	public final ChainedNode ensureEdgeC()
	{
		if (edgeC == null)
		{
			edgeC = new ChainedNode(this);
		}
		
		return edgeC;
	}
	
	public final ChainedNode ensureEdgeD()
	{
		if (edgeD == null)
		{
			edgeD = new ChainedNode(this);
		}
		
		return edgeD;
	}
	
	public final ChainedNode ensureEdgeA()
	{
		if (edgeA == null)
		{
			edgeA = new ChainedNode(this);
		}
		
		return edgeA;
	}
	
	public final ChainedNode ensureEdgeB()
	{
		if (edgeB == null)
		{
			edgeB = new ChainedNode(this);
		}
		
		return edgeB;
	}
	
	public final ChainedNode ensureEdgeE()
	{
		if (edgeE == null)
		{
			edgeE = new ChainedNode(this);
		}
		
		return edgeE;
	}
	
	public final ChainedNode ensureEdgeF()
	{
		if (edgeF == null)
		{
			edgeF = new ChainedNode(this);
		}
		
		return edgeF;
	}
	
	/**
	 * An unknown side returns null and creates nothing.
	 */
	public final ChainedNode ensureEdge(int side)
	{
		switch (side)
		{
		case 0:
			return ensureEdgeE();
		case 1:
			return ensureEdgeA();
		case 2:
			return ensureEdgeF();
		case 3:
			return ensureEdgeB();
		case 4:
			return ensureEdgeC();
		case 5:
			return ensureEdgeD();
		default:
			return null;
		}
	}
	
	/**
	 * For children [s0, this, s2], the scan sets found at this and returns s2. It returns null
	 * when this is last or not among the children. Every child visited is cast to Sheet.
	 */
	public final Sheet findNextSibling()
	{
		Sheet result = null;
		boolean found = false;
		int childCount = parent.childCount();
		for (int i = 0; i < childCount && result == null; ++i)
		{
			Sheet sibling = (Sheet)parent.childAt(i);
			if (sibling == this)
			{
				found = true;
			}
			else if (found)
			{
				result = sibling;
			}
		}
		return result;
	}
	
	@Override
	public final DocNode newInstance()
	{
		return new Sheet();
	}
	
	@Override
	public final void copyInto(DocNode target, ViewOptions mo)
	{
		// range and cursor are copied through getParentWrapper, edges through copyWith(mo) and
		// styles through copy. The owner link and metrics are not carried over to the target.
		super.copyInto(target, mo);
		Sheet sheet = (Sheet)target;
		sheet.range = range == null ? null : (DoubleFlagRecord)range.getParentWrapper();
		sheet.cursor = cursor == null ? null : (ParagraphSpacing)cursor.getParentWrapper();
		sheet.spacing = spacing;
		sheet.scaleX = scaleX;
		sheet.scaleY = scaleY;
		sheet.edgeA = (ChainedNode)(edgeA == null ? null : edgeA.copyWith(mo));
		sheet.edgeB = (ChainedNode)(edgeB == null ? null : edgeB.copyWith(mo));
		sheet.edgeC = (ChainedNode)(edgeC == null ? null : edgeC.copyWith(mo));
		sheet.edgeD = (ChainedNode)(edgeD == null ? null : edgeD.copyWith(mo));
		sheet.edgeE = (ChainedNode)(edgeE == null ? null : edgeE.copyWith(mo));
		sheet.edgeF = (ChainedNode)(edgeF == null ? null : edgeF.copyWith(mo));
		sheet.pageType = pageType;
		sheet.count = count;
		sheet.ratio = ratio;
		sheet.locked = locked;
		sheet.index = index;
		sheet.visible = visible;
		sheet.dirty = dirty;
		sheet.alignment = alignment;
		sheet.flipped = flipped;
		sheet.kind = kind;
		sheet.textStyle = textStyle == null ? null : textStyle.copy();
		sheet.lineStyle = lineStyle == null ? null : lineStyle.copy();
		sheet.fillStyle = fillStyle == null ? null : fillStyle.copy();
		sheet.shadowStyle = shadowStyle == null ? null : shadowStyle.copy();
	}
	
	@Override
	public final DocNode newCopyShallow()
	{
		// A shallow copy is a SheetStub rather than a Sheet.
		return new SheetStub();
	}
	
	@Override
	public final int getSize(LinkedSource extraData)
	{
		// Each optional part adds one flag byte plus its own size when present. With every
		// optional part absent, this adds 49 bytes: 2 flags, 24 for three doubles, 6 edge flags
		// and 17 for the fixed tail.
		int sz = super.getSize(extraData);
		sz += 1;
		if (range != null)
			sz += range.getRecordSize(extraData);
		sz += 1;
		if (cursor != null)
			sz += cursor.getRecordSize(extraData);
		sz += 8;
		sz += 8;
		sz += 8;
		sz += 1;
		if (edgeA != null)
			sz += edgeA.getSize(extraData);
		sz += 1;
		if (edgeB != null)
			sz += edgeB.getSize(extraData);
		sz += 1;
		if (edgeC != null)
			sz += edgeC.getSize(extraData);
		sz += 1;
		if (edgeD != null)
			sz += edgeD.getSize(extraData);
		sz += 1;
		if (edgeE != null)
			sz += edgeE.getSize(extraData);
		sz += 1;
		if (edgeF != null)
			sz += edgeF.getSize(extraData);
		sz += 1;
		sz += 2;
		sz += 8;
		sz += 1;
		sz += 4;
		sz += 1;
		return sz;
	}
	
	@Override
	public final void readFrom(byte[] buf, IntHolder offset, LinkedSource extraData)
	{
		// Fields must be read in exactly the order writeTo emits them. A nonzero flag byte creates
		// the part if needed and reads it in place, and offset advances past every field.
		super.readFrom(buf, offset, extraData);
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureRange();
				range.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureCursor();
				cursor.readFrom(buf, offset, extraData);
			}
		}
		{
			double value;
			// The three doubles are 8 bytes each, little-endian, in the order spacing, scaleX,
			// scaleY.
			value = ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			{ if (offset != null) offset.value += 8; }
			spacing = value;
		}
		{
			double value;
			value = ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			{ if (offset != null) offset.value += 8; }
			scaleX = value;
		}
		{
			double value;
			value = ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			{ if (offset != null) offset.value += 8; }
			scaleY = value;
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeA();
				edgeA.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeB();
				edgeB.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeC();
				edgeC.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeD();
				edgeD.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeE();
				edgeE.readFrom(buf, offset, extraData);
			}
		}
		{
			final boolean present = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			if (present)
			{
				ensureEdgeF();
				edgeF.readFrom(buf, offset, extraData);
			}
		}
		{
			// One byte is decoded through SectionBreakType.fromValue.
			final SectionBreakType value = (SectionBreakType.fromValue(buf[offset.value]));
			if (offset != null)
			++offset.value;
			pageType = value;
		}
		{
			// Two bytes, low byte first and unsigned: 0x34 then 0x12 gives 4660.
			final char value = ((char)((((int)(short)(buf[offset.value] & 0xff)) + (((int)(short)(buf[offset.value + 1] & 0xff) << 8)))));
			if (offset != null)
			offset.value += 2;
			count = value;
		}
		{
			double value;
			value = ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			{ if (offset != null) offset.value += 8; }
			ratio = value;
		}
		{
			final boolean value = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			locked = value;
		}
		{
			// Four bytes, low byte first, giving a signed int: four 0xFF bytes read as -1.
			final int value = ((buf[offset.value] & 0xff) + (((buf[offset.value + 1] & 0xff) << 8)) + (((buf[offset.value + 2] & 0xff) << 16)) + (((buf[offset.value + 3] & 0xff) << 24)));
			if (offset != null)
			offset.value += 4;
			index = value;
		}
		{
			final boolean value = (buf[offset.value] != 0);
			if (offset != null)
			++offset.value;
			visible = value;
		}
	}
	
	@Override
	public final void writeTo(byte[] buf, IntHolder offset, LinkedSource extraData)
	{
		// buf must have at least getSize(extraData) bytes free from offset, because no bounds are
		// checked here.
		super.writeTo(buf, offset, extraData);
		{
			int value;
			value = ((range != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (range != null)
				range.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((cursor != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (cursor != null)
				cursor.writeTo(buf, offset, extraData);
		}
		{
			ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(spacing);
			{ if (offset != null) offset.value += 8; }
		}
		{
			ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(scaleX);
			{ if (offset != null) offset.value += 8; }
		}
		{
			ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(scaleY);
			{ if (offset != null) offset.value += 8; }
		}
		{
			int value;
			value = ((edgeA != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeA != null)
				edgeA.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((edgeB != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeB != null)
				edgeB.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((edgeC != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeC != null)
				edgeC.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((edgeD != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeD != null)
				edgeD.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((edgeE != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeE != null)
				edgeE.writeTo(buf, offset, extraData);
		}
		{
			int value;
			value = ((edgeF != null) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			if (edgeF != null)
				edgeF.writeTo(buf, offset, extraData);
		}
		{
			int value;
			// Only the low byte of the code is stored.
			value = (pageType.code);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
		}
		{
			int value;
			// Low byte then high byte; bits above 16 are dropped.
			value = count;
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			{ buf[offset.value] = (byte)(((count >>> 8) & 0xff)); if (offset != null) ++offset.value; }
		}
		{
			ByteBuffer.wrap(buf, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(ratio);
			{ if (offset != null) offset.value += 8; }
		}
		{
			int value;
			value = ((locked) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
		}
		{
			int value;
			// Four bytes, low first. Casting to byte keeps only the low 8 bits of the signed
			// shift, so the top byte comes out exactly as stored.
			value = index;
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
			{ buf[offset.value] = (byte)(((index >>> 8) & 0xff)); if (offset != null) ++offset.value; }
			{ buf[offset.value] = (byte)(((index >>> 16) & 0xff)); if (offset != null) ++offset.value; }
			{ buf[offset.value] = (byte)(((index & 0xff000000) >> 24)); if (offset != null) ++offset.value; }
		}
		{
			int value;
			// visible is the last field, matching the final byte counted in getSize.
			value = ((visible) ? 1 : 0);
			{ buf[offset.value] = (byte)((value & 0xff)); if (offset != null) ++offset.value; }
		}
	}
}
