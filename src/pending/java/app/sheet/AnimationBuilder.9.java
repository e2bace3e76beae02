/*
 * Converts parsed Office Open XML table properties, table-style conditional formats, table rows
 * and cells, and DrawingML text bodies into the application's frame, cell, paragraph and run
 * objects. Table styles go from applyTableStyleRules through applyConditionalFormat, which reuses
 * applyTableProperties for each conditional region's table section. Table content goes from
 * applyTableRows to applyTableCell and then to the inherited applyToContainer. Text bodies go from
 * applyTextBody to applyParagraphs and then to applyRuns, which resolves each run attribute
 * through a fixed chain of fallback property nodes. Every namespace and text buffer read here is
 * released once it has been compared or stored.
 */
package app.sheet;

public class AnimationBuilder extends ChartPartConverter {
	/**
	 * Copies one table-properties block onto a frame. Absent elements leave the matching frame
	 * setting as it was, except for positioning, which the floating and non-floating branches
	 * below always set in full.
	 */
	private static void applyTableProperties(app.sheet.TableProperties2 tableProps, TextFrame frame)
	{
		Element root=tableProps.node;
		// The namespace buffer is used for every child lookup in this method and is released only
		// at the very end.
		TextBuffer3 ns=root.getNamespace();

		app.sheet.TableWidth tableWidth=tableProps.width;
		if (tableWidth!=null)
		{
			frame.setVerticalOffset(tableWidth.buildMeasure());
		}

		tableWidth=tableProps.cellSpacing;
		if (tableWidth!=null)
		{
			frame.setHorizontalOffset(tableWidth.buildMeasure());
		}

		// Builds a new BorderSet holding only the margin sides that are present. A margins block
		// with no sides still replaces the frame's borders with an empty set.
		app.sheet.CellMargins margins=tableProps.cellMargins;
		if (margins!=null)
		{
			app.sheet.BorderSet borders=new app.sheet.BorderSet();
			tableWidth=margins.getTop();
			if (tableWidth!=null)
			{
				borders.setTop(tableWidth.buildMeasure());
			}
			tableWidth=margins.getBottom();
			if (tableWidth!=null)
			{
				borders.setBottom(tableWidth.buildMeasure());
			}
			tableWidth=margins.getLeft();
			if (tableWidth!=null)
			{
				borders.setLeft(tableWidth.buildMeasure());
			}
			tableWidth=margins.getRight();
			if (tableWidth!=null)
			{
				borders.setRight(tableWidth.buildMeasure());
			}
			frame.setBorders(borders);
		}

		app.sheet.TableLook look=tableProps.look;
		if (look!=null)
		{
			frame.setOptions(look.buildOptions());
		}

		// Row and column band sizes are read from w:val with a fallback of 1, so a band element
		// without a readable value still gives a band size of 1.
		Element bandSize=root.findChildNamed(ns,"tblStyleRowBandSize",0);
		if (bandSize!=null)
		{
			frame.setLineNumber(ChartPartConverter.getIntAttr(bandSize,"w:val",1));
		}
		bandSize=root.findChildNamed(ns,"tblStyleColBandSize",0);
		if (bandSize!=null)
		{
			frame.setColumnNumber(ChartPartConverter.getIntAttr(bandSize,"w:val",1));
		}
		// The style name is always stored as the frame's contents. It is resolved to a ChartFormat
		// only when the frame's owner is a Timeline whose model is a Slide, and it is set as the
		// secondary style only if the lookup finds it. The buffer is released after both uses.
		Element tbl_style=root.findChildNamed(ns,"tblStyle",0);
		if (tbl_style!=null)
		{
			TextBuffer3 ref=tbl_style.getAttr("w:val");
			frame.setContents(ref);
			DocumentItem other=frame.getOwner();
			if (other instanceof Timeline)
			{
				DocumentPart base=((Timeline)other).getModel();
				if (base instanceof Slide)
				{
					Slide docBase=(Slide)base;
					ChartFormat st=findChildByName(docBase,ref);
					if (st!=null)
					{
						((TableStyleTarget)frame).setSecondary(st);
					}
				}
			}
			if (ref!=null)
			{
				ref.release(); ref=null;
			}
		}
		// The layout type is read, passed to Bits.checkValue and released. Nothing from it is
		// stored on the frame.
		Element tbl_layout=root.findChildNamed(ns,"tblLayout",0);
		if (tbl_layout!=null)
		{
			TextBuffer3 type=tbl_layout.getAttr("w:type");
			Bits.checkValue(type);
			if (type!=null)
			{
				type.release();
			}
		}

		//Table Positioning
		Element tbl_pos=root.findChildNamed(ns,"tblpPr",0);
		// The presence of tblpPr alone selects the branch. With no tblpPr the table is laid out
		// inline and every position field gets an explicit default. With tblpPr, every field is
		// taken from its attributes or a fallback.
		frame.setLockAnchor(tbl_pos==null ? false : true);
		if (frame.isLockAnchor()==false)
		{
			//defaults for a table without floating position
			frame.setHorizontalSpacing(0.0);
			frame.setVerticalSpacing(0.0);
			frame.setWidth(0.0);
			frame.setHeight(0.0);
			frame.setVerticalRelativeTo(VerticalAnchor._dtp_vert_position_paragraph);
			frame.setVerticalPosition(VerticalPosition._dtp_vert_position_none);
			frame.setVerticalOffset(0.0);
			frame.setHorizontalRelativeTo(HorizontalAnchor._dtp_horz_position_column);
			frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_left);
			frame.setHorizontalOffset(0.0);

			// Only "right" and "center" change the justification. Any other value, or a jc without
			// val, keeps the left position set just above.
			Element jc=root.findChildNamed(ns,"jc",0);
			if (jc!=null)
			{
				TextBuffer3 val=jc.getAttrText(ns,"val");
				if (CurrencySymbols.isSameTextAsString(val,"right"))
				{
					//Check if the table is pushed over to the right.
					frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_right);
				}
				else if (CurrencySymbols.isSameTextAsString(val,"center"))
				{
					//Check if the table is centered
					frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_center);
				}
				if (val!=null)
				{
					val.release(); val=null;
				}
			}

			// Indentation is applied only to left-aligned tables, so a tblInd on a centered or
			// right-justified table is ignored.
			if (frame.getHorizontalPosition()==HorizontalPosition._dtp_horz_position_left)
			{
				Element indentation=root.findChildNamed(ns,"tblInd",0);
				if (indentation!=null)
				{
					int indentation_value=indentation.getAttrInt(ns,"w");
					if (indentation_value!=-1)
					{
						// The attribute is narrowed to short before dividing by 1440.0, so the
						// usable range is -32768 to 32767. For example, w="720" gives an offset of
						// 0.5, and -1 is treated as no attribute.
						frame.setHorizontalOffset(((short)indentation_value)/1440.0);
					}
				}
			}
		}
		else
		{
			// Unknown or missing tblpXSpec values fall through to the "none" position. Only that
			// value makes the numeric tblpX offset below take effect.
			TextBuffer3 pos_attr=tbl_pos.getAttrText(ns,"tblpXSpec");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"left"))
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_left);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"right"))
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_right);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"center"))
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_center);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inside"))
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_inside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"outside"))
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_outside);
			}
			else
			{
				frame.setHorizontalPosition(HorizontalPosition._dtp_horz_position_none);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}
			// The offset is reset first, so a named position such as "center" always ends with
			// offset 0.0. With "none" and tblpX="1440", the offset becomes 1.0.
			frame.setHorizontalOffset(0.0);
			if (frame.getHorizontalPosition()==HorizontalPosition._dtp_horz_position_none)
			{
				int offset_attr=tbl_pos.getAttrInt(ns,"tblpX");
				if (offset_attr!=-1)
				{
					frame.setHorizontalOffset(((short)offset_attr)/1440.0);
				}
			}

			// Only "margin" and "page" are recognised. Any other value, including a missing
			// attribute, anchors horizontally to the column, matching the inline default.
			pos_attr=tbl_pos.getAttrText(ns,"horzAnchor");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"margin"))
			{
				frame.setHorizontalRelativeTo(HorizontalAnchor._dtp_horz_position_margin);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"page"))
			{
				frame.setHorizontalRelativeTo(HorizontalAnchor._dtp_horz_position_page);
			}
			else //anything else
			{
				frame.setHorizontalRelativeTo(HorizontalAnchor._dtp_horz_position_column);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}

			// The vertical spec mirrors the horizontal one and adds "inline". Anything else
			// selects "none", which is the only case where tblpY is used.
			pos_attr=tbl_pos.getAttrText(ns,"tblpYSpec");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"top"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_top);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"bottom"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_bottom);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"center"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_center);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inside"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_inside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"outside"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_outside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inline"))
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_inline);
			}
			else //anything else
			{
				frame.setVerticalPosition(VerticalPosition._dtp_vert_position_none);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}
			frame.setVerticalOffset(0.0);
			if (frame.getVerticalPosition()==VerticalPosition._dtp_vert_position_none)
			{
				int offset_attr=tbl_pos.getAttrInt(ns,"tblpY");
				if (offset_attr!=-1)
				{
					frame.setVerticalOffset(((short)offset_attr)/1440.0);
				}
			}

			// An unrecognised or missing vertAnchor anchors to the margin here, whereas the inline
			// branch uses paragraph-relative anchoring. "text" maps to the paragraph anchor.
			pos_attr=tbl_pos.getAttrText(ns,"vertAnchor");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"page"))
			{
				frame.setVerticalRelativeTo(VerticalAnchor._dtp_vert_position_page);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"text"))
			{
				frame.setVerticalRelativeTo(VerticalAnchor._dtp_vert_position_paragraph);
			}
			else //anything else
			{
				frame.setVerticalRelativeTo(VerticalAnchor._dtp_vert_position_margin);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}

			// The four distance-from-text attributes are stored, in this order, as horizontal
			// spacing, vertical spacing, width and height. Each uses the same short-narrowed
			// division by 1440.0 and is skipped when it reads -1.
			int offset_attr=tbl_pos.getAttrInt(ns,"leftFromText");
			if (offset_attr!=-1)
			{
				frame.setHorizontalSpacing(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getAttrInt(ns,"rightFromText");
			if (offset_attr!=-1)
			{
				frame.setVerticalSpacing(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getAttrInt(ns,"topFromText");
			if (offset_attr!=-1)
			{
				frame.setWidth(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getAttrInt(ns,"bottomFromText");
			if (offset_attr!=-1)
			{
				frame.setHeight(((short)offset_attr)/1440.0);
			}

			// tblOverlap is looked up by reusing the tbl_pos variable. Its value is compared and
			// released, but the frame is not changed.
			tbl_pos=root.findChildNamed(ns,"tblOverlap",0);
			if (tbl_pos!=null)
			{
				TextBuffer3 overlap=tbl_pos.getAttrText(ns,"val");
				CurrencySymbols.isSameTextAsString(overlap,"never");
				if (overlap!=null)
				{
					overlap.release(); overlap=null;
				}
			}
		}

		// tbl_pos is reused once more, now for the tblBorders element. Each side present builds
		// its own BorderSide against the shared Chain, and the chain is attached to the frame only
		// after all six sides have been considered.
		tbl_pos=root.findChildNamed(ns,"tblBorders",0);
		if (tbl_pos!=null)
		{
			Chain sides=new Chain();

			Element eTable_border=tbl_pos.findChildNamed(ns,"top",0);
			if (eTable_border!=null)
			{
				// Each border element is wrapped and loaded before Bits.buildBorderSide reads it.
				// Both the wrapper and the built side are released right after the side is stored
				// on the chain.
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setTopSide(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChildNamed(ns,"left",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setLeftSide(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChildNamed(ns,"bottom",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setBottomSide(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChildNamed(ns,"right",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setRightSide(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			// The inner horizontal and vertical borders are stored through setLeft and setRight,
			// which are separate setters from the outer setLeftSide and setRightSide.
			eTable_border=tbl_pos.findChildNamed(ns,"insideH",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setLeft(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChildNamed(ns,"insideV",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				BorderSide sd_m=Bits.buildBorderSide(sides,border);
				sides.setRight(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			frame.setWrapping(sides);
		}

		Element shadingTable;
		// Shading is found by its qualified name "w:shd" instead of through the namespace used for
		// the other children.
		shadingTable=root.findChild("w:shd",0);
		if (shadingTable!=null)
		{
			// The holders start with these fixed defaults. readColorAttrs overwrites only what the
			// shd element provides, and the five final values are packed into a Decoration.
			IntHolder foreground=new IntHolder(-256);
			IntHolder background=new IntHolder(-256);
			BooleanHolder transparentForeground=new BooleanHolder(true);
			BooleanHolder transparentBackground=new BooleanHolder(true);
			PatternHolder p=new PatternHolder(FillPattern._dspt_clear);
			ChartPartConverter.readColorAttrs(shadingTable,foreground,background,transparentForeground,transparentBackground,p);
			Decoration o2m;
			o2m=new Decoration(foreground.value,background.value,transparentForeground.value,transparentBackground.value
					,p.pattern);
			frame.setMargins(o2m);
		}

		if (ns!=null)
		{
			ns.release(); ns=null;
		}

	}

	/**
	 * Walks a table style's children and builds one FrameSlot per recognised tblStylePr type. It
	 * stores each slot on the FrameSlotTable through that type's own setter, then fills the slot
	 * from the element's property sections.
	 */
	private static void applyTableStyleRules(Slide doc,WordDocument styles,StyleDefinition tblStyle,FrameSlotTable frmatties)
	{
		Element root=tblStyle.node;
		TextBuffer3 ns=root.getNamespace();

		app.sheet.TableConditionalRegion region;
		Element eAltStyle;
		ObjectHolder4 p=new ObjectHolder4();
		// Children that are not tblStylePr, such as the style's own pPr or tblPr, are skipped.
		// This method handles only conditional regions.
		int count=CurrencySymbols.sizeOrZero((NodeArray)root.children);
		for (int index=0; index<count; index+=1)
		{
			eAltStyle=(Element)CurrencySymbols.itemAtRaw(root.children,index);
			if (eAltStyle.isNamed(ns,"tblStylePr")==false)
			{
				continue;
			}
			app.sheet.FrameSlot format=null;
			// One holder is reused for every child's type attribute, and it is released once after
			// the loop. The text taken from it is released at the end of each iteration.
			eAltStyle.readAttrInto(ns,"type",p);
			TextBuffer3 tbl_type=p.takeText();
			if (CurrencySymbols.isSameTextAsString(tbl_type,"band1Horz"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_odd_h_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setNextSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band1Vert"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_odd_v_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setOverflowSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band2Horz"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_even_h_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setHeader(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band2Vert"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_even_v_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setFooter(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"firstCol"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setLeftEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"firstRow"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row;
				format=new app.sheet.FrameSlot(region);
				frmatties.setRightEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"lastCol"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setCenterSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"lastRow"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row;
				format=new app.sheet.FrameSlot(region);
				frmatties.setStartSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"neCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setBottomEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"nwCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setTopEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"seCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setPrevSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"swCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setEndSlot(format);
			}
			// Types outside the twelve recognised names leave format null, so their properties are
			// never parsed.
			if (format!=null)
			{
				applyConditionalFormat(doc,styles,eAltStyle,format);
			}

			if (tbl_type!=null)
			{
				tbl_type.release(); tbl_type=null;
			}
		}
		p.release(); p=null;

		if (ns!=null)
		{
			ns.release(); ns=null;
		}
	}

	/**
	 * Fills one conditional-region slot from the optional rPr, pPr, tblPr, trPr and tcPr sections.
	 * Each section is parsed independently, so a region may set any subset.
	 */
	private static void applyConditionalFormat(Slide doc,WordDocument styles,Element eAltStyle,FrameSlot tcs)
	{
		Element root;

		root=eAltStyle.findChild("w:rPr",0);
		if (root!=null)
		{
			// Each property wrapper is built with a null argument and then has its node assigned
			// directly, which is why node must be set before parseFrom runs.
			app.sheet.RunProperties3 r_prop=new app.sheet.RunProperties3(null);
			r_prop.node=root;
			r_prop.parseFrom(false);
			app.sheet.CharacterStyle cf=new app.sheet.CharacterStyle(doc);
			writeCharacterProps(r_prop,cf);
			tcs.setAnchor(cf);
			r_prop.release(); r_prop=null;
		}

		root=eAltStyle.findChild("w:pPr",0);
		if (root!=null)
		{
			app.sheet.ParagraphProperties2 p_prop=new app.sheet.ParagraphProperties2(null);
			p_prop.node=root;
			p_prop.parseFrom(false);
			app.sheet.FlaggedNode ef=new app.sheet.FlaggedNode(doc);
			writeParagraph(doc,styles,p_prop,ef);
			tcs.setParagraphFormat(ef);
			p_prop.release(); p_prop=null;
		}

		root=eAltStyle.findChild("w:tblPr",0);
		if (root!=null)
		{
			app.sheet.TableProperties2 t_prop=new app.sheet.TableProperties2(null);
			t_prop.node=root;
			t_prop.parseFrom(false);
			app.sheet.TextFrame tef=new app.sheet.TextFrame(doc);
			// The region's table properties go through the same applyTableProperties as a normal
			// table, onto a fresh TextFrame owned by this document.
			applyTableProperties(t_prop,tef);
			tcs.setFrame(tef);
			t_prop.release(); t_prop=null;
		}

		root=eAltStyle.findChild("w:trPr",0);
		if (root!=null)
		{
			// The row properties are parsed and buildFormat is called, but nothing from them is
			// stored on the slot before the wrapper is released.
			app.sheet.TableRowProperties t_prop=new app.sheet.TableRowProperties(null);
			t_prop.node=root;
			t_prop.parseFrom(false);
			t_prop.buildFormat();
			t_prop.release(); t_prop=null;
		}

		root=eAltStyle.findChild("w:tcPr",0);
		if (root!=null)
		{
			app.sheet.CellProperties c_prop=new app.sheet.CellProperties(null);
			c_prop.node=root;
			c_prop.parseFrom(false);
			tcs.setProperties(c_prop.buildProperties());
			c_prop.release(); c_prop=null;
		}
	}

	/**
	 * Transfers a table's row-level settings and then every row into the writer. Row properties
	 * are fetched only after loadRows, which this order depends on.
	 */
	private static void applyTableRows(TableWriter info,Table2 table,LayoutContext tr)
	{
		table.loadRows();
		DefaultFormat props=table.getRowProperties();
		info.setRowBorders(props);
		if (props!=null)
		{
			props.release(); props=null;
		}

		boolean flag=false;
		boolean at_least=false;
		double height=0.0;
		// A fixed row height is passed only for the at-least and exact rules. Any other rule, or
		// no row properties at all, passes flag false with height 0.0.
		if (table.rowProperties!=null)
		{
			int height_rule=table.rowProperties.getRowHeightRule();
			if (height_rule==LineRuleKind.AT_LEAST || height_rule==LineRuleKind.EXACT)
			{
				flag=true;
				at_least=height_rule==LineRuleKind.AT_LEAST;
				height=table.rowProperties.getRowHeight();
			}
		}
		info.setRowFlags(flag,height,at_least);

		// Each row of the source table becomes one cell from the writer, created with
		// Integer.MAX_VALUE as its argument and filled by applyTableCell in row order.
		int lack_rows=table.getRowCount();
		new app.sheet.IntHolder(0);
		int i=0;
		while (i<lack_rows)
		{
			app.sheet.TableCell2 ah=table.getRow(i);
			app.sheet.TableCell3 v=info.createCell(java.lang.Integer.MAX_VALUE);
			applyTableCell(v,ah,tr);

			i+=1;
		}

	}

	/**
	 * Copies one source entry's format, grid span, width and vertical-merge state onto a target
	 * cell, then hands its content to applyToContainer.
	 */
	private static void applyTableCell(app.sheet.TableCell3 cell,app.sheet.TableCell2 ah,LayoutContext tr)
	{
		// With no cell properties node or no gridSpan, the span stays 1. A gridSpan whose w:val
		// cannot be read uses the fallback 0 passed below.
		int span=1;

		app.sheet.FrameFormat props=ah.getFormat();
		cell.setFormat(props);
		if (props!=null)
		{
			props.release(); props=null;
		}
		app.sheet.CellProperties op_prop=ah.getCellProperties();

		//span number
		if (op_prop.node!=null)
		{
			Element ns_num=op_prop.node.findChild("w:gridSpan",0);
			if (ns_num!=null)
			{
				int ns_no=ChartPartConverter.getIntAttr(ns_num,"w:val",0);
				span=ns_no;
			}
		}
		cell.setSpan(span);

		//span number
		cell.setSpan(span);

		//check if the tc has a specific width
		if (ah.ref.inner.tcWidth!=null && op_prop.node!=null)
		{
			// Width and merge handling run only when the source reference has a tcWidth and the
			// cell properties have a node. Otherwise the cell keeps its default layout properties.
			Element tcWidth=op_prop.node.findChild("w:tcW",0);
			if (tcWidth!=null)
			{
				ObjectHolder4 type=new ObjectHolder4();
				tcWidth.readAttr("w:type",type);
				boolean fixed_size=false,relative_width=false;
				short w=0;
				double rw=0.0;
				TextBuffer3 t=(TextBuffer3)type.get();
				// An empty or "auto" type leaves both flags false and both widths zero. Types
				// other than dxa or pct do the same, but storeLayoutProps is still called.
				if (!CurrencySymbols.isLengthZero(t) && !CurrencySymbols.isSameTextAsString(t,"auto"))
				{
					if (CurrencySymbols.isSameTextAsString(t,"dxa"))
					{
						fixed_size=true;
						w=(short)ChartPartConverter.getIntAttr(tcWidth,"w:w",0);
					}
					else if (CurrencySymbols.isSameTextAsString(t,"pct"))
					{
						fixed_size=true;
						relative_width=true;
						// A pct width is divided by 50 and then by 100, giving a fraction. For
						// example, w="2500" gives rw 0.5 and w="5000" gives 1.0.
						rw=ChartPartConverter.getIntAttr(tcWidth,"w:w",0)/50.0/100.0;
					}
				}
				if (t!=null)
				{
					t.release(); t=null;
				}
				cell.storeLayoutProps(fixed_size,relative_width,w,rw);
			}

			// Any vMerge value other than "restart" locks the cell, so only the first cell of a
			// vertical merge stays unlocked.
			if (op_prop.vMerge!=null)
			{
				ObjectHolder4 vm_type=new ObjectHolder4();
				op_prop.vMerge.readAttr("w:val",vm_type);
				TextBuffer3 t=(TextBuffer3)vm_type.get();
				//a continued vertical merge locks the cell
				if (!CurrencySymbols.isSameTextAsString(t,"restart"))
				{
					cell.locked=true;
				}
				if (t!=null)
				{
					t.release(); t=null;
				}
			}
		}

		applyToContainer(cell,(BlockContainer)ah,tr);
	}

	/**
	 * Maps an alignment code to a TextAlignment2. A null code, "lowKashida" and any unrecognised
	 * code all keep the left alignment.
	 */
	private static app.sheet.TextAlignment2 parseTabAlignment(TextBuffer3 code)
	{
		app.sheet.TextAlignment2 align=app.sheet.TextAlignment2._ta_left;
		if (code!=null)
		{
			if (CurrencySymbols.isSameTextAsString(code,"left"))
			{
				align=app.sheet.TextAlignment2._ta_left;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"center"))
			{
				align=app.sheet.TextAlignment2._ta_center;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"right"))
			{
				align=app.sheet.TextAlignment2._ta_right;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"both"))
			{
				align=app.sheet.TextAlignment2._ta_justified;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"lowKashida"))
			{}
		}
		return align;
	}
	/**
	 * Maps a section break code to a SectionBreakType. It compares with isEqualToString, and every
	 * code not listed, including null, yields the new-page type.
	 */
	private static SectionBreakType parseSectionBreak(TextBuffer3 code)
	{
		app.sheet.SectionBreakType break_action=app.sheet.SectionBreakType._sbt_new_page;
		if (CurrencySymbols.isEqualToString(code,"continuous"))
		{
			break_action=app.sheet.SectionBreakType._sbt_continuous;
		}
		else if (CurrencySymbols.isEqualToString(code,"nextColumn"))
		{
			break_action=app.sheet.SectionBreakType._sbt_new_column;
		}
		else if (CurrencySymbols.isEqualToString(code,"nextPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_new_page;
		}
		else if (CurrencySymbols.isEqualToString(code,"evenPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_even_page;
		}
		else if (CurrencySymbols.isEqualToString(code,"oddPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_odd_page;
		}
		return break_action;
	}

	/**
	 * Converts a DrawingML text body into paragraphs under the zone's first paragraph container,
	 * using the body's a:lstStyle for list-level defaults.
	 */
	public static void applyTextBody(BulletParagraph zoneRef,WordDocument doc,Element txBody,Element layout_part,Element master_part,double factor)
	{
		RootPart context=new RootPart(doc);
		// The zone is enabled for the duration of the conversion, and its previous state is
		// restored afterwards.
		boolean status=zoneRef.setEnabled(true);

		// No text styles element is passed, so the layout and master parts are the only fallbacks
		// beyond the list style.
		applyParagraphs(doc,context,(Sheet)zoneRef.paragraphs.get(0),txBody,txBody.findChild("a:lstStyle",0),null,layout_part,master_part,factor);

		zoneRef.setEnabled(status);
		context.release(); context=null;
	}

	/**
	 * Creates one paragraph per a:p child of the node and applies the level and alignment from its
	 * a:pPr before handing the runs to applyRuns. The txStyles argument is not read.
	 */
	private static void applyParagraphs(WordDocument doc,RootPart context,Sheet parentBase,Element node,Element lstStyle,Element txStyles,Element layout_part,Element master_part,double factor)
	{
		Element para_node,para_prop;
		Element run_prop2level;
		Element level_node;
		app.sheet.ParagraphProperties4 li_prop;
		ParagraphSpacing spacing;
		app.sheet.ParagraphNode paragraph;
		int count,index,list_level;

		count=CurrencySymbols.sizeOrZero((NodeArray)node.children);
		for (index=0; index<count; index+=1)
		{
			para_node=(Element)CurrencySymbols.itemAtRaw(node.children,index);
			if (para_node.equalsString("a:p")==false)
			{
				continue;
			}

			// The new paragraph's indent is zeroed before its properties are read, so only an
			// explicit level or a later break changes it.
			paragraph=parentBase.newParagraph(java.lang.Integer.MAX_VALUE);
			li_prop=paragraph.getListInfo();
			spacing=li_prop.ensureSpacing();
			spacing.setIndent(0.0,false);

			//determine the level info
			run_prop2level=null;
			list_level=0;
			para_prop=para_node.findChild("a:pPr",0);
			if (para_prop!=null)
			{
				run_prop2level=para_prop.findChild("a:defRPr",0);
				// The list level comes from lvl and defaults to 0. Together with lstStyle, it
				// picks the list-level default run properties passed to applyRuns.
				list_level=ChartPartConverter.getIntAttr(para_prop,"lvl",0);

				ParagraphReader c_prop=new ParagraphReader();
				c_prop.loadFrom(para_prop);
				ChartPartConverter.readAlignment(c_prop,li_prop);
				c_prop.release(); c_prop=null;
			}

			//Now apply the run properties
			level_node=ChartPartConverter.findListLevelProperties(lstStyle,list_level);
			// The paragraph's own a:defRPr, the list level's a:defRPr, the master and layout
			// parts, and the a:pPr itself go to applyRuns as fallbacks. The scheme part is passed
			// as null.
			applyRuns(doc,context,paragraph,para_node,run_prop2level,level_node!=null ? level_node.findChild("a:defRPr",0) : null,null,master_part,layout_part,para_prop,factor,spacing);

		}
	}

	/**
	 * Turns each a:r child into a run and each a:br child into a paragraph split. Color, size and
	 * typeface are each resolved from the first node in its fallback chain that supplies a value.
	 */
	private static void applyRuns(WordDocument doc,RootPart context,ParagraphNode paragraph,Element node,Element para_run_properties
			,Element list_properties,Element scheme_part,Element master_part,
			Element layout_part,Element para_properties,double factor,ParagraphSpacing pf)
	{
		int count,index;
		Element para_node,run_node,para_prop;
		app.sheet.CharacterStyle rd;
		app.sheet.TextRunRecord3 run;
		app.sheet.IntHolder color;
		ObjectHolder4 v;

		count=CurrencySymbols.sizeOrZero((NodeArray)node.children);
		for (index=0; index<count; index+=1)
		{
			para_node=(Element)CurrencySymbols.itemAtRaw(node.children,index);
			if (para_node.equalsString("a:r"))
			{
				run=paragraph.addRun(java.lang.Integer.MAX_VALUE);
				rd=run.ensureChildren();
				// A fresh holder serves all attribute reads for this run, and it is released after
				// the run's text has been added.
				v=new ObjectHolder4();
				run_node=para_node;

				para_prop=run_node.findChild("a:rPr",0);
				// Bold, italic and underline are each resolved separately by applyFontStyle across
				// the run, paragraph-default and list-level properties.
				applyFontStyle("b",v,rd,para_prop,para_run_properties,list_properties);
				applyFontStyle("i",v,rd,para_prop,para_run_properties,list_properties);
				applyFontStyle("u",v,rd,para_prop,para_run_properties,list_properties);

				//check the run-properties for color override
				color=new app.sheet.IntHolder(255);
				// Color is taken from the first source that yields one: run properties, then
				// paragraph default run properties, then list level, then the master part through
				// the fallback method. If none applies, the initial 255 is kept.
				if (para_prop!=null && ChartPartConverter.applyColorFromNode(doc,para_prop,null,scheme_part,color,context))
				{
				}
				//else get the paragraph default run properties
				else if (para_run_properties!=null && ChartPartConverter.applyColorFromNode(doc,para_run_properties,null,scheme_part,color,context))
				{
				}
				//else get the list level run properties
				else if (list_properties!=null && ChartPartConverter.applyColorFromNode(doc,list_properties,null,scheme_part,color,context))
				{
				}
				else if (master_part!=null)
				{
					ChartPartConverter.applyColorFallback(doc,master_part,null,scheme_part,color,context);
				}
				rd.setColorInt(color.value);

				//check the run-properties for size override
				if (para_prop==null || para_prop.readAttr("sz",v)==false)
				{
					// Size follows the same chain without the master part. readAttr returning
					// false moves on to the next source, and the list level is read last without
					// checking its result.
					if (para_run_properties==null || para_run_properties.readAttr("sz",v)==false)
					{
						if (list_properties!=null)
						{
							list_properties.readAttr("sz",v);
						}
					}
				}

				TextBuffer3 sz=v.takeText();
				if (sz!=null)
				{
					// sz is in hundredths, so sz="1800" gives 18.0, which setFontSizeScaled then
					// combines with factor.
					rd.setFontSizeScaled(1.0*sz.toInt()/100.0,factor);
					if (sz!=null)
					{
						sz.release(); sz=null;
					}
				}

				//check the run-properties for type face override
				Element o_node=null;
				// Typeface comes from a:latin in the run properties, then in the paragraph's
				// a:pPr, then in the layout part. The master part is not consulted here.
				if (para_prop!=null)
				{
					o_node=para_prop.findChild("a:latin",0);
				}
				if (o_node==null && para_properties!=null)
				{
					o_node=para_properties.findChild("a:latin",0);
				}
				if (o_node==null && layout_part!=null)
				{
					o_node=layout_part.findChild("a:latin",0);
				}

				if (o_node!=null)
				{
					o_node.readAttr("typeface",v);
					TextBuffer3 p_title_style=v.takeText();
					if (p_title_style!=null)
					{
						rd.setTypeface(p_title_style);
						if (p_title_style!=null)
						{
							p_title_style.release(); p_title_style=null;
						}
					}
				}

				// The run's text children are added only after all of its character properties
				// have been set.
				forEachTextRun(run_node,run);
				v.release(); v=null;
			}
			else if (para_node.equalsString("a:br"))
			{
				///Set level indent to 0
				pf.setIndent(0.0,false);

				///split the paragraph.
				WordRun col=null;
				// The paragraph is split at its end offset, and the new paragraph replaces the
				// current one, so later runs in this a:p are added to it.
				paragraph=paragraph.splitAt(paragraph.getStart()+paragraph.getLength(),col);
				///Set the line spacing of the new paragraph to 0
				app.sheet.FlaggedNode tf=(app.sheet.FlaggedNode)paragraph.getListInfo();
				// pf is switched to the new paragraph's spacing, so a following a:br resets the
				// indent of the newest paragraph, not the first.
				pf=tf.ensureSpacing();
				pf.setLineSpacing(0.0,false);
			}
		}
	}

}
