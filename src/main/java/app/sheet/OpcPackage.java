/*
 * Wraps a zip-based OPC package for a spreadsheet. load reads the archive, parses
 * "[Content_Types].xml" and the root relationships, then moves the shape counter past any existing
 * imgN entry. Content-type overrides are sorted into styles, extended-properties and
 * core-properties slots and a theme list. ensureParts loads each theme part and its relationships
 * into parts, and those parts are fetched by index. Saving builds a table of archive entries in a
 * fixed order. The parsed parts go in first, then every untouched archive entry is copied, and
 * toStream writes the table out. Owned objects follow retain/release counting and are freed in
 * dealloc.
 */
package app.sheet;

public class OpcPackage extends RefCountedObject {
	/**
	 * Next id handed out by nextShapeId; starts at 1 and is raised by updateShapeCounter and
	 * ensureShapeId so new ids do not collide with existing ones.
	 */
	private int shapeCounter = 0;
	public boolean readOnly = false;
	public ShapeTree documentPart = null;
	public ZipPackage zipPackage = null;
	public ContentTypesPart contentTypes = null;
	public RelationshipsPart rootRels = null;
	private XmlDeclaration appPropsPart = null;
	private XmlDeclaration corePropsPart = null;
	public StyleSheetBuilder stylesPart = null;
	/**
	 * One ShapeFormat per entry in contentTypes.overrides, in the same order, so an index here
	 * matches an index there; filled lazily by ensureParts.
	 */
	public ObjectList parts = null;
	public OpcPackage() {
		this.shapeCounter = 1;
		this.readOnly = false;
		this.documentPart = null;
		this.zipPackage = null;
		this.contentTypes = null;
		this.rootRels = null;
		this.stylesPart = null;
		this.appPropsPart = null;
		this.corePropsPart = null;
		this.parts = CurrencySymbols.newEmptyList();
	}
	/**
	 * Each owned reference is released and then nulled, so a second call releases nothing twice;
	 * the items in parts are released before the list itself.
	 */
	@Override public void dealloc() {
		if (this.documentPart != null) {
			this.documentPart.release();
			this.documentPart = null;
		}
		if (this.zipPackage != null) {
			this.zipPackage.release();
			this.zipPackage = null;
		}
		if (this.contentTypes != null) {
			this.contentTypes.release();
			this.contentTypes = null;
		}
		if (this.rootRels != null) {
			this.rootRels.release();
			this.rootRels = null;
		}
		if (this.stylesPart != null) {
			this.stylesPart.release();
			this.stylesPart = null;
		}
		if (this.appPropsPart != null) {
			this.appPropsPart.release();
			this.appPropsPart = null;
		}
		if (this.corePropsPart != null) {
			this.corePropsPart.release();
			this.corePropsPart = null;
		}
		CurrencySymbols.releaseAll(this.parts);
		if (this.parts != null) {
			this.parts.release();
			this.parts = null;
		}
	}

