/*
 * Keeps a list of note entries and builds each note's WordprocessingML subtree under the root of
 * the pending declaration. addFootnote and addEndnote both go through createNote, which takes an
 * id from nextId, attaches the new element and then appends the note to footnotes. removeNote
 * finds a note by its value text, detaches its element and takes it out of the list. pending is
 * shared by creation and removal, and it has to be assigned before either one runs. Footnotes and
 * endnotes live in one list and share one id sequence.
 */
package app.sheet;

final class FootnoteList extends RefCountedObject
{
    public ObjectList footnotes;

    private SectionContext section;

    /**
     * Holds the last id handed out, and 0 means it is not yet seeded. Removing a note never lowers
     * it, so ids are not reused.
     */
    private int maxId;

    @Override
    public final void dispose()
    {
        // Runs while footnotes is still set, before the list itself is released and nulled below.
        CurrencySymbols.releaseAll(footnotes);

        if (footnotes != null)
        {
            footnotes.release();
            footnotes = null;
        }

        if (pending != null)
        {
            pending.release();
            pending = null;
        }
    }

    public FootnoteList(SectionContext section)
    {
        this.section = section;
        this.footnotes = CurrencySymbols.newEmptyList();
        this.maxId = 0;
        this.pending = null;
    }

    public final SdtParagraph findByRef(TextBuffer3 ref)
    {
        SdtParagraph found = null;
        SdtParagraph sp;
        // Returns the first note whose value text matches ref. Returns null when the list is
        // empty or nothing matches.
        int n = CurrencySymbols.sizeOrZero(footnotes);
        for (int i = 0; i < n; i++)
        {
            sp = (SdtParagraph)CurrencySymbols.itemAtRaw(footnotes, i);
            if (CurrencySymbols.isSameText(sp.value, ref))
            {
                found = sp;
                break;
            }
        }
        return found;
    }

    /**
     * Example: notes valued 3 and 7 with maxId at 0 give 7 after the scan, so the call returns 8.
     * The next call returns 9 with no rescan. An empty list returns 1.
     */
    private int nextId()
    {
        // The counter is seeded from the highest existing id on first use.
        if (0 == maxId)
        {
            SdtParagraph sp;
            int id, n = CurrencySymbols.sizeOrZero(footnotes);

            for (int i = 0; i < n; i++)
            {
                sp = (SdtParagraph)CurrencySymbols.itemAtRaw(footnotes, i);
                id = sp.value.toInt();
                if (id > maxId)
                {
                    maxId = id;
                }
            }
        }

        return ++maxId;
    }

    public XmlDeclaration pending;

    public final SdtParagraph addFootnote(TextBuffer3 text)
    {
        return createNote(text, new TextBuffer3("w:footnote"), new TextBuffer3("FootnoteText"), new TextBuffer3("FootnoteReference"), new TextBuffer3("w:footnoteRef"));
    }

    public final SdtParagraph addEndnote(TextBuffer3 text)
    {
        return createNote(text, new TextBuffer3("w:endnote"), new TextBuffer3("EndnoteText"), new TextBuffer3("EndnoteReference"), new TextBuffer3("w:endnoteRef"));
    }

    private SdtParagraph createNote(TextBuffer3 text, TextBuffer3 tag, TextBuffer3 paragraphStyle, TextBuffer3 referenceStyle, TextBuffer3 referenceTag)
    {
        SdtParagraph note = new SdtParagraph(section);
        // This text is both the w:id attribute on the new element and the key that findByRef
        // compares against.
        note.value = CurrencySymbols.formatIntPair(nextId(), 0);

        // pending must be set before a note is created, because its root element receives the note.
        note.element = pending.standaloneAttr.addChildWithAttr(tag, new TextBuffer3("w:id"), note.value);

        // Builds w:p with a paragraph style, then a first run carrying the reference style and the
        // reference mark element, then a second run whose w:t keeps spaces and receives the
        // caller's text.
        XmlNode para = note.element.createChild("w:p",  false);

        XmlNode pPr = para.createChild("w:pPr",  false);
        pPr.addChildWithAttr("w:pStyle", "w:val", paragraphStyle);

        XmlNode run = para.createChild("w:r",  false);
        XmlNode rPr = run.createChild("w:rPr",  false);
        rPr.addChildWithAttr("w:rStyle", "w:val", referenceStyle);
        run.createChild(referenceTag,  false);

        run = para.createChild("w:r",  false);
        XmlNode t = run.addChildWithAttr("w:t", "xml:space", new TextBuffer3("preserve"));

        t.setNamespace(text);
        CurrencySymbols.addItem(footnotes, note,  false);
        return note;
    }

    public final void removeFootnote(TextBuffer3 ref)
    {
        new TextBuffer3("w:footnote");
        removeNote(ref);
    }

    public final void removeEndnote(TextBuffer3 ref)
    {
        new TextBuffer3("w:endnote");
        removeNote(ref);
    }

    private void removeNote(TextBuffer3 ref)
    {
        SdtParagraph note = findByRef(ref);

        // A ref that matches no note leaves both the XML and the list untouched.
        if (note != null)
        {
            // The element is detached from the pending root before the entry leaves the list.
            pending.standaloneAttr.removeChild(note.element);
            int index = CurrencySymbols.indexOfItem(footnotes, note);
            CurrencySymbols.takeItem(footnotes, index, true);
        }
    }
}
