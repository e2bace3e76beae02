/*
 * A text run that keeps its characters in a MutableText and an optional CharacterStyle in ruler,
 * with positions counted from the run's start in the flat text. Styles are carried over in two
 * passes. First, applyToRange appends a RulerAssignment holding this run's style and length to a
 * workspace list. Later, applyToRangeLimited takes assignments from that list in order and applies
 * each style to the document and to this run. buildLayout hands the text and style to the
 * document's layout.
 */
package app.sheet;

/** Text run / character run record. */
public final class TextRunRecord3 extends TextRunBase {

	@Override
	public final void dispose() {
	}

	@Override
	public final int computeLength() {
		return CurrencySymbols.lengthOrZero((TextBuffer3) text);
	}

	@Override
	public final char charAt(int index) {
		// index is an absolute position, and subtracting the run's start gives the offset into
		// text. For example, a run starting at 10 maps index 13 to text offset 3.
		int offset = index - startPosition();
		return CurrencySymbols.charAt((TextBuffer3) text, offset);
	}

	@Override
	public final CharacterStyle getCharacterStyle(boolean create) {
		// The superclass is asked only when this run has no style and create is true. Otherwise
		// the run's own style is returned, which may be null.
		CharacterStyle style = this.ruler;
		if (style == null && create) {
			style = super.getCharacterStyle(create);
		}
		return style;
	}

	public final CharacterStyle ensureChildren() {
		this.ensureRuler();
		return this.ruler;
	}

	private void ensureRuler() {
		if (this.ruler == null) {
			this.ruler = new CharacterStyle(this);
		}
	}

	/**
	 * A run without its own style adopts the given one through setRulerIfChanged. A run that has
	 * one copies the attributes into its existing style instead.
	 */
	public final void applyRuler(CharacterStyle style, boolean flag) {
		if (this.ruler == null) {
			super.setRulerIfChanged(style);
			return;
		}
		this.ruler.copyFrom(style, flag);
	}

	/** Splits this run at the given offset and returns the part after it. */
	public final TextRunRecord3 split(int offset) {
		TextRunRecord3 tail = new TextRunRecord3();

		tail.textBody = (Bookmark) (this.textBody == null ? null : this.textBody
				.retain());

		tail.text = CurrencySymbols.getSubstringFromEnd(this.text, offset);
		MutableText remaining = CurrencySymbols.getSubstringAfter(this.text, offset);

		if (this.text != null) {
			this.text.release();
			this.text = null;
		}

		this.text = remaining;

		// The tail takes the style's parent wrapper through replaceRuler and is set as that
		// wrapper's child.
		if (this.ruler != null) {
			CharacterStyle style = this.ruler;
			tail.replaceRuler(style);
		}

		// Cached positions are carried over. For example, a run starting at 20 with size 8, split
		// at 3, keeps size 3, and the tail starts at 23 with size 5.
		if (this.startValid) {
			tail.startOffset = this.startOffset + offset;
			tail.startValid = true;

			if (this.sizeValid) {
				tail.size = this.size - offset;
				tail.sizeValid = true;
			}

			this.size = offset;
			this.sizeValid = true;
		} else if (this.sizeValid) {
			this.sizeValid = false;
		}

		if (this.textOffsetValid) {
			tail.textOffset = this.textOffset + offset;
			tail.textOffsetValid = true;

			if (this.textLengthValid) {
				tail.textLength = this.textLength - offset;
				tail.textLengthValid = true;
			}

			this.textLength = offset;
			this.textLengthValid = true;
		} else if (this.textLengthValid) {
			this.textLengthValid = false;
		}

		return tail;
	}

	public final void insertText(int index, TextBuffer3 value) {
		if (value != null) {
			// A null value changes nothing. An empty builder is created on the first insert, so a
			// run without text can receive some.
			if (this.text == null) {
				this.text = CurrencySymbols.newEmptyBuilder();
			}
			this.text.insertTextAt(value, index);
		}
	}

	@Override
	public final void applyToRange(Cursor start, Cursor end, ObjectList workspace) {
		// The copy is cast to RulerAssignment. Its style is the parent wrapper of this run's
		// style, linked with the assignment as child, and its index is this run's length.
		RulerAssignment assignment = (RulerAssignment) this.newCopy(false);
		if (ruler != null) {
			assignment.ruler = (CharacterStyle) ruler.getParentWrapper();
			((ShapeWrapper) assignment.ruler).setChild(assignment);
		}
		assignment.index = length();
		CurrencySymbols.addItem(workspace, assignment, false);
	}

