/*
 * Serializes a list of document nodes to a byte block, reads such a block back, and renders the
 * same list as plain text. The byte layout is a two-byte version (1, 0), then a guid, then a
 * little-endian two-byte format and a little-endian four-byte item count. Each item follows as a
 * one-byte type tag and the node's own bytes, and a final flag byte closes the block. Each encode
 * or decode makes its own LinkedSource, passes it to every node's size, write or read call, and
 * releases it at the end. The codec retains its document and releases it and every item on
 * dispose.
 */
package app.sheet;

public final class ContentCodec extends RefCountedObject {
	private DocumentEditor document = null;
	private char format = 0;
	public ObjectList items = null;
	public boolean flagged = false;

	public ContentCodec(DocumentEditor document, char format) {
		this.document = (DocumentEditor) (document == null ? null : document.retain());
		this.format = format;
		this.items = CurrencySymbols.newEmptyList();
		this.flagged = false;
	}

	@Override
	public final void dispose() {
		if (this.document != null) {
			this.document.release();
			this.document = null;
		}

		CurrencySymbols.releaseAll(this.items);
		if (this.items != null) {
			this.items.release();
			this.items = null;
		}

	}

	public final void add(RefCountedObject item) {
		CurrencySymbols.addItem(this.items, item, false);
	}

	public final ByteBlock2 encode(int readFlag) {
		// The document's enabled state is forced to true while the bytes are built, then set back
		// to the value setEnabled returned, so a document that was disabled stays disabled.
		boolean enabled = this.document.setEnabled(true);
		ByteBlock2 content = this.buildBytes();
		this.document.setEnabled(enabled);
		return content;
	}

	public final TextBuffer3 toText() {
		MutableText buffer = CurrencySymbols.newEmptyBuilder();
		int count = CurrencySymbols.sizeOrZero(this.items);

		// Every item is followed by CRLF, the last one included, and a null text still gets its
		// break: items with text a and b give "a\r\nb\r\n", and an empty list gives an empty
		// builder.
		for (int i = 0; i < count; ++i) {
			DocNode item = (DocNode) CurrencySymbols.itemAtRaw(this.items, i);
			TextBuffer3 text = item.collectText(false);
			CurrencySymbols.appendNonNull(buffer, text);
			TextBuffer3 lineBreak = new TextBuffer3("\r\n");
			CurrencySymbols.appendNonNull(buffer, lineBreak);
			lineBreak.release();
			if (text != null) {
				text.release();
			}
		}

		return buffer;
	}

	public static ContentCodec decode(DocumentEditor document, ByteBlock2 source) {
		LinkedSource resolver = new LinkedSource(document, true);
		byte[] data = source.getData();
		IntHolder position = new IntHolder(0);
		// skip the two-byte version header
		position.value += 2;
		Guid guid = new Guid();
		guid.read(data, position);
		// Whether the stored guid equals the document's text frame sets the resolver's pending
		// flag before any node is read.
		boolean validStart = guid.equalsValue(document.getTextFrame());
		resolver.pending = validStart;
		guid.release();
		int tempInt = data[position.value] & 0xFF;
		char format = (char) (tempInt + ((data[position.value + 1] & 0xFF) << 8));
		position.value += 2;
		ContentCodec codec = new ContentCodec(document, format);
		// The four bytes are little-endian: 03 01 00 00 gives 3 + 256 = 259 items.
		int count = data[position.value] & 0xFF;
		count += (data[position.value + 1] & 0xFF) << 8;
		count += (data[position.value + 2] & 0xFF) << 16;
		count += (data[position.value + 3] & 0xFF) << 24;
		position.value += 4;

		for (int i = 0; i < count; ++i) {
			int tag = data[position.value];
			++position.value;
			DocNode node = null;
			switch (tag) {
				case 0 :
					node = new ParagraphNode(true);
					break;
				case 1 :
					node = new Timeline();
					break;
				case 2 :
					node = new TableRow3();
					break;
				case 3 :
					node = new TableCell3();
			}

			node.readFrom(data, position, resolver);
			CurrencySymbols.addItem(codec.items, node, false);
		}

		codec.flagged = data[position.value] != 0;
		++position.value;
		resolver.release();
		return codec;
	}

	private ByteBlock2 buildBytes() {
		LinkedSource resolver = new LinkedSource(this.document, false);
		Guid guid = this.document.getTextFrame();
		// version header and guid, format, item count
		int length = 18;
		length += 2;
		length += 4;
		int itemCount = CurrencySymbols.sizeOrZero(this.items);

		byte typeIndex;
		int i;
		DocNode item;
		for (i = 0; i < itemCount; ++i) {
			item = (DocNode) CurrencySymbols.itemAtRaw(this.items, i);
			++length;
			length += item.getSize(resolver);
		}

		++length;
		byte[] data = new byte[length];
		IntHolder position = new IntHolder(0);
		data[position.value] = 1;
		data[position.value + 1] = 0;
		position.value += 2;
		guid.write(data, position);
		data[position.value] = (byte) (short) this.format;
		data[position.value + 1] = (byte) ((short) this.format >>> 8 & 255);
		position.value += 2;
		data[position.value] = (byte) CurrencySymbols.sizeOf(this.items);
		data[position.value + 1] = (byte) (CurrencySymbols.sizeOf(this.items) >>> 8 & 255);
		data[position.value + 2] = (byte) (CurrencySymbols.sizeOf(this.items) >>> 16 & 255);
		data[position.value + 3] = (byte) ((CurrencySymbols.sizeOf(this.items) & -16777216) >> 24);
		position.value += 4;
		itemCount = CurrencySymbols.sizeOrZero(this.items);

		for (i = 0; i < itemCount; ++i) {
			item = (DocNode) CurrencySymbols.itemAtRaw(this.items, i);
			// Types are checked in this order and the first match wins. An item of none of these
			// types is tagged 0. These are the same tags that decode switches on.
			typeIndex = 0;
			if (item instanceof ParagraphNode) {
				typeIndex = 0;
			} else if (item instanceof Timeline) {
				typeIndex = 1;
			} else if (item instanceof TableRow3) {
				typeIndex = 2;
			} else if (item instanceof TableCell3) {
				typeIndex = 3;
			}

			data[position.value] = typeIndex;
			++position.value;
			item.writeTo(data, position, resolver);
		}

		data[position.value] = (byte) (this.flagged ? 1 : 0);
		++position.value;
		ByteBuffer2 content = CurrencySymbols.copyBytes(data, 0, length);
		resolver.release();
		return content;
	}
}
