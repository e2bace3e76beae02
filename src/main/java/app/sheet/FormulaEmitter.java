package app.sheet;

/**
 * Layout visitor that turns text runs, frames and pictures into {@link StateBlock2} blocks.
 *
 * <p>Each block covers a span of offsets starting at the running offset; the blocks are appended
 * to the destination list.
 */
public final class FormulaEmitter extends LayoutElement {
	/**
	 * Receives the picture data of visited picture shapes.
	 */
	private FormulaBuffer region = null;

	/**
	 * Destination list of the emitted blocks.
	 */
	private ObjectList list = null;

	/**
	 * Running write offset; each block spans from here to its end offset.
	 */
	private int offset = 0;

	/**
	 * Output mode selector.
	 *
	 * <p>If {@code wide == true}, {@link #offset} is advanced by 2 per position,
	 * otherwise by 1.
	 */
	private boolean wide = false;

	/**
	 * Font name table used to map a font name to an integer index.
	 */
	private BlobEntryCodec symbols = null;

	/**
	 * Running character position of the text as written (where the anchors go), advanced by every
	 * break block, by the length of every visited node and by a field's marks and instructions.
	 */
	private int count = 0;

	/** Constructs an instance. */
	public FormulaEmitter(FormulaBuffer region, ObjectList list, int offset, boolean wide, BlobEntryCodec symbols) {
		super();
		this.region = region;
		this.list = list;
		count = 0;
		this.offset = offset;
		this.wide = wide;
		this.symbols = symbols;
	}

	/** Emits a one-position block for a breaking element. */
	@Override
	public final void visitElementSpan(DocNode element, int index, int start, int end)
	{
		if (isBreakingElement(element, start, end)) {
			// In wide mode offset 10 gives a block spanning 10..12.
			int blockSize = wide ? 2 : 1;
			int newOffset = offset + blockSize;
			StateBlock2 hdr = new StateBlock2(offset, newOffset);
			CurrencySymbols.addItem(list, hdr, false);
			offset = newOffset;
			++count;
		}
	}