	@Override
	public final void applyToRangeLimited(Cursor start, Cursor end,
			ObjectList workspace, IntHolder itemIndex, IntHolder consumed) {
		RulerAssignment assignment = (RulerAssignment) CurrencySymbols.getItem(workspace, itemIndex.value);
		CharacterStyle style = assignment.ruler;
		applyRulerToRange(start, end, style);
		// A non-null style is copied into the existing ruler, or adopted when there is none. A
		// null style removes this run's ruler.
		if (style != null) {
			if (this.ruler != null) {
				style.copyTo((ShapeWrapper) this.ruler);
			} else {
				super.replaceRuler(style);
			}
			((ShapeWrapper) this.ruler).setChild(this);
		} else if (this.ruler != null && this.ruler != null) {
			this.ruler.release();
			this.ruler = null;
		}

		if (consumed != null) {
			int total = consumed.value
					+ CurrencySymbols.lengthOf((TextBuffer3) this.text);
			consumed.value = total;
		}

		// When the current assignment is used up, advance to the next one
		if (consumed != null && consumed.value == assignment.index) {
			if (consumed != null) {
				consumed.value = 0;
			}

			if (itemIndex != null) {
				itemIndex.value = itemIndex.value + 1;
			}
		}
	}

	private void applyRulerToRange(Cursor start, Cursor end, CharacterStyle style) {
		DocumentEditor document = (DocumentEditor) getDocument();
		if (document.selection != null) {
			int position = textStart();
			int length = super.textLength();
			document.selection.applyAttributes(position, length, style, true);
			return;
		}
		if (((ListOverrideHolder) document.effect).paragraphList != null) {
			Paragraph startParagraph = null;
			int startIndex = 0;
			Paragraph endParagraph = null;
			int endIndex = 0;
			int offset = start.getOffset();
			int distance = start.distanceTo(end);
			SingleChildNode startRange;
			// Paragraphs are found only when the start span holds a Paragraph. Indexes are
			// relative to each span's start. For example, offset 15 in a span starting at 10, with
			// distance 6 and an end span starting at 18, gives 5 and 3.
			if ((startRange = start.getSpan()) != null
					&& (startRange.child instanceof Paragraph)) {
				startParagraph = (Paragraph) startRange.child;
				startIndex = offset - startRange.startPosition();
				SingleChildNode endRange;
				if ((endRange = end.getSpan()) != null) {
					endParagraph = (Paragraph) endRange.child;
					endIndex = offset + distance - endRange.startPosition();
				}
			}
			WordDocument.applyRulerRange(startParagraph, startIndex, endParagraph, endIndex, distance, style, true);
		}
	}

	@Override
	public final DocNode newInstance() {
		return new TextRunRecord3();
	}

	@Override
	public final void copyInto(DocNode target, ViewOptions options) {
		super.copyInto(target, options);
	}

	@Override
	public final DocNode newCopyShallow() {
		return new RulerAssignment();
	}

	@Override
	public final void appendTextTo(MutableText target, boolean flag) {
		if (this.text != null) {
			MutableText builder = target;
			if (builder == null) {
				builder = new MutableText();
			}
			CurrencySymbols.appendNonNull(builder, this.text);
		}
	}

	@Override
	public final void buildLayout(Cursor cursor, RefCountedObject run) {
		if (!CurrencySymbols.isLengthZero(this.text)) {
			DocumentEditor document = (DocumentEditor) getDocument();
			int runStart = startPosition();
			int runLength = length();
			if ((textBody == null) && (textBodyAlt != null)) {
				SingleChildNode range = (SingleChildNode) this.parent;
				int offset = runStart - range.startPosition();
				if (document.selection != null) {
					int position = textStart();
					int length = super.textLength();
					document.selection.applyBodyRange(textBodyAlt, position, length);
				} else if (((ListOverrideHolder) document.effect).paragraphList != null) {
					Paragraph paragraph = (Paragraph) range.child;
					Run firstRun = (Run) CurrencySymbols.firstElement(((RunGroup) run).runs);
					((ListOverrideHolder) document.effect).paragraphList.layoutRun(paragraph, (RunGroup) run, firstRun, offset, runLength);
				}
			} else {
				// The text is begun as a run in the document builder and styled from offset 0 to
				// the run's length, with its body range marked when present. The cursors and the
				// pending run are then released.
				Document builder = document.document;
				RefCountedObject pending = builder.beginRun(this, cursor, this.text);
				Cursor from = newCursor(0, false);
				Cursor to = newCursor(runLength, false);
				builder = document.document;
				builder.applyStyle(from, to, this.ruler, false);
				if (this.textBody != null) {
					builder = document.document;
					builder.markBodyRange(this, runStart, runLength);
				}
				if (from != null) {
					from.release();
				}
				if (to != null) {
					to.release();
				}
				if (pending != null) {
					pending.release();
					pending = null;
				}
			}
		}
		// run is released on every path, including empty text, so the caller hands one reference
		// to this method.
		if (run != null) {
			run.release();
			run = null;
		}
	}

	/**
	 * Copies this run's style into the other run's style. Both styles are created when absent.
	 */
	public final void linkRuler(TextRunRecord3 other) {
		CharacterStyle style = getCharacterStyle(true);
		CharacterStyle target = other.ensureChildren();
		target.copyFrom(style);
	}

	/** Serialization is handled by the parent class through the text field. */
	@Override
	public final int getSize(LinkedSource source) {
		return super.getSize(source);
	}

	@Override
	public final void readFrom(byte[] bytes, IntHolder pos, LinkedSource source) {
		super.readFrom(bytes, pos, source);
	}

	@Override
	public final void writeTo(byte[] bytes, IntHolder pos, LinkedSource source) {
		super.writeTo(bytes, pos, source);
	}
}
