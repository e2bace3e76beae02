package app.sheet;

/**
 * The client textbox (0xF00D) of a PowerPoint shape: the text records of the shape (text header,
 * characters or bytes, style runs, special info, ruler, meta characters), each in a
 * TextRecordFactory2. A record of a type that holds no text is kept as raw bytes in children.
 */
final class GroupRecord4 extends FixedTypeRecord
{
    public ObjectList records = null;

    public GroupRecord4()
    {
        this.records = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease()
    {
        CurrencySymbols.releaseAll(this.records);
        if (this.records != null)
        {
            this.records.release();
            this.records = null;
        }
    }

    /**
     * A style atom measures its runs by the text atom read before it; the table that carries that
     * text atom serves this textbox only, since the text records of one shape stand together.
     */
    @Override
    public final boolean readBody(ByteArrayStream in)
    {
        int start = in.position;
        boolean ok = super.readBody(in);
        RecordHeader2 header = new RecordHeader2();
        ShapeTable table = new ShapeTable();
        while (ok && in.position - start < this.header.length)
        {
            header.readFrom(in);
            int bodyStart = in.position;
            TextRecordFactory2 record = new TextRecordFactory2();
            record.setHeader(header);
            if (record.matches(in, table))
            {
                in.position = bodyStart;
                ok = record.acceptsWith(in, table);
                CurrencySymbols.addItem(this.records, record, false);
            }
            else
            {
                record.release();
                ByteArrayRecord3 raw = new ByteArrayRecord3();
                raw.setHeader(header);
                ok = raw.readBody(in);
                this.children = (this.children == null) ? new ObjectList() : this.children;
                CurrencySymbols.addItem(this.children, raw, false);
            }
        }
        table.release();
        header.release();
        return ok;
    }

    @Override
    public final int getBodySize()
    {
        int size = super.getBodySize();
        int count = CurrencySymbols.sizeOrZero(this.records);
        for (int i = 0; i < count; i++)
        {
            size += ((TextRecordFactory2)CurrencySymbols.itemAtRaw(this.records, i)).getMode();
        }
        return size + this.getChildrenSize();
    }

    @Override
    public final boolean writeBody(BufferStream out)
    {
        boolean ok = super.writeBody(out);
        int count = CurrencySymbols.sizeOrZero(this.records);
        for (int i = 0; i < count; i++)
        {
            TextRecordFactory2 record = (TextRecordFactory2)CurrencySymbols.itemAtRaw(this.records, i);
            ok = ok && record.rejectsWith(out, null);
        }
        return ok && this.writeChildren(out);
    }

    @Override
    public final void visitBody(ObjectHolder2 visitor)
    {
        super.visitBody(visitor);
        int count = CurrencySymbols.sizeOrZero(this.records);
        for (int i = 0; i < count; i++)
        {
            ((TextRecordFactory2)CurrencySymbols.itemAtRaw(this.records, i)).accept(visitor);
        }
    }

    /**
     * Starts a paragraph of PowerPoint text at the end of the text of paragraph: its alignment,
     * bullet, indent level, spacing, left margin and first line's indent come from the paragraph
     * run (TextPFRun) or, where the run leaves them out, from the master styles that binder
     * resolves for the text type. withMark tells whether the paragraph ends in a paragraph mark.
     */
    static ParagraphNode createParagraph(TextType type, BulletParagraph paragraph, StyleRunSpan run, TextBlockNode binder, boolean withMark)
    {
        ParagraphNode node = paragraph.getBlock(0).createNodeAt(Integer.MAX_VALUE, withMark);
        ParagraphProperties4 listInfo = node.getListInfo();
        TextAlignHolder align = new TextAlignHolder(TextAlignment3.Tx_ALIGNLeft);
        if (binder.resolveFont(run, type, align))
        {
            listInfo.setAlignment(ChartPartConverter.toVmlAlign(align.align));
        }
        BoolFlag bullet = new BoolFlag(false);
        if (binder.resolveBold(run, type, bullet))
        {
            listInfo.setListStyle(bullet.value ? ListStyle._pls_bulleted : ListStyle._pls_none);
        }
        listInfo.setLevel(run.flags);
        // The bullet character, face, colour and size that the run gives its bullet itself: a size
        // above 0 is a percentage of the text's, below 0 points.
        ParagraphFormat own = run.props;
        FlagsAtom has = own.bullet != null ? own.bullet : new FlagsAtom();
        if (bullet.value && (own.bulletChar != null || own.charFlag != null && has.flag2 || own.spacing != null && has.flag3 || own.scale != null && has.flag4))
        {
            BulletSettings settings = (BulletSettings) listInfo.getStyleLevelProps();
            settings.bulletType = BulletType._plt_bullet;
            if (own.bulletChar != null)
                settings.setBulletText(TextBuffer3.fromChars(new char[] {(char) own.bulletChar[0]}, 1));
            if (own.charFlag != null && has.flag2)
                settings.setFont(ChartPartConverter.getThemeFontTypeface(binder.getStyles(), own.charFlag[0]));
            if (own.spacing != null && has.flag3)
                settings.setStartNumber(ChartPartConverter.formatColor(own.spacing, binder.getLayoutInfo()));
            if (own.scale != null && has.flag4)
                settings.setSize(own.scale[0] > 0 ? own.scale[0] / 100.0 : -own.scale[0], own.scale[0] > 0);
        }
        ShortHolder value = new ShortHolder();
        // positive line spacings are percentages, others master units (576 an inch)
        if (binder.resolveSpacing(run, type, value))
        {
            if (ChartPartConverter.isPositive(value.value))
                listInfo.ensureLineSpacing().setSpacing((double)value.value / 100.0, 0.0);
            else
                listInfo.ensureLineSpacing().setSpacingRule((double)(0 - value.value) / 8.0, true);
        }
        ParagraphSpacing spacing = listInfo.ensureSpacing();
        if (binder.resolveIndent(run, type, value))
        {
            if (ChartPartConverter.isPositive(value.value))
                spacing.setLineSpacing((double)value.value / 100.0, true);
            else
                spacing.setLineSpacing((double)(0 - value.value) / 576.0, false);
        }
        if (binder.resolveSpacingAfter(run, type, value))
        {
            if (ChartPartConverter.isPositive(value.value))
                spacing.setIndent((double)value.value / 100.0, true);
            else
                spacing.setIndent((double)(0 - value.value) / 576.0, false);
        }
        value.value = 0;
        if (binder.resolveWidth(run, type, false, value))
        {
            spacing.setSpaceBefore((double)value.value / 576.0);
        }
        // Its first line, where its bullet stands, at the indent: counted from the left margin.
        ShortHolder indent = new ShortHolder();
        if (binder.resolveWidth(run, type, true, indent))
        {
            listInfo.setIndent((double)(indent.value - value.value) / 576.0);
        }
        return node;
    }

    /**
     * Ends the paragraph in paragraphHolder and the run in runHolder, so that the next character
     * starts a new paragraph. atMark is true when the text ended the paragraph with a paragraph
     * mark (CR or LF); a paragraph that a new paragraph run cuts off has none.
     */
    static void flushParagraph(ObjectHolder4 paragraphHolder, ObjectHolder4 runHolder, boolean atMark)
    {
        if (paragraphHolder.value != null)
        {
            ((ParagraphNode)paragraphHolder.value).propagateVisible(atMark);
        }
        paragraphHolder.value = null;
        runHolder.value = null;
    }
}
