package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static helpers that build, load and save a slide's text model, and that create, parse and save
 * spreadsheet documents.
 */
public class BiffUtil extends ChartPartConverter {
	//---------------------------------------------------------
	// 构造一个文本模型和渲染器
	//	layout
	//		指定的幻灯片版面信息，可为空
	//
	//	返回值：
	//		生成的幻灯片对象
	//---------------------------------------------------------
	public static Slide createWordDocument(DoubleFlagRecord layout) {
		Slide document;
		document = new Slide();
		document.setEnabled(true);

		document.highlight = new CharacterStyleApplier();
		if (layout != null) {
			document.setLayout(layout);
		}

		document.selection = buildModel(document);
		ListDefaults.applyDefaultLists(document);

		document.setEnabled(false);
		return document;
	}

	//---------------------------------------------------------
	// 加载指定的文本模型和渲染器
	//	data
	//		待读取的数据
	//	cache
	//		读取时使用的缓存
	//	options
	//		读取选项
	//
	//	返回值：
	//		读取成功时返回幻灯片对象，否则返回空
	//---------------------------------------------------------
	public static Slide loadWordDocument(ByteBlock2 data, StringCache3 cache, StubRecord options) {
		FormulaBuffer model;
		Slide document;

		document = null;
		try {
			CharacterStyleApplier styleApplier;
			styleApplier = new CharacterStyleApplier();

			model = EscherUtil.readBuffer(data, cache, styleApplier, options);
			if (model != null) {
				// Any exception yields null. The slide's buffer is set to the same model that the
				// build already attached.
				document = applyCoordinatesAndBuild(model, styleApplier);
				document.selection = model;
			}
			styleApplier.release();
		} catch (Exception e) {}

		return document;
	}

	//---------------------------------------------------------
	// 保存指定幻灯片的文本模型
	//	document
	//		要保存的幻灯片对象
	//	cache
	//		保存时使用的缓存
	//	options
	//		保存选项
	//
	//	返回值：
	//		保存成功时返回数据块，否则返回空
	//---------------------------------------------------------
	public static ByteBlock2 saveWordDocument(Slide document, StringCache3 cache, StubRecord options) {
		ByteBlock2 data;
		data = null;
		try {
			document.setEnabled(true);

			// The model is built on first save, again whenever the document has changed and
			// whenever Word XML was written, whose save cleared the changed mark. A document whose
			// Word XML follows its edits (no model kept) gets a model for this save only.
			boolean follows = document.selection == null && ((ListOverrideHolder) document.effect).paragraphList != null;
			if (document.selection == null || document.active || ((ListOverrideHolder) document.effect).paragraphList != null) {
				if (document.selection != null) {
					document.selection.release();
				}
				document.selection = buildModel(document);
			}
			// The write result is returned even when markSaved is false; the modified flag is
			// cleared only after a successful write with markSaved set.
			if (document.selection != null
					&& (data = EscherUtil.writeBuffer(document.selection, cache, options)) != null
					&& options.markSaved) {
				document.disable(true);
			}
			if (follows && document.selection != null) {
				document.selection.release();
				document.selection = null;
			}

			document.setEnabled(false);
		} catch (Exception e) {}

		return data;
	}

	//---------------------------------------------------------
	// 根据指定的文本模型创建幻灯片对象
	//	model
	//		指定的文本模型
	//	styleApplier
	//		文本样式应用器
	//
	//	返回值：
	//		生成的幻灯片对象
	//---------------------------------------------------------
	private static Slide applyCoordinatesAndBuild(
			FormulaBuffer model,
			CharacterStyleApplier styleApplier) {

		ObjectHolder4 nm;
		ObjectHolder4 am4, am3, am2;
		ShapeProperties4 dn;
		TextRuler ruler;
		Slide document;

		nm = new ObjectHolder4();
		am2 = new ObjectHolder4();
		am3 = new ObjectHolder4();
		am4 = new ObjectHolder4();

		ruler = new TextRuler(model);
		ruler.reset(0, 0, model.width);

		document = new Slide();
		// The slide keeps its own retained reference, so the caller can still release its applier
		// afterwards.
		document.highlight = (CharacterStyleApplier)styleApplier.retain();
		document.selection = model;
		document.setEnabled(true);

		applyCoordinates(model, document);

		//	应用文本块的播放时间
		applyDuration(model, document);

		//	应用项目符号和编号列表
		applyHeaders(model, document);

		//	应用段落和字符样式
		applyStyleRules(model, document);

		// The paragraph and table starting state must exist before importText, which continues
		// from the holders nm, am2, am3 and am4.
		am2.value = EscherUtil.startParagraph(model, nm, ruler);

		am3.value = EscherUtil.startTable(ruler, model, document, (ShapeProperties4)nm.value, am4);

		//	导入文本内容
		EscherUtil.importText(model,
				styleApplier,
				document,
				null,
				0,
				model.settings.pageSize,
				nm,
				am2,
				am3,
				am4,
				ruler);

		// The holders' values are taken out before the holders are released, and only the value
		// taken from nm is released separately.
		dn = (ShapeProperties4)nm.extract();
		am2.extract();
		am3.extract();

		EscherUtil.importRevisions(model, document);
		EscherUtil.importHeaders(model, styleApplier, document);
		EscherUtil.importHyperlinks(model, document);
		EscherUtil.importAnimations(model, document);
		EscherUtil.importTransforms(model, document);
		EscherUtil.importObjects(model, document);
		EscherUtil.importLayout(model, document);

		document.updateLayout();
		document.setEnabled(false);
		am4.releaseValue();

		//	释放所有暂存变量
		if (dn != null) {
			dn.release();
		}
		ruler.release();

		nm.release();
		am2.release();
		am3.release();
		am4.release();
		return document;
	}

	//---------------------------------------------------------
	// 根据指定的幻灯片生成其文本模型
	//---------------------------------------------------------
	private static FormulaBuffer buildModel(Slide document) {
		FormulaBuffer model;
		NodeArray la;
		NodeArray dh;
		BufferStream output;

		model = new FormulaBuffer();

		model.charStyles = (CharacterStyleApplier)(document.highlight == null ? null : document.highlight.retain());
		model.authors = document.getTextStyles();

		la = CurrencySymbols.newEmptyList();
		dh = CurrencySymbols.newEmptyList();

		output = new BufferStream(10240);

		EscherUtil.exportProperties(document, output);
		EscherUtil.exportDefaults(model, document);

		//	附加默认的段落和字符样式
		EscherUtil.addDefaultParagraphStyle(model);
		EscherUtil.addDefaultCharacterStyle(model);

		EscherUtil.exportDrawings(model, document);
		EscherUtil.exportText(model, document, la, dh);

		EscherUtil.buildFontTable(model);
		EscherUtil.buildStyleSheet(model);
		EscherUtil.buildSectionTable(model);

		EscherUtil.exportParagraphStyles(model, document);
		EscherUtil.exportCharacterStyles(model, document);

		// The offsets can only be updated after the records have been written into output.
		EscherUtil.writeRecords(model, la, dh, output);
		EscherUtil.updateOffsets(model);

		output.padToMultiple(0, 4096);
		model.records = output.detachBuffer();

		if (la != null) {
			la.release();
		}
		if (dh != null) {
			dh.release();
		}
		output.release();
		return model;
	}

	//---------------------------------------------------------
	// 将文本模型版本属性中记录的标志应用到幻灯片
	//	model
	//		待扫描的文本模型
	//	document
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyCoordinates(
			FormulaBuffer model, 
			Slide document) {
		VersionedProperties bm;
		BufferedRecord hm;

		if ((bm = model.versioned) != null &&
			(hm = bm.parser) != null) {
			document.setValidFlag(hm.tail);
		}
	}

	//---------------------------------------------------------
	// 为指定的幻灯片应用播放时间属性
	//	model
	//		待扫描的文本模型
	//	document
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyDuration(
			FormulaBuffer model,
			Slide document) {
		VersionedProperties bm;
		BufferedRecord hm;

		if ((bm = model.versioned) != null &&
			(hm = bm.parser) != null) {

			if (hm.sizeA > 0) {
				// The cast binds to duration alone, and the division then runs in double; a
				// duration of 720 gives 0.5, and 2880 gives 2.0.
				document.setDuration((short)hm.sizeA / 1440.0);
			}
		}
	}

	//---------------------------------------------------------
	// 为指定的幻灯片应用项目符号、编号列表和列表样式定义
	//	model
	//		待扫描的文本模型
	//	document
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyHeaders(
			FormulaBuffer model, 
			Slide document) {
		TextRulerRecord dlu;
		CellFormatRecord dlr;
		RecordGroup overrides;
		ReferenceHolder2 rm;
		ListLevelTable levelTable;
		CharCountKey key;
		SeriesStyleRecord listDefinition;
		int index, count;

		//	应用项目符号列表设置
		rm = ListDefaults.defaultBulletList();
		document.setMasterFill(rm);
		if (rm != null) {
			rm.release();
		}

		//	应用编号列表设置
		rm = ListDefaults.defaultNumberList();
		document.setNotesPage(rm);
		if (rm != null) {
			rm.release();
		}

		//	扫描列表定义
		dlu = model.rulers;
		for (index = 0, count = CurrencySymbols.sizeOf((NodeArray)dlu.tabStops); index < count; index++) {
			dlr = (CellFormatRecord)CurrencySymbols.itemAtRaw(dlu.tabStops, index);
			// The tabStops and indents lists are read in parallel by the same index, so indents needs
			// at least as many entries as tabStops.
			overrides = (RecordGroup)CurrencySymbols.itemAtRaw(dlu.indents, index);

			if ((listDefinition = model.seriesStyles.findBullet(dlr.index)) != null) {
				//	创建列表样式表，其键值为负的序号
				levelTable = new ListLevelTable(false, false);
				key = new CharCountKey(
						(char)(-(index + 1)),
						dlr.index);
				levelTable.setChild(key);
				key.release();

				//	扫描各层次的样式
				applyParagraphStyles(model, document, levelTable, overrides, listDefinition);	

				//	应用列表样式表
				document.addTag(levelTable);

				//	释放列表样式表
				levelTable.release();
			}
		}
	}

	//---------------------------------------------------------
	// 生成列表中 9 个层次的样式
	//	model
	//		待扫描的文本模型
	//	document
	//		待应用该样式定义的幻灯片
	//	levelTable
	//		列表样式表
	//	overrides
	//		各层次的覆盖记录
	//	listDefinition
	//		列表定义记录
	//---------------------------------------------------------
	private static void applyParagraphStyles(
			FormulaBuffer model,
			Slide document,
			ListLevelTable levelTable,
			RecordGroup overrides,
			SeriesStyleRecord listDefinition) {

		ConditionalFormatRecord levelFormat;
		ListLevel listLevel;
		ShapeRecord override;
		TextBuffer3 bulletText;
		NumberingStyle2 numberingStyle;
		NodeArray cy;
		int cx, levelCount;
		int level, ck;
		int startAt;

		//	单层列表的所有层次都使用第一个层次的定义
		levelCount = listDefinition.flagA ? 1 : 9;
		cy = listDefinition.list;

		startAt = -1;
		for (level = 0; level < 9; level++) {
			startAt = -1;
			levelFormat = (ConditionalFormatRecord)CurrencySymbols.itemAtRaw(
					cy,
					MathUtils.minInt(level, levelCount - 1));
			cx = CurrencySymbols.sizeOrZero((NodeArray)overrides.entries);
			for (ck = 0; ck < cx; ck++) {
				//	查找指定层次的覆盖记录
				if ((override = (ShapeRecord)CurrencySymbols.itemAtRaw(overrides.entries, ck)).type != level) {
					continue;
				}
				if (override.flagD &&
						override.extra != null) {
					levelFormat = override.extra;
				} else if (override.flagC) {
					startAt = override.id;
				}
				break;
			}

			//	转换编号样式
			numberingStyle = EscherUtil.toNumberingStyle(levelFormat.header.type);

			listLevel = new ListLevel();
			listLevel.listType = numberingStyle;
			if (numberingStyle != NumberingStyle2._dlt_none &&
				numberingStyle != NumberingStyle2._dlt_bullet) {

				//	起始编号
				listLevel.setStartAt(startAt != -1 ? startAt : levelFormat.header.id);

				if (EscherUtil.numberLevel(levelFormat) >= 0) {
					// The format level is zero-based while the level number is one-based, so
					// format level 0 gives level number 1.
					listLevel.setLevel(EscherUtil.numberLevel(levelFormat) + 1);
				}
			}

			//	应用项目符号文本
			if (levelFormat.tail != null &&
				levelFormat.tail.length > 0) {
				bulletText = EscherUtil.bulletText(levelFormat.tail);
				listLevel.setLevelFormat(bulletText);
				if (bulletText != null) {
					bulletText.release();
				}
			}

			listLevel.setAlignment(EscherUtil.toAlignment(levelFormat.header.level));

			listLevel.setFirstIndent(-levelFormat.header.offset / 1440.0);

			if (!CurrencySymbols.isNullOrEmpty((NodeArray)levelFormat.list1)) {
				//	读取并应用段落属性
				FlaggedNode paragraphProps;
				paragraphProps = new FlaggedNode();
				EscherUtil.readParagraphModifiers(model, document, paragraphProps, levelFormat.list1);

				DoubleHolder indent;
				indent = new DoubleHolder();
				if (paragraphProps.readIndent(indent, true)) {
					listLevel.setFirstIndent(indent.value);
				}

				//	应用段落间距
				ParagraphSpacing spacing;
				if ((spacing = paragraphProps.spacing) != null &&
					(spacing.getFlags() & 0x000001L) != 0) {
					listLevel.setLeftIndent(spacing.getSpaceBefore());
				}

				//	应用制表符位置
				TabStops2 tabStops;
				if ((tabStops = paragraphProps.borders) != null &&
					tabStops.getCount() > 0) {
					listLevel.getRunProps().copyTabStopsFrom(tabStops);
				}

				paragraphProps.release();
			}

			if (!CurrencySymbols.isNullOrEmpty((NodeArray)levelFormat.list2)) {
				//	应用字符样式
				CharacterStyle charStyle;
				charStyle = new CharacterStyle();
				EscherUtil.readCharacterStyle(null, model, document, charStyle, levelFormat.list2);
				listLevel.setNumberingInfo(charStyle);
				charStyle.release();
			}

			//	应用该层次的样式
			levelTable.setLevel(level, listLevel);
			listLevel.release();
		}
	}

	//---------------------------------------------------------
	// 扫描文本模型的样式定义，提取段落和字符样式
	//	model
	//		待扫描的文本模型
	//	document
	//		待导入样式的幻灯片
	//---------------------------------------------------------
	private static void applyStyleRules(
			FormulaBuffer model,
			Slide document) {

		StyleRecord6 style;
		ChartFormat format, normalFormat = null;
		int type;
		int count, index;
		int imported;

		//	扫描样式定义
		count = CurrencySymbols.sizeOrZero((NodeArray)model.shapeProps);
		for (index = 0; index < count; index++) {
			if ((style = (StyleRecord6)CurrencySymbols.itemAtRaw(model.shapeProps, index)) == null) {
				continue;
			}

			type = TextStyleType.DEFAULT;
			imported = 0;

			// Type 1 is a paragraph style and type 2 is a character style. Only these set imported, so
			// table, numbering and other styles are not imported.
			switch (style.styleType) {
			case 1:
				type = TextStyleType.BODY;
				imported = 1;
				break;
			case 2:
				type = TextStyleType.LATIN;
				imported = 1;
				break;
			case 3:
				type = TextStyleType.DATE;
				break;
			case 4:
				type = TextStyleType.FOOTER;
				break;
			default:
				break;
			}

			//	只导入段落和字符样式
			if (imported != 0) {
				format = new ChartFormat(document);
				format.setHyperlink(style);
				format.setName(style.name);
				format.setType(type);

				document.document.addFormat(format);
				// The first style named "Normal" becomes the default. It is retained here because
				// format is released right after being added.
				if (normalFormat == null &&
					CurrencySymbols.isSameTextAsString(
						style.name,
						"Normal")) {
					normalFormat = (ChartFormat)format.retain();
				}

				format.release();
			}
		}

		//	为每个已导入的样式读取其属性
		ObjectList styles;
		// Properties are read in a second pass, so every imported style is already in the list
		// before any of them is processed.
		count = CurrencySymbols.sizeOrZero(styles = document.document.getChildren());
		for (index = 0; index < count; index++) {
			EscherUtil.importStyle(
					model,
					document,
					(ChartFormat)CurrencySymbols.itemAtRaw(styles, index));
		}

		//	应用默认样式
		if (normalFormat != null) {
			document.document.setDefaultFormat(normalFormat);
			if (normalFormat != null) {
				normalFormat.release();
			}
		}
	}

	//---------------------------------------------------------
	// 根据各行定义中的单元格边界计算表格的列宽，
	// 并为跨越多列的单元格设置列跨度；
	// 无法得到一致的边界时，按第一行的单元格宽度设置列宽
	//	table
	//		待处理的表格
	//	r
	//		相对宽度的缩放比例
	//---------------------------------------------------------
	public static void scaleAdvances(final Timeline table, double r) {
		FormulaBuffer model;
		ExpressionList rowProperties;
		int row, rowzero, colzero, ckc;
		int boundaries[]; short boundary;
		boolean ok;
		int column, boundaryCount, skp;
		int skbi;
		int sidi;
		int capacity = 10;
		int rowCount;

		//	所有行中出现过的单元格边界位置
		boundaries = new int[capacity];
		boundaryCount = 0;

		ok = true;
		model = table.findRoot().selection;
		rowzero = table.startPosition();
		colzero = table.depth();
		rowCount = table.childCount();
		for (row = 0; ok && row < rowCount; row++) {
			skp = model.rowPosition(rowzero, colzero, row);
			// The row properties are read at the cell index equal to the cell count, which is one
			// past the last cell.
			rowProperties = model.propertiesAt(model.cellPosition(skp, colzero, model.cellCount(skp, colzero)),
					new ColorValue(0),
					new ColorValue(0));

			//	读取行属性中的单元格边界定义
			final TaggedValue3 boundaryProperty = rowProperties.findByChar('\uD608');
			if (boundaryProperty != null) {
				IndexedRuleRecord hrs = new IndexedRuleRecord();
				hrs.readFrom(boundaryProperty.data, boundaryProperty.valueType);
				if (hrs.f_shorts != null) {
					// A row whose first and last boundaries are exactly this pair makes the
					// boundary layout count as inconsistent.
					if (hrs.f_shorts[0] == (short)0xFF94 &&
						hrs.f_shorts[hrs.f_count] == (short)0x20DE) {
						ok = false;
					}
		
					//	收集边界位置，遇到相邻的相同边界时放弃
					for (ckc = 0; ok && ckc <= hrs.f_count; ckc++) {
						boundary = hrs.f_shorts[ckc];
						// Two equal adjacent boundaries mean a zero-width cell, which gives up on
						// boundary-based widths for the whole table.
						if (ckc > 0 &&
							boundary == hrs.f_shorts[ckc - 1]) {
							ok = false;
							continue;
						}
		
						//	判断该边界是否已记录
						for (skbi = sidi = 0; ok && sidi < boundaryCount; sidi++) {
							if (boundaries[sidi] == boundary) {
								sidi = boundaryCount;
								skbi++;
							}
						}
		
						if (skbi == 0) {
							//	记录新的边界位置，必要时扩大数组
							if (boundaryCount == capacity) {
								capacity += 10;
								int[] grown = new int[capacity];
								ArrayUtil.copyInts(grown, 0, boundaries, 0, boundaryCount);
								boundaries = grown;
							}
							boundaries[boundaryCount++] = boundary;
						}
					}
				}
				hrs.release();
			}
		}

		if (!ok || boundaryCount == 0) {
			//	按第一行的单元格宽度设置列宽
			TableRow3 tra;
			tra = (TableRow3)table.childAt(0);
			for (ckc = 0, colzero = tra.childCount(); ckc < colzero; ckc++) {
				TableCell3 cell = (TableCell3)tra.childAt(ckc);
				double width;
				// An unset width counts as 1.0, a relative width is scaled by r, and the result is
				// converted with a factor of 1440.
				width = (!cell.wrapText ? 1.0 : (cell.shrinkToFit ? cell.offset * r : cell.getIndentInches()));
				table.setEntryValue(
						ckc,
						(short)(width * 1440.0 < 0 ? width * 1440.0 - 0.5 : width * 1440.0 + 0.5));
			}
			return;
		}

		//	相邻边界之间的距离即为列宽
		CurrencySymbols.sortInts(boundaries, boundaryCount);
		for (column = 0; column < boundaryCount - 1; column++) {
			table.setEntryValue(column, (short)(boundaries[column + 1] - boundaries[column]));
		}
		for (row = 0; row < rowCount; row++) {
			//	为每行中跨越多列的单元格设置列跨度
			skp = model.rowPosition(rowzero, colzero, row);
			rowProperties = model.propertiesAt(model.cellPosition(skp, colzero, model.cellCount(skp, colzero)),
					new ColorValue(0),
					new ColorValue(0));

			final TaggedValue3 boundaryProperty = rowProperties.findByChar('\uD608');
			if (boundaryProperty != null) {
				IndexedRuleRecord hrs = new IndexedRuleRecord();
				hrs.readFrom(boundaryProperty.data, boundaryProperty.valueType);
				if (hrs.f_shorts != null) {
					TableRow3 tra = (TableRow3)table.childAt(row);
					for (ckc = 0, skbi = 0; ckc < hrs.f_count; ckc++) {
						boundary = hrs.f_shorts[ckc + 1];
		
						//	统计该单元格跨越的列数
						for (sidi = 1; skbi + sidi < boundaryCount &&
							boundary != boundaries[skbi + sidi]; sidi++) {
						}
		
						if (sidi > 1) {
							TableCell3 spanned = (TableCell3)tra.childAt(ckc);
							spanned.setSpan(sidi);
						}
						// skbi advances by the span, so the next cell's search begins at the
						// column after this one.
						skbi += sidi;
					}
					tra.recomputeCellOffsets();
				}
				hrs.release();
			}
		}
	}

