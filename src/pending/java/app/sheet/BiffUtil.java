package app.sheet;

/**
 * Static helpers that build, load and save a slide's text model, and that create, parse and save
 * spreadsheet documents.
 */
public class BiffUtil extends BiffRecordBase {
	//---------------------------------------------------------
	// 构造一个文本模型和渲染器
	//	dl
	//		指定的幻灯片版面信息，可为空
	//
	//	返回值：
	//		生成的幻灯片对象
	//---------------------------------------------------------
	public static Slide newLayout(DoubleFlagRecord dl) {
		Slide nl;
		nl = new Slide();
		nl.setBatchMode(true);

		nl.applier = new CharacterStyleApplier();
		if (dl != null) {
			nl.setLayout(dl);
		}

		nl.buffer = buildModel(nl);
		ListDefaults.applyDefaultLists(nl);

		nl.setBatchMode(false);
		return nl;
	}

	//---------------------------------------------------------
	// 加载指定的文本模型和渲染器
	//	dl
	//		待读取的数据
	//	l
	//		读取时使用的缓存
	//	dul
	//		读取选项
	//
	//	返回值：
	//		读取成功时返回幻灯片对象，否则返回空
	//---------------------------------------------------------
	public static Slide loadLayout(BlipData dl, StringCache3 l, StubRecord dul) {
		FormulaBuffer em;
		Slide nl;

		nl = null;
		try {
			CharacterStyleApplier am;
			am = new CharacterStyleApplier();

			em = EscherUtil.readBuffer(dl, l, am, dul);
			if (em != null) {
				// Any exception yields null. The slide's buffer is set to the same model that the
				// build already attached.
				nl = applyCoordinatesAndBuild(em, am);
				nl.buffer = em;
			}
			am.release();
		} catch (Exception e) {}

		return nl;
	}

	//---------------------------------------------------------
	// 保存指定幻灯片的文本模型
	//	nl
	//		要保存的幻灯片对象
	//	l
	//		保存时使用的缓存
	//	dul
	//		保存选项
	//
	//	返回值：
	//		保存成功时返回数据块，否则返回空
	//---------------------------------------------------------
	public static BlipData saveLayout(Slide nl, StringCache3 l, StubRecord dul) {
		BlipData dl;
		dl = null;
		try {
			nl.setBatchMode(true);

			// The model is built lazily on first save and then reused by later saves.
			if (nl.buffer == null) {
				nl.buffer = buildModel(nl);
			}
			// The write result is returned even when markSaved is false; the modified flag is
			// cleared only after a successful write with markSaved set.
			if (nl.buffer != null
					&& (dl = EscherUtil.writeBuffer(nl.buffer, l, dul)) != null
					&& dul.markSaved) {
				nl.setModified(false);
			}

			nl.setBatchMode(false);
		} catch (Exception e) {}

		return dl;
	}

	//---------------------------------------------------------
	// 根据指定的文本模型创建幻灯片对象
	//	em
	//		指定的文本模型
	//	am
	//		文本样式应用器
	//
	//	返回值：
	//		生成的幻灯片对象
	//---------------------------------------------------------
	private static Slide applyCoordinatesAndBuild(
			FormulaBuffer em,
			CharacterStyleApplier am) {

		AttrHolder nm;
		AttrHolder am4, am3, am2;
		ShapeProperties4 dn;
		TextRuler pm;
		Slide nl;

		nm = new AttrHolder();
		am2 = new AttrHolder();
		am3 = new AttrHolder();
		am4 = new AttrHolder();

		pm = new TextRuler(em);
		pm.reset(0, 0, em.width);

		nl = new Slide();
		// The slide keeps its own retained reference, so the caller can still release its applier
		// afterwards.
		nl.applier = (CharacterStyleApplier)am.retain();
		nl.buffer = em;
		nl.setBatchMode(true);

		applyCoordinates(em, nl);

		//	应用文本块的播放时间
		applyDuration(em, nl);

		//	应用项目符号和编号列表
		applyHeaders(em, nl);

		//	应用段落和字符样式
		applyStyleRules(em, nl);

		// The paragraph and table starting state must exist before importText, which continues
		// from the holders nm, am2, am3 and am4.
		am2.value = EscherUtil.startParagraph(em, nm, pm);

		am3.value = EscherUtil.startTable(pm, em, nl, (ShapeProperties4)nm.value, am4);

		//	导入文本内容
		EscherUtil.importText(em,
				am,
				nl,
				null,
				0,
				em.settings.pageSize,
				nm,
				am2,
				am3,
				am4,
				pm);

		// The holders' values are taken out before the holders are released, and only the value
		// taken from nm is released separately.
		dn = (ShapeProperties4)nm.take();
		am2.take();
		am3.take();

		EscherUtil.importHyperlinks(em, nl);
		EscherUtil.importAnimations(em, nl);
		EscherUtil.importTransforms(em, nl);
		EscherUtil.importObjects(em, nl);
		EscherUtil.importLayout(em, nl);

		nl.updateLayout();
		nl.setBatchMode(false);
		am4.clear();

		//	释放所有暂存变量
		if (dn != null) {
			dn.release();
		}
		pm.release();

		nm.release();
		am2.release();
		am3.release();
		am4.release();
		return nl;
	}

