/*
 * Models a paragraph's w:pPr, keeping the indentation values (hanging, first line, left, right)
 * and the style name as copied text alongside the XML nodes that hold them. Each setter first
 * replaces its stored copy, then creates, updates or prunes the XML. The four indent setters share
 * one w:ind node: it is made through createChild in schema order and removed once its last
 * attribute goes. createValue supplies the namespace from the owning paragraph.
 */
package app.sheet;

class ParagraphProperties extends PropertiesBase {

	public ParagraphProperties(ElementNode2 paragraph) {
		owner = paragraph;
		indentChild = null;
		hanging = null;
		firstLine = null;
		left = null;
		right = null;
		styleChild = null;
		styleName = null;
	}
	@Override
	public void dispose() {

		if (hanging != null) { hanging.release(); hanging = null; }
		if (firstLine != null) { firstLine.release(); firstLine = null; }
		if (left != null) { left.release(); left = null; }
		if (right != null) { right.release(); right = null; }
		if (styleName != null) { styleName.release(); styleName = null; }
	}
	/** The children of a w:pPr in the schema's order. */
	private static final String[] CHILD_ORDER = { "pStyle", "keepNext", "keepLines", "pageBreakBefore", "framePr",
			"widowControl", "numPr", "suppressLineNumbers", "pBdr", "shd", "tabs", "suppressAutoHyphens", "kinsoku",
			"wordWrap", "overflowPunct", "topLinePunct", "autoSpaceDE", "autoSpaceDN", "bidi", "adjustRightInd",
			"snapToGrid", "spacing", "ind", "contextualSpacing", "mirrorIndents", "suppressOverlap", "jc",
			"textDirection", "textAlignment", "textboxTightWrap", "outlineLvl", "divId", "cnfStyle", "rPr", "sectPr",
			"pPrChange" };

	/**
	 * Creates the child name of the w:pPr in its place in the schema's order: before the first
	 * child that the schema puts after it, else at the end.
	 */
	public final XmlNode createChild(TextBuffer3 ns, String name) {
		return properties.createChildInOrder(ns, name, CHILD_ORDER);
	}
	@Override
	public final TextBuffer3 createValue() {
		// "w" is only the value when there is no owner; with an owner, its getText() is used
		// instead.
		TextBuffer3 result = new TextBuffer3("w");
		if (owner != null) {
			result = owner.getText();
		}
		return result;
	}
	public final void setHanging(TextBuffer3 value) {
		// The old copy is released before the new one is stored; a null value clears the field and
		// leads to attribute removal below.
		if (hanging != null) { hanging.release(); hanging = null; }
		hanging = (value == null) ? null : (TextBuffer3) value.copy();
		if (value != null) {
			ensureProperties();
			// The w:ind node is made once and then reused by all four indent setters, each writing
			// its own attribute.
			indentChild = (indentChild == null) ? (createChild(createValue(), "ind")) : indentChild;
			indentChild.setAttribute("w:hanging", value);
		}
		else if (indentChild != null) {
			indentChild.removeAttribute("w:hanging");
			// If left was the only attribute and is cleared, the empty w:ind is removed and
			// indentChild nulled, so the next setter makes a fresh one.
			if (CurrencySymbols.sizeOrZero(indentChild.attributes) == 0) {
				properties.removeChild(indentChild);
				indentChild = null;
			}
		}
	}
	public final void setFirstLine(TextBuffer3 value) {
		if (firstLine != null) { firstLine.release(); firstLine = null; }
		firstLine = (value == null) ? null : (TextBuffer3) value.copy();
		if (value != null) {
			ensureProperties();
			indentChild = (indentChild == null) ? (createChild(createValue(), "ind")) : indentChild;
			indentChild.setAttribute("w:firstLine", value);
		}
		else if (indentChild != null) {
			indentChild.removeAttribute("w:firstLine");
			if (CurrencySymbols.sizeOrZero(indentChild.attributes) == 0) {
				properties.removeChild(indentChild);
				indentChild = null;
			}
		}
	}
	public final void setLeft(TextBuffer3 value) {
		if (left != null) { left.release(); left = null; }
		left = (value == null) ? null : (TextBuffer3) value.copy();
		TextBuffer3 ns = createValue();
		if (value != null) {
			ensureProperties();
			indentChild = (indentChild == null) ? (createChild(ns, "ind")) : indentChild;
			indentChild.setAttribute(ns, "left", value);
		}
		else if (indentChild != null) {
			indentChild.removeAttribute(ns, "left");
			if (CurrencySymbols.sizeOrZero(indentChild.attributes) == 0) {
				properties.removeChild(indentChild);
				indentChild = null;
			}
		}
	}
	public final void setRight(TextBuffer3 value) {
		if (right != null) { right.release(); right = null; }
		right = (value == null) ? null : (TextBuffer3) value.copy();
		TextBuffer3 ns = createValue();
		if (value != null) {
			ensureProperties();
			indentChild = (indentChild == null) ? (createChild(ns, "ind")) : indentChild;
			indentChild.setAttribute(ns, "right", value);
		}
		else if (indentChild != null) {
			indentChild.removeAttribute(ns, "right");
			if (CurrencySymbols.sizeOrZero(indentChild.attributes) == 0) {
				properties.removeChild(indentChild);
				indentChild = null;
			}
		}
	}
	/**
	 * ensureProperties runs even for null. A value reuses or adds the pStyle node and sets its
	 * val; null removes pStyle only if one was cached.
	 */
	public final void setStyle(TextBuffer3 value) {
		setStyleName(value);
		TextBuffer3 ns = createValue();
		ensureProperties();
		if (value != null) {
			styleChild = (styleChild == null) ? (properties.getOrAddChild(ns, "pStyle", false)) : styleChild;
			styleChild.setAttribute(ns, "val", value);
		}
		else if (styleChild != null) {
			properties.removeChild(ns, "pStyle");
			styleChild = null;
		}
	}
	public final void setStyleName(TextBuffer3 value) {
		TextBuffer3 newValue = value;
		// Passing the stored object again is a no-op; without this check it would be released
		// before being copied.
		if (newValue != styleName) {
			if (styleName != null) { styleName.release(); styleName = null; }
			styleName = (newValue == null) ? null : (TextBuffer3) newValue.copy();
		}
	}
	/**
	 * Parses the stored left indent and narrows it to short, so "720" gives 720 with found true;
	 * when unset it gives 0 with found false.
	 */
	public final short getLeft(BoolFlag found) {
		found.value = false;
		short result = 0;
		if (left != null) {
			result = (short) left.toInt();
			found.value = true;
		}
		return result;
	}
	public final short getRight(BoolFlag found) {
		found.value = false;
		short result = 0;
		if (right != null) {
			result = (short) right.toInt();
			found.value = true;
		}
		return result;
	}
	/**
	 * Owning paragraph, the source of the namespace in createValue; null means the "w" default.
	 */
	public ElementNode2 owner;
	/**
	 * Cached w:ind node, or null when the paragraph has no indentation attributes.
	 */
	public XmlNode indentChild;
	public TextBuffer3 hanging, firstLine, left, right;
	/**
	 * Cached pStyle node, or null until setStyle adds one.
	 */
	public XmlNode styleChild;
	public TextBuffer3 styleName;

}