	//---------------------------------------------------------
	// 生成和初始化一个空的文档实例
	//	sheetName
	//		默认工作表的名称
	//
	//	返回值：
	//		文档实例
	//---------------------------------------------------------
	public static FormulaBook createBlankDocument(TextBuffer3 sheetName) {
		Sheet2 sheet;
		FormulaBook book;
		CellRangeAdapter adapter;
		boolean old;

		book = new FormulaBook();
		// The previous batch mode is kept and restored later, so a caller that is already in batch
		// mode stays in it.
		old = book.setEnabled(true);
		book.effect = adapter = new CellRangeAdapter(book);

		adapter.cellLink = new ExtendedFormat(book, null);
		adapter.rowList = new WorkbookModel();
		// The workbook's default cell formats are listed in the globals' format list.
		adapter.rowList.initWorkbook(adapter.cellLink.fontMap);

		addCells(book, adapter.cellLink);

		//	生成默认工作表
		sheet = book.addCell(sheetName, false);
		if (sheet != null) {
			// The sizes that a file's records give otherwise: the default font's line, 8 characters.
			sheet.defaultRowHeight = adapter.rowList.getDefaultRowHeight();
			sheet.defaultColumnWidth = 8 * adapter.rowList.getDefaultCharWidth() + 5;
			sheet.release();
		}

		book.enable();

		//	恢复批处理模式
		book.setEnabled(old);
		return book;
	}

	//---------------------------------------------------------
	// 从数据块加载一个电子表格文档
	//	data
	//		文档数据
	//	cache
	//		读取时使用的缓存
	//	properties
	//		文档属性
	//
	//	返回值：
	//		文档实例，如果加载错误则为空
	//---------------------------------------------------------
	public static FormulaBook loadDocument(
			ByteBlock2 data,
			StringCache3 cache,
			ShapeDefaults properties) {
		FormulaBook book;
		ByteArrayStream stream;
		int length;

		// byteLength is used rather than the array length, so only the valid bytes are parsed.
		length = CurrencySymbols.byteLength(data);
		stream = new ByteArrayStream(data.getData(), length);

		book = parseDocument(stream, cache, properties);

		stream.release();
		return book;
	}

	//---------------------------------------------------------
	// 解析一个电子表格文档并返回其实例
	//	stream
	//		数据输入流
	//	cache
	//		读取时使用的缓存
	//	properties
	//		文档属性
	//
	//	返回值：
	//		文档实例，如果加载错误则为空
	//---------------------------------------------------------
	public static FormulaBook parseDocument(
			ByteArrayStream stream,
			StringCache3 cache,
			ShapeDefaults properties) {

		FormulaBook book;
		ExtendedFormat globals;
		WorkbookModel workbook;
		ShapeTree root;
		int dac, index, sheetCount;
		boolean loaded;
		boolean old;

		book = null;
		try {
			book = new FormulaBook();
			book.effect = new CellRangeAdapter(book);

			old = book.setEnabled(true);
			globals = new ExtendedFormat(book, properties);
			((CellRangeAdapter)book.effect).cellLink = globals;
			workbook = null;

			loaded = false;
			if ((root = readHeader(globals, book, stream, cache)) != null) {
				//	读取工作簿结构
				workbook = new WorkbookModel();
				if (workbook.loadFrom(root, cache) &&
					applySheetRecords(workbook, globals, book, cache)) {
					loaded = true;

					addCells(book, globals);
					addDefaultCell(book, globals);

					//	读取各工作表，任一失败则整个文档失败
					sheetCount = CurrencySymbols.sizeOrZero(book.cells);
					for (index = 0; index < sheetCount; index++) {
						if (!processSheet(workbook,
									globals,
									book,
									book.getCellAt(index),
									index)) {
							// A single failing sheet makes the whole load fail, and the document
							// is released and null is returned.
							loaded = false;
							break;
						}
					}

					//	去除空的工作表
					for (dac = sheetCount; --dac >= 0; ) {
						if (book.getCellAt(dac).changedFlag) {
							CurrencySymbols.takeItem(book.cells, dac, true);
						}
					}
				}

				if (root != null) {
					root.release();
				}
			}

			if (loaded) {
				//	选择活动工作表
				dac = workbook.countLeadingInvisibleSheets();
				book.setSelection(
					((dac = workbook.indexOfVisibleSheet(dac, false)) == -1 ? 0 : dac));

				((CellRangeAdapter)book.effect).rowList = workbook;
				book.setEnabled(old);
				book.enable();
			} else {
				if (workbook != null) {
					workbook.release();
				}
				book.release();
				book = null;
			}
		} catch (Exception e) {
			if (book != null) {
				book.release();
				book = null;
			}
		}

		return book;
	}

	//---------------------------------------------------------
	// 读取复合文档并检查其中的工作簿流
	//	globals
	//		工作簿全局信息
	//	book
	//		当前的文档实例
	//	stream
	//		可读的数据流
	//	cache
	//		读取时使用的缓存
	//
	//	返回值：
	//		成功时返回根节点，否则返回空
	//---------------------------------------------------------
	public static ShapeTree readHeader(
			ExtendedFormat globals,
			FormulaBook book,
			ByteArrayStream stream,
			StringCache3 cache) {

		ShapeTree root;
		PayloadElement workbookStream;

		root = null;
		try {
			if ((workbookStream = findWorkbook(root = CompoundFile.readDocument(stream, cache))) != null) {
				ByteArrayStream workbookData;
				workbookData = workbookStream.toBlob();
				// The root is returned only when the workbook stream passes the version check;
				// otherwise it is released here.
				if (!checkVersion(globals, workbookData, cache)) {
					if (root != null) {
						root.release();
						root = null;
					}
				}
				workbookData.release();
			}
		} catch (Exception e) {
			if (root != null) {
				root.release();
				root = null;
			}
		}
		return root;
	}

	//---------------------------------------------------------
	// 检查工作簿流的版本编号是否支持，
	// 如果流中有 FILEPASS 记录，则进行密码检验
	//	globals
	//		工作簿全局信息
	//	stream
	//		工作簿流
	//	cache
	//		读取时使用的缓存
	//
	//	返回值：
	//		版本支持时返回真，否则返回假
	//---------------------------------------------------------
	public static boolean checkVersion(ExtendedFormat globals, ByteArrayStream stream, StringCache3 cache) {
		CharHolder recordType, recordSize, version, type;
		ByteData bof;
		boolean supported = false;

		recordType = new CharHolder('\0');
		recordSize = new CharHolder('\0');
		bof = new ByteData();
		if (WorkbookModel.readCountedBytes(stream, recordType, bof, recordSize)) {
			// The first record must be one of these two types, or the stream is rejected.
			if (recordType.value != 0x0409 &&
				recordType.value != 0x0809) {
				return supported;
			}
			supported = true;

			version = new CharHolder('\0');
			type = new CharHolder('\0');

			//	读取工作簿的版本和类型
			readRefPair(bof.data, version, type);
			globals.prefixChar = version.value;
			bof.data = null;

			if (type.value == BookPartType._ss_globals.code) {
				ByteData rec = new ByteData();
				while (true) {
					// If the stream ends before a stop record or FILEPASS is found, the check
					// fails.
					if (!WorkbookModel.readCountedBytes(stream, recordType, rec, recordSize)) {
						supported = false;
						break;
					}
					//	在 FILEPASS 之前遇到这些记录时停止查找
					if (recordType.value == 0x0060 ||
						recordType.value == 0x00e1 ||
						recordType.value == 0x000a) {
						break;
					}
					if (recordType.value != 0x002f) {
						continue;
					}
					if (validateFilePass(globals, rec.data, recordSize.value, cache) &&
						globals.hasExtraData()) {
						// Only a validated and encrypted FILEPASS switches the stream to bounded
						// input.
						readBoundedInput(stream, globals);
					}
					break;
				}
				rec.data = null;
				return supported;
			}
		}
		return supported;
	}

	//---------------------------------------------------------
	// 保存一个电子表格文档并返回其数据块
	//	book
	//		待保存的文档实例
	//	cache
	//		保存时使用的缓存
	//	properties
	//		文档属性
	//
	//	返回值：
	//		数据块，如果保存时发生错误则为空
	//---------------------------------------------------------
	public static ByteBlock2 saveDocument(
			FormulaBook book,
			StringCache3 cache,
			ShapeDefaults properties) {

		BufferStream output;
		ByteBuffer2 data;
		boolean old;

		data = null;
		if (book != null) {
			old = book.setEnabled(true);

			try {
				output = new BufferStream(1024 * 10);
				// A workbook read from another format is written through a binary copy of it.
				FormulaBook binary = book.effect instanceof CellRangeAdapter ? book : toBinary(book);
				if (writeDocument(binary, output, cache, properties)) {
					data = output.detachBuffer();
					if (binary != book && (properties == null || properties.markSaved)) {
						book.disable(true);
					}
				}
				if (binary != book) {
					binary.release();
				}
				output.release();
			} catch (Exception e) {}

			//	恢复批处理模式
			book.setEnabled(old);
		}
		return data;
	}

	/**
	 * A new binary workbook with the sheets of source, by name, and in each the formula or the
	 * value of every cell.
	 */
	private static FormulaBook toBinary(FormulaBook source) {
		FormulaBook copy = null;
		ErrorOperand err = new ErrorOperand();
		for (int index = 0; index < CurrencySymbols.sizeOrZero(source.cells); index++) {
			Sheet2 sheet = source.getCellAt(index);
			TextBuffer3 name = sheet.getValue();
			Sheet2 target;
			if (copy == null) {
				copy = createBlankDocument(name);
				target = copy.getCellAt(0);
			} else {
				target = copy.addCell(name, false);
				target.release();
			}
			if (name != null) {
				name.release();
			}
			for (int row = 0; row < sheet.getUsedRowCount(); row++) {
				for (int col = 0; col < sheet.usedColumns; col++) {
					CellValue cell = sheet.findCell(col, row);
					CellType type = FormulaHelpers.typeOfValue(cell);
					TextBuffer3 text = null;
					if (cell != null && cell.isCalculated()) {
						text = cell.getFormulaText();
						target.setCellValueTyped(col, row, text, err, CellType._ct_invalid, NumberFormatCategory._dt_general, true);
					} else if (type == CellType._ct_number || type == CellType._ct_logical) {
						double value = type == CellType._ct_number ? cell.getNumber(err) : cell.getBoolean(err) ? 1.0 : 0.0;
						target.storeCellNumber(col, row, value, type, NumberFormatCategory._dt_general, true);
					} else if (type == CellType._ct_text) {
						text = cell.getText(err);
						target.setCellValueTyped(col, row, text, err, CellType._ct_text, NumberFormatCategory._dt_general, true);
					}
					if (text != null) {
						text.release();
					}
				}
			}
		}
		err.release();
		return copy;
	}

	//---------------------------------------------------------
	// 将电子表格文档写入指定的输出
	//	book
	//		待保存的文档实例
	//	output
	//		输出目标
	//	cache
	//		保存时使用的缓存
	//	properties
	//		文档属性
	//
	//	返回值：
	//		输出完成时返回真，否则返回假
	//---------------------------------------------------------
	public static boolean writeDocument(
			FormulaBook book,
			AlignedReader output,
			StringCache3 cache,
			ShapeDefaults properties) {

		ExtendedFormat globals;
		WorkbookModel workbook;
		PayloadElement workbookStream;
		boolean ok;
		ShapeTree root;

		ok = false;
		if (book != null) {
			try {
				final CellRangeAdapter adapter = (CellRangeAdapter)book.effect;
				globals = adapter.cellLink;
				workbook = adapter.rowList;

				// Pending edits are committed first so that they are part of the stored data.
				book.rebuildLookup();

				//	密码有变化时重新生成加密信息
				TextBuffer3 password = (properties != null ?
						properties.getPassword() : null), storedPassword = null;

				if (globals != null &&
					globals.protectionRecord != null) {
					storedPassword = globals.protectionRecord.getPassword();
				}

				// Encryption is regenerated only when the requested password differs from the
				// stored one, and a null request is compared the same way.
				if (globals != null &&
					!CurrencySymbols.isSameText(password, storedPassword)) {

					globals.extraData = null;
					globals.extraData = workbook.getNameBytes(password);
					if (globals.protectionRecord == null &&
						properties != null) {
						globals.protectionRecord = (ShapeDefaults)(properties == null ? null : properties.retain());
					}

					if (globals.protectionRecord != null) {
						globals.protectionRecord.setPassword(password);
					}
				}

				root = workbook.toStorage();
				if (root != null) {
					if (globals.hasExtraData()) {
						//	替换为加密后的工作簿流
						if ((workbookStream = findWorkbook(root)) != null) {
							ByteBuffer2 bytes;
							if (readStreamInput(
									(bytes = workbookStream.toChunk()),
									globals)) {
								ColorValue size = new ColorValue(0);
								// The stream data is replaced by the encrypted bytes, with size
								// receiving their length.
								workbookStream.setPayload(CurrencySymbols.toByteArray(bytes, size), size.value, true);

								if (CompoundFile.writeDocumentFromModel(output, root, cache)) {
									ok = true;
								}
							}
							if (bytes != null) {
								bytes.release();
							}
						}
					} else {
						if (CompoundFile.writeDocumentFromModel(output, root, cache)) {
							ok = true;
						}
					}
				}

				//	保存成功后清除修改状态
				if (ok) {
					// A null properties value counts as a request to mark the document saved.
					if (properties == null ||
						properties.markSaved) {
						book.disable(true);
					}
				}
			} catch (Exception e) {}
		}

		return ok;
	}

	//---------------------------------------------------------
	// 从字节数据中读取一个字符串
	//	version
	//		工作簿的版本编号，低于 0x600 时按旧格式读取
	//	data
	//		数据
	//	start
	//		起始位置
	//	count
	//		字符数
	//	readSize
	//		读取结果的附加信息
	//
	//	返回值：
	//		字符串对象，或为空
	//---------------------------------------------------------
	public static TextBuffer3 createCharacter(
			char version,
			byte[] data,
			int start,
			char count,
			CharHolder readSize) {
		TextBuffer3 text;
		if (version < 0x600) {
			text = BiffUtil.readRichString(
					data,
					start,
					count, (byte)0, readSize);
		} else {
			text = BiffUtil.readSharedString(
					data,
					start,
					count, readSize);
		}
		return text;
	}

