/*
 * Builds the binary record trees that slide-master and slide shapes carry, and passes shape
 * property changes on to one of two back ends. For each shape container, onBegin sets a group
 * record as the client anchor, onChild or initTextBox fills a client textbox chosen by text or
 * placeholder type, and onEnd or createClientData sets the client data. Most ConnectorShape
 * setters send a change through EscherUtil, ShapeUtil or ChartPartConverter when parentGroup is
 * set, and otherwise write it to the anchorPoint XML node through PresentationBuilder. The
 * constructor creates the shape table that findTextBody scans, and dispose releases masterText.
 */
package app.sheet;

/**
 * Implements the EscherShapeOptions callbacks for master slides. An instance holds masterText from
 * construction until dispose, and holds counter from the constructor on.
 */
public final class SlideMasterBuilder extends EscherShapeOptions
  {
    /**
     * Holds the result of textBody.copy() from the constructor, or null. dispose releases it once
     * and then clears it, so code that reads it after dispose sees null.
     */
    public ShapeTextBody masterText = null;

    /** The pictures that the presentation's drawings refer to, or null. */
    public MediaEntry media = null;

    /**
     * The builder keeps its own copy of the load options. A null argument leaves masterText null.
     */
    public SlideMasterBuilder(ShapeTextBody textBody)
    {
        // counter is inherited. It is set here to a ShapeTable because findTextBody casts it to
        // one and would throw ClassCastException otherwise.
        counter = new ShapeTable();
        // Only the returned copy is stored, never textBody itself, and that copy is what dispose
        // later releases.
        masterText = (ShapeTextBody)(null == textBody ? null : textBody.copy());
    }

    /**
     * Releases masterText and nulls the field, so a second call finds null and does nothing. media
     * is left untouched.
     */
    @Override
    public final void dispose()
    {
        if(null != masterText)
        {
            masterText.release();
            masterText = null;
        }
    }

    /**
     * Returns a new ShortQuadRecord2 with first through fourth all set to zero.
     */
    private static ShortQuadRecord2 newBlankColor(short word0, short word1, short word2, short word3)
    {
        ShortQuadRecord2 recordcolor = new ShortQuadRecord2();
        recordcolor.first = 0;
        recordcolor.second = 0;
        recordcolor.third = 0;
        recordcolor.fourth = 0;
        return recordcolor;
    }

    /**
     * Gives the container a fresh ShapeGroupRecord as its client anchor, replacing any earlier
     * one, with an all-zero quad as the group's shape record.
     */
    @Override
    public final void onBegin(ShapeContainer EscherClientAnchor1)
    {
        ShapeGroupRecord groupcontainer = new ShapeGroupRecord();
        groupcontainer.shapes.record = newBlankColor((short)0, (short)0, (short)0, (short)0);
        EscherClientAnchor1.clientAnchor = groupcontainer;
    }

    /**
     * Child shapes get the Tx_TYPE_OTHER text box, which holds header, style, special-info and
     * ruler records in that order.
     */
    @Override
    public final void onChild(ShapeContainer EscherClientAnchor1)
    {
        initTextStyles(EscherClientAnchor1, TextType.Tx_TYPE_OTHER);
    }

    /**
     * Replaces hp.clientTextbox with a new GroupRecord4 and appends records in a fixed order: a
     * header atom carrying type, then a style atom, a special-info atom and a ruler atom. The
     * style and ruler atoms are skipped for Tx_TYPE_CENTERTITLE and Tx_TYPE_BODY. So Tx_TYPE_BODY
     * yields two records (header and special info), while Tx_TYPE_OTHER or Tx_TYPE_NOTES yield
     * four. Each holder and its child get the same record type code through setFlags.
     */
    public static void initTextStyles(ShapeContainer hp, TextType type)
    {
        GroupRecord4 group4 = new GroupRecord4();
        hp.clientTextbox = group4;
        TextRecordFactory2 textRecord = new TextRecordFactory2();
        CurrencySymbols.addItem(group4.records, textRecord, false);
        // The wrapper and the child atom are both tagged RT_TextHeaderAtom. The cast that follows
        // holds because child was just assigned a TextHeaderAtom.
        textRecord.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextHeaderAtom.code);
        textRecord.child = new TextHeaderAtom();
        textRecord.child.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextHeaderAtom.code);
        ((TextHeaderAtom)textRecord.child).textType = type;
        // Same test as the ruler block below. Keeping the two in step makes the style and ruler
        // atoms appear together or not at all.
        if(TextType.Tx_TYPE_CENTERTITLE != type && TextType.Tx_TYPE_BODY != type)
        {
            TextRecordFactory2 textRecord1 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord1, false);
            textRecord1.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleTextPropContainer2 styleAtom1 = new StyleTextPropContainer2();
            textRecord1.child = styleAtom1;
            styleAtom1.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            // One paragraph run and one character run are added, each before its fields are set,
            // so both lists end with exactly one entry.
            StyleRunSpan paraRun = new StyleRunSpan(0);
            CurrencySymbols.addItem(styleAtom1.paragraphProps, paraRun, false);
            paraRun.startOffset = 1;
            paraRun.flags = 0;
            TextFormatPropertyData textatglobObj1 = new TextFormatPropertyData(0);
            CurrencySymbols.addItem(styleAtom1.characterProps, textatglobObj1, false);
            textatglobObj1.value = 1;
            // Tx_TYPE_CENTERBODY sets only the byte quad. Every other type that reaches here, such
            // as OTHER, NOTES or TITLE, also gets left alignment, the three paragraph flags and
            // both char values.
            if(TextType.Tx_TYPE_CENTERBODY == type)
            {
                textatglobObj1.data.setByteQuad((byte)-119, (byte)-119, (byte)-119, (byte)-2);
            } else
            {
                paraRun.props.setFontRef(TextAlignment3.Tx_ALIGNLeft);
                paraRun.props.setFlags(true, true, true);
                textatglobObj1.data.setPrimaryChar((char)2);
                textatglobObj1.data.setSecondaryChar((char)2);
                textatglobObj1.data.setByteQuad((byte)-1, (byte)-1, (byte)-1, (byte)-2);
            }
        }
        // The special-info atom is added for every type, so each text box built here holds at
        // least the header and this record.
        TextRecordFactory2 textRecord2 = new TextRecordFactory2();
        CurrencySymbols.addItem(group4.records, textRecord2, false);
        textRecord2.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
        TimeAnimationSet generalcontainer5 = new TimeAnimationSet();
        textRecord2.child = generalcontainer5;
        generalcontainer5.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
        // A single entry with flags 1 and the same char values that the special-info entries in
        // initPlaceholderText use.
        TextSpecialInfoHolder txsi = new TextSpecialInfoHolder();
        CurrencySymbols.addItem(generalcontainer5.entries, txsi, false);
        txsi.flags = 1;
        txsi.textInfo.initHeader(false, false, false);
        txsi.textInfo.setFirstChars((short)2057);
        txsi.textInfo.setSecondChars((short)0);
        if(TextType.Tx_TYPE_CENTERTITLE != type && TextType.Tx_TYPE_BODY != type)
        {
            TextRecordFactory2 textRecord3 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord3, false);
            textRecord3.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextRulerAtom.code);
            TextRulerRecord2 ruler = new TextRulerRecord2();
            textRecord3.child = ruler;
            ruler.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextRulerAtom.code);
            // All four presence flags are set, and each matching array has exactly one element.
            ruler.data.hasDefaultTab = true;
            ruler.data.hasAlignment = true;
            ruler.data.hasBulletIndent = true;
            ruler.data.hasDefaultFont = true;
            ruler.data.defaultTab = new short[1];
            ruler.data.defaultTab[0] = 468;
            ruler.data.alignment = new short[1];
            ruler.data.alignment[0] = 720;
            ruler.data.bulletIndent = new short[1];
            ruler.data.bulletIndent[0] = 1008;
            ruler.data.defaultFont = new short[1];
            ruler.data.defaultFont[0] = 1296;
        }
    }

    /**
     * Like initTextStyles, this replaces hp.clientTextbox with a new GroupRecord4 headed by a text
     * header atom. The branch is picked by placeholdertype first (date, footer, slide number) and
     * only then by type (title, body). So a date placeholder passed with Tx_TYPE_OTHER takes the
     * date branch, and any other combination falls to the last branch. Within each branch, records
     * are appended in the order they appear.
     */
    private static void initPlaceholderText(ShapeContainer hp, TextType type, PlaceholderType placeholdertype)
    {
        GroupRecord4 group4 = new GroupRecord4();
        hp.clientTextbox = group4;
        TextRecordFactory2 textRecord = new TextRecordFactory2();
        CurrencySymbols.addItem(group4.records, textRecord, false);
        textRecord.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextHeaderAtom.code);
        textRecord.child = new TextHeaderAtom();
        textRecord.child.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextHeaderAtom.code);
        ((TextHeaderAtom)textRecord.child).textType = type;
        // Date branch: text bytes, style, date meta-character and special-info records, four
        // records after the header.
        if(PlaceholderType._st_master_date == placeholdertype)
        {
            TextRecordFactory2 textRecord2 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord2, false);
            textRecord2.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextBytesAtom.code);
            TextCharsAtom textbytesatom = new TextCharsAtom();
            textRecord2.child = textbytesatom;
            // dataLength 2 matches the paragraph run's startOffset and the character run's value,
            // which are both set to 2 below.
            textbytesatom.dataLength = 2;
            textbytesatom.data = CurrencySymbols.encodeText(new TextBuffer3("*"), false);
            TextRecordFactory2 textRecord5 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord5, false);
            textRecord5.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleTextPropContainer2 styleAtom2 = new StyleTextPropContainer2();
            textRecord5.child = styleAtom2;
            styleAtom2.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleRunSpan paraRun1 = new StyleRunSpan(0);
            paraRun1.startOffset = 2;
            paraRun1.flags = 0;
            CurrencySymbols.addItem(styleAtom2.paragraphProps, paraRun1, false);
            TextFormatPropertyData textatglobObj3 = new TextFormatPropertyData(0);
            textatglobObj3.value = 2;
            textatglobObj3.data.setShortValue((short)12);
            textatglobObj3.data.setByteQuad((byte)-119, (byte)-119, (byte)-119, (byte)-2);
            CurrencySymbols.addItem(styleAtom2.characterProps, textatglobObj3, false);
            TextRecordFactory2 textRecord6 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord6, false);
            textRecord6.setFlags((byte)0, (char)0, (char)RecordType2.RT_GenericDateMetaCharAtom.code);
            GenericDateAtom metachartextsubtype = new GenericDateAtom();
            textRecord6.child = metachartextsubtype;
            // The date meta-character atom keeps storedValue 0.
            metachartextsubtype.storedValue = 0;
            TextRecordFactory2 textRecord7 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord7, false);
            textRecord7.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer6 = new TimeAnimationSet();
            textRecord7.child = generalcontainer6;
            TextSpecialInfoHolder txsi1 = new TextSpecialInfoHolder();
            // flags is 2 here and in the slide-number branch, against 1 in the footer branch.
            txsi1.flags = 2;
            txsi1.textInfo.initHeader(false, false, false);
            txsi1.textInfo.setFirstChars((short)2057);
            txsi1.textInfo.setSecondChars((short)0);
            CurrencySymbols.addItem(generalcontainer6.entries, txsi1, false);
        } else
        if(PlaceholderType._st_master_footer == placeholdertype)
        {
            // Footer branch: no text bytes, only a centered style atom whose runs are set to 1,
            // then special info, and no meta-character atom.
            TextRecordFactory2 textRecord3 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord3, false);
            textRecord3.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleTextPropContainer2 styleAtom3 = new StyleTextPropContainer2();
            textRecord3.child = styleAtom3;
            styleAtom3.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleRunSpan paraRun2 = new StyleRunSpan(0);
            paraRun2.startOffset = 1;
            paraRun2.flags = 0;
            paraRun2.props.setFontRef(TextAlignment3.Tx_ALIGNCenter);
            CurrencySymbols.addItem(styleAtom3.paragraphProps, paraRun2, false);
            TextFormatPropertyData textatglobObj2 = new TextFormatPropertyData(0);
            textatglobObj2.value = 1;
            textatglobObj2.data.setShortValue((short)12);
            textatglobObj2.data.setByteQuad((byte)-119, (byte)-119, (byte)-119, (byte)-2);
            CurrencySymbols.addItem(styleAtom3.characterProps, textatglobObj2, false);
            TextRecordFactory2 textRecord8 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord8, false);
            textRecord8.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer7 = new TimeAnimationSet();
            textRecord8.child = generalcontainer7;
            TextSpecialInfoHolder txsi2 = new TextSpecialInfoHolder();
            txsi2.flags = 1;
            txsi2.textInfo.initHeader(false, false, false);
            txsi2.textInfo.setFirstChars((short)2057);
            txsi2.textInfo.setSecondChars((short)0);
            CurrencySymbols.addItem(generalcontainer7.entries, txsi2, false);
        } else
        if(PlaceholderType._st_master_slide_number == placeholdertype)
        {
            // Slide-number branch: laid out like the date branch, but the style is right-aligned
            // and a slide-number meta-character atom takes the date atom's place.
            TextRecordFactory2 textRecord4 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord4, false);
            textRecord4.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextBytesAtom.code);
            TextCharsAtom textbytesatom1 = new TextCharsAtom();
            textRecord4.child = textbytesatom1;
            textbytesatom1.dataLength = 2;
            textbytesatom1.data = CurrencySymbols.encodeText(new TextBuffer3("*"), false);
            TextRecordFactory2 textRecord9 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord9, false);
            textRecord9.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleTextPropContainer2 styleAtom4 = new StyleTextPropContainer2();
            textRecord9.child = styleAtom4;
            styleAtom4.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleRunSpan paraRun3 = new StyleRunSpan(0);
            paraRun3.startOffset = 2;
            paraRun3.flags = 0;
            paraRun3.props.setFontRef(TextAlignment3.Tx_ALIGNRight);
            CurrencySymbols.addItem(styleAtom4.paragraphProps, paraRun3, false);
            TextFormatPropertyData textatglobObj4 = new TextFormatPropertyData(0);
            textatglobObj4.value = 2;
            textatglobObj4.data.setShortValue((short)12);
            textatglobObj4.data.setByteQuad((byte)-119, (byte)-119, (byte)-119, (byte)-2);
            CurrencySymbols.addItem(styleAtom4.characterProps, textatglobObj4, false);
            TextRecordFactory2 textRecord10 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord10, false);
            textRecord10.setFlags((byte)0, (char)0, (char)RecordType2.RT_SlideNumberMetaCharAtom.code);
            SlideNumberMetaCharAtom metachartextsubtype1 = new SlideNumberMetaCharAtom();
            // Unlike the date atom, this meta-character atom gets its own
            // RT_SlideNumberMetaCharAtom tag, and value stays 0.
            metachartextsubtype1.setFlags((byte)0, (char)0, (char)RecordType2.RT_SlideNumberMetaCharAtom.code);
            metachartextsubtype1.value = 0;
            textRecord10.child = metachartextsubtype1;
            TextRecordFactory2 textRecord11 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord11, false);
            textRecord11.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer8 = new TimeAnimationSet();
            textRecord11.child = generalcontainer8;
            TextSpecialInfoHolder txsi3 = new TextSpecialInfoHolder();
            txsi3.flags = 2;
            txsi3.textInfo.initHeader(false, false, false);
            txsi3.textInfo.setFirstChars((short)2057);
            txsi3.textInfo.setSecondChars((short)0);
            CurrencySymbols.addItem(generalcontainer8.entries, txsi3, false);
        } else
        if(TextType.Tx_TYPE_TITLE == type)
        {
            // Title branch: prompt text bytes, a master text-prop atom with one entry, then
            // special info with two entries.
            TextRecordFactory2 textRecord12 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord12, false);
            textRecord12.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextBytesAtom.code);
            CenteredTextBytesAtom centeredtext = new CenteredTextBytesAtom();
            textRecord12.child = centeredtext;
            // The prompt's bytes are copied into a new array of exactly lengthOf(abyte0) bytes,
            // and dataLength records that same count.
            byte abyte0[] = (new TextBuffer3("Click to edit Master title style")).getBytes();
            centeredtext.dataLength = CurrencySymbols.lengthOf(abyte0);
            centeredtext.data = new byte[centeredtext.dataLength];
            ArrayUtil.copyBytes(centeredtext.data, abyte0, centeredtext.dataLength);
            TextRecordFactory2 textRecord13 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord13, false);
            textRecord13.setFlags((byte)0, (char)0, (char)RecordType2.RT_MasterTextPropAtom.code);
            MasterTextPropList mstpropertylist = new MasterTextPropList();
            textRecord13.child = mstpropertylist;
            TextPropEntry textpropentry = new TextPropEntry();
            // 33 is one more than the 32 characters of the prompt string.
            textpropentry.offset = 33;
            textpropentry.flag = 0;
            CurrencySymbols.addItem(mstpropertylist.entries, textpropentry, false);
            TextRecordFactory2 textRecord14 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord14, false);
            textRecord14.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer9 = new TimeAnimationSet();
            textRecord14.child = generalcontainer9;
            TextSpecialInfoHolder txsi4 = new TextSpecialInfoHolder();
            // 32 equals the prompt's character count. This entry sets no chars, while the next one
            // carries the chars shared with the other branches.
            txsi4.flags = 32;
            txsi4.textInfo.initHeader(false, false, false);
            CurrencySymbols.addItem(generalcontainer9.entries, txsi4, false);
            TextSpecialInfoHolder txsi5 = new TextSpecialInfoHolder();
            txsi5.flags = 1;
            txsi5.textInfo.initHeader(false, false, false);
            txsi5.textInfo.setFirstChars((short)2057);
            txsi5.textInfo.setSecondChars((short)0);
            CurrencySymbols.addItem(generalcontainer9.entries, txsi5, false);
        } else
        if(TextType.Tx_TYPE_BODY == type)
        {
            // Body branch: laid out like the title, but the text has five lines and the prop atom
            // has one entry per line.
            TextRecordFactory2 textRecord15 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord15, false);
            textRecord15.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextBytesAtom.code);
            CenteredTextBytesAtom centeredtext1 = new CenteredTextBytesAtom();
            textRecord15.child = centeredtext1;
            byte abyte1[] = (new TextBuffer3("Click to edit Master text styles\nSecond level\nThird level\nFourth level\nFifth level")).getBytes();
            centeredtext1.dataLength = CurrencySymbols.lengthOf(abyte1);
            centeredtext1.data = new byte[centeredtext1.dataLength];
            ArrayUtil.copyBytes(centeredtext1.data, abyte1, centeredtext1.dataLength);
            TextRecordFactory2 textRecord16 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord16, false);
            textRecord16.setFlags((byte)0, (char)0, (char)RecordType2.RT_MasterTextPropAtom.code);
            MasterTextPropList mstpropertylist1 = new MasterTextPropList();
            textRecord16.child = mstpropertylist1;
            TextPropEntry textpropentry1 = new TextPropEntry();
            // Each offset is its line's length plus one, and flag counts 0 to 4 down the lines:
            // 32+1=33, 12+1=13, 11+1=12, 12+1=13, 11+1=12.
            textpropentry1.offset = 33;
            textpropentry1.flag = 0;
            CurrencySymbols.addItem(mstpropertylist1.entries, textpropentry1, false);
            TextPropEntry textpropentry2 = new TextPropEntry();
            textpropentry2.offset = 13;
            textpropentry2.flag = 1;
            CurrencySymbols.addItem(mstpropertylist1.entries, textpropentry2, false);
            TextPropEntry textpropentry3 = new TextPropEntry();
            textpropentry3.offset = 12;
            textpropentry3.flag = 2;
            CurrencySymbols.addItem(mstpropertylist1.entries, textpropentry3, false);
            TextPropEntry textpropentry4 = new TextPropEntry();
            textpropentry4.offset = 13;
            textpropentry4.flag = 3;
            CurrencySymbols.addItem(mstpropertylist1.entries, textpropentry4, false);
            TextPropEntry textpropentry5 = new TextPropEntry();
            textpropentry5.offset = 12;
            textpropentry5.flag = 4;
            CurrencySymbols.addItem(mstpropertylist1.entries, textpropentry5, false);
            TextRecordFactory2 textRecord17 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord17, false);
            textRecord17.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer10 = new TimeAnimationSet();
            textRecord17.child = generalcontainer10;
            TextSpecialInfoHolder txsi6 = new TextSpecialInfoHolder();
            // 82 is the length of the whole body text: 32+12+11+12+11 characters plus 4 newlines.
            txsi6.flags = 82;
            txsi6.textInfo.initHeader(false, false, false);
            CurrencySymbols.addItem(generalcontainer10.entries, txsi6, false);
            TextSpecialInfoHolder txsi7 = new TextSpecialInfoHolder();
            txsi7.flags = 1;
            txsi7.textInfo.initHeader(false, false, false);
            txsi7.textInfo.setFirstChars((short)2057);
            txsi7.textInfo.setSecondChars((short)0);
            CurrencySymbols.addItem(generalcontainer10.entries, txsi7, false);
        } else
        {
            // Fallback: after the header, the same records that initTextStyles gives
            // Tx_TYPE_OTHER, except that the paragraph run is centered rather than left-aligned.
            TextRecordFactory2 styleRecord = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, styleRecord, false);
            styleRecord.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleTextPropContainer2 styleAtom = new StyleTextPropContainer2();
            styleRecord.child = styleAtom;
            styleAtom.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
            StyleRunSpan paraRun = new StyleRunSpan(0);
            CurrencySymbols.addItem(styleAtom.paragraphProps, paraRun, false);
            paraRun.startOffset = 1;
            paraRun.flags = 0;
            paraRun.props.setFontRef(TextAlignment3.Tx_ALIGNCenter);
            paraRun.props.setFlags(true, true, true);
            TextFormatPropertyData textatglobObj = new TextFormatPropertyData(0);
            CurrencySymbols.addItem(styleAtom.characterProps, textatglobObj, false);
            textatglobObj.value = 1;
            textatglobObj.data.setPrimaryChar((char)2);
            textatglobObj.data.setSecondaryChar((char)2);
            textatglobObj.data.setByteQuad((byte)-1, (byte)-1, (byte)-1, (byte)-2);
            TextRecordFactory2 textRecord1 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord1, false);
            textRecord1.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TimeAnimationSet generalcontainer = new TimeAnimationSet();
            textRecord1.child = generalcontainer;
            generalcontainer.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
            TextSpecialInfoHolder txsi = new TextSpecialInfoHolder();
            CurrencySymbols.addItem(generalcontainer.entries, txsi, false);
            txsi.flags = 1;
            txsi.textInfo.initHeader(false, false, false);
            txsi.textInfo.setFirstChars((short)2057);
            txsi.textInfo.setSecondChars((short)0);
            TextRecordFactory2 textRecord2 = new TextRecordFactory2();
            CurrencySymbols.addItem(group4.records, textRecord2, false);
            textRecord2.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextRulerAtom.code);
            TextRulerRecord2 ruler = new TextRulerRecord2();
            textRecord2.child = ruler;
            ruler.setFlags((byte)0, (char)0, (char)RecordType2.RT_TextRulerAtom.code);
            ruler.data.hasDefaultTab = true;
            ruler.data.hasAlignment = true;
            ruler.data.hasBulletIndent = true;
            ruler.data.hasDefaultFont = true;
            ruler.data.defaultTab = new short[1];
            ruler.data.defaultTab[0] = 468;
            ruler.data.alignment = new short[1];
            ruler.data.alignment[0] = 720;
            ruler.data.bulletIndent = new short[1];
            ruler.data.bulletIndent[0] = 1008;
            ruler.data.defaultFont = new short[1];
            ruler.data.defaultFont[0] = 1296;
        }
    }

    /**
     * Replaces hp.clientData with a SlideRecordContainer holding one chain: a holder, a
     * ProgTagsContainer, one ProgTagRecord, and a BinaryTagRecord2 whose selector child is a
     * HeadersFootersContainer2. At each level the holder and its child get matching type codes.
     */
    @Override
    public final void onEnd(ShapeContainer hp)
    {
        SlideRecordContainer clientdata = new SlideRecordContainer();
        hp.clientData = clientdata;
        // The same header fields that createClientData uses.
        clientdata.setHeaderFields((byte)15, (char)0, '\uf011');
        RecordFactory2 holder = new RecordFactory2();
        CurrencySymbols.addItem(clientdata.children12, holder, false);
        holder.setFlags((byte)15, (char)0, (char)RecordType2.RT_ProgTags.code);
        ProgTagsContainer progtags = new ProgTagsContainer();
        holder.child = progtags;
        progtags.setFlags((byte)15, (char)0, (char)RecordType2.RT_ProgTags.code);
        ProgTagRecord tagholder = new ProgTagRecord();
        CurrencySymbols.addItem(progtags.children14, tagholder, false);
        tagholder.setFlags((byte)15, (char)0, (char)RecordType2.RT_ProgBinaryTag.code);
        BinaryTagRecord2 binarytag = new BinaryTagRecord2();
        tagholder.child = binarytag;
        binarytag.setFlags((byte)15, (char)0, (char)RecordType2.RT_ProgBinaryTag.code);
        binarytag.selector.setFlags((byte)0, (char)0, (char)RecordType2.RT_CString.code);
        HeadersFootersContainer2 tagrecord = new HeadersFootersContainer2();
        binarytag.selector.child = tagrecord;
        tagrecord.setFlags((byte)0, (char)0, (char)RecordType2.RT_CString.code);
        // The tag is named by the string "___PPT9". The blob header follows, and headersFooters
        // ends with one new TextRunPropsEntry as its only added item.
        tagrecord.primary.setText(new TextBuffer3("___PPT9"));
        tagrecord.secondary.setValues((byte)0, (char)0, (char)RecordType2.RT_BinaryTagDataBlob.code);
        tagrecord.headersFooters.setFlags((byte)0, (char)0, (char)RecordType2.RT_StyleTextProp9Atom.code);
        TextRunPropsEntry styleentry = new TextRunPropsEntry();
        CurrencySymbols.addItem(tagrecord.headersFooters.textProps, styleentry, false);
    }

    /**
     * Replaces hp.clientData with a new SlideRecordContainer. table must be a ShapeTable, or the
     * cast throws ClassCastException. A _st_slide_number placeholder gets only a round-trip
     * placeholder atom naming PT_MasterSlideNumber and returns early, so it leaves placeholderAtom
     * unset and draws no index from the table.
     */
    public static void createClientData(ShapeContainer hp, PlaceholderType placeholdertype, IdCounter table)
    {
        ShapeTable shapetable = (ShapeTable)table;
        SlideRecordContainer clientdata = new SlideRecordContainer();
        clientdata.setHeaderFields((byte)15, (char)0, '\uf011');
        hp.clientData = clientdata;
        if(PlaceholderType._st_slide_number == placeholdertype)
        {
            RecordFactory2 holder = new RecordFactory2();
            holder.setFlags((byte)0, (char)0, (char)RecordType2.RT_RoundTripHFPlaceholder12Atom.code);
            CurrencySymbols.addItem(clientdata.children12, holder, false);
            HFPlaceholderAtom placeholderatom = new HFPlaceholderAtom();
            placeholderatom.placeholderType = PlaceholderType2.PT_MasterSlideNumber;
            holder.child = placeholderatom;
            return;
        }
        // Every other placeholder gets a TextSpecInfo whose type id and size come from
        // ChartPartConverter.
        clientdata.placeholderAtom = new TextSpecInfo();
        clientdata.placeholderAtom.textType = ChartPartConverter.placementIdOf(placeholdertype);
        // The index is drawn from the shape table, so only calls that reach this line ask it for a
        // position.
        clientdata.placeholderAtom.index = shapetable.nextPosition();
        clientdata.placeholderAtom.textSize = ChartPartConverter.sizeOf(placeholdertype);
    }

    /**
     * Notes slide images, master or not, get no text box, so hp.clientTextbox stays as it was.
     * Notes bodies get Tx_TYPE_NOTES styles, and master placeholders go to initPlaceholderText.
     * Slide placeholders map to initTextStyles types: _st_title and _st_center_title to
     * CENTERTITLE (header and special info only), _st_sub_title to CENTERBODY, _st_object and
     * _st_body to BODY, and anything else to OTHER.
     */
    public static void initTextBox(ShapeContainer hp, PlaceholderType placeholdertype)
    {
        if(PlaceholderType._st_master_notes_slide_image != placeholdertype && PlaceholderType._st_notes_slide_image != placeholdertype)
        {
            if(PlaceholderType._st_master_notes_body != placeholdertype && PlaceholderType._st_notes_body != placeholdertype)
            {
                if(PlaceholderType._st_master_title == placeholdertype)
                    initPlaceholderText(hp, TextType.Tx_TYPE_TITLE, PlaceholderType._st_master_title);
                else
                if(PlaceholderType._st_master_body == placeholdertype)
                    initPlaceholderText(hp, TextType.Tx_TYPE_BODY, PlaceholderType._st_master_body);
                else
                if(PlaceholderType._st_master_date == placeholdertype)
                    initPlaceholderText(hp, TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_date);
                else
                if(PlaceholderType._st_master_footer == placeholdertype)
                    initPlaceholderText(hp, TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_footer);
                else
                if(PlaceholderType._st_master_slide_number == placeholdertype)
                    initPlaceholderText(hp, TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_slide_number);
                else
                if(PlaceholderType._st_title == placeholdertype || PlaceholderType._st_center_title == placeholdertype)
                    initTextStyles(hp, TextType.Tx_TYPE_CENTERTITLE);
                else
                if(PlaceholderType._st_sub_title == placeholdertype)
                    initTextStyles(hp, TextType.Tx_TYPE_CENTERBODY);
                else
                if(PlaceholderType._st_object == placeholdertype || PlaceholderType._st_body == placeholdertype)
                    initTextStyles(hp, TextType.Tx_TYPE_BODY);
                else
                    initTextStyles(hp, TextType.Tx_TYPE_OTHER);
            } else
            {
                initTextStyles(hp, TextType.Tx_TYPE_NOTES);
            }
            // A slide-number placeholder took the final OTHER branch above, so its text box
            // already holds header, style, special-info and ruler records, and the meta-character
            // atom is appended after them. The cast holds because every path here set
            // clientTextbox to a GroupRecord4.
            if(PlaceholderType._st_slide_number == placeholdertype)
            {
                TextRecordFactory2 textRecord = new TextRecordFactory2();
                textRecord.setFlags((byte)0, (char)0, (char)RecordType2.RT_SlideNumberMetaCharAtom.code);
                SlideNumberMetaCharAtom metachartextsubtype = new SlideNumberMetaCharAtom();
                metachartextsubtype.setFlags((byte)0, (char)0, (char)RecordType2.RT_SlideNumberMetaCharAtom.code);
                // value 0, as in the slide-number branch of initPlaceholderText.
                metachartextsubtype.value = 0;
                textRecord.child = metachartextsubtype;
                CurrencySymbols.addItem(((GroupRecord4)hp.clientTextbox).records, textRecord, false);
            }
        }
    }

    /**
     * Each call returns a new SlideMasterContainer.
     */
    @Override
    public final ShapeItem createChild()
    {
        return new SlideMasterContainer();
    }

    /**
     * Sets the fill type. With no parentGroup, _ft_empty clears the node's fill, and _ft_solid on
     * a non-picture writes the colour and opacity from getOrCreateFill. Other fill types, and
     * solid on a PictureShape, change nothing on the node.
     */
    @Override
    public final void setFillType(ConnectorShape hpconn, FillType2 filltype)
    {
        if(null != hpconn.parentGroup)
        {
            ShapeUtil.applyFillType(hpconn.parentGroup, filltype);
        } else
        if(null != hpconn.anchorPoint)
            if(filltype == FillType2._ft_empty)
            {
                PresentationBuilder.clearShapeFill(hpconn.anchorPoint);
            } else
            if(filltype == FillType2._ft_solid && !(hpconn instanceof PictureShape))
            {
                FillFormat fillformat = hpconn.getOrCreateFill();
                int i = fillformat.unpackColor();
                double d = fillformat.getOpacity();
                PresentationBuilder.setFillColor(hpconn.anchorPoint, i, d);
            }
    }

    /**
     * Sets the fill colour. The group route sets the colour directly, while the node route keeps
     * the inherited fill's opacity.
     */
    @Override
    public final void setIntProperty(ConnectorShape hpconn, int i)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setFillColor(hpconn.parentGroup, i);
        else
        if(null != hpconn.anchorPoint)
        {
            FillFormat fillformat = hpconn.getInheritedFill();
            // On the node path, color and opacity changes take effect only while the shape has a
            // solid fill; a picture's colour carries only its image's opacity (setDoubleProperty).
            if(null != fillformat && fillformat.fillType == FillType2._ft_solid && !(hpconn instanceof PictureShape))
            {
                double d = fillformat.getOpacity();
                PresentationBuilder.setFillColor(hpconn.anchorPoint, i, d);
            }
        }
    }

    /**
     * Sets the fill opacity. On the node route a PictureShape gets image alpha whatever its fill;
     * other shapes need a solid inherited fill and keep its colour.
     */
    @Override
    public final void setDoubleProperty(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setFillOpacity(hpconn.parentGroup, d);
        else
        if(null != hpconn.anchorPoint)
        {
            FillFormat fillformat = hpconn.getInheritedFill();
            if(hpconn instanceof PictureShape)
                PresentationBuilder.setImageAlpha(hpconn.anchorPoint, d);
            else
            if(null != fillformat && fillformat.fillType == FillType2._ft_solid)
            {
                int i = fillformat.unpackColor();
                PresentationBuilder.setFillColor(hpconn.anchorPoint, i, d);
            }
        }
    }

    /**
     * Sets line visibility. On the node route, true rewrites style, width, colour and opacity from
     * lineStyleOrCreate, so a shown line gets its stored look back; false clears the line fill.
     */
    @Override
    public final void setBooleanProperty(ConnectorShape hpconn, boolean flag)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setLineVisible(hpconn.parentGroup, flag);
        else
        if(null != hpconn.anchorPoint)
            if(flag)
            {
                ShapeStyle hplineform = hpconn.lineStyleOrCreate();
                LineStyle3 shapelinestyle = hplineform.lineStyle;
                double d = hplineform.width;
                int j = hplineform.packColor();
                double d1 = hplineform.opacity;
                PresentationBuilder.setLineStyle(hpconn.anchorPoint, shapelinestyle, d);
                PresentationBuilder.setLineColor(hpconn.anchorPoint, j, d1);
            } else
            {
                PresentationBuilder.clearLineFill(hpconn.anchorPoint);
            }
    }

    /**
     * Sets the line colour. i goes through EscherUtil.convertColor first, and both routes get the
     * converted value. The node route writes nothing while the line is hidden.
     */
    @Override
    public final void setIntPropertyAlt(ConnectorShape hpconn, int i)
    {
        int j = EscherUtil.convertColor(i);
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setLineColor(hpconn.parentGroup, j);
        } else
        if(null != hpconn.anchorPoint)
        {
            ShapeStyle hplineform = hpconn.lineStyleOrCreate();
            if(hplineform.visible)
            {
                double d = hplineform.opacity;
                PresentationBuilder.setLineColor(hpconn.anchorPoint, j, d);
            }
        }
    }

    /**
     * Sets the line width. The node route writes it together with the stored line style, and only
     * while the line is visible.
     */
    @Override
    public final void setDoublePropertyAlt(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setLineWidth(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ShapeStyle hplineform = hpconn.lineStyleOrCreate();
            if(hplineform.visible)
            {
                LineStyle3 shapelinestyle = hplineform.lineStyle;
                PresentationBuilder.setLineStyle(hpconn.anchorPoint, shapelinestyle, d);
            }
        }
    }

    /**
     * Sets the line style. The node route pairs it with the stored width, and only while the line
     * is visible.
     */
    @Override
    public final void setLineStyle(ConnectorShape hpconn, LineStyle3 shapelinestyle)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setLineStyle(hpconn.parentGroup, shapelinestyle);
        } else
        if(null != hpconn.anchorPoint)
        {
            ShapeStyle hplineform = hpconn.lineStyleOrCreate();
            if(hplineform.visible)
            {
                double d = hplineform.width;
                PresentationBuilder.setLineStyle(hpconn.anchorPoint, shapelinestyle, d);
            }
        }
    }

    /**
     * Sets the line opacity. The node route pairs it with the stored packed colour, and only while
     * the line is visible.
     */
    @Override
    public final void setLineOpacity(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setLineOpacity(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ShapeStyle hplineform = hpconn.lineStyleOrCreate();
            if(hplineform.visible)
            {
                int i = hplineform.packColor();
                PresentationBuilder.setLineColor(hpconn.anchorPoint, i, d);
            }
        }
    }

    /**
     * Sets the start arrow type. The node route casts to StrokeFillNode, so other shapes throw
     * ClassCastException. It passes the stored width and then the length, the order in which
     * setHeadEnd takes them.
     */
    @Override
    public final void setStartArrow(ConnectorShape hpconn, ArrowType arrowtype)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setHeadArrow(hpconn.parentGroup, arrowtype);
        } else
        if(null != hpconn.anchorPoint)
        {
            double d = ((StrokeFillNode)hpconn).getStartArrowWidth();
            double d1 = ((StrokeFillNode)hpconn).getStartArrowLength();
            PresentationBuilder.setHeadEnd(hpconn.anchorPoint, arrowtype, d, d1);
        }
    }

    @Override
    public final void setAdjustment(ConnectorShape hpconn, double d)
    {
        // The group route sets the start arrow length through EscherUtil.setHeadLength.
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setHeadLength(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            // The shape must be a StrokeFillNode. This call changes the head length and keeps the
            // current arrow type and width.
            ArrowType arrowtype = ((StrokeFillNode)hpconn).getStartArrow();
            double d1 = ((StrokeFillNode)hpconn).getStartArrowWidth();
            PresentationBuilder.setHeadEnd(hpconn.anchorPoint, arrowtype, d1, d);
        }
    }

    /**
     * Sets the start arrow width on both routes. The node route keeps the stored arrow type and
     * length and needs a StrokeFillNode.
     */
    @Override
    public final void setOpacity(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setHeadWidth(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ArrowType arrowtype = ((StrokeFillNode)hpconn).getStartArrow();
            double d1 = ((StrokeFillNode)hpconn).getStartArrowLength();
            PresentationBuilder.setHeadEnd(hpconn.anchorPoint, arrowtype, d, d1);
        }
    }

    /**
     * Sets the end arrow type, mirroring setStartArrow through setTailArrow and setTailEnd. The
     * node route also needs a StrokeFillNode.
     */
    @Override
    public final void setEndArrow(ConnectorShape hpconn, ArrowType arrowtype)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setTailArrow(hpconn.parentGroup, arrowtype);
        } else
        if(null != hpconn.anchorPoint)
        {
            double d = ((StrokeFillNode)hpconn).getEndArrowWidth();
            double d1 = ((StrokeFillNode)hpconn).getEndArrowLength();
            PresentationBuilder.setTailEnd(hpconn.anchorPoint, arrowtype, d, d1);
        }
    }

    /**
     * Sets the end arrow length on both routes. The node route keeps the stored arrow type and
     * width and needs a StrokeFillNode.
     */
    @Override
    public final void setMarginLeft(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setTailLength(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ArrowType arrowtype = ((StrokeFillNode)hpconn).getEndArrow();
            double d1 = ((StrokeFillNode)hpconn).getEndArrowWidth();
            PresentationBuilder.setTailEnd(hpconn.anchorPoint, arrowtype, d1, d);
        }
    }

    /**
     * Sets the end arrow width on both routes. The node route keeps the stored arrow type and
     * length.
     */
    @Override
    public final void setMarginTop(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setTailWidth(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ArrowType arrowtype = ((StrokeFillNode)hpconn).getEndArrow();
            double d1 = ((StrokeFillNode)hpconn).getEndArrowLength();
            PresentationBuilder.setTailEnd(hpconn.anchorPoint, arrowtype, d, d1);
        }
    }

    /**
     * The node route also casts slideapi to ShapeContainer2 and applies the bitmap fill using its
     * sharedInfo.
     */
    @Override
    public final void setText(ConnectorShape hpconn, BulletParagraph bitmapfillglobObj, RefCountedObject slideapi)
    {
        if(null != hpconn.parentGroup)
        {
            // slideapi must be the slide (a ShapeContainer2), or the cast throws. Its position is
            // its persist id.
            int i = ((ShapeContainer2) (slideapi)).position;
            ChartPartConverter.updateTextStyles(hpconn.parentGroup, bitmapfillglobObj, i, this);
        } else
        if(null != hpconn.anchorPoint)
            EscherUtil.applyBitmapFill(((ShapeContainer2) (slideapi)).sharedInfo, hpconn.anchorPoint, bitmapfillglobObj);
    }

    /**
     * The rotation d is in radians. The node route also passes the current flip flags so that they
     * survive the rewrite. For example, d = 1.5708 gives 1.5708 / 6.2832 * 360 = 90 degrees.
     */
    @Override
    public final void setRotation(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setRotation(hpconn.parentGroup, d);
        else
        if(null != hpconn.anchorPoint)
        {
            boolean flag = hpconn.flipHorizontal;
            boolean flag1 = hpconn.flipVertical;
            // radians to degrees
            PresentationBuilder.setTransformFlags(hpconn.anchorPoint, d * 1.0D / 6.28318530717958D * 360D, flag, flag1);
        }
    }

    /**
     * Moves the shape to (d, d1) and keeps its size. On the node route, rotationHandle is written
     * when it is set, otherwise anchorPoint. Width and height come from the raw bounds, so bounds
     * (10, 20, 110, 70) moved to (0, 0) give the frame (0, 0, 100, 50).
     */
    @Override
    public final void setPosition(ConnectorShape hpconn, double d, double d1)
    {
        if(null != hpconn.parentGroup)
        {
            ChartPartConverter.setAnchorPosition(hpconn.parentGroup, d, d1);
            return;
        }
        XmlNode shapenode = null;
        if(hpconn instanceof ConnectorShape && null != hpconn.rotationHandle)
            shapenode = hpconn.rotationHandle;
        if(null == shapenode && null != hpconn.anchorPoint)
            shapenode = hpconn.anchorPoint;
        if(null != shapenode)
        {
            DoubleHolder double1 = new DoubleHolder(0.0D);
            DoubleHolder double3 = new DoubleHolder(0.0D);
            DoubleHolder double5 = new DoubleHolder(0.0D);
            DoubleHolder double7 = new DoubleHolder(0.0D);
            hpconn.getRawBounds(double1, double3, double5, double7);
            PresentationBuilder.setShapeFrame(shapenode, d, d1, double5.value - double1.value, double7.value - double3.value);
        }
    }

    /**
     * Resizes the shape to d by d1. The node route keeps the raw left and top, and the group route
     * hands d and d1 to ChartPartConverter.offsetAnchorPosition.
     */
    @Override
    public final void setSize(ConnectorShape hpconn, double d, double d1)
    {
        if(null != hpconn.parentGroup)
        {
            ChartPartConverter.offsetAnchorPosition(hpconn.parentGroup, d, d1);
        } else
        if(null != hpconn.anchorPoint)
        {
            DoubleHolder double1 = new DoubleHolder(0.0D);
            DoubleHolder double3 = new DoubleHolder(0.0D);
            hpconn.getRawBounds(double1, double3, new DoubleHolder(0.0D), new DoubleHolder(0.0D));
            XmlNode shapenode = hpconn.anchorPoint;
            double d2 = double1.value;
            double d4 = double3.value;
            PresentationBuilder.setShapeFrame(shapenode, d2, d4, d, d1);
        }
    }

    /**
     * Group shapes are ignored. On the node route, (d, d1) becomes the child frame's position, and
     * the raw bounds' width and height become its extent.
     */
    @Override
    public final void setScale(ConnectorShape hpconn, double d, double d1)
    {
        if(null != hpconn.parentGroup)
            return;
        if(null == hpconn.anchorPoint)
        {
            return;
        } else
        {
            DoubleHolder double1 = new DoubleHolder(0.0D);
            DoubleHolder double3 = new DoubleHolder(0.0D);
            DoubleHolder double5 = new DoubleHolder(0.0D);
            DoubleHolder double7 = new DoubleHolder(0.0D);
            hpconn.getRawBounds(double1, double3, double5, double7);
            XmlNode shapenode = hpconn.anchorPoint;
            PresentationBuilder.setChildFrame(shapenode, d, d1, double5.value - double1.value, double7.value - double3.value);
            return;
        }
    }

    /**
     * Group shapes are ignored. On the node route, the child frame keeps the raw left and top and
     * takes d by d1 as its extent.
     */
    @Override
    public final void setCropOffset(ConnectorShape hpconn, double d, double d1)
    {
        if(null != hpconn.parentGroup)
            return;
        if(null == hpconn.anchorPoint)
        {
            return;
        } else
        {
            DoubleHolder double1 = new DoubleHolder(0.0D);
            DoubleHolder double3 = new DoubleHolder(0.0D);
            hpconn.getRawBounds(double1, double3, new DoubleHolder(0.0D), new DoubleHolder(0.0D));
            XmlNode shapenode = hpconn.anchorPoint;
            double d2 = double1.value;
            double d4 = double3.value;
            PresentationBuilder.setChildFrame(shapenode, d2, d4, d, d1);
            return;
        }
    }

    /**
     * Sets the horizontal flip. The node route rewrites the transform with the stored rotation,
     * converted to degrees as in setRotation, and the stored vertical flip.
     */
    @Override
    public final void setFlipHorizontal(ConnectorShape hpconn, boolean flag)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setFlipHorizontal(hpconn.parentGroup, flag, this);
        else
        if(null != hpconn.anchorPoint)
        {
            double d = hpconn.rotation;
            boolean flag1 = hpconn.flipVertical;
            PresentationBuilder.setTransformFlags(hpconn.anchorPoint, d * 1.0D / 6.28318530717958D * 360D, flag, flag1);
        }
    }

    /**
     * Sets the vertical flip, as setFlipHorizontal does with the roles swapped; the stored
     * horizontal flip is passed first.
     */
    @Override
    public final void setFlipVertical(ConnectorShape hpconn, boolean flag)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setFlipVertical(hpconn.parentGroup, flag, this);
        else
        if(null != hpconn.anchorPoint)
        {
            double d = hpconn.rotation;
            boolean flag1 = hpconn.flipHorizontal;
            PresentationBuilder.setTransformFlags(hpconn.anchorPoint, d * 1.0D / 6.28318530717958D * 360D, flag1, flag);
        }
    }

    /**
     * Sets the placeholder type, and changes only shapes that have a parentGroup.
     */
    @Override
    public final void setTextFlow(ConnectorShape hpconn, PlaceholderType placeholdertype)
    {
        if(null != hpconn.parentGroup)
            ChartPartConverter.setPlaceholder(hpconn.parentGroup, placeholdertype);
    }

    /**
     * Sets the connector type. On the node route, _ct_straight gets setStraightConnector; any
     * other type gets the preset geometry named by connectorPresetName with the stored adjustment,
     * which needs a ConnectorShape2.
     */
    @Override
    public final void setConnectorStyle(ConnectorShape hpconn, ConnectorType connectortype)
    {
        if(null != hpconn.parentGroup)
        {
            ShapeUtil.applyConnectorType(hpconn.parentGroup, connectortype, this);
        } else
        if(null != hpconn.anchorPoint)
            if(connectortype == ConnectorType._ct_straight)
            {
                PresentationBuilder.setStraightConnector(hpconn.anchorPoint);
            } else
            {
                double d = ((ConnectorShape2)hpconn).adjustment;
                PresentationBuilder.setGeometry(hpconn.anchorPoint, ChartPartConverter.connectorPresetName(connectortype), d);
            }
    }

    /**
     * Sets the connector adjustment. On the node route straight connectors are left alone, and
     * others get their stored type's preset geometry with d; this needs a ConnectorShape2.
     */
    @Override
    public final void setConnectionPoint(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
        {
            ShapeUtil.applyAdjustment(hpconn.parentGroup, d);
        } else
        if(null != hpconn.anchorPoint)
        {
            ConnectorType connectortype = ((ConnectorShape2)hpconn).connectorType;
            if(connectortype != ConnectorType._ct_straight)
                PresentationBuilder.setGeometry(hpconn.anchorPoint, ChartPartConverter.connectorPresetName(connectortype), d);
        }
    }

    /**
     * Sets the effect offset on whichever route applies.
     */
    @Override
    public final void setApex(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setEffectOffset(hpconn.parentGroup, d);
        else
        if(null != hpconn.anchorPoint)
            PresentationBuilder.setEffectOffset(hpconn.anchorPoint, d);
    }

    /**
     * Turns the effect on or off. On the node route, true needs a RoundRectShape and sets the
     * effect size from its corner size; false clears the effect.
     */
    @Override
    public final void setRounded(ConnectorShape hpconn, boolean flag)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setEffectEnabled(hpconn.parentGroup, flag);
        else
        if(null != hpconn.anchorPoint)
            if(flag)
            {
                double d = ((RoundRectShape)hpconn).getCornerSize();
                PresentationBuilder.setEffectSize(hpconn.anchorPoint, d);
            } else
            {
                PresentationBuilder.clearEffect(hpconn.anchorPoint);
            }
    }

    /**
     * Sets the effect size on whichever route applies.
     */
    @Override
    public final void setCornerSize(ConnectorShape hpconn, double d)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setEffectSize(hpconn.parentGroup, d);
        else
        if(null != hpconn.anchorPoint)
            PresentationBuilder.setEffectSize(hpconn.anchorPoint, d);
    }

    /**
     * Sets the node option flag on whichever route applies.
     */
    @Override
    public final void setTextBox(ConnectorShape hpconn, boolean flag)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setNodeOption(hpconn.parentGroup, flag);
        else
        if(null != hpconn.anchorPoint)
            PresentationBuilder.setNodeOption(hpconn.anchorPoint, flag);
    }

    /**
     * Works on the group route only. EscherUtil.setTextProperty takes the char before the int.
     */
    @Override
    public final void setCharProperty(ConnectorShape hpconn, int i, char c)
    {
        if(null != hpconn.parentGroup)
            EscherUtil.setTextProperty(hpconn.parentGroup, c, i);
    }

    /**
     * Sets the shape path, on the group route only.
     */
    @Override
    public final void setShapeLines(ConnectorShape hpconn, PathShapeType shapepath)
    {
        if(null != hpconn.parentGroup)
            ChartPartConverter.setShapeProperty(hpconn.parentGroup, shapepath);
    }

    /**
     * Sets the picture data, on the group route only.
     */
    @Override
    public final void setShapeBmb(ConnectorShape hpconn, PixelBlock blip)
    {
        if(null != hpconn.parentGroup)
            ChartPartConverter.setBlipData(hpconn.parentGroup, blip);
    }

    /**
     * Sets the text anchor. The node route writes nothing when anchorPoint is null.
     */
    @Override
    public final void setTextAnchor(ConnectorShape hpconn, Fill textanchor)
    {
        if(null != hpconn.parentGroup)
        {
            EscherUtil.setTextAnchor(hpconn.parentGroup, textanchor);
        } else
        {
            if(null != hpconn.anchorPoint)
                PresentationBuilder.setTextAnchor(hpconn.anchorPoint, textanchor);
            return;
        }
    }

    /**
     * Returns the first DocumentContainer among the shape table records, or null if none is found.
     * counter must be a ShapeTable.
     */
    public final DocumentContainer findTextBody()
    {
        DocumentContainer document = null;
        int i = CurrencySymbols.sizeOrZero((NodeArray)((ShapeTable)counter).records);
        for(int j = 0; j < i; j++)
        {
            // Each record must be a ChildRecordRef, or this cast throws. The type test is made on
            // the entry's target, not on the entry itself.
            ChildRecordRef entry = (ChildRecordRef)CurrencySymbols.itemAtRaw(((ShapeTable)counter).records, j);
            if(entry.target instanceof DocumentContainer)
            {
                document = (DocumentContainer)entry.target;
                // Leaving here means any later DocumentContainer in the table is never returned.
                break;
            }
        }

        return document;
    }
}
