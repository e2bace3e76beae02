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
}