	// Static helpers that parse BIFF workbook records and merge shared-string records
	// that are split across several records.
	/**
	 * Reads a string whose flags byte has already been read.
	 * outPos, when given, receives the number of bytes consumed.
	 */
	public static TextBuffer3 readRichString(byte[] data, int limit, char pos, byte flags, CharHolder
	outPos)
{
	if (outPos != null) {
		outPos.value = 0;
	}

	boolean wide = (flags & 0x01) != 0;
	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;

	char ext_len = 0;

	if (has_ext) {
		ext_len = (char) ((  ((int)data[limit+0])&0xff) + ((((int)data[limit+1])&0xff)<<8));
		limit += 2;
		if( outPos != null ) {
			outPos.value += (char)(2 + (ext_len << 1) * 2); }
	}

	char format_len = 0;
	if (has_format) {
		format_len = (char) ((  ((int)data[limit+0])&0xff) + ((((int)data[limit+1])&0xff)<<8) + ((((int)data[limit+2])&0xff)<<16) + ((((int)data[limit+3])&0xff)<<24));
		limit += 4;
		if( outPos != null ) outPos.value += (char)(4 + format_len);
	}

	TextBuffer3 str;
	if (!wide) {
		str = CurrencySymbols.decodeBytes(data, limit, pos, StringEncoding.NSASCIIStringEncoding);
		if( outPos != null ) outPos.value += pos;
	} else {
		str = CompoundFile.readUnicodeString(data, limit, (char)(pos << 1));
		if( outPos != null ) outPos.value += pos << 1;
	}
	return str;
}

public static
TextBuffer3 readSharedString(byte[] data, int limit, char buf_size, CharHolder
	outPos)
{
	TextBuffer3 s = readRichString(data, limit + 1 /* skip flags */,
		buf_size, data[limit+0] /* read flags */, outPos);
	if( outPos != null ) outPos.value++;
	return s;
}

// -------------------------------------------------------
public static char computeRecordSize(char text_length, byte flags, char ext_len, int format_len) {
	boolean wide = (flags & 0x01) != 0;
	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;

	char buf_size = 0;
	buf_size =(char)(buf_size + 2); // length
	buf_size =(char)(buf_size + 1); // flags

	if( has_format ) {
		buf_size =(char)(buf_size + (4 + (char)(format_len))); // FormatRun
	}
	if( has_ext ) {
		buf_size =(char)(buf_size + 2 + (ext_len << 1) * 2); // ExtRst
	}
	buf_size =(char)(buf_size + text_length * (wide ? 2 : 1)/(1 ));

	return buf_size;
}

// -------------------------------------------------------
public static char readRecordSize(byte[] data, int start)
{
	char text_length = (char) ((  ((int)data[start+0])&0xff) +
		((((int)data[start+1])&0xff)<<8));

	int offset = start + 2;

	byte flags = data[offset+0];
	offset++;

	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;
	char ext_len = 0;

	if( has_ext ) {
		ext_len = (char) ((  ((int)data[offset+0])&0xff) +
			((((int)data[offset+1])&0xff)<<8) );
		offset += 2;
	}
	int format_len = 0;
	if( has_format ) {
		format_len = (  ((int)data[offset+0])&0xff) +
			((((int)data[offset+1])&0xff)<<8) + ((((int)data[offset+2])&0xff)<<16) +
			((((int)data[offset+3])&0xff)<<24);
	}
	return computeRecordSize(text_length, flags, ext_len, format_len);
}
/**
 * Steps over the complete records in the buffer.
 * @return true when the buffer holds no records or its last record ends
 *   exactly at the end of the buffer */
	public static boolean   isEndOfRecords(final ExtendedFormat globals) {
	final byte[] data = globals.tag.array();
	int rec_count =  ((  ((int)data[4+0])&0xff) + ((((int)data[4+1])&0xff)<<8) +
			((((int)data[4+2])&0xff)<<16) + ((((int)data[4+3])&0xff)<<24));

	if( rec_count <= 0 ) {
		return true;
	} else {
		final int	end_of_buffer = CurrencySymbols.sizeOf(globals.tag);
		int next_pos = 0;
		while( (globals.rowCount + 2) < end_of_buffer ) {
			char len = readRecordSize(data, globals.rowCount);
			next_pos = (globals.rowCount + len);
			if( next_pos <= end_of_buffer ) {
				if( next_pos == end_of_buffer ) {
					return true;
				} else {
					globals.rowCount = next_pos;
					globals.columnCount++;

					if( globals.columnCount > rec_count ) {
						break;
					}
				}
			} else {
				break;
			}
		}
		return false;
	}

}

/**
 * Builds the last record of the buffer joined with the text that the new data continues.
 * outCheckPos receives the size of the built record, outOriginPos the number of bytes
 * of the new data that went into it.
 */
public static   byte[] rewriteRecord(final ExtendedFormat globals, final byte[] new_buf, final char new_buf_size,
	CharHolder outCheckPos, CharHolder outOriginPos)
{
	byte[] 	current_buf = globals.tag.array();
	int 		current_buf_size = CurrencySymbols.sizeOf(globals.tag);

	// read current record metadata
	final int start = globals.rowCount;
	int pos = start;

	final char current_text_length = (char) ((  ((int)current_buf[pos+0])&0xff) +
		((((int)current_buf[pos+1])&0xff)<<8));

	pos += 2;

	final byte current_flags = current_buf[pos+0];
	pos++;

	final boolean current_wide = (current_flags & 0x01) != 0;
	final boolean current_has_format = (current_flags & 0x04) != 0;
	final boolean current_has_ext = (current_flags & 0x08) != 0;

	char current_ext_len = 0;

	if( current_has_ext ) {
		current_ext_len = (char) ((  ((int)current_buf[pos+0])&0xff) +
			((((int)current_buf[pos+1])&0xff)<<8) );
		pos += 2;
	}

	int current_format_len = 0;
	if( current_has_format ) {
		current_format_len = (  ((int)current_buf[pos+0])&0xff) +
			((((int)current_buf[pos+1])&0xff)<<8) + ((((int)current_buf[pos+2])&0xff)<<16) +
			((((int)current_buf[pos+3])&0xff)<<24);
	}

	// the new data's flags only count when the current record is cut off by the end of the buffer
	final boolean current_complete = current_buf_size - start >= (char) (3 + (current_has_ext ? 2 : 0)
		+ current_text_length * (current_wide ? 2 : 1) + (current_has_format ? 4 : 0));

	// read new record metadata
	final byte new_flags = !current_complete ? new_buf[0] : (byte) 0;
	final boolean new_wide = (new_flags & 0x01) != 0;
	final boolean new_has_format = (new_flags & 0x04) != 0;
	final boolean new_has_ext = (new_flags & 0x08) != 0;

	// prepare record metadata
	final boolean				wide = (current_wide || new_wide) ;
	final boolean				has_format = (current_has_format || new_has_format) ;
	final boolean				has_ext = (current_has_ext || new_has_ext) ;
	final byte		flags = (byte)((wide ?  0x01 : 0) | (has_format ? 0x04 : 0) | (has_ext ? 0x08 : 0));

	outCheckPos.value = computeRecordSize(current_text_length, flags, current_ext_len, current_format_len);

	// characters held by the buffer plus those the new data holds after its flags byte
	final char initial_change_text_length = (char) ((current_buf_size - start - 2/*length*/ - 1/*flags*/
		- (current_has_ext ? 2 : 0) - (current_has_format ? 4 : 0)) / (current_wide ? 2 : 1));

	final char initial_size = computeRecordSize((char) (initial_change_text_length
		+ (new_buf_size - 1) / (new_wide ? 2 : 1)), flags, '\0', 0);

	if( initial_size < outCheckPos.value ) {
		outCheckPos.value = initial_size;
	}

	final byte[] buf = new byte[ outCheckPos.value ];

	buf[0] = (byte)current_text_length;
	buf[1] = (byte)(current_text_length >>>8 & 0xFF);
	buf[2] = flags;

	int current_pos = start + 2 + 1;
	int new_pos = 3;
	outOriginPos.value = 0;

	if( has_ext ) {
		buf[3] = (byte)current_ext_len;
		buf[4] = (byte)(current_ext_len >>>8 & 0xFF);
		current_pos += 2;
		new_pos += 2;
	}
	if( has_format ) {
		buf[new_pos] = (byte)current_format_len;
		buf[new_pos + 1] = (byte)(current_format_len >>>8 & 0xFF);
		buf[new_pos + 2] = (byte)(current_format_len >>>16 & 0xFF);
		buf[new_pos + 3] = (byte)((current_format_len &(~0x00FFFFFF)) >>24);
		current_pos += 4;
		new_pos += 4;
	}

	// copy the text held by the buffer
	char c;
	int count;

	for( count = current_text_length; current_pos < current_buf_size
			&& new_pos + (wide ? 2 : 1) <= buf.length && count > 0; count-- ) {

		c = current_wide ? (char) ((  ((int)current_buf[current_pos+0])&0xff) +
				((((int)current_buf[current_pos+1])&0xff)<<8)) : (char)current_buf[current_pos];

		if( wide ) {
			buf[new_pos] = (byte)c;
			buf[new_pos + 1] = (byte)(c >>>8 & 0xFF);
		} else {
			buf[new_pos] = (byte)c;
		}
		current_pos += current_wide ? 2 : 1;
		new_pos += wide ? 2 : 1;
	}

	// continue with the text of the new data, after its flags byte
	if( count > 0 ) {

		outOriginPos.value++;

		while( --count >= 0 && outOriginPos.value + (new_wide ? 2 : 1) <= new_buf_size
				&& new_pos + (wide ? 2 : 1) <= buf.length ) {

			c = new_wide ? (char) ((  ((int)new_buf[outOriginPos.value+0])&0xff) +
				((((int)new_buf[outOriginPos.value+1])&0xff)<<8)) : (char)new_buf[outOriginPos.value];

			if( wide ) {
				buf[new_pos] = (byte)c;
				buf[new_pos + 1] = (byte)(c >>>8 & 0xFF);
			} else {
				buf[new_pos] = (byte)c;
			}
			outOriginPos.value += (char)(new_wide ? 2 : 1);
			new_pos += (char)(wide ? 2 : 1);
		}

	}

	if (outOriginPos.value < new_buf_size) {

		if( has_ext ) {

			char len = (char) Math.max(0, Math.min((current_ext_len << 1) * 2,
				Math.min(buf.length - new_pos, new_buf_size - outOriginPos.value)));
			ArrayUtil.copyBytesAt( buf /*dest*/, new_pos, new_buf /*source*/, outOriginPos.value, len );
			new_pos += len;
			outOriginPos.value = (char)(outOriginPos.value + len);
		}
		if (has_format) {

			int len = current_format_len;
			if (current_pos < current_buf_size) {
				int avail = Math.max(0, Math.min(current_buf_size - current_pos, buf.length - new_pos));
				ArrayUtil.copyBytesAt( buf /*dest*/, new_pos, current_buf /*source*/, current_pos, avail );
				new_pos += avail;
				len -= avail;
			}

			len = Math.min(len, Math.min(buf.length - new_pos, new_buf_size - outOriginPos.value));
			if (len > 0) {
				ArrayUtil.copyBytesAt( buf /*dest*/, new_pos, new_buf /*source*/, outOriginPos.value, len );
				outOriginPos.value += (char)(len);
			}
		}
	}
	return buf;
}


/**
 * Replaces the last record of the buffer with its joined form
 * and appends the rest of the new data. */
	public static void writeRecords( ExtendedFormat globals,
					 byte[] buf, char buf_size )
{
	CharHolder count_size = new CharHolder('\0'), originPos = new CharHolder('\0');

	byte[] requa = rewriteRecord(globals, buf, buf_size, count_size, originPos);

	int end_of_buffer = globals.rowCount;

	globals.tag.truncate(end_of_buffer);

	CurrencySymbols.appendBytes(
		globals.tag, //ByteBuffer2
		requa, //byte[]
			0, //offset
		count_size.value, //count
		0);

	CurrencySymbols.appendBytes(
		globals.tag, //ByteBuffer2
		buf, //byte[]
			originPos.value, //offset
		buf_size - originPos.value, //count
		0);

}

/**
 * Appends a continuation of the shared string table, joining it with
 * the last record when that record is cut off.
 */
 public static boolean processSharedStringsRecord(ExtendedFormat globals,
								  final byte[] data, final char size) {
	switch( globals.alignRecordIndex ) {
	case '\u00FC': {
		if( (isEndOfRecords(globals)) ) {
			// the last record is complete
			CurrencySymbols.appendBytes(
				globals.tag, //ByteBuffer2
				data, //byte[]
					0, //offset
				size, //count
				0);

		} else if( (globals.rowCount + 2 == globals.tag.size()) ) {
			// only the length of the last record is in the buffer
			CurrencySymbols.appendBytes(
				globals.tag, //ByteBuffer2
				data, //byte[]
					0, //offset
				size, //count
				0);

		} else {

			final byte prev_flags = globals.tag.array()[globals.rowCount +2];

			BoolFlag replace = new BoolFlag(true);

			final byte new_flags=  peekRecordFlag(globals, data, replace);

			if( (prev_flags == new_flags) ) {

				// same flags: drop the flags byte that starts a continuation
				final char start_pos = (char)(replace.value ? 1 : 0);

				CurrencySymbols.appendBytes(
					globals.tag, //ByteBuffer2
					data, //byte[]
					start_pos, //offset
					size - start_pos, //count
					0);
			} else {

				writeRecords(globals, data, size);
			}
		}}break;

	default:
		break;
	}

	return true;
}

/**
 * @return the flags byte of the new data when the last record of the buffer is cut off,
 * else the flags of that record; need_to_replace is set to whether the record is cut off
 */
 public static byte peekRecordFlag(ExtendedFormat globals,
							byte[] buf,
				BoolFlag need_to_replace)
{
	byte[] current_buf = globals.tag.array();
	int 	current_buf_size = CurrencySymbols.sizeOf(globals.tag);

	// read string record metadata
	int 	pos = globals.rowCount;
	final char text_length = (char) ((  ((int)current_buf[pos+0])&0xff) +
		((((int)current_buf[pos+1])&0xff)<<8));

	final byte flags = current_buf[pos+2];

	final boolean wide = (flags & 0x01) != 0;
	final boolean has_format = (flags & 0x04) != 0;
	final boolean has_ext = (flags & 0x08) != 0;

	// prepare record metadata
	final char size_expected = (char)(0
		+ 2//length
		+ 1//flags
		+ (has_ext ? 2 : 0)//ext_len
		+ text_length * (wide ? 2 : 1)
		+ (has_format ? 4 : 0));//format_len

	(need_to_replace.value) = !((current_buf_size - pos) >= size_expected);

	return (need_to_replace.value) ? buf[0] : flags;
}

/**
 * @return true when the FilePass record can be decrypted with the known
 *   password or the built-in one; ret_data.state is set otherwise */
	public static boolean   validateFilePass(ExtendedFormat globals,
	final byte[] data, final char size, StringCache3 ret_data) {
	if( globals.protectionRecord == null ||
			!globals.protectionRecord.applied ) {
		ret_data.state = 32771;
		return false;
	}
	if( globals.protectionRecord.getPassword() == null ) {
		// no password given: try the built-in one
		if( (verifyPassword(globals, new TextBuffer3("VelvetSweatshop"), data, ret_data)) ) {

			globals.protectionRecord.setPassword(new TextBuffer3("VelvetSweatshop"));
		} else {
			if( ret_data.state != 32769 ) {
				ret_data.state = 32768;
			}
			return false;
		}
	} else {
		if( (!verifyPassword(globals, globals.protectionRecord.getPassword(), data, ret_data)) ) {

			return false;
		}
	}

	return true;
}
/**
 * Checks the password against the salt and hashes of a FilePass record
 * and keeps the salt when it matches.
 * @return true when the password matches
 */
	public static boolean   verifyPassword(ExtendedFormat globals,
	TextBuffer3 pass, final byte[] data, StringCache3 ret_data) {
	boolean verified = false;
	char protection_type;

	if( globals.prefixChar >= '\u0600'
		&& (protection_type = (char) ((  ((int)data[0])&0xff) + ((((int)data[1])&0xff)<<8))) != 0 ) {

		if( protection_type == 1 ) {
			char sub_type = (char) ((  ((int)data[4])&0xff) + ((((int)data[5])&0xff)<<8));

			if( sub_type == 1 ) {
				byte salt[] = new byte[16];
				byte encrypted[] = new byte[16];
				byte hash[] = new byte[16];

				ArrayUtil.copyBytesAt(salt, 0, data, 6, 16);
				ArrayUtil.copyBytesAt(encrypted, 0, data, 16+6, 16);
				ArrayUtil.copyBytesAt(hash, 0, data, 32+6, 16);

				if( (CurrencySymbols.verifySignature( pass, salt, encrypted, hash )) ) {
					globals.extraData = null;
					globals.extraData = salt;
					verified = true;
				}
			} else if( sub_type == 2 ) {
				// CryptoAPI: the header (its size at 10, the key's bits at 30), then the salt, the
				// verifier and its 20-byte hash
				int verifier = 14 + ((data[10]&0xff) + ((data[11]&0xff)<<8));
				int bits = (data[30]&0xff) + ((data[31]&0xff)<<8);
				byte salt[] = new byte[17];
				byte encrypted[] = new byte[16];
				byte hash[] = new byte[20];

				ArrayUtil.copyBytesAt(salt, 0, data, verifier+4, 16);
				salt[16] = (byte) ((bits == 0 ? 40 : bits) / 8);
				ArrayUtil.copyBytesAt(encrypted, 0, data, verifier+20, 16);
				ArrayUtil.copyBytesAt(hash, 0, data, verifier+40, 20);
				if( CurrencySymbols.verifyCryptoSignature( pass, salt, encrypted, hash ) ) {
					globals.extraData = salt;
					verified = true;
				}
			} else {
				ret_data.state = 32769;
				return false;
			}
		} else {
			ret_data.state = 32769;
			return false;
		}
	}

	if( !verified ) {
		ret_data.state = 32770;
	}

	return verified;
}
	public static boolean   readFontRecord(ExtendedFormat globals, final byte[] data)
{
	final char height = (char) ((  ((int)data[0])&0xff) + ((((int)data[1])&0xff)<<8));
	final char options = (char) ((  ((int)data[2])&0xff) + ((((int)data[3])&0xff)<<8));
	final char color_index = (char) ((  ((int)data[4])&0xff) + ((((int)data[5])&0xff)<<8));
	final char weight = (char) ((  ((int)data[6])&0xff) + ((((int)data[7])&0xff)<<8));
	final char escapement = (char) ((  ((int)data[8])&0xff) + ((((int)data[9])&0xff)<<8));
	final byte underline = data[10];
	final byte family = data[11];
	final byte charset = data[12];
	final byte name_length = data[14];

	final byte option_bits = (byte) options;
	final boolean italic = (option_bits & 0x02) != 0;
	final boolean strikeout = (option_bits & 0x08) != 0;
	final boolean outline = (option_bits & 0x10) != 0;
	final boolean shadow = (option_bits & 0x20) != 0;

	final CharHolder readSize = new CharHolder('\0');
	final TextBuffer3 fontName = createCharacter(globals.prefixChar,
		data, 15, (char) name_length, readSize);

	Options font = new Options();
	font.payload = fontName;
	font.scale = height / 20; // twentieths of a point
	font.code = color_index;
	font.compressed = weight >= 700;
	font.kind = family;
	font.level = charset;
	font.dirty = italic;
	font.unitType = Bits.decodeUnitType( underline );
	font.visible = strikeout;
	font.format = Bits.decodeFormat( escapement );
	font.locked = outline;
	font.ready = shadow;
	globals.addBitEntry(font);
	return true;
}

public
static	boolean   appendPendingRecord( ExtendedFormat globals,
	ValueRecord record )
{
	final int array_count = CurrencySymbols.sizeOrZero((NodeArray) globals.fontMap);

	final ArrayRef entry = new ArrayRef(
		array_count, record);

	CurrencySymbols.addItem(globals.fontMap,
		entry,
			false);

	return true;
}

public
static  boolean   createRecordBuffer( ExtendedFormat globals,
	ExtendedDataRecord checksumRecord ) {
	final int array_count = CurrencySymbols.sizeOrZero((NodeArray) globals.fontMap);

	if( (globals.formatRecord != null &&
			globals.formatRecord != null) ) {
		globals.formatRecord.release();
		globals.formatRecord = null;
	}

	globals.formatRecord = new RecordStub(array_count, checksumRecord);

	if( (array_count != checksumRecord.getCode()) ) {
		// write every pending record and fold the written bytes into one value
		boolean	all_written = true;
		int checksum = 0;

		final	Cursor2 context = new Cursor2();
		final int item_count = CurrencySymbols.sizeOrZero((NodeArray) globals.fontMap);
		for( int int_i = 0; int_i < item_count; int_i++ ) {

			final ArrayRef elem = (ArrayRef)
				CurrencySymbols.itemAt(globals.fontMap, int_i);

			final ValueRecord me = elem.array;

			final int wrote_size = me.lengthFor(context);

			final	BufferStream mutableBuffer = new BufferStream(wrote_size);
			IntHolder bufferSize = new IntHolder(0);

			all_written = all_written && me.writeData(context, mutableBuffer);

			if( (all_written) ) {
				checksum = Crc16.update(
					checksum, mutableBuffer.toBytes(bufferSize), wrote_size);
			}

			mutableBuffer.release();
		}

		context.release();

		if( (all_written) ) {
			checksumRecord.setCount(checksum);
			checksumRecord.setCode((char) array_count);
		}
	}
	return true;
}

public
	static
	boolean   readStyleRecord(ExtendedFormat globals, final byte[] data)
{
	final char flags = (char) ((  ((int)data[0])&0xff) +
		((((int)data[1])&0xff)<<8));

	final char xfIndex = (char)(flags & 0xfff);
	final boolean hidden = (flags & 0x8000) != 0;

	if( (hidden) ) {

		final byte kind = data[2];

		if( kind == 0 ) {
			globals.ignoredIndex = xfIndex;
		}
	} else {
		final char name_length = (char) ((  ((int)data[2+0])&0xff) +
			((((int)data[2+1])&0xff)<<8));

		CharHolder offsetBytes = new CharHolder('\0');
		final TextBuffer3 styleName = createCharacter(globals.prefixChar,
			data, 4, name_length, offsetBytes);

		if( styleName != null ) {
			styleName.release();
		}
	}

	return true;
}

	/**
	 * Registers a worksheet with its visibility.
	 * @return false when the record is too short
	 */
	public static	boolean   readSheetState(ExtendedFormat globals, FormulaBook book,
final byte[] data, final char size)
{
	boolean read = false;
	if( (size > (globals.prefixChar >= '\u0600' ? 8 : 6)) ) {

		final char flags = (char) ((  ((int)data[0+4])&0xff) +
			((((int)data[1+4])&0xff)<<8));

		final byte available = data[2+4];

		final SheetType type = SheetType.fromCode((flags >>> 8) & 0xFF);

		if( type == SheetType._st_worksheet ) {

			final CharHolder readSize = new CharHolder( '\0' );

			final TextBuffer3 name = createCharacter(globals.prefixChar, data, 3+4, (char) available, readSize);
			final Sheet2 sheet = book.addCell(name, true);

			if( (flags & 0x01) != 0 ) {
				sheet.visibility = SheetVisibility._svs_hidden;
			} else if( (flags & 0x02) != 0 ) {
				sheet.visibility = SheetVisibility._svs_very_hidden;
			} else {
				sheet.visibility = SheetVisibility._svs_visible;
			}
			if( name != null ) { name.release(); }
			if( sheet!= null ) { sheet.release(); }
		}
		read = true;
	}
	return read;
}

	/*
	 * Excel (BIFF) reader utilities
	 * .
	 */
  /** Reads a number format string and stores it under its format index
   * .
   */
  public static boolean readFormulaCell(ExtendedFormat globals, byte[] buf)
  {
    boolean isBiff8= (globals.prefixChar >= '\u0600');

    // offset of the string data
    int ofs= 0x0002 + (isBiff8? 2: 1);

    // read attributes
    char formatIndex= (char)((buf[0]&0xff) + ((buf[1]&0xff)<<8)); // format index
    char length= (isBiff8? (char)((buf[2]&0xff) + ((buf[3]&0xff)<<8)): (char)buf[2]); // string length

    // get format string
    CharHolder read= new CharHolder((char)0);
    TextBuffer3 str= createCharacter(globals.prefixChar, buf, ofs, length, read);

    // put the string into the format map
    StringRef entry= new StringRef();
    entry.text= str;
    CurrencySymbols.insertItem(globals.colorMap, formatIndex, entry);
    entry.release();

    return true;
  } // readFormulaCell


   public static boolean addDrawingObject(ExtendedFormat globals, ColorScaleRecord rtr)
   {
     // add at the end of the list
     int bPos= CurrencySymbols.sizeOrZero(globals.borderMap);
     SeriesRef crtr= new SeriesRef(bPos, rtr);

     CurrencySymbols.addItem(globals.borderMap, crtr, false);

     return true;
   } // addDrawingObject



  /** Stores the active sheet index of the window settings
   * .
   */
  public static boolean readColumnInfo(ExtendedFormat globals, byte[] buf)
  {
    // read attributes
    char activeSheet= (char)((buf[10]&0xff)    + ((buf[10+1]&0xff)<<8)); // active sheet index

    if (globals.protectionRecord != null)
      globals.protectionRecord.id= activeSheet;

    return true;
  } // readColumnInfo

  /** Applies one workbook globals record
   * .
   */
  public static boolean applyRecord(WorkbookModel workbook, ExtendedFormat globals, FormulaBook book, Segment rec, StringCache3 cache)
  {
    boolean ok= true;
    try
    {
      Cursor2 sTab= workbook.stringTable;
      char type= rec.type;
      RecordNode content= rec.codec;
      IntHolder readLen= new IntHolder(0);
      byte[] buf= rec.readBytes(readLen, sTab);
      char len= (char)readLen.value;
      switch (type)
      {
        // records that need no processing here
        case '\u0013':
        case '\u009c':
        case '\u0160':
        case '\u0863':
        case '\u088e':
        case '\u0892':
        case '\u0896':
          ok= true;
          break;
        case '\u0017':
          globals.borderData= buf;
          break;
        case '\u0018':
          {
            TextBuffer3 name= ((TextRecord2)content).createBody();
            CurrencySymbols.addItem(globals.valueMap, name, true);
            // the defined name, which the formulas that name it work out
            TextBuffer3 formula= ((TextRecord2)content).getFormula((WorksheetCells)CurrencySymbols.itemAtRaw(workbook.sheets, 0));
            if (formula != null)
            {
              CurrencySymbols.addItem(book.labels, new NameReference(name, formula, ((TextRecord2)content).getSheetIndex() - 1), false);
              formula.release();
            }
            break;
          }
        case '"':
          globals.locked= (char)((buf[0]&0xff) + ((buf[1]&0xff)<<8)) == '\u0001';
          break;
        case '#':
          {
            boolean oleFlag= ((BlobRecord)content).hasFlag('\b');
            boolean oleLinkFlag= ((BlobRecord)content).hasFlag('\u0010');
            TextRunHolder supBook;
            // only names of an add-in supporting book are kept
            if ((supBook= (TextRunHolder)CurrencySymbols.peekLastItem(globals.linkMap)) != null && supBook.run.createBody() == '\u3a01' && !oleFlag && !oleLinkFlag)
            {
              TextBuffer3 name= ((BlobRecord)content).source;
              CurrencySymbols.addItem(globals.nameMap, name, true);
            }
            break;
          }
        case '/':
          ok= validateFilePass(globals, buf, len, cache);
          break;
        case '1':
          ok= readFontRecord(globals, buf);
          break;
        case '<':
          ok= processSharedStringsRecord(globals, buf, len);
          break;
        case '=':
          readColumnInfo(globals, buf);
          break;
        case 'B':
          {
            CodePageRecord codePage= new CodePageRecord();
            codePage.readFrom(buf, new IntHolder(0));
            codePage.release();
            break;
          }
        case '\u0085':
          ok= readSheetState(globals, book, buf, len);
          break;
        case '\u008c':
          {
            CountryRecord country= new CountryRecord();
            country.readFrom(buf, new IntHolder(0));
            country.release();
            break;
          }
        case '\u0092':
          globals.fontData= buf;
          break;
        case '\u00e0':
          ok= appendPendingRecord(globals, (ValueRecord)content);
          break;
        case '\u00fc':
          {
            // shared strings start behind the two counters
            CurrencySymbols.appendBytes(globals.tag, buf, 0, len, 0);
            globals.rowCount= 8;
            break;
          }
        case '\u01ae':
          {
            TextRunHolder supBook= new TextRunHolder((TextRunRecord2)content);
            CurrencySymbols.addItem(globals.linkMap, supBook, false);
            break;
          }
        case '\u0293':
          ok= readStyleRecord(globals, buf);
          break;
        case '\u041e':
          ok= readFormulaCell(globals, buf);
          break;
        case '\u087c':
          ok= createRecordBuffer(globals, (ExtendedDataRecord)content);
          break;
        case '\u087d':
          ok= addDrawingObject(globals, (ColorScaleRecord)content);
          break;
        case '\u088c':
          {
            BooleanFlagAtom compat= new BooleanFlagAtom();
            compat.fillBytes(buf, new IntHolder(0));
            compat.release();
            break;
          }
        default:
          break;
      }
      // continued records keep the type of the record they continue
      if (type != '<')
        globals.alignRecordIndex= type;
    }
    catch (Exception e)
    {
      ok= false;
    }
    return ok;
  } // applyRecord


  /** Reads the version and the part type of a BOF record
   * .
   */
  public static boolean readRefPair(byte[] buf, CharHolder outVersion, CharHolder outPartType)
  {
    // read attributes
    char version = (char)((buf[0]&0xff)       + ((buf[ 0+1]&0xff)<<8)); // version
    outVersion.value= version;
    char partType = (char)((buf[2]&0xff)  + ((buf[ 2+1]&0xff)<<8)); // part type
    outPartType.value= partType;
    return true;
  } // readRefPair

  /** Apply all data records
   * .
   */
  public static boolean applySheetRecords(WorkbookModel workbook, ExtendedFormat globals, FormulaBook book, StringCache3 cache)
  {
    boolean ok= false;

    RecordIndex nf= workbook.styleTable;
    int size;
    if ((size= CurrencySymbols.sizeOf(nf.records)) > 0)
    {
      Cursor2 sTab= workbook.stringTable;
      // read header record
      Segment rec= nf.getRecord(0);
      char type= rec.type;
      // the stream has to start with a BOF record
      if ((type == '\u0409') || (type == '\u0809'))
      {
        byte[] bof= rec.readBytes(new IntHolder(0), sTab);
        CharHolder version= new CharHolder((char)0);
        CharHolder partType= new CharHolder((char)0);
        readRefPair(bof, version, partType);
        globals.prefixChar= version.value;

        ok= true;

        if (partType.value == BookPartType._ss_globals.code)
        {
          // apply all records up to the EOF record
          for (int nn= 1; (nn < size) && (type != '\n'); nn++)
          {
            rec= nf.getRecord(nn);
            type= rec.type;
            if ((type != '\n') && !applyRecord(workbook, globals, book, rec, cache))
              return false;
          } // forVal
        }
        else // no workbook globals: create a default sheet
        {
          Sheet2 currentSheet= book.addCell(new TextBuffer3("Sheet1"), true);
          if (currentSheet != null)
            currentSheet.release();
        }
      }
    }

    return ok;
  } // applySheetRecords