	/** Emits the blocks for a text run, frame or picture node. */
	@Override
	public final void visitRow(BaseShapeNode node, int index)
	{
		if (node instanceof TextRunBase textRun) {
			DocNode element = textRun;

			// Visit the plain text payload only if non-empty.
			TextBuffer3 text = textRun.getText();
			int textLength = CurrencySymbols.lengthOrZero(text);
			if (textLength > 0) {
				// Character style record for formatting headers; deleted text (TextBody3) has its own.
				CharacterStyle style = textRun instanceof TextBody3 && textRun.ruler != null ? textRun.ruler : element.getCharacterStyle(true);
				StateBlock2 block;
				ObjectList ops;
				// The block spans textLength positions and is appended before any ops are added.
				block = allocState(textLength);
				ops = block.items;

				// Emit formatting headers only when the style exposes them.
				if (style != null) {
					{
					BoolFlag italic = new BoolFlag(false);
					if (style.fetchItalic(italic) && italic.value) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0836', (byte) 1), false);
					}}

					{
					BoolFlag bold = new BoolFlag(false);
					if (style.fetchBold(bold) && bold.value) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0835', (byte) 1), false);
					}}

					{
						BoolFlag underline = new BoolFlag(false);
						if (style.fetchUnderlineFlag(underline) && underline.value) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u2a3e', (byte) EscherUtil.underlineCode(style.getUnderline())), false);
					}}

					{
						BoolFlag strike = new BoolFlag(false);
						if (style.fetchStrikeFlag(strike) && strike.value) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue(style.getUnderlineStyle() == StrikeMode._dss_double ? '\u2a53' : '\u0837', (byte) 1), false);
					}}

					{
					CaseType caps = style.getCapsKind();
					if (caps != CaseType._dcs_normal) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue(caps == CaseType._dcs_small_caps ? '\u083a' : '\u083b', (byte) 1), false);
					}}

					{
					ScriptPosition position = style.getScriptPosition();
					if (position != ScriptPosition._dsss_normal) {
						CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u2a48', (byte) (position == ScriptPosition._dsss_superscript ? 1 : 2)), false);
					}}

					// Color emission: skipped when the color is the default 255.
					{
					IntHolder color = new IntHolder(255);
					// 255 is both the holder default and the no-color value, so no color tags are
					// emitted for it.
					if (style.fetchColor(color, true) && color.value != 255) {
						byte extracted = Bits.extractByte(color.value, 255);
						if (extracted != 0) {
							CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u2a42', extracted), false);
						}

						// Packed from the top three bytes of the color value.
						TaggedValue3 colorRec = new TaggedValue3();
						// Color 0x11223344 packs to 0x332211, which reverses the top three bytes
						// and drops the low byte.
						CurrencySymbols.addItem(ops, colorRec.setIntValue('\u6870', (char) (color.value >>> 24) | ((char) ((color.value >>> 16) & 0xFF) << 8) | ((char) ((color.value >>> 8) & 0xFF) << 16)), false);
					}}

					// Background color emission.
					{
					IntHolder background = new IntHolder(-256);
					// -256 is the holder default and the no-background value.
					if (style.fetchBackgroundColor(background, true) && background.value != -256) {
						byte extracted = Bits.extractByte(background.value, -256);
						if (extracted != 0) {
							CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u2a0c', extracted), false);
						}

						// Serialize a 10-byte data record carrying the packed background color.
						BinaryDataHolder holder = new BinaryDataHolder();
						holder.data.index = 1;
						// Fill and line color get the same packing as the text color.
						holder.data.fillColor
							= holder.data.lineColor
							= (char) (background.value >>> 24)
							  | ((char) ((background.value >>> 16) & 0xFF) << 8)
							  | ((char) ((background.value >>> 8) & 0xFF) << 16);
						int size = 10;
						byte[] raw = new byte[10];
						holder.getBytes(raw);
						holder.release();

						CurrencySymbols.addItem(ops, new TaggedValue3().setValue('\uca71', raw, (char) size), false);
					}}

					// Font size emission (doubled).
					{
					DoubleHolder fontSize = new DoubleHolder(0.0);
					if (style.fetchSize(fontSize, false)) {
						// Stored in half units and truncated: 10.5 gives 21, 11.25 gives 22.
						CurrencySymbols.addItem(ops, new TaggedValue3().setCharValue('\u4a43', (char) (int) (fontSize.value * 2.0)), false);

						CurrencySymbols.addItem(ops, new TaggedValue3().setCharValue('\u4a61', (char) (int) (fontSize.value * 2.0)), false);
					}}

					{
					ObjectHolder4 fontHolder = new ObjectHolder4();
					TextBuffer3 fontNameText = null;
					if (style.fetchFont(fontHolder, false) && !CurrencySymbols.isLengthZero(fontNameText = fontHolder.takeText())) {
						// Map the font name to its index.
						int fontIndex = symbols.findEntry(fontNameText);
						// -1 means the name isn't in the table, and no font tags are emitted.
						// symbols must be non-null whenever a font name is present.
						if (fontIndex != -1) {
							CurrencySymbols.addItem(ops, new TaggedValue3().setCharValue('\u4a4f', (char) fontIndex), false);

							CurrencySymbols.addItem(ops, new TaggedValue3().setCharValue('\u4a51', (char) fontIndex), false);
						}
					}

					fontHolder.release();}
				}
				// a tracked insertion or deletion is marked as FormulaBuffer.applyBodyRange marks the program's own
				for (Bookmark revision : new Bookmark[] { textRun.textBody, textRun.textBodyAlt }) {
					if (revision != null) {
						ObjectList marks = FormulaBuffer.revisionSprms(revision, revision == textRun.textBodyAlt);
						for (int i = 0; i < CurrencySymbols.sizeOrZero(marks); i++) {
							CurrencySymbols.addItem(ops, CurrencySymbols.itemAtRaw(marks, i), false);
						}
						marks.release();
					}
				}
			}
		}
		else if (node instanceof FieldRun field) {
			// the start mark, instructions and separator, the result's runs and the end mark, as
			// TextCharWriter writes them; the three marks are special characters (sprmCFSpec)
			TextLengthCounter instructions = new TextLengthCounter();
			if (field.instrRuns != null) {
				field.instrRuns.visit(index + 1, 0, 1, instructions);
			}
			allocMark();
			if (instructions.charCount > 0) {
				allocState(instructions.charCount);
			}
			allocMark();
			count += instructions.charCount + 2;
			instructions.release();
			int position = count;
			if (field.resultRuns != null) {
				field.resultRuns.visit(index + 1, 0, 1, this);
			}
			count = position + 1;
			allocMark();
		}
		else if (node instanceof ChartRecord) {
			// Assumes the frame's startCache is the CounterHolder with its data position that
			// ChunkWriter stored; anything else throws here.
			CounterHolder holder = (CounterHolder) node.startCache;
			int position = holder.count;
			StateBlock2 block;
			ObjectList ops;

			block = allocState(1);
			ops = block.items;
			CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0855', (byte) 1), false);
			CurrencySymbols.addItem(ops, new TaggedValue3().setIntValue('\u6a03', position), false);
			CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0875', (byte) 1), false);
		}
		else {
			ShapeNode2 shapeNode;
			ShapeNode3 shape;
			if (node instanceof ShapeNode2
				&& ((shape = (shapeNode = (ShapeNode2) (node)).textInfo.getContent())) instanceof PictureShape) {
				PictureShape picture = (PictureShape) (shape);

				ByteBlock2 payload = picture.image.payload;
				StateBlock2 block;
				ObjectList ops;
				block = allocState(1);
				ops = block.items;
				CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0855', (byte) 1), false);
				// Pictures write position 0 where frames write their parent's count.
				CurrencySymbols.addItem(ops, new TaggedValue3().setIntValue('\u6a03', 0), false);
				CurrencySymbols.addItem(ops, new TaggedValue3().setByteValue('\u0875', (byte) 1), false);

				{
				DoubleHolder x1 = new DoubleHolder(0.0);
				DoubleHolder y1 = new DoubleHolder(0.0);
				DoubleHolder x2 = new DoubleHolder(0.0);
				DoubleHolder y2 = new DoubleHolder(0.0);

				short left = 0;
				short top = 0;
				short width = 0;
				short height = 0;
				// The floating picture's place and size (inches), from its bases. Results outside the
				// short range wrap.
				FloatingObject floating = shapeNode.textInfo;
				x1.value = floating.getHPosition();
				y1.value = floating.getVPosition();
				x2.value = x1.value + floating.getHWrapDistance();
				y2.value = y1.value + floating.getVWrapDistance();

				// Scaled by 1440 and rounded half away from zero.
				left = (short) (int) (x1.value * 1440.0 < 0.0 ? (x1.value * 1440.0 - 0.5) : (x1.value * 1440.0 + 0.5));
				top = (short) (int) (y1.value * 1440.0 < 0.0 ? (y1.value * 1440.0 - 0.5) : (y1.value * 1440.0 + 0.5));
				width = (short) (int) ((x2.value - x1.value) * 1440.0 < 0.0 ? ((x2.value - x1.value) * 1440.0 - 0.5) : ((x2.value - x1.value) * 1440.0 + 0.5));
				height = (short) (int) ((y2.value - y1.value) * 1440.0 < 0.0 ? ((y2.value - y1.value) * 1440.0 - 0.5) : ((y2.value - y1.value) * 1440.0 + 0.5));

				ImageType imageType = picture.image.type;

				byte[] raw = payload.getData();
				int dataLength = CurrencySymbols.byteLength(payload);
				ObjectHolder4 maskHolder;
				maskHolder = new ObjectHolder4();
				// Gets the element position before this node's length is added below.
				picture.parentGroup = region.registerPicture(count, left, top, width, height, imageType, raw, dataLength, null, maskHolder);
				// its bases (the margin, the page or the column; the margin, the page or the paragraph) and wrap
				FormatRecord3 anchor = region.getRecord(region.shapePlex.entries.length - 1);
				anchor.modeA = (byte) (floating.hRelativeTo == HorizontalRelativeTo._dhrt_margin ? 0 : floating.hRelativeTo == HorizontalRelativeTo._dhrt_page ? 1 : 2);
				anchor.modeB = (byte) (floating.vRelativeTo == VerticalRelativeTo._dvrt_margin ? 0 : floating.vRelativeTo == VerticalRelativeTo._dvrt_page ? 1 : 2);
				anchor.modeC = Bits.toWrapCode(floating.wrapType);
				BlipStoreEntryRecord rs = (BlipStoreEntryRecord) maskHolder.detach();
				picture.mask = rs;
				}
			}
			else if (node instanceof ShapeNode2 && ((ShapeNode2) node).textInfo.getContent() instanceof ConnectorShape) {
				// a drawn shape: its \b is a special character, and the shape goes into the drawing with its anchor
				allocMark();
				EscherUtil.exportShape(region, count, ((ShapeNode2) node).textInfo);
			}
			else if (node instanceof ShapeNode2 || node instanceof BlockContainer2 || node instanceof ShapeTextNode) {
				// another floating object, column break or page break: the one character (\b, \u000e, \f) that TextCharWriter writes
				allocState(1);
			}
		}
		// Runs for every node, including empty text runs and shapes that emit nothing.
		count += node.length();
	}

	/** Emits the block of a field mark: one position, a special character (sprmCFSpec). */
	private void allocMark() {
		CurrencySymbols.addItem(allocState(1).items, new TaggedValue3().setByteValue('\u0855', (byte) 1), false);
	}

	private StateBlock2 allocState(int units) {
		StateBlock2 block;
		int blockSize = (wide ? 2 : 1);
		// units 3 in wide mode advances the offset by 6.
		int newOffset = offset + units * blockSize;
		block = new StateBlock2(offset, newOffset);
		CurrencySymbols.addItem(list, block, false);
		offset = newOffset;
		return block;
	}
}