	//---------------------------------------------------------
	// 根据指定的幻灯片生成其文本模型
	//---------------------------------------------------------
	private static FormulaBuffer buildModel(Slide nl) {
		FormulaBuffer em;
		ArgList la;
		ArgList dh;
		OutputBuffer ke;

		em = new FormulaBuffer();

		em.charStyles = (CharacterStyleApplier)(nl.applier == null ? null : nl.applier.retain());

		la = CurrencySymbols.newEmptyList();
		dh = CurrencySymbols.newEmptyList();

		ke = new OutputBuffer(10240);

		EscherUtil.exportProperties(nl, ke);
		EscherUtil.exportDefaults(em, (SlideBase)nl);

		//	附加默认的段落和字符样式
		EscherUtil.addDefaultParagraphStyle(em);
		EscherUtil.addDefaultCharacterStyle(em);

		EscherUtil.exportDrawings(em, nl);
		EscherUtil.exportText(em, nl, la, dh);

		EscherUtil.buildFontTable(em);
		EscherUtil.buildStyleSheet(em);
		EscherUtil.buildListTable(em);
		EscherUtil.buildListOverrides(em);
		EscherUtil.buildSectionTable(em);

		EscherUtil.exportParagraphStyles(em, nl);
		EscherUtil.exportCharacterStyles(em, nl);

		// The offsets can only be updated after the records have been written into ke.
		EscherUtil.writeRecords(em, la, dh, ke);
		EscherUtil.updateOffsets(em);

		ke.pad(0, 4096);
		em.records = ke.toChunk();

		if (la != null) {
			la.release();
		}
		if (dh != null) {
			dh.release();
		}
		ke.release();
		return em;
	}

	//---------------------------------------------------------
	// 将文本模型版本属性中记录的标志应用到幻灯片
	//	em
	//		待扫描的文本模型
	//	nl
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyCoordinates(
			FormulaBuffer em, 
			Slide nl) {
		VersionedProperties bm;
		BufferedRecord hm;

		if ((bm = em.versioned) != null &&
			(hm = bm.parser) != null) {
			nl.setValidFlag(hm.tail);
		}
	}

	//---------------------------------------------------------
	// 为指定的幻灯片应用播放时间属性
	//	em
	//		待扫描的文本模型
	//	nl
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyDuration(
			FormulaBuffer em,
			Slide nl) {
		VersionedProperties bm;
		BufferedRecord hm;

		if ((bm = em.versioned) != null &&
			(hm = bm.parser) != null) {

			if (hm.duration > 0) {
				// The cast binds to duration alone, and the division then runs in double; a
				// duration of 720 gives 0.5, and 2880 gives 2.0.
				nl.setDuration((short)hm.duration / 1440.0);
			}
		}
	}

