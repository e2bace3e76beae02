package app.sheet;

/** Base text run. */
public class TextRunBase extends BaseShapeNode {

	public MutableText text = null;
	public CharacterStyle ruler = null;
	private Hyperlink2 extra = null;
	/** Set by runs that count as holding text even while their text is empty. */
	public boolean hasText = false;

	public TextRunBase() {
		this.text = null;
		this.ruler = null;
		this.extra = null;
	}

	@Override
	public void dispose() {
		if (text != null) {
			text.release();
			text = null;
		}
		if (ruler != null) {
			ruler.release();
			ruler = null;
		}
		if (extra != null) {
			extra.release();
			extra = null;
		}
	}

	/** Returns the run text. */
	public TextBuffer3 getText() {
		return text;
	}

	public int getTextLength() {
		return CurrencySymbols.lengthOrZero((TextBuffer3) text);
	}

	public Hyperlink2 getExtraInfo() {
		return extra;
	}

	@Override
	public int computeLength() {
		return CurrencySymbols.lengthOrZero((TextBuffer3) text);
	}

	/** A run takes as many positions of the flat text as it has characters. */
	@Override
	public int textLength() {
		return computeLength();
	}

	@Override
	public void copyInto(DocNode target, ViewOptions options) {
		super.copyInto(target, options);
		((TextRunBase) target).replaceRuler(ruler);
		((TextRunBase) target).text = CurrencySymbols.newBuilder(text, false);
	}

	/** Appends a character, mapping Windows-1252 punctuation to plain ASCII. */
	public void setCharacter(char c) {
		switch (c) {
		case '\u0091': // left single curly quote '\u2018'
		case '\u0092': // right single curly quote '\u2019'
			c = '\'';
			break;
		case '\u0093': // left double curly quote '\u201C'
		case '\u0094': // right double curly quote '\u201D'
			c = '"';
			break;
		case '\u0095': // bullet '\u2022'
			c = '.';
			break;
		case '\u0096': // en dash '\u2013'
		case '\u0097': // em dash '\u2014'
			c = '-';
			break;
		case '\u0098': // small tilde '\u02DC'
			c = '~';
			break;
		case '\u008B': // single left angle quote '\u2039'
			c = '<';
			break;
		case '\u009B': // single right angle quote '\u203A'
			c = '>';
			break;
		default:
			break;
		}
		text = (text == null) ? new MutableText() : text;
		CurrencySymbols.appendChar(text, c);
	}

	/** Sets the run text content from a string value. */
	public void setText(TextBuffer3 value) {
		if (text != null) {
			text.release();
			text = null;
		}
		text = CurrencySymbols.newBuilder(value, false);
	}

	public void attachRuler(CharacterStyle style) {
		if (style != null) {
			ruler = style;
			((ShapeWrapper) ruler).setChild(this);
		}
	}

	public void setRulerIfChanged(CharacterStyle style) {
		if (ruler != style) {
			replaceRuler(style);
		}
	}

	public void replaceRuler(CharacterStyle style) {
		if (ruler != null) {
			ruler.release();
			ruler = null;
		}
		if (style != null) {
			ruler = (CharacterStyle) style.getParentWrapper();
			((ShapeWrapper) ruler).setChild(this);
		}
	}

	@Override
	public void setParent(DocNode parent) {
		super.setParent(parent);
	}

	public void setExtraInfo(Hyperlink2 info) {
		if (info != extra) {
			if (extra != null) {
				extra.release();
				extra = null;
			}
			extra = (Hyperlink2) ((info == null) ? null : info.retain());
		}
	}

	@Override
	public int getSize(LinkedSource source) {
		int size = super.getSize(source);
		size = size + 4 + ((text == null) ? 0
				: (CurrencySymbols.lengthOf((TextBuffer3) text) << 1)) + 1
				+ ((ruler == null) ? 0 : ruler.getRecordSize(source));
		return size;
	}

	@Override
	public void readFrom(byte[] bytes, IntHolder pos, LinkedSource source) {
		super.readFrom(bytes, pos, source);
		boolean hasRuler = false;
		// Little-endian byte count of the UTF-16 text
		int byteCount = ((bytes[pos.value] & 0xFF) + ((bytes[pos.value + 1] & 0xFF) << 8))
				+ ((bytes[pos.value + 2] & 0xFF) << 16)
				+ ((bytes[pos.value + 3] & 0xFF) << 24);
		if (pos != null) {
			pos.value = pos.value + 4;
		}
		if (byteCount > 0) {
			TextBuffer3 decoded = CurrencySymbols.decodeBytes(bytes, pos.value, byteCount, StringEncoding.NSUnicodeStringEncoding);
			text = CurrencySymbols.newBuilder(decoded, false);
			if (decoded != null) {
				decoded.release();
			}
			if (pos != null) {
				pos.value = pos.value + byteCount;
			}
		}
		hasRuler = bytes[pos.value] != 0;
		if (pos != null) {
			pos.value = pos.value + 1;
		}
		if (hasRuler) {
			ruler = new CharacterStyle(this);
			ruler.readFrom(bytes, pos, source);
		}
	}

	@Override
	public void writeTo(byte[] bytes, IntHolder pos, LinkedSource source) {
		super.writeTo(bytes, pos, source);
		int byteCount = 0;
		byteCount = (text == null) ? 0
				: (CurrencySymbols.lengthOf((TextBuffer3) text) << 1);
		bytes[pos.value] = (byte) byteCount;
		bytes[pos.value + 1] = (byte) (byteCount >>> 8 & 0xff);
		bytes[pos.value + 2] = (byte) (byteCount >>> 16 & 0xff);
		bytes[pos.value + 3] = (byte) ((byteCount & 0xff000000) >> 24);
		if (pos != null) {
			pos.value = pos.value + 4;
		}
		if (byteCount > 0) {
			byte[] encoded = CurrencySymbols.toByteArray(text);
			ArrayUtil.copyBytesAt(bytes, pos.value, encoded, 0, byteCount);
			if (pos != null) {
				pos.value = pos.value + byteCount;
			}
		}
		bytes[pos.value] = (byte) ((ruler != null) ? 1 : 0);
		if (pos != null) {
			pos.value = pos.value + 1;
		}
		if (ruler != null) {
			ruler.writeTo(bytes, pos, source);
		}
	}
}