	/** Whether the package holds an entry whose name starts with prefix. */
	protected final boolean holdsEntry(String prefix) {
		// Before load succeeds zipPackage is null, which counts as zero entries, so the method
		// returns false.
		int count = this.zipPackage == null ? 0 : CurrencySymbols.sizeOrZero((NodeArray) this.zipPackage.entries);
		for (int i = 0; i < count; i++) {
			if (((ImageRelation) CurrencySymbols.itemAtRaw(this.zipPackage.entries, i)).getFileName().toString().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
	public final boolean loadFromStream(ByteBlock2 stream) {
		int size = CurrencySymbols.byteLength(stream);
		byte[] data = stream.getData();
		// Only the first size bytes of the data are exposed to load; the slice is released once
		// load returns.
		ByteArrayStream slice = new ByteArrayStream(data, size);
		OpcPackage pkg = this;
		ByteArrayStream slice2 = slice;
		boolean result = this.load(slice2);
		slice.release();
		return result;
	}
	// Moves the shape counter past the number of any existing ".../imgN" entry.
	private void updateShapeCounter() {
		int count = CurrencySymbols.sizeOrZero((NodeArray)this.zipPackage.entries);
		for (int i = 0; i < count; i++) {
			ImageRelation entry = (ImageRelation)CurrencySymbols.itemAtRaw(this.zipPackage.entries, i);
			TextBuffer3 name = entry.getFileName();
			int slash = CurrencySymbols.lastIndexOfChar(name, '/');
			if (slash != -1) {
				TextBuffer3 baseName = CurrencySymbols.getSubstringFromEnd(name, slash + 1);
				// A result of 0 means the base name begins with "img", and the text after those
				// three characters is read as the number.
				int matchPrefix = CurrencySymbols.indexOfMatchAfter(baseName, new TextBuffer3("img"));
				if (matchPrefix == 0) {
					TextBuffer3 digits = CurrencySymbols.getSubstringFromEnd(baseName, 3);
					int number = digits.toInt();
					// For example, "xl/media/img7" gives base name "img7" and digits "7"; with the
					// counter at 3 it becomes 8, while with the counter at 10 it stays 10.
					if (number >= this.shapeCounter) {
						this.shapeCounter = number + 1;
					}
					if (digits != null) {
						digits.release();
					}
				}
				if (baseName != null) {
					baseName.release();
				}
			}
		}
	}
	public boolean load(BinaryReader reader) {
		boolean result = false;
		// A null archive means nothing else is parsed and false is returned; the content types are
		// parsed before the root relationships, and the counter scan needs the archive entries.
		this.zipPackage = ChartPartConverter.tryReadArchive(reader);
		if (this.zipPackage != null) {
			this.loadContentTypes();
			this.loadRootRels();
			result = true;
			this.updateShapeCounter();
		}
		return result;
	}
	private boolean loadContentTypes() {
		// Parsed only once; later calls, such as the one from ensureParts, reuse the stored
		// result.
		if (this.contentTypes == null) {
			TextBuffer3 partPath = new TextBuffer3("[Content_Types].xml");
			XmlDeclaration part = this.loadPart(partPath);
			this.contentTypes = this.parseContentTypes(part);
			if (part != null) {
				part.release();
			}
		}
		return true;
	}
	private ContentTypesPart parseContentTypes(final XmlDeclaration part) {
		ContentTypesPart types = null;
		if (part != null) {
			// The root element is taken from standaloneAttr; a part without one yields null types.
			XmlNode treeRoot = part.standaloneAttr;
			if (treeRoot != null) {
				types = this.newContentTypes();
				ObjectList children = treeRoot.children;
				ObjectHolder4 attrHolder = new ObjectHolder4();
				int count = CurrencySymbols.sizeOrZero((NodeArray)children);
				for (int i = 0; i < count; i++) {
					XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
					// An Override entry needs both PartName and ContentType, otherwise it is
					// dropped. It is released after classification, so only entries that
					// applyContentType retained stay alive.
					if (node.equalsString("Override")) {
						ContentOverride entry = new ContentOverride();
						boolean hasExtension = node.readAttribute("PartName", attrHolder);
						if (hasExtension) {
							entry.partName = attrHolder.takeText();
							boolean extensionOk2 = node.readAttribute("ContentType", attrHolder);
							if (extensionOk2) {
								entry.contentType = attrHolder.takeText();
								this.applyContentType(entry, types);
								entry.element = node;
							}
						}
						entry.release();
					} else {
						// Only the "rels" and "xml" defaults are kept, as extensionName and
						// contentTypeName, which take ownership of the taken text. The content
						// type of any other extension is released.
						if (node.equalsString("Default")) {
							boolean hasExtension = node.readAttribute("Extension", attrHolder);
							if (hasExtension) {
								TextBuffer3 extension = attrHolder.takeText();
								boolean extensionOk2 = node.readAttribute("ContentType", attrHolder);
								if (extensionOk2) {
									TextBuffer3 contentType = attrHolder.takeText();
									if (CurrencySymbols.isEqualToString(extension, "rels")) {
										types.extensionName = contentType;
									} else if (CurrencySymbols.isEqualToString(extension, "xml")) {
										types.contentTypeName = contentType;
									} else if (contentType != null) {
										contentType.release();
									}
								}
								if (extension != null) {
									extension.release();
								}
							}
						}
					}
				}
				// The content types keep their own reference to the parsed document so it can be
				// written back, and the caller still releases its reference.
				types.xmlDocument = (part == null) ? null : (XmlDeclaration)part.retain();
				attrHolder.release();
			}
		}
		return types;
	}
	public ContentTypesPart newContentTypes() {
		return null;
	}
	/**
	 * Sorts by exact content type: styles go to primaryOverride, extended properties to
	 * secondaryOverride, and core properties to tertiaryOverride, each with a retain. Theme and
	 * theme-override entries are added to the overrides list. Any other type returns false and is
	 * not kept.
	 */
	public boolean applyContentType(ContentOverride entry, ContentTypesPart types) {
		boolean handled = true;
		boolean isStyles = CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
		if (isStyles) {
			types.primaryOverride = (entry == null) ? null : (ContentOverride)entry.retain();
		} else {
			boolean isExtendedProps = CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.extended-properties+xml");
			if (isExtendedProps) {
				types.secondaryOverride = (entry == null) ? null : (ContentOverride)entry.retain();
			} else {
				boolean isCoreProps = CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-package.core-properties+xml");
				if (isCoreProps) {
					types.tertiaryOverride = (entry == null) ? null : (ContentOverride)entry.retain();
				} else {
					boolean isTheme = CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.theme+xml");
					if (isTheme || CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.themeOverride+xml")) {
						CurrencySymbols.addItem(types.overrides, entry, true);
					} else {
						handled = false;
					}
				}
			}
		}
		return handled;
	}
	private boolean loadRootRels() {
		// Read with a leading slash here, while writeRootRels stores the entry as "_rels/.rels".
		TextBuffer3 path = new TextBuffer3("/_rels/.rels");
		XmlDeclaration part = this.loadPart(path);
		this.rootRels = this.parseRelationships(part);
		if (part != null) {
			part.release();
		}
		return true;
	}
	public final RelationshipsPart parseRelationships(final XmlDeclaration part) {
		// A RelationshipsPart is returned even when part is null, with no entries and no document.
		RelationshipsPart relationships = this.newRelationships();
		if (part != null) {
			XmlNode treeRoot = part.standaloneAttr;
			ObjectList children = treeRoot.children;
			if (children != null) {
				ObjectHolder4 valueHolder = new ObjectHolder4();
				int count = CurrencySymbols.sizeOrZero((NodeArray)children);
				for (int i = 0; i < count; i++) {
					XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
					// Each Relationship child becomes an entry with Id, Type and Target text, and
					// its XML node is kept as element; other children are skipped.
					if (node.equalsString("Relationship")) {
						RelationshipEntry entry = new RelationshipEntry();
						node.readAttribute("Id", valueHolder);
						entry.id = valueHolder.takeText();
						node.readAttribute("Type", valueHolder);
						entry.type = valueHolder.takeText();
						node.readAttribute("Target", valueHolder);
						entry.target = valueHolder.takeText();
						entry.element = node;
						CurrencySymbols.addItem(relationships.relationships, entry, false);
					}
				}
				valueHolder.release();
			}
			// Retained so the relationships can write their source document back on save.
			relationships.part = (part == null) ? null : (XmlDeclaration)part.retain();
		}
		return relationships;
	}
	public RelationshipsPart newRelationships() {
		return new RelationshipsPart();
	}
	private XmlDeclaration getAppPropsPart() {
		// Loaded lazily, at most once while the load succeeds. It is skipped when there is no
		// extended-properties override or when the part name is empty, and then null is returned.
		if ((this.appPropsPart == null) && (this.contentTypes.secondaryOverride != null)) {
			boolean lengthZero = CurrencySymbols.isLengthZero(this.contentTypes.secondaryOverride.partName);
			if (!lengthZero) {
				this.appPropsPart = this.loadPart(this.contentTypes.secondaryOverride.partName);
			}
		}
		return this.appPropsPart;
	}
	private XmlDeclaration getCorePropsPart() {
		if (this.corePropsPart == null) {
			// Reads tertiaryOverride without a null check; writeCoreProps checks it before
			// calling.
			this.corePropsPart = this.loadPart(this.contentTypes.tertiaryOverride.partName);
		}
		return this.corePropsPart;
	}
	public final XmlDeclaration getStylesPart() {
		XmlDeclaration result = null;
		// The styles document is loaded only when a styles builder exists, and it is cached in
		// that builder rather than in this object.
		if (this.stylesPart != null) {
			if (this.stylesPart.stylesPart == null) {
				TextBuffer3 partPath = this.contentTypes.primaryOverride.partName;
				this.stylesPart.stylesPart = this.loadPart(partPath);
			}
			result = this.stylesPart.stylesPart;
		}
		return result;
	}
	/**
	 * Returns a retained reference that the caller must release, as writeParts does; an index at
	 * or past the end returns null.
	 */
	public final XmlDeclaration getPart(int index) {
		XmlDeclaration result = null;
		if (this.ensureParts()) {
			boolean hasIndex = CurrencySymbols.sizeOf((NodeArray)this.parts) > index;
			if (hasIndex) {
				ShapeFormat shapeFormat = (ShapeFormat)CurrencySymbols.itemAtRaw(this.parts, index);
				XmlDeclaration document = shapeFormat.geometry;
				result = (document == null) ? null : (XmlDeclaration)document.retain();
			}
		}
		return result;
	}
	public final ContentOverride getContentTypeEntry(int index) {
		ContentOverride entry = null;
		if (this.ensureParts()) {
			boolean hasIndex = CurrencySymbols.sizeOf((NodeArray)this.parts) > index;
			if (hasIndex) {
				ShapeFormat shapeFormat = (ShapeFormat)CurrencySymbols.itemAtRaw(this.parts, index);
				ContentOverride descriptor = shapeFormat.properties;
				entry = (descriptor == null) ? null : (ContentOverride)descriptor.retain();
			}
		}
		return entry;
	}
	/**
	 * Null when the part had no relationships file, because ensureParts only sets the effect when
	 * that file loads.
	 */
	public final RelationshipsPart getRelationships(int index) {
		RelationshipsPart relationships = null;
		if (this.ensureParts()) {
			boolean hasIndex = CurrencySymbols.sizeOf((NodeArray)this.parts) > index;
			if (hasIndex) {
				ShapeFormat shapeFormat = (ShapeFormat)CurrencySymbols.itemAtRaw(this.parts, index);
				RelationshipsPart record = shapeFormat.effect;
				if (record != null) {
					relationships = (record == null) ? null : (RelationshipsPart)record.retain();
				}
			}
		}
		return relationships;
	}
	/**
	 * The AppVersion text is parsed as a number; a missing part, element or empty text gives 0.0,
	 * and for example "16.0300" gives 16.03.
	 */
	public final double getAppVersion() {
		double version = 0.0;
		XmlDeclaration part = this.getAppPropsPart();
		if (part != null) {
			XmlDeclaration document = part;
			XmlNode treeRoot = part.standaloneAttr;
			XmlNode root = treeRoot.findChild("AppVersion", 0);
			if (root != null) {
				TextBuffer3 text = root.getText(false);
				boolean lengthZero = CurrencySymbols.isLengthZero(text);
				if (!lengthZero) {
					version = text.toDouble();
				}
				if (text != null) {
					text.release();
				}
			}
		}
		return version;
	}
	/**
	 * Returns null for a null file path or a path with no archive entry; the decoded bytes are
	 * read up to the uncompressed size recorded in the local header.
	 */
	public final XmlDeclaration readPartFromZip(TextBuffer3 basePath, TextBuffer3 filePath) {
		XmlDeclaration result = null;
		if (filePath != null) {
			ImageRelation entry = this.zipPackage.locateEntry(basePath, filePath);
			if (entry != null) {
				byte[] data = ChartPartConverter.decodeEntry(entry.localHeader, entry.data);
				int length = entry.localHeader.uncompressedSize;
				BoolFlag preamble = new BoolFlag(false);
				// A byte-order mark selects UTF-16 decoding; otherwise the bytes are UTF-8.
				boolean hasPreamble = CurrencySymbols.detectBom(data, length, preamble);
				TextBuffer3 text;
				if (hasPreamble) {
					// The flag filled by the BOM check picks little-endian UTF-16; otherwise the
					// general Unicode encoding reads the byte order from the mark.
					boolean nativeEndian = preamble.value;
					if (nativeEndian) {
						StringEncoding encoding = StringEncoding.NSUTF16LittleEndianStringEncoding;
						int offset = 0;
						text = CurrencySymbols.decodeBytes(data, offset, length, encoding);
					} else {
						StringEncoding encoding = StringEncoding.NSUnicodeStringEncoding;
						int offset = 0;
						text = CurrencySymbols.decodeBytes(data, offset, length, encoding);
					}
				} else {
					text = CurrencySymbols.fromUtf8Bytes(data, length);
				}
				// The readOnly flag is passed on to the parser for every part loaded.
				result = Bits.parsePart(text, this.readOnly);
				if (text != null) {
					text.release();
				}
			}
		}
		return result;
	}
	public final XmlDeclaration loadPart(TextBuffer3 filePath) {
		return this.readPartFromZip(null, filePath);
	}
	/**
	 * Explicitly managed parts are written first, and saveParts then copies only names not yet in
	 * the table, so edited parts replace their archive originals. The first failure stops the
	 * chain, and the partial table is released, returning null.
	 */
	public ObjectList buildSaveTable() {
		ObjectList result = CurrencySymbols.newEmptyList();
		boolean ok = this.writeContentTypes(result);
		if (ok) {
			ok = this.writeRootRels(result);
		}
		if (ok) {
			ok = this.writeAppProps(result);
		}
		if (ok) {
			ok = this.writeCoreProps(result);
		}
		if (ok) {
			ok = this.writeStylesPart(result);
		}
		if (ok) {
			ok = this.writeParts(result);
		}
		if (ok) {
			ok = this.saveParts(result);
		}
		if (!ok) {
			CurrencySymbols.releaseAll(result);
			if (result != null) {
				result.release();
				result = null;
			}
		}
		return result;
	}
	private boolean writeContent(AlignedReader writer) {
		boolean success = false;
		ObjectList table = this.buildSaveTable();
		if (table != null) {
			success = ChartPartConverter.writeArchive(writer, table);
			CurrencySymbols.releaseAll(table);
			if (table != null) {
				table.release();
			}
		}
		return success;
	}
	public final ByteBlock2 toStream() {
		ByteBuffer2 data = null;
		// Initial capacity of 10240 bytes; null is returned when writing fails, and the stream is
		// released either way.
		BufferStream stream = new BufferStream(10240);
		boolean ok = this.writeContent(stream);
		if (ok) {
			data = stream.detachBuffer();
		}
		stream.release();
		return data;
	}
	/**
	 * Returns true at once when parts is filled. Otherwise it loads each override part and, when
	 * present, its relationships file into a new ShapeFormat. With zero overrides it returns false
	 * and tries again on the next call.
	 */
	public final boolean ensureParts() {
		boolean loaded = false;
		boolean hasParts = 0 < CurrencySymbols.sizeOf((NodeArray)this.parts);
		if (hasParts) {
			loaded = true;
		} else {
			this.loadContentTypes();
			int count = CurrencySymbols.sizeOf((NodeArray)this.contentTypes.overrides);
			for (int i = 0; count > i; i++) {
				ContentOverride entry = (ContentOverride)CurrencySymbols.itemAtRaw(this.contentTypes.overrides, i);
				TextBuffer3 partPath = entry.partName;
				XmlDeclaration part = this.loadPart(partPath);
				// The local part, rels path and relationships references are released after being
				// handed to the ShapeFormat.
				ShapeFormat shapeFormat = new ShapeFormat(part, entry);
				TextBuffer3 relsPath = ChartPartConverter.relsPath(partPath);
				XmlDeclaration properties = this.loadPart(relsPath);
				if (properties != null) {
					RelationshipsPart relationships = this.parseRelationships(properties);
					shapeFormat.setEffect(relationships);
					if (properties != null) {
						properties.release();
					}
					if (relationships != null) {
						relationships.release();
					}
				}
				if (relsPath != null) {
					relsPath.release();
				}
				if (part != null) {
					part.release();
				}
				CurrencySymbols.addItem(this.parts, shapeFormat, false);
				loaded = true;
			}
		}
		return loaded;
	}
	public final boolean writeContentTypes(ObjectList table) {
		TextBuffer3 targetPath = new TextBuffer3("[Content_Types].xml");
		// Writes the document retained by parseContentTypes, so changes made to that tree are what
		// gets saved.
		return this.writePart(targetPath, this.contentTypes.xmlDocument, table);
	}
	public final boolean writeRootRels(ObjectList table) {
		TextBuffer3 path = new TextBuffer3("_rels/.rels");
		return this.writePart(path, this.rootRels.part, table);
	}
	public final boolean writeAppProps(ObjectList table) {
		boolean success = true;
		if (this.contentTypes.secondaryOverride != null) {
			XmlDeclaration part = this.getAppPropsPart();
			if (part != null) {
				TextBuffer3 partPath = this.contentTypes.secondaryOverride.partName;
				// Converts the content-type part name into the entry name used inside the archive.
				TextBuffer3 zipPath = ChartPartConverter.normalizePartPath(partPath);
				success = this.writePart(zipPath, part, table);
				if (zipPath != null) {
					zipPath.release();
				}
			}
		}
		return success;
	}
	public final boolean writeCoreProps(ObjectList table) {
		boolean success = true;
		if (this.contentTypes.tertiaryOverride != null) {
			XmlDeclaration part = this.getCorePropsPart();
			if (part != null) {
				TextBuffer3 partPath = this.contentTypes.tertiaryOverride.partName;
				TextBuffer3 zipPath = ChartPartConverter.normalizePartPath(partPath);
				success = this.writePart(zipPath, part, table);
				if (zipPath != null) {
					zipPath.release();
				}
			}
		}
		return success;
	}
	public final boolean writeStylesPart(ObjectList table) {
		boolean success = true;
		if (this.stylesPart != null) {
			TextBuffer3 name = this.getStylesName();
			TextBuffer3 path = ChartPartConverter.normalizePartPath(name);
			success = this.writePart(path, this.stylesPart.stylesPart, table);
			if (path != null) {
				path.release();
			}
		}
		return success;
	}
	private TextBuffer3 getStylesName() {
		return this.contentTypes.getPartName();
	}
	public final boolean writeParts(ObjectList table) {
		boolean success = true;
		int count = CurrencySymbols.sizeOf((NodeArray)this.parts);
		// The loop stops at the first failed write. getPart and the other getters call ensureParts
		// each time, which returns at once after the first load.
		for (int i = 0; success && count > i; i++) {
			XmlDeclaration document = this.getPart(i);
			ContentOverride entry = this.getContentTypeEntry(i);
			TextBuffer3 partPath = ChartPartConverter.normalizePartPath(entry.partName);
			success = this.writePart(partPath, document, table);
			if (success) {
				RelationshipsPart relationships = this.getRelationships(i);
				if (relationships != null) {
					// The relationships entry is named from the normalized part path, so it sits
					// next to its part in the archive.
					TextBuffer3 relsPath = ChartPartConverter.relsPath(partPath);
					success &= this.writePart(relsPath, relationships.part, table);
					if (relsPath != null) {
						relsPath.release();
					}
					if (relationships != null) {
						relationships.release();
					}
				}
			}
			if (partPath != null) {
				partPath.release();
			}
			if (document != null) {
				document.release();
			}
			if (entry != null) {
				entry.release();
			}
		}
		return success;
	}
	// Serializes the part and adds it to the table under the given path; a missing part counts as written.
	public final boolean writePart(TextBuffer3 path, XmlDeclaration part, ObjectList table) {
		boolean success = true;
		if (part != null) {
			BufferStream stream = new BufferStream(10240);
			// Serialized into a 10240-byte growable buffer; the bytes are added with the Unicode
			// name flag set.
			if (part.writeTo(stream, TriState._invalid_bool)) {
				IntHolder length = new IntHolder(0);
				byte[] data = stream.toBytes(length);
				success = writeBytes(path, data, length.value, table, true);
			} else {
				success = false;
			}
			stream.release();
		}
		return success;
	}
	// Copies every archive entry that the table does not already hold.
	public final boolean saveParts(ObjectList table) {
		boolean result = true;
		int count = CurrencySymbols.sizeOrZero((NodeArray)this.zipPackage.entries);
		for (int i = 0; i < count; i++) {
			ImageRelation entry = (ImageRelation)CurrencySymbols.itemAtRaw(this.zipPackage.entries, i);
			TextBuffer3 name = entry.getFileName();
			// Lookup is by entry name, so any entry already written from a parsed part is not
			// copied again; a failed copy ends the loop with false.
			ImageRelation exists = ZipPackage.searchEntries(name, table);
			if (exists == null) {
				boolean copied = this.writeZipEntry(entry, table);
				if (!copied) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	private boolean writeZipEntry(ImageRelation entry, ObjectList table) {
		boolean success = false;
		byte[] data = ChartPartConverter.decodeEntry(entry.localHeader, entry.data);
		if (data != null) {
			int length = entry.localHeader.uncompressedSize;
			// Bit 0x800 is the ZIP general-purpose flag marking a UTF-8 entry name, and it is
			// carried over to the copied entry.
			boolean unicode = (entry.localHeader.flags & 0x800) != 0;
			success = writeBytes(entry.fileName, data, length, table, unicode);
		}
		return success;
	}
	public static boolean writeBytes(TextBuffer3 fileName, byte[] data, int count, ObjectList table, boolean unicode) {
		boolean success = false;
		// False when no entry can be created, and then nothing is added to the table.
		ImageRelation entry = ChartPartConverter.createPart(fileName, data, count, unicode);
		if (entry != null) {
			CurrencySymbols.addItem(table, entry, false);
			success = true;
		}
		return success;
	}
	public final int nextShapeId() {
		// Post-increment: with the counter at 5 this returns 5 and leaves 6.
		int id = this.shapeCounter;
		this.shapeCounter++;
		return id;
	}
	public final void ensureShapeId(int id) {
		// Only raises the counter. For example, id 7 with the counter at 5 sets it to 9, while id
		// 3 leaves it at 5.
		if (id >= this.shapeCounter) {
			this.shapeCounter = id + 2;
		}
	}
	public final TextBuffer3 newShapeName() {
		// Consumes one id, so id 3 gives the name "_x0000_s_3".
		int id = this.nextShapeId();
		return CurrencySymbols.formatInt(new TextBuffer3("_x0000_s_%d"), id);
	}
}