	//---------------------------------------------------------
	// 为指定的幻灯片应用项目符号、编号列表和列表样式定义
	//	em
	//		待扫描的文本模型
	//	nl
	//		目标幻灯片对象
	//---------------------------------------------------------
	private static void applyHeaders(
			FormulaBuffer em, 
			Slide nl) {
		RulerTable dlu;
		CellFormatRecord dlr;
		RecordGroup dly;
		ReferenceHolder2 rm;
		ListLevelTable lm;
		CharCountKey dla;
		SeriesStyleRecord uel;
		int dat, sty;

		//	应用项目符号列表设置
		rm = ListDefaults.defaultBulletList();
		nl.setBulletList(rm);
		if (rm != null) {
			rm.release();
		}

		//	应用编号列表设置
		rm = ListDefaults.defaultNumberList();
		nl.setNumberList(rm);
		if (rm != null) {
			rm.release();
		}

		//	扫描列表定义
		dlu = em.rulers;
		for (dat = 0, sty = CurrencySymbols.sizeOf((ItemList)dlu.formats); dat < sty; dat++) {
			dlr = (CellFormatRecord)CurrencySymbols.itemAtRaw(dlu.formats, dat);
			// The formats and groups lists are read in parallel by the same index, so groups needs
			// at least as many entries as formats.
			dly = (RecordGroup)CurrencySymbols.itemAtRaw(dlu.groups, dat);

			if ((uel = em.seriesStyles.find(dlr.listId)) != null) {
				//	创建列表样式表，其键值为负的序号
				lm = new ListLevelTable(false, false);
				dla = new CharCountKey(
						(char)(-(dat + 1)),
						dlr.listId);
				lm.setKey(dla);
				dla.release();

				//	扫描各层次的样式
				applyParagraphStyles(em, nl, lm, dly, uel);	

				//	应用列表样式表
				nl.addListTable(lm);

				//	释放列表样式表
				lm.release();
			}
		}
	}

	//---------------------------------------------------------
	// 生成列表中 9 个层次的样式
	//	em
	//		待扫描的文本模型
	//	nl
	//		待应用该样式定义的幻灯片
	//	lm
	//		列表样式表
	//	dly
	//		各层次的覆盖记录
	//	uel
	//		列表定义记录
	//---------------------------------------------------------
	private static void applyParagraphStyles(
			FormulaBuffer em,
			Slide nl,
			ListLevelTable lm,
			RecordGroup dly,
			SeriesStyleRecord uel) {

		ConditionalFormatRecord dlz;
		ListLevel lnd;
		ShapeRecord dlx;
		TextBuffer3 sb;
		NumberingStyle2 vm;
		ArgList cy;
		int cx, cz;
		int cam, ck;
		int vkc;

		//	单层列表的所有层次都使用第一个层次的定义
		cz = uel.simple ? 1 : 9;
		cy = uel.levels;

		vkc = -1;
		for (cam = 0; cam < 9; cam++) {
			dlz = (ConditionalFormatRecord)CurrencySymbols.itemAtRaw(
					cy,
					MathHelper.min(cam, cz - 1));
			cx = CurrencySymbols.sizeOrZero((ItemList)dly.records);
			for (ck = 0; ck < cx; ck++) {
				//	查找指定层次的覆盖记录
				if ((dlx = (ShapeRecord)CurrencySymbols.itemAtRaw(dly.records, ck)).level != cam) {
					continue;
				}
				if (dlx.hasOverride &&
						dlx.override != null) {
					dlz = dlx.override;
				} else if (dlx.hasStartAt) {
					vkc = dlx.startAt;
				}
				break;
			}

			//	转换编号样式
			vm = EscherUtil.toNumberingStyle(dlz.format.numberFormat);

			lnd = new ListLevel();
			lnd.numberingStyle = vm;
			if (vm != NumberingStyle2._dlt_none &&
				vm != NumberingStyle2._dlt_bullet) {

				//	起始编号
				lnd.setStartNumber(vkc != -1 ? vkc : dlz.format.startAt);

				if (!dlz.format.suppressNumber) {
					// The format level is zero-based while the level number is one-based, so
					// format level 0 gives level number 1.
					lnd.setLevelNumber(dlz.format.level + 1);
				}
			}

			//	应用项目符号文本
			if (dlz.bullet != null &&
				dlz.bullet.length > 0) {
				sb = EscherUtil.bulletText(dlz.bullet);
				lnd.setBulletText(sb);
				if (sb != null) {
					sb.release();
				}
			}

			lnd.setAlignment(EscherUtil.toAlignment(dlz.format.alignment));

			lnd.setIndent(dlz.format.indent);

			if (!CurrencySymbols.isNullOrEmpty((ItemList)dlz.paragraphProps)) {
				//	读取并应用段落属性
				FlaggedNode my;
				my = new FlaggedNode();
				EscherUtil.readParagraphModifiers(em, nl, my, dlz.paragraphProps);

				DoubleHolder ci;
				ci = new DoubleHolder();
				if (my.getLineSpacing(ci, true)) {
					lnd.setLineSpacing(ci.value);
				}

				//	应用段落间距
				ParagraphSpacing g;
				if ((g = my.spacing) != null &&
					(g.flags() & 0x000001L) != 0) {
					lnd.setSpacing(g.value());
				}

				//	应用制表符位置
				TabStops2 lu;
				if ((lu = my.tabs) != null &&
					lu.size() > 0) {
					lnd.tabStops().addAll(lu);
				}

				my.release();
			}

			if (!CurrencySymbols.isNullOrEmpty((ItemList)dlz.charProps)) {
				//	应用字符样式
				CharacterStyle vw;
				vw = new CharacterStyle();
				EscherUtil.readCharacterStyle(null, em, nl, vw, dlz.charProps);
				lnd.setCharacterStyle(vw);
				vw.release();
			}

			//	应用该层次的样式
			lm.setLevel(cam, lnd);
			lnd.release();
		}
	}