  /** Transfers the stream with the stored label and data
   * .
   */
  public static boolean readBoundedInput(ByteArrayStream stream, ExtendedFormat globals)
  {
    TextBuffer3 label= globals.protectionRecord.getPassword();
    ByteSource oldFormat= new ByteSource(globals.extraData);
    boolean ok= CurrencySymbols.transformOk(stream, label, 1024, oldFormat, 0);
    oldFormat.release();

    return ok;
  } // readBoundedInput

  /** Transfers the stream with the stored label and data
   * .
   */
  public static boolean readBoundedStream(BufferStream stream, ExtendedFormat globals)
  {
    TextBuffer3 label= globals.protectionRecord.getPassword();
    ByteSource oldFormat= new ByteSource(globals.extraData);
    boolean ok= CurrencySymbols.transformStream(stream, label, 1024, oldFormat, 0);
    oldFormat.release();

    return ok;
  } // readBoundedStream

  /** Process input stream
   *
   * @param buffChain stream to read
   * @return operation successful
   */
  public static boolean readStreamInput(ByteBuffer2 buffChain, ExtendedFormat globals)
  {
    BufferStream bstream= new BufferStream(buffChain, false);
    boolean ok= readBoundedStream(bstream, globals);
    bstream.release();

    return ok;
  } // readStreamInput

  /** Record filter
   *
   * @param type record type code
   * @return false for the BOF, FILEPASS and INTERFACEHDR records
   */
  public static boolean isDataRecordType(char type)
  {
    return (type != '\u0809')
      && (type != '/')
      && (type != '\u00e1');
  } // isDataRecordType

  /** Copies the record data behind the FILEPASS record between the two buffers
   * .
   */
  public static void copyRecordBlock(byte[] buff1, int begin, int size, byte[] outTo1, int pos1, byte[] outTo, int pos2)
  {
    boolean acceptAll= false;
    int limit= begin+size-4;
    char recLen;

    // read all content
    for (int irec= begin; irec <= limit; irec+= recLen)
    {
      char type= (char)((buff1[irec]&0xff)+ ((buff1[irec+1]&0xff)<<8));
      char dataSize= (char)((buff1[irec+2]&0xff)+ ((buff1[irec+2+1]&0xff)<<8));
      if (type == 0)
        break;

      recLen= (char)(dataSize+4);
      int dataPos= irec+4;
      // a record has to lie within the block
      if (dataPos + dataSize > begin + size)
        break;
      if (type == '/')
        acceptAll= true;
      else if (acceptAll)
      {
        int posTo= dataPos-begin+pos2;
        int posTo1= dataPos-begin+pos1;
        if ((posTo < 0) || (posTo1 < 0) || (posTo + dataSize > outTo.length) || (posTo1 + dataSize > outTo1.length))
          break;
        // the first four bytes of a BOUNDSHEET record are left out
        if (type == '\u0085')
        {
          if (dataSize >= 4)
            ArrayUtil.copyBytesAt(outTo, posTo+4, outTo1, posTo1+4, (char)(dataSize-4));
        }
        else if (isDataRecordType(type))
          ArrayUtil.copyBytesAt(outTo, posTo, outTo1, posTo1, dataSize);
      }
    } // FOR: irec
  } // copyRecordBlock

  /** Sets the XF index of a cell, falls back to a default index when out of range
   *
   * @param col column index
   * @param row row index
   * @param attr XF index
   */
  public static void applyColumnWidth(Sheet2 sheet, char col, char row, char attr)
  {
    CellValue nCell= sheet.getCellCreate(col, row, new BoolFlag(false));

    FormulaBook book= sheet.workbook;
    int vCount= book.getVisibleCount();
    int xfIndex= attr;
    if (attr >= vCount)
      xfIndex= (vCount > 15)? 15: ((vCount > 0)? 0: -1);

    if (xfIndex != -1)
    {
      nCell.setSharedIndex(xfIndex);
    }

    if (nCell != null)
      nCell.release();
  } // applyColumnWidth

  /** Reads a cell with a 32-bit value and its XF index
   * .
   */
  public static boolean applyColumnFormat(ExtendedFormat globals, Sheet2 sheet, byte[] buff1)
  {
    // read attributes
    char row=   (char)((buff1[0]&0xff) + ((buff1[ 0+1]&0xff)<<8));
    char col=   (char)((buff1[2]&0xff) + ((buff1[ 2+1]&0xff)<<8));
    char attr1=    (char)((buff1[4]&0xff) + ((buff1[ 4+1]&0xff)<<8)); // XF index

    int value=   (buff1[6]&0xff) + ((buff1[6+1]&0xff)<<8)
                      + ((buff1[8]&0xff)<<16) + ((buff1[8+1]&0xff)<<24); // 32-bit value

    CellValue nCell= sheet.getCellCreate(col, row, new BoolFlag(false));

    CellTask task= new CellTask((SheetAdapter)sheet.changeListener, nCell, null);
    nCell.tracker= task;
    task.flags= value;

    if (nCell != null)
      nCell.release();

    applyColumnWidth(sheet, col, row, attr1);

    return true;
  } // applyColumnFormat

  /** Repeat function
   * .
   */
  public static void applyRepeatedFunction(ExtendedFormat globals, ObjectList outList, FormulaFunction celFunc, int nParam)
  {
    CellValue mFormula= new CellValue(globals.patternRecord);
    ObjectList fParam= CurrencySymbols.newEmptyList();
    Expression nextExpr;
    for (int nn= 0; nn < nParam; nn++)
    {
      nextExpr= (Expression)CurrencySymbols.lastItem(outList); // element order of Biff operands is reversed
      CurrencySymbols.insertItemAt(fParam, nextExpr, 0, false);
    }
    mFormula.setTokens(celFunc, fParam);
    CurrencySymbols.releaseAll(fParam);
    if (fParam != null)
      fParam.release();
    CurrencySymbols.addItem(outList, mFormula, false);
  } // applyRepeatedFunction

  public static char buildChartFormula(ExtendedFormat globals, ObjectList outList, OperatorType celOper)
  {
    // read element operands
    Expression oper2= (Expression)CurrencySymbols.lastItem(outList); // element order of Biff operands is reversed
    Expression oper1= (Expression)CurrencySymbols.lastItem(outList);

    CellValue mFormula= new CellValue(globals.patternRecord);
    mFormula.setArrayContent(oper1, celOper, oper2);
    CurrencySymbols.addItem(outList, mFormula, false);

    return 0;
  } // buildChartFormula

  public static char buildRangeFormula(ExtendedFormat globals, ObjectList outList)
  {
    Expression oper2= (Expression) CurrencySymbols.lastItem(outList);
    Expression oper1= (Expression) CurrencySymbols.lastItem(outList);
    Expression range;

    if ((oper1 instanceof ArrayExpression) && (oper2 instanceof ArrayExpression))
    {
      // the last popped operand gives the first corner
      int nCol1= ((ArrayExpression)oper2).getColFor(null);
      int nRow1= ((ArrayExpression)oper2).getRowFor(null);
      int nCol2= ((ArrayExpression)oper1).getColFor(null);
      int nRow2= ((ArrayExpression)oper1).getRowFor(null);

      boolean colAbs1= ((ArrayExpression)oper2).isColAbsolute();
      boolean rowAbs1= ((ArrayExpression)oper2).isRowAbsolute();
      boolean colAbs2= ((ArrayExpression)oper1).isColAbsolute();
      boolean rowAbs2= ((ArrayExpression)oper1).isRowAbsolute();

      range= new AreaReference(globals.patternRecord, globals.patternRecord, false, nCol1, nRow1, nCol2, nRow2, colAbs1, rowAbs1, colAbs2, rowAbs2, false);
    }
    else
      range= new ErrorValueNode(globals.patternRecord, ErrorCode._wse_invalid_ref);

    CurrencySymbols.addItem(outList, range, false);

    // release elements
    if (oper2 != null)
      oper2.release();
    if (oper1 != null)
      oper1.release();

    return 0;
  } // buildRangeFormula

  public static void buildFunctionFormula(ExtendedFormat globals, ObjectList outList, OperatorType celOper)
  {
    Expression oper1= (Expression)CurrencySymbols.lastItem(outList);

    CellValue mFormula= new CellValue(globals.patternRecord);
    mFormula.setArrayContent(null, celOper, oper1);
    CurrencySymbols.addItem(outList, mFormula, false);
  } // buildFunctionFormula

  /** Create percentage number
   * Replaces the last operand by its value divided by 100
   *
   * @param outList parameter list
   */
  public static void applyPercentFormula(ObjectList outList)
  {
    // read element operand
    Expression oper1= (Expression) CurrencySymbols.peekLastItem(outList);

    ObjectList grandParam= CurrencySymbols.newEmptyList();
    ErrorOperand mPC= new ErrorOperand();
    EvalContext otx= new EvalContext(null, -1, -1);
    double mPercent= oper1.evaluateDouble(otx, grandParam, mPC)/100.0d;
    CurrencySymbols.lastItem(outList);
    CurrencySymbols.addItem(outList, new NumberResult(null, mPercent, true), false);
    otx.release();
    mPC.release();

    CurrencySymbols.releaseAll(grandParam);
    if (grandParam != null)
      grandParam.release();
  } // applyPercentFormula

