/*
 * A named format tied to a slide, with an optional parent format and up to three parts: a
 * character style, a paragraph node and a text frame. Which parts exist depends on the type passed
 * to setType, and each part is registered with this format as its primary owner. copy builds a new
 * format on the same slide. It copies the name, the type, the character and paragraph parts, and
 * the shape and style references; the frame slots, frame format and parent are not copied. Only
 * the name and the Word style record are released by this class; the other references are plain
 * assignments.
 */
package app.sheet;

public final class ChartFormat extends RefCountedObject
{
	public final Slide getSlide()
	{
		return slide;
	}

	public final TextBuffer3 getName()
	{
		return name;
	}

	public final void setName(TextBuffer3 name)
	{
		if (this.name != null)
		{
			this.name.release();
			this.name = null;
		}
		// The old name is released before the replacement is built from the argument through
		// copyOrDefault.
		this.name = CurrencySymbols.copyOrDefault(name, true, TriState._invalid_bool);
	}

	public final ChartFormat getParent()
	{
		return parent;
	}

	public final void setParent(ChartFormat parent)
	{
		this.parent = parent;
	}

	public final CharacterStyle getCharacterStyle()
	{
		return characterStyle;
	}

	public final FlaggedNode getParagraphNode()
	{
		return paragraphNode;
	}

	public final TextFrame getTextFrame()
	{
		return textFrame;
	}

	public final FrameSlotTable getFrameSlots()
	{
		return frameSlots;
	}

	public final void setFrameSlots(FrameSlotTable frameSlots)
	{
		this.frameSlots = frameSlots;
	}

	public final FrameFormat getFrameFormat()
	{
		return frameFormat;
	}

	public final void setFrameFormat(FrameFormat frameFormat)
	{
		this.frameFormat = frameFormat;
	}

	public final ShapeProperties4 getShapeProps()
	{
		return shapeProps;
	}

	public final void setShapeProps(ShapeProperties4 shapeProps)
	{
		this.shapeProps = shapeProps;
	}

	public final StyleDefinition getStyleDef()
	{
		return styleDef;
	}

	public final void setStyleDef(StyleDefinition styleDef)
	{
		this.styleDef = styleDef;
	}

	/** The style definition (STD) of the binary Word style sheet that this format was read from, or null. */
	public final StyleRecord6 getHyperlink()
	{
		return wordStyle;
	}

	/** Keeps the style definition (STD) of a binary Word style sheet that this format is read from. */
	public final void setHyperlink(StyleRecord6 wordStyle)
	{
		if (this.wordStyle != null)
		{
			this.wordStyle.release();
		}
		// The new record is retained so this format shares ownership of it; passing null just
		// clears the field.
		this.wordStyle = wordStyle == null ? null : (StyleRecord6) wordStyle.retain();
	}

	public ChartFormat(Slide slide)
	{
		// A new format has the DEFAULT type and no parts until setType creates them.
		this.type = TextStyleType.DEFAULT;
		this.slide = slide;
		// The name starts as an empty buffer rather than null.
		name = new TextBuffer3("");
		this.parent = null;
		characterStyle = null;
		paragraphNode = null;
		textFrame = null;
		frameSlots = null;
		frameFormat = null;
		shapeProps = null;
		styleDef = null;
	}

	@Override
	public final void dispose()
	{
		// Only the name and the Word style record are released. The part references are simply
		// dropped, and shapeProps, styleDef and parent are left set.
		if (name != null)
		{
			name.release();
			name = null;
		}
		ChartFormat self = this;
		self.characterStyle = null;
		self = this;
		self.paragraphNode = null;
		self = this;
		self.textFrame = null;
		self = this;
		self.textFrame = null;
		self = this;
		self.frameSlots = null;
		self = this;
		self.frameFormat = null;
		if (wordStyle != null)
		{
			wordStyle.release();
			wordStyle = null;
		}
	}

	public final void setType(int type)
	{
		this.type = type;
		ChartFormat self;
		CharacterStyle charStyle = null, charStyleRef;
		FlaggedNode paragraph = null, paragraphRef;
		TextFrame frame = null, frameRef;
		// each type adds one more format part to the previous one
		switch (type)
		{
			case TextStyleType.LATIN:
				charStyle = new CharacterStyle(this);
				break;
			case TextStyleType.BODY:
				charStyle = new CharacterStyle(this);
				paragraph = new FlaggedNode(this);
				break;
			case TextStyleType.DATE:
				charStyle = new CharacterStyle(this);
				paragraph = new FlaggedNode(this);
				frame = new TextFrame(this);
		}

		// A field is overwritten only when the new type creates that part. For example, BODY after
		// DATE replaces the character style and paragraph node but keeps the earlier text frame.
		if (charStyle != null)
		{
			((DualCdtHolder) charStyle).setPrimary(this);
			charStyleRef = charStyle;
			self = this;
			self.characterStyle = charStyleRef;
		}

		if (paragraph != null)
		{
			((DualCdtHolder) paragraph).setPrimary(this);
			paragraphRef = paragraph;
			self = this;
			self.paragraphNode = paragraphRef;
		}

		if (frame != null)
		{
			((DualCdtHolder) frame).setPrimary(this);
			frameRef = frame;
			self = this;
			self.textFrame = frameRef;
		}
	}

	public final ChartFormat copy()
	{
		ChartFormat self = this;
		// The copy gets a fresh name buffer and no parts until copyTo sets its type.
		ChartFormat copy = new ChartFormat(slide);
		copyTo(copy);
		return copy;
	}

	private void copyTo(ChartFormat target)
	{
		ChartFormat self = this;
		ShapeProperties4 shapes;
		StyleDefinition style;
		target.setName(name);
		self = this;
		// setType runs first so the target's parts exist before the source parts are copied into
		// them.
		target.setType(type);
		self = this;
		if (this.characterStyle != null)
		{
			self = this;
			CharacterStyle sourceStyle = this.characterStyle;
			self = target;
			sourceStyle.copyTo((ShapeWrapper) target.characterStyle);
			self = target;
			((DualCdtHolder) target.characterStyle).setPrimary(target);
		}
		self = this;
		if (this.paragraphNode != null)
		{
			self = this;
			FlaggedNode sourceParagraph = this.paragraphNode;
			self = target;
			sourceParagraph.copyTo((ShapeWrapper) target.paragraphNode);
			self = target;
			((DualCdtHolder) target.paragraphNode).setPrimary(target);
		}
		self = this;
		shapes = this.shapeProps;
		self = target;
		// Shape properties and the style definition are shared by reference, not duplicated.
		target.shapeProps = shapes;
		self = this;
		style = this.styleDef;
		self = target;
		target.styleDef = style;
	}

	public int type;
	private Slide slide;
	private TextBuffer3 name;
	private ChartFormat parent;
	private CharacterStyle characterStyle;
	private FlaggedNode paragraphNode;
	private TextFrame textFrame;
	private FrameSlotTable frameSlots;
	private FrameFormat frameFormat;
	private ShapeProperties4 shapeProps;
	private StyleDefinition styleDef;
	private StyleRecord6 wordStyle;
}