	//---------------------------------------------------------
	// 扫描文本模型的样式定义，提取段落和字符样式
	//	em
	//		待扫描的文本模型
	//	nl
	//		待导入样式的幻灯片
	//---------------------------------------------------------
	private static void applyStyleRules(
			FormulaBuffer em,
			Slide nl) {

		StyleRecord dn;
		ChartFormat lc, lcc = null;
		int ind;
		int cx, cy;
		int vkc;

		//	扫描样式定义
		cx = CurrencySymbols.sizeOrZero((ItemList)em.shapeProps);
		for (cy = 0; cy < cx; cy++) {
			if ((dn = (StyleRecord)CurrencySymbols.itemAtRaw(em.shapeProps, cy)) == null) {
				continue;
			}

			ind = StyleKind.OTHER;
			vkc = 0;

			// Type 1 is a paragraph style and type 2 is a character style. Only these set vkc, so
			// table, numbering and other styles are not imported.
			switch (dn.header.base.styleType) {
			case 1:
				ind = StyleKind.PARAGRAPH;
				vkc = 1;
				break;
			case 2:
				ind = StyleKind.CHARACTER;
				vkc = 1;
				break;
			case 3:
				ind = StyleKind.TABLE;
				break;
			case 4:
				ind = StyleKind.NUMBERING;
				break;
			default:
				break;
			}

			//	只导入段落和字符样式
			if (vkc != 0) {
				lc = new ChartFormat(nl);
				lc.setHyperlink(dn);
				lc.setName(dn.name);
				lc.setType(ind);

				nl.styles.add(lc);
				// The first style named "Normal" becomes the default. It is retained here because
				// lc is released right after being added.
				if (lcc == null &&
					CurrencySymbols.isSameTextAsString(
						dn.name,
						"Normal")) {
					lcc = (ChartFormat)lc.retain();
				}

				lc.release();
			}
		}

		//	为每个已导入的样式读取其属性
		ItemList la;
		// Properties are read in a second pass, so every imported style is already in the list
		// before any of them is processed.
		cx = CurrencySymbols.sizeOrZero(la = nl.styles.list());
		for (cy = 0; cy < cx; cy++) {
			EscherUtil.importStyle(
					em,
					nl,
					(ChartFormat)CurrencySymbols.itemAtRaw(la, cy));
		}

		//	应用默认样式
		if (lcc != null) {
			nl.styles.setDefault(lcc);
			if (lcc != null) {
				lcc.release();
			}
		}
	}