  /** Reads a cell reference token
   * .
   */
  public static char readCellRef(ExtendedFormat globals, byte[] buff, int begin, ObjectList outList, char rowOffs, char coOffs)
  {
    char len;
    // read attributes
    char rowRef, colRef;
    boolean rowAbs, colAbs;
    char buff1;
    char rowBuff = 0;
    if (globals.prefixChar >= '\u0600')
    {
      char buff2;
      buff1 =   (char)((buff[begin]&0xff)   + ((buff[begin+1]&0xff)<<8)); // row
      buff2 =   (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // column and relative flags

      rowAbs= (buff2 & 0x8000) == 0;
      colAbs= (buff2 & 0x4000) == 0;
      rowRef= rowAbs? buff1: (char)(buff1 + rowOffs);
      if (!colAbs && coOffs != 0)
        colRef= (char)(((byte)buff2 + coOffs) % 256);
      else
        colRef= colAbs? (char)(buff2 & 0x3FFF): (char)(buff2 & 0xff);
      rowBuff= 4;
    }
    else
    {
      byte colByte;
      buff1= (char)((buff[begin]&0xff) + ((buff[ begin+1]&0xff)<<8)); // row and relative flags
      colByte= buff[begin+2]; // column

      rowAbs= (buff1 & 0x8000) == 0;
      colAbs= (buff1 & 0x4000) == 0;
      rowRef= rowAbs? (char)(buff1 & 0x3fff): (char)((byte)buff1 + rowOffs);
      colRef= colAbs? (char)(colByte & 0xff): (char)((char)colByte + coOffs);
      rowBuff= 3;
    }

    ArrayExpression mep= new ArrayExpression(globals.patternRecord, globals.patternRecord, false, colRef&0xFFFF, rowRef&0xFFFF, colAbs, rowAbs, false);
    CurrencySymbols.addItem(outList, mep, false);

    len= rowBuff;
    return len;
  } // readCellRef

  /** Reads a cell area token
   * .
   */
  public static char readAreaRef(ExtendedFormat globals, byte[] buff, int begin, ObjectList outList, char rowOffs, char coOffs)
  {
    char len, lineSpace;
    // read attributes
    char buff1,  buff2;
    boolean rowAbs1, rowAbs2, colAbs1, colAbs2;
    char rowRef1, rowRef2, colRef1, colRef2;

    if (globals.prefixChar >= '\u0600')
    {
      char buff3, buff4;
      buff1 =    (char)((buff[begin]&0xff)   + ((buff[begin+   1]&0xff)<<8)); // first row
      buff2 =    (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // last row
      buff3 =    (char)((buff[begin+4]&0xff) + ((buff[begin+4+1]&0xff)<<8)); // first column and flags
      buff4 =    (char)((buff[begin+6]&0xff) + ((buff[begin+6+1]&0xff)<<8)); // last column and flags

      rowAbs1= (buff3 & 0x8000) == 0;
      colAbs1= (buff3 & 0x4000) == 0;
      rowAbs2= (buff4 & 0x8000) == 0;
      colAbs2= (buff4 & 0x4000) == 0;
      rowRef1= rowAbs1? buff1: (char)(buff1 + rowOffs);
      rowRef2= rowAbs2? buff2: (char)(buff2 + rowOffs);
      if (!colAbs1 && coOffs != 0)
        colRef1= (char)((byte)buff3 + coOffs);
      else
        colRef1= colAbs1? (char)(buff3 & 0x3FFF): (char)(buff3 & 0xff);
      if (!colAbs2 && coOffs != 0)
        colRef2= (char)((byte)buff4 + coOffs);
      else
        colRef2= colAbs2? (char)(buff4 & 0x3FFF): (char)(buff4 & 0xff);
      lineSpace= 8;
    }
    else
    {
      byte colByte1, colByte2;
      buff1= (char)((buff[begin]&0xff) + ((buff[begin+   1]&0xff)<<8)); // first row and flags
      buff2= (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // last row and flags
      colByte1= buff[begin+4]; // first column
      colByte2= buff[begin+4+1]; // last column

      rowAbs1= (buff1 & 0x8000) == 0;
      colAbs1= (buff1 & 0x4000) == 0;
      rowAbs2= (buff2 & 0x8000) == 0;
      colAbs2= (buff2 & 0x4000) == 0;
      rowRef1= rowAbs1? (char)(buff1 & 0x3fff): (char)((buff1&0xff) + rowOffs);
      rowRef2= rowAbs2? (char)(buff2 & 0x3fff): (char)((buff2&0xff) + rowOffs);
      colRef1= colAbs1? (char)(colByte1 & 0xff): (char)((char)colByte1 + coOffs);
      colRef2= colAbs2? (char)(colByte2 & 0xff): (char)((char)colByte2 + coOffs);
      lineSpace= 6;
    }


    AreaReference mep= new AreaReference(globals.patternRecord, globals.patternRecord, false, colRef1&0xFFFF, rowRef1&0xFFFF, colRef2&0xFFFF, rowRef2&0xFFFF,
                                             colAbs1, rowAbs1, colAbs2, rowAbs2, false);
    CurrencySymbols.addItem(outList, mep, false);

    len= lineSpace;
    return len;
  } // readAreaRef


  /** Read Expression array
   * .
   */
    public static char readTokenArray(byte[] buf, int nBegin, ObjectList outList)
  {
    IntHolder begin= new IntHolder(nBegin);

    // read array structure
    BranchNode array= new BranchNode();
    array.readFrom(buf, begin);
    if (outList != null)
      CurrencySymbols.addItem(outList, array, true);

    array.release();
    return (char)(begin.value - nBegin);
  } // readTokenArray

  /** Retrieve embedded cell ref
   * .
   */
  public static void addRowCellRef(ExtendedFormat globals, int pIndex, char rowRef, char coRef, boolean rowAbs, boolean colAbs, ObjectList outList)
  {
    Sheet2 opBook= globals.fontRecord.getCellAt(pIndex);

    CurrencySymbols.addItem(outList, new ArrayExpression(globals.patternRecord, opBook, true, coRef, rowRef, colAbs, rowAbs, false), false);
  } // addRowCellRef

  /** Retrieve embedded sheet ref
   * .
   */
  public static void addSheetRef(ExtendedFormat globals, int sIndex, ObjectList outList)
  {
    Sheet2 open= globals.fontRecord.getCellAt(sIndex);
    addSheetReference(globals, open, outList);
  } // addSheetRef

  /** Create sheet reference
   * .
   */
  public static void addSheetReference(ExtendedFormat globals, Sheet2 open, ObjectList outList)
  {
    // variable reference
    ArrayExpression mRef= new ArrayExpression(globals.patternRecord, open, true, 0,0, true, true, false);
    mRef.invalidate(false);

    CurrencySymbols.addItem(outList, mRef, false);
  } // addSheetReference

  //------------------------------------------------------------------------------------------
  public static void addErrorToken(ObjectList outList, ErrorCode nCode)
  {
    ErrorValueNode mRef= new ErrorValueNode(null, nCode);

    CurrencySymbols.addItem(outList, mRef, false);
  } // addErrorToken

  /** Reads an attribute token, returns its length
   * .
   */
  public static char readAttributeToken(ExtendedFormat globals, byte[] buff, int begin, ObjectList outList)
  {
    boolean lookupStream, sumStream;
    char distance;
    // read attributes
    byte attr1=   buff[begin];
    char attr2=   (char)((buff[begin+1]&0xff) + ((buff[begin+1+1]&0xff)<<8));
    lookupStream= (attr1 & 0x04) != 0;
    sumStream= (attr1 & 0x10) != 0;
    // a choose attribute is followed by its jump table
    distance= lookupStream? (char)(3+((attr2+1)<<1)): 3;

    if (sumStream)
      applyRepeatedFunction(globals, outList, FormulaFunction._fn_sum, 1);

    return distance;
  } // readAttributeToken

  /** Set token flag on existing formula
   * .
   */
  public static char setTokenFlag(ObjectList outList)
  {
    Expression lastExpr= (Expression)CurrencySymbols.peekLastItem(outList);
    lastExpr.hasParens= true;

    return 0;
  } // setTokenFlag

	/*
	 * Utility functions used by functions in the function registry to read and write a Biff stream.
	 */
    /**
     * Maps a BIFF built-in function code to its formula function and fills in the allowed
     * argument count range; unknown codes give _fn_invalid.
     */
public static FormulaFunction functionFromCode(char functionCode, IntHolder minArgs, IntHolder maxArgs, BoolFlag isCustomSerialised)
    {
        // These starting values are also the result for any code that has no case: _fn_invalid,
        // zero to Integer.MAX_VALUE arguments, and not custom. There is no default branch, so
        // codes in the gaps end up with exactly these values. Examples are 0x35 to 0x37 and 0x4f
        // to 0x51.
        FormulaFunction ret = FormulaFunction._fn_invalid;
        // All three holders are overwritten on every call, including for unknown codes, so values
        // from an earlier lookup never carry over. Each holder must be non-null, or setValue
        // throws NullPointerException.
        minArgs.setValue(0);
        // Throughout this method, Integer.MAX_VALUE stands for "no upper limit". It is not a real
        // argument count.
        maxArgs.setValue(Integer.MAX_VALUE);
        // Reset here so that only the 0xff case reports true.
        isCustomSerialised.setValue(false);

        // The code is a char, an unsigned 16-bit value, which is why cases above 0xff such as
        // 0x105 can match. A code read from a signed byte must be masked with 0xff before
        // widening. Without the mask, (char)(byte)0xff is 0xFFFF, which matches no case and comes
        // back as _fn_invalid without the custom flag.
        switch (functionCode)
        {
            // Every case sets both bounds, even where they equal the starting values, so each
            // entry stands on its own. Each case ends in break, so none falls into the next and
            // the cases can be reordered freely. For example, this entry needs at least 1 argument
            // and has no upper limit.
            case 0x00:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_count;
                break;

            case 0x01:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_if;
                break;

            case 0x02:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_na;
                break;

            case 0x03:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_error;
                break;

            case 0x04:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sum;
                break;

            case 0x05:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_average;
                break;

            case 0x06:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_min;
                break;

            case 0x07:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_max;
                break;

            // A minimum of 0 with a maximum of 1 means the call may leave out its only argument.
            // The same applies to 0x09.
            case 0x08:
                minArgs.setValue(0);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_row;
                break;

            case 0x09:
                minArgs.setValue(0);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_column;
                break;


            // Minimum and maximum are both 0, so any argument at all is out of range. The same
            // holds for 0x13, 0x22, 0x23, 0x3f, 0x4a and 0xdd.
            case 0x0a:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_na;
                break;

            // Needs 2 or more arguments with no upper limit. This is the open-ended case with the
            // highest minimum, apart from 0x64 and 0x166, which share it.
            case 0x0b:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_npv;
                break;

            case 0x0c:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdev;
                break;

            case 0x0d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_dollar;
                break;

            case 0x0e:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_fixed;
                break;

            case 0x0f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sin;
                break;

            case 0x10:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_cos;
                break;

            case 0x11:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_tan;
                break;

            case 0x12:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_atan;
                break;

            case 0x13:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_pi;
                break;

            case 0x14:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sqrt;
                break;

            case 0x15:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_exp;
                break;

            case 0x16:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_natural_log;
                break;

            case 0x17:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_log_10;
                break;

            case 0x18:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_abs;
                break;

            case 0x19:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_int;
                break;

            case 0x1a:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sign;
                break;

            case 0x1b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round;
                break;

            case 0x1c:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_lookup;
                break;

            case 0x1d:
                minArgs.setValue(2);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_index;
                break;

            case 0x1e:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_rept;
                break;

            // Two codes map to one function here: 0xd2 gives the same result as 0x1f. The same
            // pairing applies to LEN (0xd3), SEARCH (0xce), LEFT (0xd0), RIGHT (0xd1), REPLACE
            // (0xcf) and FIND (0xcd). Because of this many-to-one mapping, the returned value
            // alone does not tell which of the two codes was read.
            case 0x1f:
            case 0xd2:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_mid;
                break;

            case 0x20:
            case 0xd3: //Exactly the same as LEN: 0x20
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_len;
                break;

            case 0x21:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_value;
                break;

            case 0x22:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_true;
                break;

            case 0x23:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_false;
                break;

            case 0x24:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_and;
                break;

            case 0x25:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_or;
                break;

            case 0x26:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_not;
                break;

            case 0x27:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_modulus;
                break;

            // Every code from here to 0x2f except 0x2e, plus 0xc3, 0xc4 and 0xc7, takes exactly 3
            // arguments.
            case 0x28:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dcount;
                break;

            case 0x29:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dsum;
                break;

            case 0x2a:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_daverage;
                break;

            case 0x2b:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dmin;
                break;

            case 0x2c:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dmax;
                break;

            case 0x2d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dstdev;
                break;

            // 0x2e sits among the 3-argument codes but is open-ended, needing at least 1 argument
            // with no upper limit.
            case 0x2e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_var;
                break;

            case 0x2f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dvar;
                break;

            case 0x30:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_text;
                break;

            case 0x31:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_linest;
                break;

            case 0x32:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_trend;
                break;

            case 0x33:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_logest;
                break;

            case 0x34:
                minArgs.setValue(1);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_growth;
                break;

            // 0x35 to 0x37 have no case, so those codes return _fn_invalid with the starting
            // bounds of 0 to Integer.MAX_VALUE.
            case 0x38:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_pv;
                break;

            case 0x39:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_fv;
                break;

            case 0x3a:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_nper;
                break;

            case 0x3b:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_pmt;
                break;

            // This entry allows 3 to 6 arguments, one more at the top than 0x38 to 0x3b, which
            // allow 3 to 5.
            case 0x3c:
                minArgs.setValue(3);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_rate;
                break;

            case 0x3d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_mirr;
                break;

            case 0x3e:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_irr;
                break;

            case 0x3f:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_rand;
                break;

            case 0x40:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_match;
                break;

            case 0x41:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_date;
                break;

            case 0x42:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_time;
                break;

            case 0x43:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_day;
                break;

            case 0x44:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_month;
                break;

            case 0x45:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_year;
                break;

            case 0x46:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_weekday;
                break;

            case 0x47:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_hour;
                break;

            case 0x48:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_minute;
                break;

            case 0x49:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_second;
                break;

            case 0x4a:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_now;
                break;

            case 0x4b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_areas;
                break;

            case 0x4c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_rows;
                break;

            case 0x4d:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_columns;
                break;

            case 0x4e:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_offset;
                break;

            // 0x4f to 0x51 have no case and fall through to the starting values.
            case 0x52:
            case 0xce:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_search;
                break;

            case 0x53:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_transpose;
                break;

            case 0x54:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_error;
                break;

            case 0x56:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_type;
                break;

            case 0x61:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_atan2;
                break;

            case 0x62:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asin;
                break;

            case 0x63:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_acos;
                break;

            // Open-ended, but with a minimum of 2 rather than 1.
            case 0x64:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_choose;
                break;

            case 0x65:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_hlookup;
                break;

            case 0x66:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_vlookup;
                break;

            case 0x69:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_ref;
                break;

            case 0x6d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_log;
                break;

            case 0x6f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_char;
                break;

            case 0x70:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_lower;
                break;

            case 0x71:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_upper;
                break;

            case 0x72:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_proper;
                break;

            case 0x73:
            case 0xd0:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_left;
                break;

            case 0x74:
            case 0xd1:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_right;
                break;

            case 0x75:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_exact;
                break;

            case 0x76:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_trim;
                break;

            // Exactly 4 arguments under either code; both bounds are the same.
            case 0x77:
            case 0xcf:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_replace;
                break;

            case 0x78:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_substitute;
                break;

            case 0x79:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_code;
                break;

            case 0x7c:
            case 0xcd:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_find;
                break;

            case 0x7d:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_cell;
                break;

            case 0x7e:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_err;
                break;

            case 0x7f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_text;
                break;

            case 0x80:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_number;
                break;

            case 0x81:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_blank;
                break;

            case 0x82:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_t;
                break;

            case 0x83:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_n;
                break;

            case 0x8c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_date_value;
                break;

            case 0x8d:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_time_value;
                break;

            case 0x8e:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_sln;
                break;

            case 0x8f:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_syd;
                break;

            case 0x90:
                minArgs.setValue(4);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_ddb;
                break;

            case 0x94:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_indirect;
                break;

            case 0xa2:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_clean;
                break;

            case 0xa3:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_mdeterm;
                break;

            case 0xa4:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_minverse;
                break;

            case 0xa5:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_mmult;
                break;

            case 0xa7:
                minArgs.setValue(4);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_ipmt;
                break;

            case 0xa8:
                minArgs.setValue(4);
                maxArgs.setValue(6);
                ret = FormulaFunction._fn_ppmt;
                break;

            case 0xa9:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_counta;
                break;

            case 0xb7:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_product;
                break;

            case 0xb8:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_factorial;
                break;

            case 0xbe:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_non_text;
                break;

            case 0xc1:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdevp;
                break;

            case 0xc2:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_varp;
                break;

            case 0xc3:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dstdevp;
                break;

            case 0xc4:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dvarp;
                break;

            case 0xc5:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_trunc;
                break;

            case 0xc6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_is_logical;
                break;

            case 0xc7:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_dcounta;
                break;

            case 0xd4:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round_up;
                break;

            case 0xd5:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_round_down;
                break;

            case 0xd6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asc;
                break;

            case 0xd8:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rank;
                break;

            case 0xd9:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rankeq;
                break;

            case 0xda:
                minArgs.setValue(1);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_rankavg;
                break;

            case 0xdb:
                minArgs.setValue(2);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_address;
                break;

            case 0xdc:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_days360;
                break;

            case 0xdd:
                minArgs.setValue(0);
                maxArgs.setValue(0);
                ret = FormulaFunction._fn_today;
                break;

            // This entry has the highest minimum in the table: 5 arguments, with up to 7 allowed.
            case 0xde:
                minArgs.setValue(5);
                maxArgs.setValue(7);
                ret = FormulaFunction._fn_vdb;
                break;

            case 0xe3:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_median;
                break;

            case 0xe4:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sumproduct;
                break;

            case 0xe5:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_sinh;
                break;

            case 0xe6:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_cosh;
                break;

            case 0xe7:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_tanh;
                break;

            case 0xe8:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_asinh;
                break;

            case 0xe9:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_acosh;
                break;

            case 0xea:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_atanh;
                break;

            case 0xf4:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_info;
                break;

            case 0xf7:
                minArgs.setValue(4);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_db;
                break;

            case 0xfc:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_frequency;
                break;

            // 0xff is the only code that sets isCustomSerialised. It still returns _fn_invalid, so
            // a caller must test the flag before treating _fn_invalid as an unknown code. Its
            // bounds of 0 to Integer.MAX_VALUE place no limit on the argument count.
            case 0xff:
                minArgs.setValue(0);
                maxArgs.setValue(Integer.MAX_VALUE);
                isCustomSerialised.setValue(true);
                ret = FormulaFunction._fn_invalid;
                break;

            // Codes from here on are larger than one byte. They only match when the full 16-bit
            // value is passed in.
            case 0x105:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_error_type;
                break;

            case 0x10d:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_avedev;
                break;

            case 0x10e:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_betadist;
                break;

            case 0x10f:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_gammaln;
                break;

            case 0x110:
                minArgs.setValue(3);
                maxArgs.setValue(5);
                ret = FormulaFunction._fn_betainv;
                break;

            case 0x111:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_binomdist;
                break;

            case 0x112:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chidist;
                break;

            case 0x113:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chiinv;
                break;

            case 0x114:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_combin;
                break;

            case 0x115:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_confidence;
                break;

            case 0x116:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_critbinom;
                break;

            case 0x117:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_even;
                break;

            case 0x118:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_expondist;
                break;

            case 0x119:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_fdist;
                break;

            case 0x11a:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_finv;
                break;

            case 0x11b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_fisher;
                break;

            case 0x11c:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_fisherinv;
                break;

            case 0x11d:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_floor;
                break;

            case 0x11e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_gammadist;
                break;

            case 0x11f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_gammainv;
                break;

            case 0x120:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_ceiling;
                break;

            case 0x121:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_hypgeomdist;
                break;

            case 0x122:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_lognormdist;
                break;

            case 0x123:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_loginv;
                break;

            case 0x124:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_negbinomdist;
                break;

            case 0x125:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_normdist;
                break;

            case 0x126:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_normsdist;
                break;

            case 0x127:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_norminv;
                break;

            case 0x128:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_normsinv;
                break;

            case 0x129:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_standardize;
                break;

            case 0x12a:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_odd;
                break;

            case 0x12b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_permut;
                break;

            case 0x12c:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_poisson;
                break;

            case 0x12d:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_tdist;
                break;

            case 0x12e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_weibull;
                break;

            case 0x12f:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumxmy2;
                break;

            case 0x130:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumx2my2;
                break;

            case 0x131:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_sumx2py2;
                break;

            case 0x132:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_chitest;
                break;

            case 0x133:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_correl;
                break;

            case 0x134:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_covar;
                break;

            case 0x135:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_forecast;
                break;

            case 0x136:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_ftest;
                break;

            case 0x137:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_intercept;
                break;

            case 0x138:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_pearson;
                break;

            case 0x139:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_rsq;
                break;

            case 0x13a:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_steyx;
                break;

            case 0x13b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_slope;
                break;

            case 0x13c:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_ttest;
                break;

            case 0x13d:
                minArgs.setValue(3);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_prob;
                break;

            case 0x13e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_devsq;
                break;

            case 0x13f:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_geomean;
                break;

            case 0x140:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_harmean;
                break;

            case 0x141:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_sumsq;
                break;

            case 0x142:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_kurt;
                break;

            case 0x143:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_skew;
                break;

            case 0x144:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_ztest;
                break;

            case 0x145:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_large;
                break;

            case 0x146:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_small;
                break;

            case 0x147:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_quartile;
                break;

            case 0x148:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_percentile;
                break;

            case 0x149:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_percentrank;
                break;

            case 0x14a:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_mode;
                break;

            case 0x14b:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_trimmean;
                break;

            case 0x14c:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_tinv;
                break;

            // The upper bound is 255 rather than Integer.MAX_VALUE. Only this case and 0x158 use a
            // finite bound this large.
            case 0x150:
                minArgs.setValue(1);
                maxArgs.setValue(255);
                ret = FormulaFunction._fn_concatenate;
                break;

            case 0x151:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_power;
                break;

            case 0x156:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_radians;
                break;

            case 0x157:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_degrees;
                break;

            // Takes 2 to 255 arguments, the other finite bound of 255 in the table.
            case 0x158:
                minArgs.setValue(2);
                maxArgs.setValue(255);
                ret = FormulaFunction._fn_subtotal;
                break;

            case 0x159:
                minArgs.setValue(2);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_sumif;
                break;

            case 0x15a:
                minArgs.setValue(2);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_countif;
                break;

            case 0x15b:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_countblank;
                break;

            // 0x15c and 0x15d have no case and fall through to the starting values.
            case 0x15e:
                minArgs.setValue(4);
                maxArgs.setValue(4);
                ret = FormulaFunction._fn_ispmt;
                break;

            case 0x15f:
                minArgs.setValue(3);
                maxArgs.setValue(3);
                ret = FormulaFunction._fn_date_dif;
                break;

            case 0x162:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_roman;
                break;

            case 0x166:
                minArgs.setValue(2);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_getpivotdata;
                break;

            case 0x167:
                minArgs.setValue(1);
                maxArgs.setValue(2);
                ret = FormulaFunction._fn_hyperlink;
                break;

            case 0x168:
                minArgs.setValue(1);
                maxArgs.setValue(1);
                ret = FormulaFunction._fn_phonetic;
                break;

            case 0x169:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_averagea;
                break;

            case 0x16a:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_maxa;
                break;

            case 0x16b:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_mina;
                break;

            case 0x16c:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdevpa;
                break;

            case 0x16d:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_varpa;
                break;

            case 0x16e:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_stdeva;
                break;

            case 0x16f:
                minArgs.setValue(1);
                maxArgs.setValue(Integer.MAX_VALUE);
                ret = FormulaFunction._fn_vara;
                break;

        }

        // ret is _fn_invalid both for unknown codes and for 0xff. Only isCustomSerialised tells
        // the two apart, and minArgs and maxArgs are 0 and Integer.MAX_VALUE in both cases.
        return ret;
    }

    public static char readFunction (ExtendedFormat globals, byte []buffer, int pos, ObjectList procList) {
        FormulaFunction f = FormulaFunction._fn_invalid;

        char funcno = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        IntHolder function_argc = new IntHolder(0);
        IntHolder function_varargc = new IntHolder(0);
        BoolFlag have_varargc = new BoolFlag(false);

        if ((f = BiffUtil.functionFromCode(funcno, function_argc, function_varargc, have_varargc)) != FormulaFunction._fn_invalid) {
            BiffUtil.applyRepeatedFunction(globals, procList, f, (byte)function_argc.value);
        } else {
            throw new RuntimeException ("Unrecognised function");
        }

        return (char) 2;
    }

    public static FormulaFunction functionByName (TextBuffer3 name) {

        FormulaFunction f = FormulaFunction._fn_invalid;

        if (CurrencySymbols.isSameTextAsString (name, "WEEKNUM")) f = FormulaFunction._fn_weeknum; else
            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.AVERAGEIF")) f = FormulaFunction._fn_averageif; else
                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.AVERAGEIFS")) f = FormulaFunction._fn_averageifs; else
                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.COUNTIFS")) f = FormulaFunction._fn_countifs; else
                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEKPIMEMBER")) f = FormulaFunction._fn_cubekpimember; else
                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEMEMBER")) f = FormulaFunction._fn_cubemember; else
                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEMEMBERPROPERTY")) f = FormulaFunction._fn_cubememberproperty; else
                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBERANKEDMEMBER")) f = FormulaFunction._fn_cuberankedmember; else
                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBESET")) f = FormulaFunction._fn_cubeset; else
                                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBESETCOUNT")) f = FormulaFunction._fn_cubesetcount; else
                                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.CUBEVALUE")) f = FormulaFunction._fn_cubevalue; else
                                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.IFERROR")) f = FormulaFunction._fn_if_error; else
                                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.SUMIFS")) f = FormulaFunction._fn_sumifs; else

                                                            if (CurrencySymbols.isSameTextAsString (name, "ACCRINT")) f = FormulaFunction._fn_accrint; else
                                                                if (CurrencySymbols.isSameTextAsString (name, "ACCRINTM")) f = FormulaFunction._fn_accrintm; else
                                                                    if (CurrencySymbols.isSameTextAsString (name, "AMORDEGRC")) f = FormulaFunction._fn_amordegrc; else
                                                                        if (CurrencySymbols.isSameTextAsString (name, "AMORLINC")) f = FormulaFunction._fn_amorlinc; else
                                                                            if (CurrencySymbols.isSameTextAsString (name, "_xlfn.BAHTTEXT")) f = FormulaFunction._fn_bahttext; else
                                                                                if (CurrencySymbols.isSameTextAsString (name, "BESSELI")) f = FormulaFunction._fn_besseli; else
                                                                                    if (CurrencySymbols.isSameTextAsString (name, "BESSELJ")) f = FormulaFunction._fn_besselj; else
                                                                                        if (CurrencySymbols.isSameTextAsString (name, "BESSELK")) f = FormulaFunction._fn_besselk; else
                                                                                            if (CurrencySymbols.isSameTextAsString (name, "BESSELY")) f = FormulaFunction._fn_bessely; else
                                                                                                if (CurrencySymbols.isSameTextAsString (name, "BIN2DEC")) f = FormulaFunction._fn_bin2dec; else
                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "BIN2HEX")) f = FormulaFunction._fn_bin2hex; else
                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "BIN2OCT")) f = FormulaFunction._fn_bin2oct; else
                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "COMPLEX")) f = FormulaFunction._fn_complex; else
                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "CONVERT")) f = FormulaFunction._fn_convert; else

                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "COUPDAYBS")) f = FormulaFunction._fn_coupdaybs; else
                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "COUPDAYS")) f = FormulaFunction._fn_coupdays; else
                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "COUPDAYSNC")) f = FormulaFunction._fn_coupdaysnc; else
                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "COUPNCD")) f = FormulaFunction._fn_coupncd; else
                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "COUPNUM")) f = FormulaFunction._fn_coupnum; else
                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "COUPPCD")) f = FormulaFunction._fn_couppcd; else
                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "CUMIPMT")) f = FormulaFunction._fn_cumipmt; else
                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "CUMPRINC")) f = FormulaFunction._fn_cumprinc; else
                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "DEC2BIN")) f = FormulaFunction._fn_dec2bin; else
                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "DEC2HEX")) f = FormulaFunction._fn_dec2hex; else
                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "DEC2OCT")) f = FormulaFunction._fn_dec2oct; else
                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "DELTA")) f = FormulaFunction._fn_delta; else
                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "DISC")) f = FormulaFunction._fn_disc; else
                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "DOLLARDE")) f = FormulaFunction._fn_dollarde; else
                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "DOLLARFR")) f = FormulaFunction._fn_dollarfr; else
                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "DURATION")) f = FormulaFunction._fn_duration; else
                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "EDATE")) f = FormulaFunction._fn_edate; else
                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "EFFECT")) f = FormulaFunction._fn_effect; else
                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "EOMONTH")) f = FormulaFunction._fn_eomonth; else
                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ERF")) f = FormulaFunction._fn_erf; else
                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "ERFC")) f = FormulaFunction._fn_erfc; else
                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "FACTDOUBLE")) f = FormulaFunction._fn_factdouble; else
                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "FVSCHEDULE")) f = FormulaFunction._fn_fvschedule; else
                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "GCD")) f = FormulaFunction._fn_gcd; else
                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "GESTEP")) f = FormulaFunction._fn_gestep; else
                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "HEX2BIN")) f = FormulaFunction._fn_hex2bin; else
                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "HEX2DEC")) f = FormulaFunction._fn_hex2dec; else
                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "HEX2OCT")) f = FormulaFunction._fn_hex2oct; else
                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMABS")) f = FormulaFunction._fn_imabs; else
                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMAGINARY")) f = FormulaFunction._fn_imaginary; else
                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMARGUMENT")) f = FormulaFunction._fn_imargument; else
                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMCONJUGATE")) f = FormulaFunction._fn_imconjugate; else
                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMCOS")) f = FormulaFunction._fn_imcos; else
                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMDIV")) f = FormulaFunction._fn_imdiv; else
                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMEXP")) f = FormulaFunction._fn_imexp; else
                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMLN")) f = FormulaFunction._fn_imln; else
                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMLOG10")) f = FormulaFunction._fn_imlog10; else
                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMLOG2")) f = FormulaFunction._fn_imlog2; else
                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMPOWER")) f = FormulaFunction._fn_impower; else
                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMPRODUCT")) f = FormulaFunction._fn_improduct; else
                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMREAL")) f = FormulaFunction._fn_imreal; else
                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "IMSIN")) f = FormulaFunction._fn_imsin; else
                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "IMSQRT")) f = FormulaFunction._fn_imsqrt; else
                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "IMSUB")) f = FormulaFunction._fn_imsub; else
                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "IMSUM")) f = FormulaFunction._fn_imsum; else
                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "INTRATE")) f = FormulaFunction._fn_intrate; else
                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "ISEVEN")) f = FormulaFunction._fn_is_even; else
                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ISODD")) f = FormulaFunction._fn_is_odd; else
                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "LCM")) f = FormulaFunction._fn_lcm; else
                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "MDURATION")) f = FormulaFunction._fn_mduration; else
                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "MROUND")) f = FormulaFunction._fn_mround; else
                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "MULTINOMIAL")) f = FormulaFunction._fn_multinomial; else
                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "NETWORKDAYS")) f = FormulaFunction._fn_networkdays; else
                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "NOMINAL")) f = FormulaFunction._fn_nominal; else
                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "OCT2BIN")) f = FormulaFunction._fn_oct2bin; else
                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "OCT2DEC")) f = FormulaFunction._fn_oct2dec; else
                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "OCT2HEX")) f = FormulaFunction._fn_oct2hex; else
                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "ODDFPRICE")) f = FormulaFunction._fn_oddfprice; else
                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "ODDFYIELD")) f = FormulaFunction._fn_oddfyield; else
                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "ODDLPRICE")) f = FormulaFunction._fn_oddlprice; else
                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "ODDLYIELD")) f = FormulaFunction._fn_oddlyield; else
                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "PRICE")) f = FormulaFunction._fn_price; else
                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "PRICEDISC")) f = FormulaFunction._fn_pricedisc; else
                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "PRICEMAT")) f = FormulaFunction._fn_pricemat; else
                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "QUOTIENT")) f = FormulaFunction._fn_quotient; else
                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "RANDBETWEEN")) f = FormulaFunction._fn_randbetween; else
                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "RECEIVED")) f = FormulaFunction._fn_received; else
                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "SERIESSUM")) f = FormulaFunction._fn_seriessum; else
                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "TBILLEQ")) f = FormulaFunction._fn_tbilleq; else
                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "TBILLPRICE")) f = FormulaFunction._fn_tbillprice; else
                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "TBILLYIELD")) f = FormulaFunction._fn_tbillyield; else
                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "WORKDAY")) f = FormulaFunction._fn_workday; else
                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "XIRR")) f = FormulaFunction._fn_xirr; else
                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "XNPV")) f = FormulaFunction._fn_xnpv; else
                                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "YEARFRAC")) f = FormulaFunction._fn_yearfrac; else
                                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "YIELD")) f = FormulaFunction._fn_yield; else
                                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "YIELDDISC")) f = FormulaFunction._fn_yielddisc; else
                                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "YIELDMAT")) f = FormulaFunction._fn_yieldmat; else

                                                                                                                                                                                                                                                                                                                                                                                                                                            if (CurrencySymbols.isSameTextAsString (name, "SQRTPI")) f = FormulaFunction._fn_sqrtpi; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                if (CurrencySymbols.isSameTextAsString (name, "_xlfn.RANK_EQ")) f = FormulaFunction._fn_rankeq; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                    if (CurrencySymbols.isSameTextAsString (name, "_xlfn.RANK_AVG")) f = FormulaFunction._fn_rankavg; else
                                                                                                                                                                                                                                                                                                                                                                                                                                                        if (CurrencySymbols.isSameTextAsString (name, "_xlfn.DATEDIF")) f = FormulaFunction._fn_date_dif;

        return f;
    }

    public static char readFunctionVar (ExtendedFormat globals, byte []buffer, int pos, ObjectList proclist) {

        FormulaFunction f = FormulaFunction._fn_invalid;

        byte args = (byte)(buffer[pos] & 0x7F);
        pos++;

        {
            char sig = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));

            IntHolder function_argc = new IntHolder(0);
            IntHolder function_varargc = new IntHolder(0);
            BoolFlag have_varargc = new BoolFlag(false);

            if ((f = BiffUtil.functionFromCode((char)(sig & 0x7FFF), function_argc, function_varargc, have_varargc)) != FormulaFunction._fn_invalid) {
                BiffUtil.applyRepeatedFunction(globals, proclist, f, args);
            } else if (have_varargc.value) {

                // function name is taken from argument stack

                int name_index = CurrencySymbols.sizeOf(proclist) - args;
                Object name_item = (args > 0 && name_index >= 0) ? CurrencySymbols.getItem(proclist, name_index) : null;

                if (name_item instanceof TextValue2) {
                    TextValue2 name_v = (TextValue2) name_item;
                    TextBuffer3 text = name_v.text;

                    if ((f = BiffUtil.functionByName (text)) != FormulaFunction._fn_invalid) {
                        BiffUtil.applyRepeatedFunction(globals, proclist, f, (byte) (args - 1));
                        CurrencySymbols.takeItem(proclist, CurrencySymbols.sizeOf(proclist) - 2, true);
                    }
                }
            }
        }

        if (f == FormulaFunction._fn_invalid) {
            // erase arguments
            for (int c = 0; c < args; c++) {
                Expression overflow = (Expression) CurrencySymbols.popItem(proclist);
                if (overflow != null) {
                    overflow.release();
                }
            }
            BiffUtil.addErrorToken(proclist, ErrorCode._wse_name);
        }

        return (char) 3;
    }

    public static char readName(ExtendedFormat globals, byte []buffer, int pos, ObjectList procList) {

        byte strSize = buffer[pos++];

        CharHolder cursor = new CharHolder ((char)0);
        TextBuffer3 sx = createCharacter (globals.fillChar, buffer, pos, (char) (strSize & 0xff), cursor);
        TextValue2 v = new TextValue2 (null, sx, false);
        if(sx != null) sx.release();
        CurrencySymbols.addItem (procList, v, false);

        return (char)(1 + cursor.value);
    }

    public static char readBool(byte []buffer, int pos, ObjectList procStack) {

        boolean logic = buffer[pos] != 0;
        BooleanValue3 v = new BooleanValue3(null, logic);
        CurrencySymbols.addItem(procStack, v, false);

        return (char) 1;
    }
    public static char readError (byte []buffer, int pos, ObjectList procStack) {

        ErrorCode error = ErrorCode.fromCode (buffer[pos]);
        ErrorValueNode v = new ErrorValueNode (null, error);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 1;
    }

    public static char readInt (byte []buffer, int pos, ObjectList procStack) {
        char u16;
        u16 = (char)((buffer[pos] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        NumberResult v = new NumberResult (null, u16, false);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 2;
    }

    public static char readDouble (byte []buffer, int pos, ObjectList procStack) {

        ByteBuffer bb = ByteBuffer.wrap(buffer, pos, 8);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        double dx;
        dx = bb.getDouble ();

        NumberResult v = new NumberResult (null, dx, false);
        CurrencySymbols.addItem (procStack, v, false);

        return (char) 8;
    }

    public static char readRefTokens(ExtendedFormat globals, Sheet2 ws, byte[] buffer, int pos, ObjectList procStack) {
        char row = (char) ((buffer[pos    ] & 0xFF) + ((buffer[pos + 1] & 0xFF) << 8));
        char col = (char) ((buffer[pos + 2] & 0xFF) + ((buffer[pos + 3] & 0xFF) << 8));

        ObjectList rtokens = BiffUtil.parseCellFormula (globals, ws, row, col);

        if (rtokens != null) {
            Expression sub_e = (Expression) CurrencySymbols.getItem (rtokens, 0);
            CurrencySymbols.addItem (procStack, sub_e, true);
            CurrencySymbols.releaseAll (rtokens);
            rtokens.release ();
        }
        return (char) 4;
    }

    public static ObjectList parseTokens (ExtendedFormat globals, Sheet2 ws, byte []buffer, IntHolder pos, char ptgCount, char rowIndex, char colIndex, ObjectList arrayValues) {

        ObjectList procStack = CurrencySymbols.newEmptyList();

        // each step consumes one token plus the extra count the token parser reports
        for (; ptgCount > 0; ptgCount = (char) (ptgCount - 1 - parseToken (globals, ws, buffer, pos, rowIndex, colIndex, arrayValues, procStack))) {}

        return procStack;
    }

    public static boolean applySheetProtection (Sheet2 ws, RecordNode r) {

        boolean b = false;

        if (r != null) {
            if (r instanceof FieldRecord) {
                b = true;

                FieldRecord h = (FieldRecord) r;
                RecordNode node = h.createBody ();

                if (h.getKind() == (char)0x02) {
                    if (node instanceof BitFlagsAtom) {
                        BitFlagsAtom fr = (BitFlagsAtom) node;

                        int sprotectflags = 0;

                        if (!fr.getFlag1 ()) sprotectflags |= SheetProtectionFlag._spa_objects.mask;
                        if (!fr.getFlag2 ()) sprotectflags |= SheetProtectionFlag._spa_scenarios.mask;
                        if (!fr.getFlag3 ()) sprotectflags |= SheetProtectionFlag._spa_format_cells.mask;
                        if (!fr.getFlag4 ()) sprotectflags |= SheetProtectionFlag._spa_format_cols.mask;
                        if (!fr.getFlag5 ()) sprotectflags |= SheetProtectionFlag._spa_format_rows.mask;
                        if (!fr.getFlag6 ()) sprotectflags |= SheetProtectionFlag._spa_insert_cols.mask;
                        if (!fr.getFlag7 ()) sprotectflags |= SheetProtectionFlag._spa_insert_rows.mask;
                        if (!fr.getFlag8 ()) sprotectflags |= SheetProtectionFlag._spa_insert_hyperlinks.mask;
                        if (!fr.getFlag9()) sprotectflags |= SheetProtectionFlag._spa_delete_cols.mask;
                        if (!fr.getFlag10 ()) sprotectflags |= SheetProtectionFlag._spa_delete_rows.mask;
                        if (!fr.getFlag11()) sprotectflags |= SheetProtectionFlag._spa_select_locked_cells.mask;
                        if (!fr.getFlag12()) sprotectflags |= SheetProtectionFlag._spa_sort.mask;
                        if (!fr.getFlag13()) sprotectflags |= SheetProtectionFlag._spa_auto_filter.mask;
                        if (!fr.getFlag14()) sprotectflags |= SheetProtectionFlag._spa_pivot_tables.mask;
                        if (!fr.getFlag15()) sprotectflags |= SheetProtectionFlag._spa_select_unlocked_cells.mask;

                        ws.protectionFlags = sprotectflags;

                    }
                }
            }
        }

        return b;
    }

  // Reads one formula token at the holder's position, moves the holder past its operands
  // and returns the operand size in bytes.
  public static char parseToken(ExtendedFormat globals, Sheet2 sheet, byte[] data, IntHolder position,
      char rowIndex, char colIndex, ObjectList arrayValues, ObjectList outList) {
    int index = position.value;
    byte option = data[index];
    index++;
    char c = '\000';
    switch (option) {
      case 1:
        c = readRefTokens(globals, sheet, data, index, outList);
        break;

      case 3:
        c = buildChartFormula(globals, outList, OperatorType._ot_add);
        break;

      case 0x04:
        c = buildChartFormula(globals, outList, OperatorType._ot_subtract);
        break;

      case 0x05:
        c = buildChartFormula(globals, outList, OperatorType._ot_multiply);
        break;

      case 0x06:
        c = buildChartFormula(globals, outList, OperatorType._ot_divide);
        break;

      case 0x07:
        c = buildChartFormula(globals, outList, OperatorType._ot_power);
        break;

      case 0x08:
        c = buildChartFormula(globals, outList, OperatorType._ot_concatenate);
        break;

      case 0x09:
        c = buildChartFormula(globals, outList, OperatorType._ot_less_than);
        break;

      case 0x0a:
        c = buildChartFormula(globals, outList, OperatorType._ot_less_than_or_equal);
        break;

      case 0x0b:
        c = buildChartFormula(globals, outList, OperatorType._ot_equal);
        break;

      case 0x0c:
        c = buildChartFormula(globals, outList, OperatorType._ot_greater_than_or_equal);
        break;

      case 0x0d:
        c = buildChartFormula(globals, outList, OperatorType._ot_greater_than);
        break;

      case 0x0e:
        c = buildChartFormula(globals, outList, OperatorType._ot_not_equal);
        break;

      case 0x11:
        c = buildRangeFormula(globals, outList);
        break;

      case 0x12:
        buildFunctionFormula(globals, outList, OperatorType._ot_positive);
        break;

      case 0x13:
        buildFunctionFormula(globals, outList, OperatorType._ot_negative);
        break;

      case 0x14:
        applyPercentFormula(outList);
        break;

      case 0x15:
        c = setTokenFlag(outList);
        break;

      case 0x16:
        CurrencySymbols.addItem(outList, (RefCountedObject) null, false);
        break;

      case 0x17:
        c = readName(globals, data, index, outList);
        break;

      case 0x19:
        c = readAttributeToken(globals, data, index, outList);
        break;

      case 0x1c:
        c = readError(data, index, outList);
        break;

      case 0x1d:
        c = readBool(data, index, outList);
        break;

      case 0x1e:
        c = readInt(data, index, outList);
        break;

      case 0x1f:
        c = readDouble(data, index, outList);
        break;

      case 0x20:
      case 0x40:
      case 0x60: {
        ArrayFormula2 formula = new ArrayFormula2(globals.patternRecord, null);
        CurrencySymbols.addItem(outList, formula, false);
        if (arrayValues != null) {
          CurrencySymbols.addItem(arrayValues, formula, true);
        }
        c = '\u0007';
        break;
      }

      case 0x21:
      case 0x41:
      case 0x61:
        c = readFunction(globals, data, index, outList);
        break;

      case 0x22:
      case 0x42:
      case 0x62:
        c = readFunctionVar(globals, data, index, outList);
        break;

      case 0x23:
      case 0x43:
      case 0x63: {
        int nameIndex = (data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08)
            + ((data[index + 2] & 0xff) << 0x10) + ((data[index + 3] & 0xff) << 0x18);
        // newer format versions store the operand in fewer bytes
        if (globals.prefixChar >= '\u0600') {
          c = '\u0004';
        } else {
          c = '\u000e';
        }
        TextBuffer3 aString = nameAt((NodeArray) globals.valueMap, nameIndex);
        CurrencySymbols.addItem(outList, new TextValue2(aString), false);
        break;
      }

      case 0x24:
      case 0x2c:
      case 0x44:
      case 0x4c:
      case 0x64:
      case 0x6c:
        c = readCellRef(globals, data, index, outList, rowIndex, colIndex);
        break;

      case 0x25:
      case 0x2d:
      case 0x45:
      case 0x4d:
      case 0x65:
      case 0x6d:
        c = readAreaRef(globals, data, index, outList, rowIndex, colIndex);
        break;

      case 0x26:
      case 0x2e:
      case 0x46:
      case 0x4e:
      case 0x66:
      case 0x6e:
        c = readTokenArray(data, index, arrayValues);
        break;

      case 0x29:
      case 0x49:
      case 0x69:
        c = '\002';
        break;

      case 0x2a:
      case 0x4a:
      case 0x6a: {
        ArrayExpression cellRef = new ArrayExpression(globals.patternRecord,
            globals.patternRecord, false, 0, 0, false, false
            , false);
        cellRef.invalidate(false);
        CurrencySymbols.addItem(outList, cellRef, false);
        c = (char) (globals.prefixChar >= '\u0600' ? 4 : 3);
        break;
      }

      case 0x2b:
      case 0x4b:
      case 0x6b: {
        AreaReference area = new AreaReference(globals.patternRecord,
            globals.patternRecord, false, 0, 0, 0, 0, false
            , false, false, false, false);
        area.invalidate(false);
        CurrencySymbols.addItem(outList, area, false);
        c = (char) (globals.prefixChar >= '\u0600' ? 8 : 6);
        break;
      }

      case 0x39:
      case 0x59:
      case 0x79: {
        char sheetRefIndex = (char) ((data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08));
        int nameIndex;
        if (globals.prefixChar >= '\u0600') {
          nameIndex = (data[index + 2] & 0xff) + ((data[index + 2 + 1] & 0xff) << 0x08)
              + ((data[index + 2 + 2] & 0xff) << 0x10) + ((data[index + 2 + 3] & 0xff) << 0x18);
          c = '\u0006';
        } else {
          nameIndex = (char) ((data[index + 2 + 8] & 0xff) + ((data[index + 2 + 8 + 1] & 0xff) << 0x08));
          c = '\u0018';
        }
        CharHolder bookIndex = new CharHolder('\000');
        globals.getTriplet(sheetRefIndex, bookIndex, new CharHolder('\000'), new CharHolder('\000'));
        TextBuffer3 nameStr = null;
        if (globals.hasLink(bookIndex.value)) {
          nameStr = nameAt((NodeArray) globals.nameMap, nameIndex);
        }
        CurrencySymbols.addItem(outList, new TextValue2(nameStr), false);
        break;
      }

      case 0x3a:
      case 0x5a:
      case 0x7a: {
        char sheetRefIndex = (char) ((data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08));
        char referenceIndex = (char) ((data[index + 2] & 0xff) + ((data[index + 2 + 1] & 0xff) << 0x08));
        char col = (char) ((data[index + 4] & 0xff) + ((data[index + 4 + 1] & 0xff) << 0x08));
        byte colByte = (byte) col;
        int rowRelative = (((col & 0x8000) != 0) ? 1 : 0);
        int columnRelative = (((col & 0x4000) != 0) ? 1 : 0);
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        globals.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (globals.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addRowCellRef(globals, firstSheet.value, referenceIndex,
                (char) (colByte & 0xff), (rowRelative == 0), (columnRelative == 0),
                outList);
          } else {
            addSheetReference(globals, null, outList);
          }
        } else {
          addSheetReference(globals, null, outList);
        }
        c = '\u0006';
        break;
      }

      case 0x3b:
      case 0x5b:
      case 0x7b: {
        char sheetRefIndex = (char) ((data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08));
        char referenceIndex = (char) ((data[index + 2] & 0xff) + ((data[index + 2 + 1] & 0xff) << 0x08));
        char num1 = (char) ((data[index + 4] & 0xff) + ((data[index + 4 + 1] & 0xff) << 0x08));
        char col = (char) ((data[index + 6] & 0xff) + ((data[index + 6 + 1] & 0xff) << 0x08));
        char num2 = (char) ((data[index + 8] & 0xff) + ((data[index + 8 + 1] & 0xff) << 0x08));
        byte firstColByte = (byte) col;
        byte lastColByte = (byte) num2;
        int first_row_relative = (((col & 0x8000) != 0) ? 1 : 0);
        int first_column_relative = (((col & 0x4000) != 0) ? 1 : 0);
        int last_row_relative = (((num2 & 0x8000) != 0) ? 1 : 0);
        int last_column_relative = (((num2 & 0x4000) != 0) ? 1 : 0);
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        globals.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (globals.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            Sheet2 refSheet = globals.fontRecord.getCellAt(firstSheet.value);
            CurrencySymbols.addItem(outList, new AreaReference(globals.patternRecord,
                refSheet, true, firstColByte & 0xff, referenceIndex,
                lastColByte & 0xff, num1, (first_column_relative == 0),
                (first_row_relative == 0), (last_column_relative == 0),
                (last_row_relative == 0), false), false);
          } else {
            addSheetReference(globals, null, outList);
          }
        } else {
          addSheetReference(globals, null, outList);
        }
        c = '\n';
        break;
      }

      case 0x3c:
      case 0x5c:
      case 0x7c: {
        char sheetRefIndex = (char) ((data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08));
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        globals.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (globals.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addSheetRef(globals, firstSheet.value, outList);
          } else {
            addSheetReference(globals, null, outList);
          }
        } else {
          addSheetReference(globals, null, outList);
        }
        c = '\u0006';
        break;
      }

      case 0x3d:
      case 0x5d:
      case 0x7d: {
        char sheetRefIndex = (char) ((data[index] & 0xff) + ((data[index + 1] & 0xff) << 0x08));
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        globals.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (globals.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addSheetRef(globals, firstSheet.value, outList);
          } else {
            addSheetReference(globals, null, outList);
          }
        } else {
          addSheetReference(globals, null, outList);
        }
        c = '\n';
        break;
      }
      default:
        break;
    }

    int next = index + c;
    if (position != null) {
      position.value = next;
    }
    return c;
  }

  // Returns the entry for a one-based name index, or null when the index lies outside the list.
  private static TextBuffer3 nameAt(NodeArray names, int nameIndex) {
    if (nameIndex < 1 || nameIndex > CurrencySymbols.sizeOrZero(names)) {
      return null;
    }
    return (TextBuffer3) CurrencySymbols.itemAt(names, nameIndex - 1);
  }

  public static void setCellFormula(ExtendedFormat globals, Sheet2 sheet, NodeArray tokens,
                             char  startRow, char  startCol, boolean includeMerged) {
    CellValue cell = null;
    Expression expression = (Expression)CurrencySymbols.itemAtRaw(tokens, 0);
    if (expression != null) {
      if (expression instanceof AreaReference) {
        if(expression!=null){
          expression.retain();
        }
        cell = new CellValue(globals.patternRecord);
        cell.setContent(expression, true);
      } else if (expression instanceof ArrayExpression) {
        if(expression!=null){
          expression.retain();
        }
        cell = new CellValue(globals.patternRecord);
        cell.setContent((ArrayExpression)expression, true);
      } else {
        if(expression!=null){
          expression.retain();
        }
        cell = new CellValue(globals.patternRecord);
        cell.setContent(expression, true);
      }

      CellValue cell_p;
      if ((cell_p = sheet.findCell(startCol, startRow)) != null) {
        cell.copyIndexes(cell_p, false);
      }
    }
    sheet.setCell(startCol, startRow, cell);
    if (cell != null) {cell.release();}
  }

  public static void applyFormulaRecord(
      ExtendedFormat globals, Sheet2 sheet, byte[] data, char size) {

    char rowIndex = (char)(((data[0] & 0xff) + ((data[1] & 0xff) << 8)));
    char colIndex = (char)(((data[2] & 0xff) + ((data[3] & 0xff) << 8)));
    char styleIndex = (char)(((data[4] & 0xff) + ((data[5] & 0xff) << 8)));
    ByteBuffer.wrap(data, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    char flags = (char)(((data[14] & 0xff) + ((data[15] & 0xff) << 8)));
    char count = (char)(((data[20] & 0xff) + ((data[21] & 0xff) << 8)));

    // with bit 3 set the formula is taken from the range stored for this cell
    int flags_p = ((flags & 0x08) != 0) ? 1 : 0;
    boolean flag;
    if (flags_p != 0) {
      ObjectList cellFormulaList = parseCellFormula(globals, sheet, rowIndex, colIndex);
      if(cellFormulaList != null) {
        setCellFormula(globals, sheet, cellFormulaList,  rowIndex,  colIndex, true);
        CurrencySymbols.releaseAll(cellFormulaList);
        if(cellFormulaList != null) {
          cellFormulaList.release();
        }
        PictureRecordData recordData = globals.findRange(rowIndex,  colIndex);
        if((--recordData.count) == 0){
          globals.removeRange(recordData);
        }
        flag = false;
      }else {
        flag = true;
      }
    }else {
      flag = true;
    }
    if(flag) {
      IntHolder position = new IntHolder(22);
      ObjectList arrayValues = CurrencySymbols.newEmptyList();
      ObjectList cellFormulaList = parseTokens(globals, sheet, data, position, count, '\u0000',  '\u0000', arrayValues);
      if(position.value < size) {
        readArrayValues(data, position.value, (NodeArray) arrayValues);
      }
      CurrencySymbols.releaseAll(arrayValues);
      if(arrayValues != null) {
        arrayValues.release();
      }

      if(CurrencySymbols.sizeOf((NodeArray) cellFormulaList) > 0) {
        setCellFormula(globals, sheet, cellFormulaList, rowIndex, colIndex, true);
      }
      CurrencySymbols.releaseAll(cellFormulaList);
      if(cellFormulaList != null) {
        cellFormulaList.release();
      }
    }
    applyColumnWidth(sheet, colIndex, rowIndex, styleIndex);
  }

  public static ObjectList parseCellFormula(ExtendedFormat globals, Sheet2 sheet, char rowIndex, char colIndex) {
    ObjectList tokens = null;
    PictureRecordData recordData;
    if((recordData = globals.findRange(rowIndex,  colIndex)) != null) {
       tokens = parseTokens(globals, sheet, recordData.data, new IntHolder(0), recordData.flag, rowIndex, colIndex, null);
    }
    return tokens;
  }

  public static int readArrayValues(byte[] data, int i, NodeArray array) {
    int size = CurrencySymbols.sizeOrZero(array);
    for (int j = 0; j < size; j++) {

      RefCountedObject object;
      if((object = CurrencySymbols.itemAtRaw(array, j)) instanceof ArrayFormula2) {
        ArrayFormula2 formula = (ArrayFormula2) object;

        byte b = (byte)(data[i] + 1);
        i++;
        char n_p =(char)(((data[i] & 0xff) + ((data[i + 1] & 0xff) << 8)));
        char n = (char)(n_p + 1);
        i+=2;

        for (int k = 0; k < n; k++) {
          ObjectList rowList = CurrencySymbols.newEmptyList();
          formula.addRow((NodeArray) rowList);
          for (int l = 0; l < b; l++) {
            byte b_p = data[i];
            i++;
            switch (b_p) {
              case (byte) 0x00: {
                i+=8;
                CurrencySymbols.addItem(rowList, (RefCountedObject) null, false);
                break;
              }
              case 0x01: {
                double value = ByteBuffer.wrap(data, i, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                i+=8;
                CurrencySymbols.addItem(rowList, new NumberResult(formula, value, false), false);
                break;
              }
              case 0x02: {
                char length = (char)(((data[i] & 0xff) + ((data[i + 1] & 0xff) << 8)));
                i+=2;
                CharHolder holder = new CharHolder('\u0000');
                TextBuffer3 str = readSharedString(data, i, length, holder);
                i+=holder.value;
                CurrencySymbols.addItem(rowList, new TextValue2(formula,
                    str,  true),  false);
                if (str != null) {
                  str.release();
                }
                break;
              }
              case 0x04: {
                byte flag = data[i];
                i+=8;
                CurrencySymbols.addItem(rowList, new BooleanValue3(formula, (flag != (byte) 0)), false);
                break;
              }
              case 0x10: {
                byte flag = data[i];
                i+=8;
                ErrorCode errorCode = (flag == (byte)0x17) ? ErrorCode._wse_invalid_ref :
                    ((flag == 0x2a) ? ErrorCode._wse_n_a :
                        ((flag == 0x07) ? ErrorCode._wse_div_by_zero :
                            ((flag == 0x0f) ? ErrorCode._wse_invalid_value :
                                ((flag == 0x1d) ? ErrorCode._wse_name :
                                    ((flag == 0x24) ? ErrorCode._wse_invalid_number :
                                        ((flag == 0x2b) ? ErrorCode._wse_getting_data :
                                            ErrorCode._wse_null))))));
                CurrencySymbols.addItem(rowList, new ErrorValueNode(formula,
                    errorCode), false);
                break;
              }
              default:
                break;
            }
          }
          if(rowList!=null)
          {
            rowList.release();
          }
        }
      }else if(object instanceof BranchNode) {
        BranchRecord branchRecord = new BranchRecord();
        IntHolder  index = new IntHolder(i);
        branchRecord.readBytes(data, index);
        i = index.value;
        branchRecord.release();
      }

    }
    return i;
  }

  // RK value: bit 1 marks an integer in the upper 30 bits, bit 0 a value scaled by 100
  public static double decodeRkNumber(int rkValue) {
    double value;
    if ((rkValue & 2) != 0) {
      value = rkValue >> 2;
    } else {
      value = Double.longBitsToDouble((long) (rkValue & 0xfffffffc) << 32);
    }
    if ((rkValue & 1) != 0) {
      value =  value / 100.0;
    }
    return value;
  }

  public static CellType resolveNumberFormatType(ExtendedFormat globals, ArrayRef format, NumberFormatHolder category) {
    CellType cellType = CellType._ct_number;
    NumberFormatCategory item = NumberFormatCategory._dt_general;
    category.category = item;
    if (format != null) {
      char charAt = format.array.right.value;
      if (charAt != (char) 0xFFFF) {
        if ((charAt == '\u000e') || (charAt == '\u000f')
            || (charAt == '\u0010') || (charAt == '\u0011')
            || (charAt == '\u0012') || (charAt == '\u0013')
            || (charAt == '\u0014') || (charAt == '\u0015')
            || (charAt == '\u0016') || (charAt == '-')
            || (charAt == '.') || (charAt == '/')) {
          cellType = CellType._ct_number;
        } else {
          if ((charAt == '\t') || (charAt == '\n')) {
            category.category = NumberFormatCategory._dt_percentage;
          } else {
            StringRef formatCode;
            if ((formatCode = globals.getColorByIndex(charAt)) != null) {
              NumberFormatCategory dt;
              if (CurrencySymbols.isSameTextAsString(formatCode.text, "[$-F800]m/d/yy hh:mm:ss")) {
                dt = NumberFormatCategory._dt_custom;
              } else if (CurrencySymbols.isSameTextAsString(formatCode.text, "[$-F400]hh:mm")) {
                dt = NumberFormatCategory._dt_time;
              } else {
                ObjectHolder4 holder = new ObjectHolder4();
                IntHolder  intHolder = new IntHolder(-1);
                BoolFlag  boolFlag = new BoolFlag(false);
                NegativeStyleHolder  negativeNumberStyleHolder = new NegativeStyleHolder(NegativeNumberStyle._nfns_minus);
                CurrencyHolder  currencyTypeHolder = new CurrencyHolder(CurrencyType.currency_invalid);
                ObjectHolder4 holder2 = new ObjectHolder4();
                FractionTypeHolder fractionTypeHolder = new FractionTypeHolder(FractionType._ft_up_to_two_digit);
                dt = Bits.parseFormatCode(formatCode.text, charAt, holder, intHolder, boolFlag,
                    negativeNumberStyleHolder, currencyTypeHolder, fractionTypeHolder, holder2);
                holder.release();
                holder2.release();
              }
              switch (dt) {
                case _dt_date:
                case _dt_time:
                  cellType = CellType._ct_number;
                  break;
                default:
                  break;
              }
              category.category = dt;
            }
          }
        }
      }
    }
    return cellType;

  }

  public static void applyNumberRecord(ExtendedFormat globals, Sheet2 sheet, byte[] data) {
    CellType cellType;
    double numberValue;
    char rowIndex = (char)(((data[0] & 0xff) + ((data[1] & 0xff) << 8)));
    char colIndex = (char)(((data[2] & 0xff) + ((data[3] & 0xff) << 8)));
    char xfIndex = (char)(((data[4] & 0xff) + ((data[5] & 0xff) << 8)));
    int rkValue = ((data[6] & 0xff) + ((data[7] & 0xff) << 8) +
    ((data[8] & 0xff) << 0x10)  +  ((data[9] & 0xff) << 0x18));

    numberValue = decodeRkNumber(rkValue);
    ArrayRef format = globals.getFontByIndex(xfIndex);
    NumberFormatHolder category = new NumberFormatHolder(NumberFormatCategory._dt_general);
    cellType = resolveNumberFormatType(globals, format, category);
    sheet.storeCellNumber(colIndex, rowIndex, numberValue, cellType, category.category, true);

    applyColumnWidth(sheet, colIndex, rowIndex, xfIndex);
  }

   public static void applyCellValues(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array, final char size) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char firstCol = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      // the last column index is stored in the final two bytes of the record
      final char lastCol = (char)((array[size + 0 - 2] & 0xFF) + ((array[size + 0 - 2 + 1] & 0xFF) << 8));
      final char count = (char)(lastCol - firstCol + 1);
      int pos = 4;
      for (int i = 0; i < count; ++i) {
         final char xfIndex = (char)((array[pos] & 0xFF) + ((array[pos + 1] & 0xFF) << 8));
         final double numberFromRKString = decodeRkNumber((array[pos + 2] & 0xFF) + ((array[pos + 2 + 1] & 0xFF) << 8) + ((array[pos + 2 + 2] & 0xFF) << 16) + ((array[pos + 2 + 3] & 0xFF) << 24));
         final ArrayRef format = globals.getFontByIndex(xfIndex);
         final NumberFormatHolder numberFormatHolder = new NumberFormatHolder(NumberFormatCategory._dt_general);
         final CellType numberCategoryFromXf = resolveNumberFormatType(globals, format, numberFormatHolder);
         final char col = (char)(firstCol + i);
         sheet.storeCellNumber(col, row, numberFromRKString, numberCategoryFromXf, numberFormatHolder.category, true);
         applyColumnWidth(sheet, col, row, xfIndex);
         pos += 6;
      }
   }
   
   public static boolean readFormulaCell(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char col = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char xfIndex = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final char length = (char)((array[6] & 0xFF) + ((array[7] & 0xFF) << 8));
      final TextBuffer3 text = createCharacter(MathUtils.minChar(globals.prefixChar, globals.fillChar), array, 8, length, new CharHolder('\0'));
      final ErrorOperand errorOperand = new ErrorOperand();
      sheet.setCellValueTyped(col, row, text, errorOperand, CellType._ct_text, NumberFormatCategory._dt_general, true);
      applyColumnWidth(sheet, col, row, xfIndex);
      errorOperand.release();
      if (text != null) {
         text.release();
      }
      return true;
   }
   
   public static boolean setColumnWidth(final ExtendedFormat globals, final Sheet2 sheet, final ShapeStyleAtom shapeStyleAtom) {
      final char row = shapeStyleAtom.createBody();
      if (shapeStyleAtom.hasFlags(32)) {
         sheet.setRangeFlags(row, 1, false, true, true);
      }
      final char rawHeight = shapeStyleAtom.getTextColor();
      final boolean customHeight = shapeStyleAtom.isFlag64();
      final double height = (rawHeight & 0x7FFF) / 20.0;
      if (customHeight || sheet.defaultRowHeight != height) {
         sheet.setRowHeights(row, 1, height, customHeight ? TriState._true : TriState._false);
      }
      if (shapeStyleAtom.hasFlags(128)) {
         setRowAttribute(sheet, row, (char)(shapeStyleAtom.getLayoutIndex() & 0xFFF));
      }
      return true;
   }
   
   public static boolean applyRangeFormat(final ExtendedFormat globals, final Sheet2 sheet, final CellFormatRecord2 cellFormatRecord2, final double charWidth) {
      final char xfIndex = cellFormatRecord2.getColEnd();
      final char firstColumn = cellFormatRecord2.getRowStart();
      final char lastColumn = cellFormatRecord2.createBody();
      if (cellFormatRecord2.isFlagSet('\u0001')) {
         sheet.setRangeFlags(firstColumn, lastColumn - firstColumn + 1, true, true, true);
      }
      final char width = cellFormatRecord2.getRowEnd();
      final boolean hidden = cellFormatRecord2.isHidden();
      final double columnWidth = 1.0 * width / 256.0 * charWidth;
      if (sheet.defaultColumnWidth != columnWidth) {
         sheet.setColumnWidths(firstColumn, lastColumn - firstColumn + 1, columnWidth, hidden ? TriState._true : TriState._false);
      }
      setColumnAttribute(sheet, firstColumn, lastColumn - firstColumn + 1, xfIndex);
      return true;
   }
   
   public static void setRowAttribute(final Sheet2 sheet, final char row, final char firstIndex) {
      final LayoutEntry orCreateRow = sheet.getOrCreateRow(row);
      orCreateRow.setFirstIndex(firstIndex);
      if (orCreateRow != null) {
         orCreateRow.release();
      }
   }
   
   public static void setColumnAttribute(final Sheet2 sheet, final char firstColumn, final int count, final char rowIndex) {
      final int lastColumn = firstColumn + count - 1;
      for (int i = firstColumn; i <= lastColumn; ++i) {
         final CellLookupState orCreateColumn = sheet.getOrCreateColumn(i);
         orCreateColumn.setRowIndex(rowIndex);
         if (orCreateColumn != null) {
            orCreateColumn.release();
         }
      }
   }
   
   public static boolean readNumberCell(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char col = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char xfIndex = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final double number = ByteBuffer.wrap(array, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      final ArrayRef format = globals.getFontByIndex(xfIndex);
      final NumberFormatHolder numberFormatHolder = new NumberFormatHolder(NumberFormatCategory._dt_general);
      final CellType numberCategoryFromXf = resolveNumberFormatType(globals, format, numberFormatHolder);
      sheet.storeCellNumber(col, row, number, numberCategoryFromXf, numberFormatHolder.category, true);
      applyColumnWidth(sheet, col, row, xfIndex);
      return true;
   }
   
   public static boolean readBooleanCell(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char col = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char xfIndex = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final byte value = array[6];
      final byte isError = array[7];
      double number = 0.0;
      CellType cellType = CellType._ct_logical;
      if (isError == 0) {
         if (value != 0) {
            number = 1.0;
         }
      }
      else {
         number = value;
         cellType = CellType._ct_error_value;
      }
      sheet.storeCellNumber(col, row, number, cellType, NumberFormatCategory._dt_general, true);
      applyColumnWidth(sheet, col, row, xfIndex);
      return true;
   }
   
   public static boolean applyXfIndex(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      applyColumnWidth(sheet, (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8)), row, (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8)));
      return true;
   }
   
   public static boolean applyRowStyles(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array, final char size) {
      final char row = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char firstCol = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char lastCol = (char)((array[size - 2] & 0xFF) + ((array[size - 2 + 1] & 0xFF) << 8));
      int n4 = 1;
      for (char col = firstCol; col <= lastCol; col += (char)n4) {
         applyColumnWidth(sheet, col, row, (char)((array[(char)(col - firstCol + 2) << 1] & 0xFF) + ((array[((char)(col - firstCol + 2) << 1) + 1] & 0xFF) << 8)));
      }
      return true;
   }
   
   public static boolean shiftMergedOffset(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      if (globals.hidden) {
         sheet.applySelection(n2 + sheet.selRowSpan, n + sheet.selColSpan, sheet.selRowSpan, sheet.selColSpan, true);
      }
      return true;
   }
   
   public static boolean readSheetFlags(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char fillChar = globals.fillChar;
      if (fillChar >= '\u0600') {
         final char options = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
         final char topRow = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
         final char leftColumn = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
         final boolean showGridlines = ((byte)options & 0x2) != 0x0;
         final boolean showHeaders = ((byte)options & 0x4) != 0x0;
         final boolean hidden = ((byte)options & 0x8) != 0x0;
         globals.hidden = hidden;
         if (hidden) {
            sheet.applySelection(sheet.selRow, sheet.selCol, topRow, leftColumn, true);
         }
         sheet.setShowGridlines(showGridlines);
         sheet.setShowHeaders(showHeaders);
      }
      return true;
   }
   
   public static boolean applyDataValidation(final ExtendedFormat globals, final Sheet2 sheet, final TextBodyRecord textBodyRecord) {
      sheet.setFocusInternal(textBodyRecord.getAtom().value, textBodyRecord.getHeader().value);
      final RangeCollection rangeCollection = new RangeCollection();
      for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)textBodyRecord.getChildren()), i = 0; i < sizeOrZero; ++i) {
         final AnchorRectC anchorRectC = (AnchorRectC)CurrencySymbols.itemAtRaw(textBodyRecord.getChildren(), i);
         if (anchorRectC.endX.code == '\0' && anchorRectC.endY.code == '\u00ff') {
            if (anchorRectC.startX.value == '\0' && anchorRectC.startY.value == '\uffff') {
               rangeCollection.addAll();
            }
            else {
               rangeCollection.addRow(anchorRectC.startX.value, anchorRectC.startY.value);
            }
         }
         else if (anchorRectC.startX.value == '\0' && anchorRectC.startY.value == '\uffff') {
            rangeCollection.addColumn(anchorRectC.endX.code, anchorRectC.endY.code);
         }
         else if (anchorRectC.endX.code == anchorRectC.endY.code && anchorRectC.startX.value == anchorRectC.startY.value) {
            rangeCollection.addCell(anchorRectC.endX.code, anchorRectC.startX.value);
         }
         else {
            rangeCollection.addRange(anchorRectC.endX.code, anchorRectC.startX.value, anchorRectC.endY.code, anchorRectC.startY.value);
         }
      }
      sheet.replaceSelection(rangeCollection);
      return true;
   }
   
   public static boolean setRowScale(final Sheet2 sheet, final byte[] array, final double n) {
      sheet.defaultColumnWidth = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8)) * n + 5.0;
      return true;
   }
   
   public static boolean setRowHidden(final Sheet2 sheet, final byte[] array) {
      final char flags = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char height = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      if (((flags & '\u0002') != 0 ? 1 : 0) != 0) {
         sheet.defaultRowHeight = 0.0;
      }
      else {
         sheet.defaultRowHeight = height / 20.0;
      }
      return true;
   }
   
   public static boolean applySharedFormula(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char firstRow = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char lastRow = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final byte firstCol = array[4];
      final byte lastCol = array[5];
      final char tokenSize = (char)((array[8] & 0xFF) + ((array[9] & 0xFF) << 8));
      final ObjectList parseTokens = parseTokens(globals, sheet, array, new IntHolder(10), tokenSize, firstRow, (char)(firstCol & 0xFF), null);
      setCellFormula(globals, sheet, parseTokens, firstRow, (char)(firstCol & 0xFF), true);
      CurrencySymbols.releaseAll(parseTokens);
      if (parseTokens != null) {
         parseTokens.release();
      }
      globals.addRange(firstRow, lastRow, firstCol, lastCol, array, 10, tokenSize, ((lastCol & 0xFF) - (firstCol & 0xFF) + 1) * (lastRow - firstRow + 1) - 1);
      return true;
   }
   
   public static boolean applyColumnWidths(final Sheet2 sheet, final byte[] array) {
      final char count = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      // each entry takes 8 bytes after the 2-byte count
      for (char c = '\0'; c < count; ++c) {
         final char firstRow = (char)((array[2 + 8 * c] & 0xFF) + ((array[2 + 8 * c + 1] & 0xFF) << 8));
         final char lastRow = (char)((array[2 + 8 * c + 2] & 0xFF) + ((array[2 + 8 * c + 2 + 1] & 0xFF) << 8));
         final char firstCol = (char)((array[2 + 8 * c + 4] & 0xFF) + ((array[2 + 8 * c + 4 + 1] & 0xFF) << 8));
         sheet.addMergedRegion(firstRow, firstCol, lastRow - firstRow, (char)((array[2 + 8 * c + 6] & 0xFF) + ((array[2 + 8 * c + 6 + 1] & 0xFF) << 8)) - firstCol);
      }
      return true;
   }
   
   public static boolean applyArrayFormula(final ExtendedFormat globals, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[16] & 0xFF) + ((array[17] & 0xFF) << 8));
      if (n > '\0') {
         final ObjectList objects = CurrencySymbols.newEmptyList();
         parseToken(globals, sheet, array, new IntHolder(20), '\uFFFF', '\uFFFF', null, objects);
         CurrencySymbols.releaseAll(objects);
         if (objects != null) {
            objects.release();
         }
      }
      return true;
   }
   
   public static boolean setShowGridlines(final Sheet2 sheet, final byte[] array) {
      sheet.sheetProtected = true;
      return true;
   }
   
   public static boolean processRecord(final WorkbookModel workbook, final ExtendedFormat globals, final FormulaBook book, final Sheet2 sheet, final Segment segment) {
      boolean b = true;
      try {
         final char type = segment.type;
         // the holder receives the length of the record payload
         final IntHolder intHolder = new IntHolder(0);
         final byte[] bytes = segment.readBytes(intHolder, workbook.stringTable);
         final char size = (char)intHolder.value;
         switch (type) {
            case '\u023e': {
               b = readSheetFlags(globals, sheet, bytes);
               break;
            }
            case '\u0867': {
               applySheetProtection(sheet, segment.codec);
               break;
            }
            case 'c': {
               b = setShowGridlines(sheet, bytes);
               break;
            }
            case '\u0862': {
               final ColorRecord3 style = (ColorRecord3)segment.codec;
               final IntFlag intFlag = new IntFlag();
               final int value = style.getColorRgb();
               intFlag.value = value;
               sheet.setTabColor(intFlag);
               intFlag.release();
               break;
            }
            case '\u001d': {
               if (segment.codec instanceof TextBodyRecord) {
                  b = applyDataValidation(globals, sheet, (TextBodyRecord)segment.codec);
                  break;
               }
               break;
            }
            case '\u0201': {
               b = applyXfIndex(globals, sheet, bytes);
               break;
            }
            case '\u00e5': {
               b = applyColumnWidths(sheet, bytes);
               break;
            }
            case '\u0006':
            case '\u0206':
            case '\u0406': {
               applyFormulaRecord(globals, sheet, bytes, size);
               break;
            }
            case '\u00bd': {
               applyCellValues(globals, sheet, bytes, size);
               break;
            }
            case '\u00be': {
               b = applyRowStyles(globals, sheet, bytes, size);
               break;
            }
            case '\u0081': {
               sheet.changedFlag = ((bytes[0] & 0xFF) + ((bytes[1] & 0xFF) << 8) & 0x10) != 0x0;
               break;
            }
            case '\u00bc':
            case '\u04bc': {
               b = applySharedFormula(globals, sheet, bytes);
               break;
            }
            case '<': {
               b = processSharedStringsRecord(globals, bytes, size);
               break;
            }
            case '\u01b6': {
               b = applyArrayFormula(globals, sheet, bytes);
               break;
            }
            case '\u00fd': {
               b = applyColumnFormat(globals, sheet, bytes);
               break;
            }
            case '\u0225': {
               b = setRowHidden(sheet, bytes);
               break;
            }
            case '\u0205': {
               b = readBooleanCell(globals, sheet, bytes);
               break;
            }
            case 'U': {
               b = setRowScale(sheet, bytes, workbook.getDefaultCharWidth());
               break;
            }
            case 'A': {
               b = shiftMergedOffset(globals, sheet, bytes);
               break;
            }
            case '\n': {
               final ExtendedFormat extendedFormat2 = globals;
               --extendedFormat2.extraCount;
               break;
            }
            case '\u0809': {
               final ExtendedFormat extendedFormat3 = globals;
               ++extendedFormat3.extraCount;
               break;
            }
            case '\u0200':
            case '\u020b': {
               final ExtendedFormat extendedFormat4 = globals;
               if (globals.fillChar >= '\u0600') {}
               break;
            }
            case '\u0204': {
               b = readFormulaCell(globals, sheet, bytes);
               break;
            }
            case '\u027e': {
               applyNumberRecord(globals, sheet, bytes);
               break;
            }
            case '\u0203': {
               b = readNumberCell(globals, sheet, bytes);
               break;
            }
            case '\u0010': {
               ByteBuffer.wrap(bytes, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
               break;
            }
         }
         if (type != '<') {
            globals.alignRecordIndex = type;
         }
      }
      catch (Exception ex) {
         b = false;
      }
      return b;
   }
   
   public static boolean skipRecord(final WorkbookModel workbook, final ExtendedFormat globals, final Segment segment) {
      boolean b = true;
      try {
         final char type = segment.type;
         segment.readBytes(new IntHolder(0), workbook.stringTable);
         switch (type) {
            case '\u0809': {
               final ExtendedFormat extendedFormat2 = globals;
               ++extendedFormat2.extraCount;
               break;
            }
            case '\n': {
               final ExtendedFormat extendedFormat3 = globals;
               --extendedFormat3.extraCount;
               break;
            }
         }
         if (type != '<') {
            globals.alignRecordIndex = type;
         }
      }
      catch (Exception ex) {
         b = false;
      }
      return b;
   }
   
   public static boolean processSheet(final WorkbookModel workbook, final ExtendedFormat globals, final FormulaBook book, final Sheet2 sheet, final int parentIndex) {
      boolean readRefPair = false;
      globals.parentIndex = parentIndex;
      globals.patternRecord = sheet;
      final WorksheetRecord sheet2 = workbook.getSheet(workbook.indexOfVisibleSheet(parentIndex, true));
      final int sizeOf = CurrencySymbols.sizeOf((NodeArray)sheet2.records);
      if (sheet.changeListener == null) {
         sheet.changeListener = new SheetAdapter((CellRangeAdapter)book.effect, sheet, sheet2);
      }
      if (sizeOf > 0) {
         final Segment record = sheet2.getRecord(0);
         final char type = record.type;
         // the stream has to start with a BOF record
         if (type == '\u0809') {
            final byte[] bytes = record.readBytes(new IntHolder(0), workbook.stringTable);
            final CharHolder charHolder = new CharHolder('\0');
            final CharHolder charHolder2 = new CharHolder('\0');
            boolean b = readRefPair = readRefPair(bytes, charHolder, charHolder2);
            globals.fillChar = charHolder.value;
            sheet.setCalcEnabled(false);
            for (int j = 1; j < sizeOf; ++j) {
               if (readRefPair) {
                  final Segment record2 = sheet2.getRecord(j);
                  final char type2 = record2.type;
                  if (globals.extraCount <= 0 && type2 == '\n') {
                     break;
                  }
                  switch (BookPartType.fromCode(charHolder2.value)) {
                     case _ss_worksheet: {
                        b = processRecord(workbook, globals, book, sheet, record2);
                        break;
                     }
                     default: {
                        b = skipRecord(workbook, globals, record2);
                        break;
                     }
                  }
                  if (b) {
                     continue;
                  }
                  readRefPair = false;
               }
            }
            if (BookPartType.fromCode(charHolder2.value) == BookPartType._ss_worksheet && sheet2 instanceof WorksheetCells) {
               final WorksheetCells worksheetCells = (WorksheetCells)sheet2;
               for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)worksheetCells.colRanges), k = 0; k < sizeOrZero; ++k) {
                  final CharFormat charFormat = (CharFormat)CurrencySymbols.itemAtRaw(worksheetCells.colRanges, k);
                  applyRangeFormat(globals, sheet, charFormat.text, workbook.getDefaultCharWidth());
               }
               for (int sizeOrZero2 = CurrencySymbols.sizeOrZero((NodeArray)worksheetCells.rows), l = 0; l < sizeOrZero2; ++l) {
                  final CharRangeSet set = (CharRangeSet)CurrencySymbols.itemAtRaw(worksheetCells.rows, l);
                  if (set != null) {
                     final char body = set.tokenBuffer.createBody();
                     final LayoutEntry orCreateRow = sheet.getOrCreateRow(body);
                     setColumnWidth(globals, sheet, set.tokenBuffer);
                     for (int sizeOrZero3 = CurrencySymbols.sizeOrZero((NodeArray)set.entries), n = 0; n < sizeOrZero3; ++n) {
                        final DataField dataField = (DataField)CurrencySymbols.itemAtRaw(set.entries, n);
                        final char type3 = dataField.getSecond();
                        final CellValue cellCreate = sheet.getCellCreate(type3, body, new BoolFlag(false));
                        cellCreate.tracker = new CellTask((SheetAdapter)sheet.changeListener, cellCreate, (DataField)((dataField == null) ? null : dataField.retain()));
                        orCreateRow.insertItem(cellCreate, type3);
                        applyColumnWidth(sheet, type3, body, dataField.getThird());
                        if (cellCreate != null) {
                           cellCreate.release();
                        }
                     }
                     if (orCreateRow == null) {
                        continue;
                     }
                     orCreateRow.release();
                  }
               }
            }
            sheet.setCalcEnabled(true);
            CurrencySymbols.releaseAll(globals.rangeMap);
         }
      }
      return readRefPair;
   }

    public static void addCells(FormulaBook book, ExtendedFormat xf) {
        for (int index = 0; index < CurrencySymbols.sizeOrZero((NodeArray) xf.fontMap); index++) {
            ArrayRef al = (ArrayRef) CurrencySymbols.itemAtRaw(xf.fontMap, index);
            NumberFormat6 cf = null;
            FontRecord4 fn = null;
            BorderSet3 bs = null;
            ValueStyle fs = null;
            ToggleState ef = null;
            ValueRecord ac = al.array;
            ColorScaleRecord cr = null;
            if ((ac.expression instanceof FormatFlags2)
                    && ((FormatFlags2) ac.expression).flagX) {
                cr = xf.getBorderByChar((char) index);
            }
            Options fe = xf.getBitByIndex(ac.left.character);
            if (fe != null) {
                IntHolder color = new IntHolder(255);
                if (cr == null || !loadTextColor(cr, xf, color)) {
                    int code = xf.getColorCode(fe.code);
                    IntHolder intHolder = color;
                    color.value = code;
                }
                IntHolder intHolder1 = color;
                fn = new FontRecord4(fe.payload, false, false, fe.scale, fe.kind,
                        fe.level, fe.compressed, fe.dirty, fe.visible, fe.locked,
                        fe.ready, fe.unitType, fe.format, color.value);
            }
            if (ac.expression.floatStyle != FillPattern2.FLSNULL) {
                GradientFill2 gf;
                IntHolder color = new IntHolder(-256);
                if (cr == null || !loadForeColor(cr, xf, color)) {
                    int code = xf.getColorCode((char) ac.expression.frameX.bitCount);
                    IntHolder intHolder = color;
                    color.value = code;
                }
                if (cr != null) {
                    ObjectHolder4 oh = new ObjectHolder4();
                    if (loadGradientFill(cr, xf, oh)) {
                        gf = (GradientFill2) oh.extract();
                    } else {
                        gf = null;
                    }
                    oh.release();
                } else {
                    gf = null;
                }
                IntHolder intHolder = color;
                ValueStyle intHolder2 = new ValueStyle(color.value, gf, null);
                fs = intHolder2;
                if (gf != null) {
                    gf.release();
                }
            }
            HorizontalAlignment2 ha = Bits.toHorizontalAlignment(ac.expression.alignment);
            VerticalAlignment4 va = Bits.toVerticalAlignment(ac.expression.verticalAlignment);
            int in = ac.expression.indentLevel;
            boolean wt = ac.expression.keepTogether;
            AlignmentFormat af = new AlignmentFormat(ha, va, in, wt);
            int lf = ExtendedFormat.getBorderStyleIndex(ac.expression.borderLeft);
            int tp = ExtendedFormat.getBorderStyleIndex(ac.expression.borderTop);
            int ri = ExtendedFormat.getBorderStyleIndex(ac.expression.borderRight);
            int bt = ExtendedFormat.getBorderStyleIndex(ac.expression.borderBottom);
            if (lf != BorderStyle2._BS_NONE.code
                    || tp != BorderStyle2._BS_NONE.code
                    || ri != BorderStyle2._BS_NONE.code
                    || bt != BorderStyle2._BS_NONE.code) {
                BoolFlag booleanHolder = new BoolFlag(false);
                BoolFlag booleanHolder2 = new BoolFlag(false);
                BoolFlag booleanHolder3 = new BoolFlag(false);
                BoolFlag booleanHolder4 = new BoolFlag(false);
                IntHolder color2 = new IntHolder(255);
                if (cr == null
                        || !loadBorderTopColor(cr, xf, color2, booleanHolder)) {
                    int code = xf.getColorCodeWithFlag((char) ac.expression.spaceBefore.bitCount, booleanHolder);
                    IntHolder intHolder = color2;
                    color2.value = code;
                }
                IntHolder color3 = new IntHolder(255);
                if (cr == null
                        || !loadBorderLeftColor(cr, xf, color3, booleanHolder2)) {
                    int code2 = xf.getColorCodeWithFlag((char) ac.expression.leftIndent.bitCount, booleanHolder2);
                    IntHolder intHolder2 = color3;
                    color3.value = code2;
                }
                IntHolder color4 = new IntHolder(255);
                if (cr == null
                        || !loadBorderBottomColor(cr, xf, color4, booleanHolder3)) {
                    int code3 = xf.getColorCodeWithFlag((char) ac.expression.spaceAfter.bitCount, booleanHolder3);
                    IntHolder intHolder3 = color4;
                    color4.value = code3;
                }
                IntHolder color5 = new IntHolder(255);
                if (cr == null
                        || !loadBorderRightColor(cr, xf, color5, booleanHolder4)) {
                    int code4 = xf.getColorCodeWithFlag((char) ac.expression.rightIndent.bitCount, booleanHolder4);
                    IntHolder intHolder4 = color5;
                    color5.value = code4;
                }
                BorderSet3 intHolder5 = new BorderSet3(lf, booleanHolder2.value,
                        color3.value, ri, booleanHolder4.value, color5.value,
                        tp, booleanHolder.value, color2.value, bt,
                        booleanHolder3.value, color4.value);
                bs = intHolder5;
            }
            // built-in number format ids
            switch (ac.right.value) {
                case '\u0001':
                    cf = NumberFormat6.numberFormat(0, false, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0002':
                    cf = NumberFormat6.numberFormat(2, false, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0003':
                    cf = NumberFormat6.numberFormat(0, true, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0004':
                    cf = NumberFormat6.numberFormat(2, true, NegativeNumberStyle._nfns_minus);
                    break;
                case '\u0005':
                    cf = NumberFormat6.currencyFormat(0,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_brackets);
                    break;
                case '\u0006':
                    cf = NumberFormat6.currencyFormat(0,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\u0007':
                    cf = NumberFormat6.currencyFormat(2,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_brackets);
                    break;
                case '\b':
                    cf = NumberFormat6.currencyFormat(2,
                            CurrencyType.currency_invalid,
                            NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\t':
                    cf = NumberFormat6.percentFormat(0);
                    break;
                case '\n':
                    cf = NumberFormat6.percentFormat(2);
                    break;
                case '\u000b':
                    cf = NumberFormat6.scientificFormat(2);
                    break;
                case '\f':
                    cf = NumberFormat6.fractionFormat(FractionType._ft_up_to_one_digit);
                    break;
                case '\r':
                    cf = NumberFormat6.fractionFormat(FractionType._ft_up_to_two_digit);
                    break;
                case '\u000e':
                    TextBuffer3 dp = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_short);
                    cf = NumberFormat6.dateFormat(dp);
                    if (dp != null) {
                        dp.release();
                        break;
                    }
                    break;
                case '\u000f':
                    TextBuffer3 dp2 = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_dmy_);
                    cf = NumberFormat6.dateFormat(dp2);
                    if (dp2 != null) {
                        dp2.release();
                        break;
                    }
                    break;
                case '\u0010':
                    TextBuffer3 dp3 = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_dm_);
                    cf = NumberFormat6.dateFormat(dp3);
                    if (dp3 != null) {
                        dp3.release();
                        break;
                    }
                    break;
                case '\u0011':
                    TextBuffer3 dp4 = CurrencySymbols.getDatePattern(DateFormat._dft_mmm_yy_dash_);
                    cf = NumberFormat6.dateFormat(dp4);
                    if (dp4 != null) {
                        dp4.release();
                        break;
                    }
                    break;
                case '\u0012':
                    TextBuffer3 tp2 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_h_mm_am_pm_);
                    cf = NumberFormat6.timeFormat(tp2);
                    if (tp2 != null) {
                        tp2.release();
                        break;
                    }
                    break;
                case '\u0013':
                    TextBuffer3 tp3 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_h_mm_ss_am_pm_);
                    cf = NumberFormat6.timeFormat(tp3);
                    if (tp3 != null) {
                        tp3.release();
                        break;
                    }
                    break;
                case '\u0014':
                    TextBuffer3 tp4 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hh_mm_);
                    cf = NumberFormat6.timeFormat(tp4);
                    if (tp4 != null) {
                        tp4.release();
                        break;
                    }
                    break;
                case '\u0015':
                    TextBuffer3 tp5 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hh_mm_ss_);
                    cf = NumberFormat6.timeFormat(tp5);
                    if (tp5 != null) {
                        tp5.release();
                        break;
                    }
                    break;
                case '\u0016':
                    TextBuffer3 dp5 = CurrencySymbols.combinePattern(DateFormat._dft_locale_specific_short, TimeFormat._tft_locale_specific_hm);
                    cf = NumberFormat6.dateFormat(dp5);
                    if (dp5 != null) {
                        dp5.release();
                        break;
                    }
                    break;
                default:
                    StringRef ck = xf.getColorByIndex(ac.right.value);
                    if (ck != null) {
                        cf = NumberFormat6.fromPattern(ck.text, ac.right.value);
                        break;
                    }
                    break;
                case '%':
                    cf = NumberFormat6.numberFormat(0, true, NegativeNumberStyle._nfns_brackets);
                    break;
                case '&':
                    cf = NumberFormat6.numberFormat(0, true, NegativeNumberStyle._nfns_red_brackets);
                    break;
                case '\'':
                    cf = NumberFormat6.numberFormat(2, true, NegativeNumberStyle._nfns_brackets);
                    break;
                case '(':
                    cf = NumberFormat6.numberFormat(2, true, NegativeNumberStyle._nfns_red_brackets);
                    break;
                case ')':
                    cf = NumberFormat6.accountingFormat(0, CurrencyType.currency_none);
                    break;
                case '*':
                    cf = NumberFormat6.accountingFormat(0, CurrencyType.currency_invalid);
                    break;
                case '+':
                    cf = NumberFormat6.accountingFormat(2, CurrencyType.currency_none);
                    break;
                case ',':
                    cf = NumberFormat6.accountingFormat(2, CurrencyType.currency_invalid);
                    break;
                case '-':
                    TextBuffer3 tp6 = CurrencySymbols.timeFormatPattern(TimeFormat._tft_hhhh_mm_ss_);
                    cf = NumberFormat6.timeFormat(tp6);
                    if (tp6 != null) {
                        tp6.release();
                        break;
                    }
                    break;
                case '.':
                    cf = NumberFormat6.customFormat(new TextBuffer3("[h]:mm:ss"));
                    break;
                case '/':
                    cf = NumberFormat6.customFormat(new TextBuffer3("mm:ss.0"));
                    break;
                case '0':
                    cf = NumberFormat6.scientificFormat(1);
                    break;
                case '1':
                    cf = NumberFormat6.textFormat();
                    break;
            }
            StringRef ck2;
            if (ac.right.value < 164 && (ck2 = xf.getColorByIndex(ac.right.value)) != null && cf != null) {
                cf.setPattern(ck2.text);
            }
            boolean bl = ac.rowRelative;
            boolean bl2 = ac.colRelative;
            if (!bl || bl2) {
                ToggleState toggleState = new ToggleState(bl, bl2);
                ef = toggleState;
            }
            CellFormat3 cv = new CellFormat3(index, cf, af, fn, bs, fs, ef,
                    65535);
            book.setVisibleAt(index, cv);
            cv.release();
        }
    }

    public static void addDefaultCell(FormulaBook book, ExtendedFormat xf) {
        if (xf.ignoredIndex != 65535) {
            book.setDefaultIndex(xf.ignoredIndex);
        }
    }

    public static boolean loadTextColor(ColorScaleRecord cr, ExtendedFormat xf,
            IntHolder ih_cl) {
        return loadColor(cr, xf, ExtendedFormatProperty.xfextTextColor, ih_cl);
    }

    public static boolean loadForeColor(ColorScaleRecord cr, ExtendedFormat xf,
            IntHolder ih_cl) {
        return loadColor(cr, xf, ExtendedFormatProperty.xfextForeColor, ih_cl);
    }

    public static boolean loadBorderTopColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BoolFlag bh_auto) {
        return loadColorWithAuto(cr, xf, ExtendedFormatProperty.xfextBorderColorTop, ih_cl, bh_auto);
    }

    public static boolean loadBorderBottomColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BoolFlag bh_auto) {
        return loadColorWithAuto(cr, xf,
                ExtendedFormatProperty.xfextBorderColorBottom, ih_cl, bh_auto);
    }

    public static boolean loadBorderLeftColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BoolFlag bh_auto) {
        return loadColorWithAuto(cr, xf, ExtendedFormatProperty.xfextBorderColorLeft, ih_cl, bh_auto);
    }

    public static boolean loadBorderRightColor(ColorScaleRecord cr,
            ExtendedFormat xf, IntHolder ih_cl, BoolFlag bh_auto) {
        return loadColorWithAuto(cr, xf,
                ExtendedFormatProperty.xfextBorderColorRight, ih_cl, bh_auto);
    }

    public static boolean loadColor(ColorScaleRecord cr, ExtendedFormat xf,
            ExtendedFormatProperty ef, IntHolder ih_cl) {
        boolean b = false;
        ExtProperty sr = cr.findEntry(ef);
        if (sr != null) {
            RecordNode v = sr.createBody();
            if (v instanceof TypedValue2) {
                TypedValue2 cl = (TypedValue2) v;
                char typ = cl.createBody();
                short ix = cl.getIndex();
                int pv = cl.getValue();
                switch (ColorType.fromCode(typ)) {
                    case xclrThemed:
                        if (ih_cl != null) {
                            int code = ColorScaleRecord.computeColor(pv, ix);
                            ih_cl.value = code;
                        }
                        break;
                    case xclrRGB:
                        if (ih_cl != null) {
                            // repack the low three bytes as RGBA with full alpha
                            int code2 = (pv >>> 0) & 255;
                            int code3 = (pv >>> 8) & 255;
                            int intVal = (pv >>> 16) & 255;
                            ih_cl.value = (code2 << 24) | (code3 << 16)
                                    | (intVal << 8) | 255;
                            break;
                        }
                        break;
                    case xclrIndexed:
                        if (ih_cl != null) {
                            int code4 = xf.getColorCode((char) pv);
                            ih_cl.value = code4;
                            break;
                        }
                        break;
                }
                b = true;
            }
        }
        return b;
    }

    public static boolean loadColorWithAuto(ColorScaleRecord cr,
            ExtendedFormat xf, ExtendedFormatProperty ef, IntHolder ih_cl,
            BoolFlag bh_auto) {
        boolean b = false;
        if (bh_auto != null) {
            bh_auto.value = false;
        }
        ExtProperty sr = cr.findEntry(ef);
        if (sr != null) {
            RecordNode v = sr.createBody();
            if (v instanceof TypedValue2) {
                TypedValue2 cl = (TypedValue2) v;
                char typ = cl.createBody();
                short ix = cl.getIndex();
                int pv = cl.getValue();
                switch (ColorType.fromCode(typ)) {
                    case xclrThemed:
                        if (ih_cl != null) {
                            int code = ColorScaleRecord.computeColor(pv, ix);
                            ih_cl.value = code;
                        }
                        break;
                    case xclrAuto:
                        if (bh_auto != null) {
                            bh_auto.value = true;
                            break;
                        }
                        break;
                    case xclrRGB:
                        if (ih_cl != null) {
                            int code2 = (pv >>> 0) & 255;
                            int code3 = (pv >>> 8) & 255;
                            int intVal = (pv >>> 16) & 255;
                            ih_cl.value = (code2 << 24) | (code3 << 16)
                                    | (intVal << 8) | 255;
                            break;
                        }
                        break;
                    case xclrIndexed:
                        if (ih_cl != null) {
                            int code4 = xf.getColorCode((char) pv);
                            ih_cl.value = code4;
                            break;
                        }
                        break;
                }
                b = true;
            }
        }
        return b;
    }

    public static boolean loadGradientFill(ColorScaleRecord cr,
            ExtendedFormat xf, ObjectHolder4 oh) {
        boolean b = false;
        ExtProperty sr = cr.findEntry(ExtendedFormatProperty.xfextGradientTint);
        if (sr != null) {
            RecordNode v = sr.createBody();
            if (v instanceof EntryListRecord5) {
                b = true;
                EntryListRecord5 tint = (EntryListRecord5) v;
                GradientFill2 gf = new GradientFill2();
                AxisScale ax = tint.getSettings();
                if (ax != null) {
                    switch (ax.createBody()) {
                        case 0:
                            GradientStyle intHolder = GradientStyle._gs_linear;
                            gf.gradientStyle = intHolder;
                            break;
                        case 1:
                            GradientStyle intHolder2 = GradientStyle._gs_rectanguar;
                            gf.gradientStyle = intHolder2;
                            break;
                    }
                    gf.setAngle(ax.getMin());
                    if (ax.createBody() == 1) {
                        if (ax.getMax() == 0.5d && ax.getMajor() == 0.5d
                                && ax.getMinor() == 0.5d
                                && ax.getCrossing() == 0.5d) {
                            GradientTileAlignment align_type = GradientTileAlignment._gdt_centered;
                            gf.gradientDirection = align_type;
                        } else if (ax.getMax() == 0.0d && ax.getMajor() == 0.0d
                                && ax.getMinor() == 0.0d
                                && ax.getCrossing() == 0.0d) {
                            GradientTileAlignment align_type2 = GradientTileAlignment._gdt_upper_left;
                            gf.gradientDirection = align_type2;
                        } else if (ax.getMax() == 1.0d && ax.getMajor() == 1.0d
                                && ax.getMinor() == 0.0d
                                && ax.getCrossing() == 0.0d) {
                            GradientTileAlignment align_type3 = GradientTileAlignment._gdt_upper_right;
                            gf.gradientDirection = align_type3;
                        } else if (ax.getMax() == 0.0d && ax.getMajor() == 0.0d
                                && ax.getMinor() == 1.0d
                                && ax.getCrossing() == 1.0d) {
                            GradientTileAlignment align_type4 = GradientTileAlignment._gdt_lower_left;
                            gf.gradientDirection = align_type4;
                        } else if (ax.getMax() == 1.0d && ax.getMajor() == 1.0d
                                && ax.getMinor() == 1.0d
                                && ax.getCrossing() == 1.0d) {
                            GradientTileAlignment align_type5 = GradientTileAlignment._gdt_lower_right;
                            gf.gradientDirection = align_type5;
                        }
                    }
                }
                for (int index = 0; index < CurrencySymbols.sizeOrZero((NodeArray) tint.getEntries()); index++) {
                    ViewScaleAtom kf = (ViewScaleAtom) CurrencySymbols.itemAtRaw(tint.getEntries(), index);
                    switch (ColorType.fromCode(kf.createBody())) {
                        case xclrThemed:
                            gf.addStop(kf.getOriginX(), ColorScaleRecord.computeColor(kf.getCount(), (short) kf.getOriginY()));
                            break;
                        case xclrRGB:
                            int code = (kf.getCount() >>> 0) & 255;
                            int code2 = (kf.getCount() >>> 8) & 255;
                            int code3 = (kf.getCount() >>> 16) & 255;
                            int intVal = (kf.getCount() >>> 24) & 255;
                            gf.addStop(kf.getOriginX(), (code << 24) | (code2 << 16) | (code3 << 8) | intVal);
                            break;
                        case xclrIndexed:
                            gf.addStop(kf.getOriginX(), xf.getColorCode((char) kf.getCount()));
                            break;
                    }
                }
                oh.value = gf;
            }
        }
        return b;
    }

    public static PayloadElement findWorkbook(ShapeTree p) {
        PayloadElement pp = null;
        if (p != null && (pp = (PayloadElement) p.findRecord(new TextBuffer3("\\Workbook"))) == null) {
            pp = (PayloadElement) p.findRecord(new TextBuffer3("\\Book"));
        }
        return pp;
    }
}
