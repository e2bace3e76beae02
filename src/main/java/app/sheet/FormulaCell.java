/*
 * A cursor-style cell that anchors to a start position in a slide's document, with an optional end
 * position giving its span, a row index set later, and optional text held in its own sub-text
 * record. setSheetIndex must run before getReference returns anything other than null, and
 * setFormula must run before getCell returns text.
 */
package app.sheet;

public final class FormulaCell extends BaseCursor
{
    public int sheetIndex = 0;
    public Timestamp cache = null;
    public Cursor startRef = null;
    public Cursor endRef = null;
    public SubTextRecord textRecord = null;
    public ShapeContainer3 drawing = null;
    public PositionedShape fillStyle = null;
    public PositionedShape lineStyle = null;
    public Run textStyle = null;
    public XmlNode note = null;
    
    public FormulaCell(Slide s, Cursor sref)
    {
        super(s);
        
        // -1 marks a cell whose row has not been set yet.
        this.sheetIndex = -1;
        cache = null;
        // The start is taken at its block start rather than as passed; a null reference stays
        // null.
        this.startRef = sref != null ? sref.copyAtBlockStart() : null;
        endRef = null;

        textRecord = null;
        drawing = null;
        fillStyle = null;
        lineStyle = null;
        textStyle = null;
        note = null;
    }


    @Override
    public final void dispose()
    {
        if (cache != null)
        {
            cache.release();
            cache = null;
        }
        if (startRef != null)
        {
            startRef.release();
            startRef = null;
        }
        if (endRef != null)
        {
            endRef.release();
            endRef = null;
        }
        
        if (textRecord != null)
        {
            textRecord.release();
            textRecord = null;
        }
    }


    public final void setSheetIndex(int i)
    {
        sheetIndex = i;
        // Each call replaces the timestamp with a fresh one.
        cache = new Timestamp();
    }


    @Override
    public final BaseCursor clone()
    {
        // The clone shares only the store and start position; row, end, text and the other fields
        // start empty.
        return new FormulaCell(store, startRef);
    }
    
    
    public final void setFormula(TextBuffer3 formula)
    {
        if (textRecord != null)
        {
            textRecord.release();
            textRecord = null;
        }
        if (formula != null)
        {
            textRecord = new SubTextRecord();
            textRecord.setOwnerRef(store.document);
            // The formula is stored as one hidden paragraph with one text run, owned by the
            // store's document.
            ParagraphNode pd = textRecord.createNode(0);
            pd.propagateVisible(false);
            TextRunRecord3 element = pd.addTextRun(0);
            element.setText(formula);
        }
    }


    @Override
    public final int startColumn()
    {
        return startRef.getAbsoluteOffset();
    }


    @Override
    public final int columnSpan()
    {
        // Column span reports the same start-to-end distance as rowSpan.
        int diff = rowSpan();

        return diff;
    }


    @Override
    public final int rowSpan()
    {
        int diff = 0;

        // Without an end position the span is 0.
        if (endRef != null)
        {
            Cursor st = startRef, en = endRef;

            diff = st.distanceTo(en);
        }

        return diff;
    }


    @Override
    public final int getRow()
    {
        
        return sheetIndex;
    }


    @Override
    public final Timestamp getReference()
    {
        
        return cache;
    }


    @Override
    public final TextBuffer3 getCell(int excludeNewSources2)
    {
        TextBuffer3 result = null;

        if (textRecord != null)
        {
            result = textRecord.collectText(false);
            if (CurrencySymbols.lengthOf(result) > Integer.MAX_VALUE)
            {
                TextBuffer3 str = CurrencySymbols.getSubstringAfter(
                    result, Integer.MAX_VALUE);
                if (result != null) result.release();
                result = str;
            }
        }

        return result;
    }


}