	//---------------------------------------------------------
	// 根据各行定义中的单元格边界计算表格的列宽，
	// 并为跨越多列的单元格设置列跨度；
	// 无法得到一致的边界时，按第一行的单元格宽度设置列宽
	//	dlu1
	//		待处理的表格
	//	r
	//		相对宽度的缩放比例
	//---------------------------------------------------------
	public static void scaleAdvances(final TextRulerRecord dlu1, double r) {
		FormulaBuffer em;
		ShapeProperties sr1;
		int value, rowzero, colzero, ckc;
		int skid[]; short skc;
		boolean ok;
		int sker, skdi, skp;
		int skbi;
		int sidi;
		int capacity = 10;
		int clos;

		//	所有行中出现过的单元格边界位置
		skid = new int[capacity];
		skdi = 0;

		ok = true;
		em = dlu1.owner().buffer;
		rowzero = dlu1.startPosition();
		colzero = dlu1.depth();
		clos = dlu1.rowCount();
		for (value = 0; ok && value < clos; value++) {
			skp = em.rowPosition(rowzero, colzero, value);
			// The row properties are read at the cell index equal to the cell count, which is one
			// past the last cell.
			sr1 = em.propertiesAt(em.cellPosition(skp, colzero, em.cellCount(skp, colzero)),
					new ColorValue(0),
					new ColorValue(0));

			//	读取行属性中的单元格边界定义
			final TaggedValue3 pha = sr1.find('\uD608');
			if (pha != null) {
				IndexedRuleRecord hrs = new IndexedRuleRecord();
				hrs.parse(pha.data(), pha.offset);
				if (hrs.positions != null) {
					// A row whose first and last boundaries are exactly this pair makes the
					// boundary layout count as inconsistent.
					if (hrs.positions[0] == (short)0xFF94 &&
						hrs.positions[hrs.cellCount] == (short)0x20DE) {
						ok = false;
					}
		
					//	收集边界位置，遇到相邻的相同边界时放弃
					for (ckc = 0; ok && ckc <= hrs.cellCount; ckc++) {
						skc = hrs.positions[ckc];
						// Two equal adjacent boundaries mean a zero-width cell, which gives up on
						// boundary-based widths for the whole table.
						if (ckc > 0 &&
							skc == hrs.positions[ckc - 1]) {
							ok = false;
							continue;
						}
		
						//	判断该边界是否已记录
						for (skbi = sidi = 0; ok && sidi < skdi; sidi++) {
							if (skid[sidi] == skc) {
								sidi = skdi;
								skbi++;
							}
						}
		
						if (skbi == 0) {
							//	记录新的边界位置，必要时扩大数组
							if (skdi == capacity) {
								capacity += 10;
								int[] skidx = new int[capacity];
								Arrays2.copyInts(skidx, 0, skid, 0, skdi);
								skid = skidx;
							}
							skid[skdi++] = skc;
						}
					}
				}
				hrs.release();
			}
		}

		if (!ok || skdi == 0) {
			//	按第一行的单元格宽度设置列宽
			TableRow3 tra;
			tra = (TableRow3)dlu1.row(0);
			for (ckc = 0, colzero = tra.cellCount(); ckc < colzero; ckc++) {
				TableCell3 crsa = (TableCell3)tra.cell(ckc);
				double sr;
				// An unset width counts as 1.0, a relative width is scaled by r, and the result is
				// converted with a factor of 1440.
				sr = (!crsa.widthSet ? 1.0 : (crsa.relativeWidth ? crsa.widthRatio * r : crsa.absoluteWidth()));
				dlu1.setColumnWidth(
						ckc,
						(short)(sr * 1440.0 < 0 ? sr * 1440.0 - 0.5 : sr * 1440.0 + 0.5));
			}
			return;
		}

		//	相邻边界之间的距离即为列宽
		CurrencySymbols.sortInts(skid, skdi);
		for (sker = 0; sker < skdi - 1; sker++) {
			dlu1.setColumnWidth(sker, (short)(skid[sker + 1] - skid[sker]));
		}
		for (value = 0; value < clos; value++) {
			//	为每行中跨越多列的单元格设置列跨度
			skp = em.rowPosition(rowzero, colzero, value);
			sr1 = em.propertiesAt(em.cellPosition(skp, colzero, em.cellCount(skp, colzero)),
					new ColorValue(0),
					new ColorValue(0));

			final TaggedValue3 pha = sr1.find('\uD608');
			if (pha != null) {
				IndexedRuleRecord hrs = new IndexedRuleRecord();
				hrs.parse(pha.data(), pha.dataOffset());
				if (hrs.positions != null) {
					TableRow3 tra = (TableRow3)dlu1.row(value);
					for (ckc = 0, skbi = 0; ckc < hrs.cellCount; ckc++) {
						skc = hrs.positions[ckc + 1];
		
						//	统计该单元格跨越的列数
						for (sidi = 1; skbi + sidi < skdi &&
							skc != skid[skbi + sidi]; sidi++) {
						}
		
						if (sidi > 1) {
							TableCell3 cz = (TableCell3)tra.cell(ckc);
							cz.setColumnSpan(sidi);
						}
						// skbi advances by the span, so the next cell's search begins at the
						// column after this one.
						skbi += sidi;
					}
					tra.update();
				}
				hrs.release();
			}
		}
	}

	//---------------------------------------------------------
	// 生成和初始化一个空的文档实例
	//	cq
	//		默认工作表的名称
	//
	//	返回值：
	//		文档实例
	//---------------------------------------------------------
	public static FormulaBook createBlankDocument(TextBuffer3 cq) {
		Sheet2 com;
		FormulaBook rxd;
		DocumentModelAdapter ec3;
		boolean old;

		rxd = new FormulaBook();
		// The previous batch mode is kept and restored later, so a caller that is already in batch
		// mode stays in it.
		old = rxd.setBatchMode(true);
		rxd.model = ec3 = new DocumentModelAdapter(rxd);

		ec3.globals = new ExtendedFormat(rxd, null);
		ec3.workbook = new WorkbookModel();
		// The workbook uses the same shared items object as the globals.
		ec3.workbook.setSharedItems(ec3.globals.sharedItems);

		addCells(rxd, ec3.globals);

		//	生成默认工作表
		com = rxd.addSheet(cq, false);
		if (com != null) {
			com.release();
		}

		rxd.setModified(true);

		//	恢复批处理模式
		rxd.setBatchMode(old);
		return rxd;
	}

	//---------------------------------------------------------
	// 从数据块加载一个电子表格文档
	//	nw
	//		文档数据
	//	i
	//		读取时使用的缓存
	//	dub1
	//		文档属性
	//
	//	返回值：
	//		文档实例，如果加载错误则为空
	//---------------------------------------------------------
	public static FormulaBook loadDocument(
			BlipData nw,
			StringCache3 i,
			ShapeDefaults dub1) {
		FormulaBook rxd;
		ByteSlice ok;
		int r;

		// byteLength is used rather than the array length, so only the valid bytes are parsed.
		r = CurrencySymbols.byteLength(nw);
		ok = new ByteSlice((byte[])nw.array(), r);

		rxd = parseDocument(ok, i, dub1);

		ok.release();
		return rxd;
	}

	//---------------------------------------------------------
	// 解析一个电子表格文档并返回其实例
	//	ok
	//		数据输入流
	//	i
	//		读取时使用的缓存
	//	dub1
	//		文档属性
	//
	//	返回值：
	//		文档实例，如果加载错误则为空
	//---------------------------------------------------------
	public static FormulaBook parseDocument(
			ByteSlice ok,
			StringCache3 i,
			ShapeDefaults dub1) {

		FormulaBook rxd;
		ExtendedFormat ksec3;
		WorkbookModel xn;
		ErrorShape jac;
		int dac, dat, clz;
		boolean ok1;
		boolean old;

		rxd = null;
		try {
			rxd = new FormulaBook();
			rxd.model = new DocumentModelAdapter(rxd);

			old = rxd.setBatchMode(true);
			ksec3 = new ExtendedFormat(rxd, dub1);
			((DocumentModelAdapter)rxd.model).globals = ksec3;
			xn = null;

			ok1 = false;
			if ((jac = readHeader(ksec3, rxd, ok, i)) != null) {
				//	读取工作簿结构
				xn = new WorkbookModel();
				if (xn.load(jac, i) &&
					readWorkbookGlobals(xn, ksec3, rxd, i)) {
					ok1 = true;

					addCells(rxd, ksec3);
					addDefaultCell(rxd, ksec3);

					//	读取各工作表，任一失败则整个文档失败
					clz = CurrencySymbols.sizeOrZero((ItemList)rxd.sheets);
					for (dat = 0; dat < clz; dat++) {
						if (!processSheet(xn,
									ksec3,
									rxd,
									rxd.sheetAt(dat),
									dat)) {
							// A single failing sheet makes the whole load fail, and the document
							// is released and null is returned.
							ok1 = false;
							break;
						}
					}

					//	去除空的工作表
					for (dac = clz; --dac >= 0; ) {
						if (rxd.sheetAt(dac).empty) {
							CurrencySymbols.takeItem(rxd.sheets, dac, true);
						}
					}
				}

				if (jac != null) {
					jac.release();
				}
			}

			if (ok1) {
				//	选择活动工作表
				dac = xn.selectedSheet();
				rxd.setActiveSheet(
					((dac = xn.findVisibleSheet(dac, false)) == -1 ? 0 : dac));

				((DocumentModelAdapter)rxd.model).workbook = xn;
				rxd.setBatchMode(old);
				rxd.setModified(true);
			} else {
				if (xn != null) {
					xn.release();
				}
				rxd.release();
				rxd = null;
			}
		} catch (Exception e) {
			if (rxd != null) {
				rxd.release();
				rxd = null;
			}
		}

		return rxd;
	}

	//---------------------------------------------------------
	// 读取复合文档并检查其中的工作簿流
	//	ksec3
	//		工作簿全局信息
	//	rxd
	//		当前的文档实例
	//	ok
	//		可读的数据流
	//	i
	//		读取时使用的缓存
	//
	//	返回值：
	//		成功时返回根节点，否则返回空
	//---------------------------------------------------------
	public static ErrorShape readHeader(
			ExtendedFormat ksec3,
			FormulaBook rxd,
			ByteSlice ok,
			StringCache3 i) {

		ErrorShape jac;
		PayloadElement dei;

		jac = null;
		try {
			if ((dei = findWorkbook(jac = CompoundFile.read(ok, i))) != null) {
				ByteSlice ok2;
				ok2 = dei.toSlice();
				// The root is returned only when the workbook stream passes the version check;
				// otherwise it is released here.
				if (!checkVersion(ksec3, ok2, i)) {
					if (jac != null) {
						jac.release();
						jac = null;
					}
				}
				ok2.release();
			}
		} catch (Exception e) {
			if (jac != null) {
				jac.release();
				jac = null;
			}
		}
		return jac;
	}

	//---------------------------------------------------------
	// 检查工作簿流的版本编号是否支持，
	// 如果流中有 FILEPASS 记录，则进行密码检验
	//	ksec3
	//		工作簿全局信息
	//	ok
	//		工作簿流
	//	i
	//		读取时使用的缓存
	//
	//	返回值：
	//		版本支持时返回真，否则返回假
	//---------------------------------------------------------
	public static boolean checkVersion(ExtendedFormat ksec3, ByteSlice ok, StringCache3 i) {
		CellPosition y, yn, ver, ck;
		ByteData dy;
		boolean ok1 = false;

		y = new CellPosition('\0');
		yn = new CellPosition('\0');
		dy = new ByteData();
		if (WorkbookModel.readRecord(ok, y, dy, yn)) {
			// The first record must be one of these two types, or the stream is rejected.
			if (y.value != 0x0409 &&
				y.value != 0x0809) {
				return ok1;
			}
			ok1 = true;

			ver = new CellPosition('\0');
			ck = new CellPosition('\0');

			//	读取工作簿的版本和类型
			readBof(dy.bytes, ver, ck);
			ksec3.version = ver.value;
			dy.bytes = null;

			if (ck.value == BookPartType._ss_globals.code) {
				ByteData rec = new ByteData();
				while (true) {
					// If the stream ends before a stop record or FILEPASS is found, the check
					// fails.
					if (!WorkbookModel.readRecord(ok, y, rec, yn)) {
						ok1 = false;
						break;
					}
					//	在 FILEPASS 之前遇到这些记录时停止查找
					if (y.value == 0x0060 ||
						y.value == 0x00e1 ||
						y.value == 0x000a) {
						break;
					}
					if (y.value != 0x002f) {
						continue;
					}
					if (validateFilePass(ksec3, rec.bytes, yn.value, i) &&
						ksec3.isEncrypted()) {
						// Only a validated and encrypted FILEPASS switches the stream to bounded
						// input.
						readBoundedInput(ok, ksec3);
					}
					break;
				}
				rec.bytes = null;
				return ok1;
			}
		}
		return ok1;
	}

	//---------------------------------------------------------
	// 保存一个电子表格文档并返回其数据块
	//	rxd
	//		待保存的文档实例
	//	i
	//		保存时使用的缓存
	//	dub1
	//		文档属性
	//
	//	返回值：
	//		数据块，如果保存时发生错误则为空
	//---------------------------------------------------------
	public static BlipData saveDocument(
			FormulaBook rxd,
			StringCache3 i,
			ShapeDefaults dub1) {

		OutputBuffer ke;
		Chunk nw;
		boolean old;

		nw = null;
		if (rxd != null) {
			old = rxd.setBatchMode(true);

			try {
				ke = new OutputBuffer(1024 * 10);
				if (writeDocument(rxd, ke, i, dub1)) {
					nw = ke.toChunk();
				}
				ke.release();
			} catch (Exception e) {}

			//	恢复批处理模式
			rxd.setBatchMode(old);
		}
		return nw;
	}

	//---------------------------------------------------------
	// 将电子表格文档写入指定的输出
	//	rxd
	//		待保存的文档实例
	//	ke
	//		输出目标
	//	i
	//		保存时使用的缓存
	//	dub1
	//		文档属性
	//
	//	返回值：
	//		输出完成时返回真，否则返回假
	//---------------------------------------------------------
	public static boolean writeDocument(
			FormulaBook rxd,
			DataChecker ke,
			StringCache3 i,
			ShapeDefaults dub1) {

		ExtendedFormat ksec3;
		WorkbookModel xn;
		PayloadElement dei;
		boolean ok;
		ErrorShape jac;

		ok = false;
		if (rxd != null) {
			try {
				final DocumentModelAdapter rbec3 = (DocumentModelAdapter)rxd.model;
				ksec3 = rbec3.globals;
				xn = rbec3.workbook;

				// Pending edits are committed first so that they are part of the stored data.
				rxd.commitEdits();

				//	密码有变化时重新生成加密信息
				TextBuffer3 ftdefault = (dub1 != null ?
						dub1.password() : null), ft = null;

				if (ksec3 != null &&
					ksec3.properties != null) {
					ft = ksec3.properties.password();
				}

				// Encryption is regenerated only when the requested password differs from the
				// stored one, and a null request is compared the same way.
				if (ksec3 != null &&
					!CurrencySymbols.isSameText(ftdefault, ft)) {

					ksec3.encryption = null;
					ksec3.encryption = xn.createEncryption(ftdefault);
					if (ksec3.properties == null &&
						dub1 != null) {
						ksec3.properties = (ShapeDefaults)(dub1 == null ? null : dub1.retain());
					}

					if (ksec3.properties != null) {
						ksec3.properties.setPassword(ftdefault);
					}
				}

				jac = xn.buildStorage();
				if (jac != null) {
					if (ksec3.isEncrypted()) {
						//	替换为加密后的工作簿流
						if ((dei = findWorkbook(jac)) != null) {
							Chunk ay;
							if (readStreamInput(
									(ay = dei.getData()),
									ksec3)) {
								ColorValue dul = new ColorValue(0);
								// The stream data is replaced by the encrypted bytes, with dul
								// receiving their length.
								dei.setData(CurrencySymbols.toByteArray(ay, dul), dul.value, true);

								if (CompoundFile.write(ke, jac, i)) {
									ok = true;
								}
							}
							if (ay != null) {
								ay.release();
							}
						}
					} else {
						if (CompoundFile.write(ke, jac, i)) {
							ok = true;
						}
					}
				}

				//	保存成功后清除修改状态
				if (ok) {
					// A null dub1 counts as a request to mark the document saved.
					if (dub1 == null ||
						dub1.markSaved) {
						rxd.setModified(false);
					}
				}
			} catch (Exception e) {}
		}

		return ok;
	}

	//---------------------------------------------------------
	// 从字节数据中读取一个字符串
	//	ms
	//		工作簿的版本编号，低于 0x600 时按旧格式读取
	//	cf
	//		数据
	//	fmt
	//		起始位置
	//	srb
	//		字符数
	//	mf
	//		读取结果的附加信息
	//
	//	返回值：
	//		字符串对象，或为空
	//---------------------------------------------------------
	public static TextBuffer3 createCharacter(
			char ms,
			byte[] cf,
			int fmt,
			char srb,
			CellPosition mf) {
		TextBuffer3 sv;
		if (ms < 0x600) {
			sv = BiffUtil.readRichString(
					cf,
					fmt,
					srb, (byte)0, mf);
		} else {
			sv = BiffUtil.readSharedString(
					cf,
					fmt,
					srb, mf);
		}
		return sv;
	}
}
