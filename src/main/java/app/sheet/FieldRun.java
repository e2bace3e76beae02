/*
 * Represents a field whose instruction runs hold its code and whose result runs hold the text
 * shown. Only the result is exposed as a child, so length, characters, plain text, hit tests and
 * layout resets all go to the result container. Text positions count a start mark, the instruction
 * and an end mark, plus a separator before the result when one exists; positionToOffset and
 * offsetToPosition translate across that layout. parseField reads the instruction, sets the type
 * and any hyperlink or bookmark link, and creates an empty result for the caller to fill.
 * Serialization writes a presence byte before each optional container.
 */
package app.sheet;

public final class FieldRun extends BaseShapeNode
{
    /**
     * Starts unknown and is set by parseField from the instruction's leading keyword; a TOC type
     * makes the node hidden.
     */
    public FieldType fieldType;
    /**
     * Field code text; it is never returned as a child, so tree walks see only the result.
     */
    public TocContainerRecord instrRuns;
    public TocContainerRecord resultRuns;
    /**
     * Owned reference, released when replaced and on dispose.
     */
    private Hyperlink2 linkTarget;

    public FieldRun()
    {
        fieldType = FieldType._ft_unknown;
        instrRuns = null;
        resultRuns = null;
        linkTarget = null;
    }

    @Override
    public final void dispose()
    {
        if (instrRuns != null)
        {
            instrRuns.release();
            instrRuns = null;
        }

        if (resultRuns != null)
        {
            resultRuns.release();
            resultRuns = null;
        }

        if (linkTarget != null)
        {
            linkTarget.release();
            linkTarget = null;
        }
    }

    @Override
    public final int childCount()
    {
        // The instruction container is never counted, so a field has one child only once a result
        // exists.
        if (resultRuns == null) return 0;
        else return 1;
    }

    @Override
    public final DocNode childAt(int index)
    {
        return childAtIndex(index);
    }

    @Override
    public final DocNode childAtIndex(int index)
    {
        // Any index other than 0, or a field without a result, yields null.
        if (index == 0) return resultRuns;
        else return null;
    }

    @Override
    public final int computeLength()
    {
        // The visible length is the result's alone, so a field with no result has length 0.
        int length = 0;
        if (resultRuns != null) length = resultRuns.length();
        return length;
    }

    @Override
    public final char charAt(int index)
    {
        // Without a result, every index reads as '\r'.
        char ch = '\r';
        if (resultRuns != null) ch = resultRuns.charAt(index);
        return ch;
    }

    @Override
    public final int textLength()
    {
        // Two counts cover the start and end marks. A result adds a separator as well: instruction
        // 10 and result 3 give 2 + 10 + 1 + 3 = 16, and with no result the total is 12.
        int length = 2;
        if (instrRuns != null) length += instrRuns.textLength();
        if (resultRuns != null) length += 1 + resultRuns.textLength();
        return length;
    }

    @Override
    public final int offsetToPosition(int offset)
    {
        // Skips the start mark, the instruction and the separator, so with an instruction of 10
        // the result's positions begin at 12. instrRuns is read here without a null check.
        int position = 1 + instrRuns.textLength() + 1;
        if (resultRuns != null) position += resultRuns.offsetToPosition(offset);
        return position;
    }

    @Override
    public final int positionToOffset(int position)
    {
        // Positions are relative to textStart. Anything before the result maps to the field's own
        // start offset, anything past it maps to the offset just after the field, and only
        // positions inside the result are delegated to it.
        int offset = startPosition();
        int start = textStart();
        // The result text follows the field start mark, the instruction and the separator mark.
        int resultStart = start + 1 + (instrRuns != null ? instrRuns.textLength() : 0) + 1;
        // Example: start 100, instruction 10, result 3 give resultStart 112 and resultEnd 115.
        // Position 13 (absolute 113) becomes result offset 1, and position 16 maps to offset +
        // length().
        int resultEnd = resultStart + (resultRuns != null ? resultRuns.textLength() : 0);
        int absolute = start + position;

        int result;
        if (absolute < resultStart)
        {
            result = offset;
        }
        else if (absolute < resultEnd)
        {
            result = resultRuns.positionToOffset(absolute - resultStart);
        }
        else
        {
            result = offset + length();
        }
        return result;
    }

    /**
     * Creates and parents the instruction container on first call; later calls return the same
     * container.
     */
    public final TocContainerRecord ensureChildren()
    {
        if (instrRuns == null)
        {
            instrRuns = new TocContainerRecord();
            instrRuns.setParent(this);
        }
        return instrRuns;
    }

    /**
     * Gives the field a new empty result container, then classifies the trimmed instruction by the
     * keyword found at index 0. An instruction matching none of the keywords leaves the type
     * unchanged.
     */
    public final TocContainerRecord parseField()
    {
        resultRuns = new TocContainerRecord();
        resultRuns.setParent(this);

        // The collected text is only needed long enough to make the trimmed copy, so it is
        // released straight away.
        TextBuffer3 text = instrRuns.collectText(false);
        TextBuffer3 instruction = CurrencySymbols.trimCopy(text);
        if (text != null) text.release();
        text = null;

        if (CurrencySymbols.lastIndexOfString(instruction, "HYPERLINK") == 0)
        {
            // HYPERLINK is 9 characters, so index 10 skips it and the following space. For
            // HYPERLINK "abc" (15 characters), the last 5 characters, "abc" with its quotes, are
            // kept.
            text = CurrencySymbols.substring(instruction, 10, CurrencySymbols.lengthOf(instruction) - 10);
            TextBuffer3 url = text;
            int length = CurrencySymbols.lengthOrZero(text);
            // 34 is the double quote. When the target is wrapped in quotes, the span (1, length -
            // 2) keeps only the inner text, turning "abc" into abc.
            if ((CurrencySymbols.charAtOrNul(text, 0) == 34) && (CurrencySymbols.charAtOrNul(text, length - 1) == 34))
                url = text.substring(new IntSpan(1, length - 2));

            setFieldType(FieldType._ft_hyperlink);
            Hyperlink2 link = new Hyperlink2();
            link.setHyperlinkType(HyperlinkAction._hyperlink_url);
            link.setActionLink(url);
            setLink(link);
            // setLink retains the link, so this method drops its own reference once the link is
            // set.
            link.release();
            // url is released separately only when quote stripping made a new buffer; otherwise it
            // is the same object as text.
            if (url != null && url != text) url.release();
            if (text != null) text.release();
        }
        else if (CurrencySymbols.lastIndexOfString(instruction, "TOC") == 0)
        {
            setFieldType(FieldType._ft_toc);
        }
        else if (CurrencySymbols.lastIndexOfString(instruction, "PAGEREF") == 0)
        {
            setFieldType(FieldType._ft_page_ref);
            // Index 8 is past PAGEREF and its space; the next word is used as the bookmark name.
            text = CurrencySymbols.nextWord(instruction, 8);
            setBookmark(text);
            if (text != null) text.release();
        }
        else if (CurrencySymbols.lastIndexOfString(instruction, "PAGE") == 0)
        {
            setFieldType(FieldType._ft_page_number);
        }
        else if (CurrencySymbols.lastIndexOfString(instruction, "REF") == 0)
        {
            setFieldType(FieldType._ft_ref);
        }
        // The result container is returned empty for the caller to fill.
        if (instruction != null) instruction.release();
        return resultRuns;
    }

    public final void setFieldType(FieldType type)
    {
        fieldType = type;
        // Changing the type drops the inherited cached length.
        sizeValid = false;
    }

    public final boolean hasLink()
    {
        boolean result = false;
        if (linkTarget != null) result = true;
        return result;
    }

    public final Hyperlink2 getLink()
    {
        return linkTarget;
    }

    /**
     * Passing the link already held changes nothing. Otherwise the old link is released and the
     * new one retained, so the caller still owns and must release its own reference.
     */
    public final void setLink(Hyperlink2 link)
    {
        if (link != linkTarget)
        {
            if (linkTarget != null)
            {
                linkTarget.release();
                linkTarget = null;
            }
            linkTarget = (Hyperlink2)link.retain();
        }
    }

    /**
     * Any previous link is dropped first. A zero-length name leaves the field without a link. The
     * new Hyperlink2 is created here and kept without an extra retain.
     */
    public final void setBookmark(TextBuffer3 text)
    {
        if (linkTarget != null)
        {
            linkTarget.release();
            linkTarget = null;
        }
        if (!CurrencySymbols.isLengthZero(text))
        {
            Hyperlink2 bookmark = new Hyperlink2();
            bookmark.setHyperlinkType(HyperlinkAction._hyperlink_bookmark);
            bookmark.setTargetLink(text);
            linkTarget = bookmark;
        }
    }

    /**
     * Replaces any instruction with a fresh container holding one paragraph with one run that
     * carries the given text.
     */
    public final void setInstruction(TextBuffer3 text)
    {
        if (instrRuns != null)
        {
            instrRuns.release();
            instrRuns = null;
        }
        instrRuns = new TocContainerRecord();
        instrRuns.setParent(this);
        ParagraphNode paragraph = instrRuns.createNodeAt(0, false);
        TextRunRecord3 run = paragraph.addTextRun(0);
        run.setText(text);
    }

    @Override
    public final void appendTextTo(MutableText builder, boolean replace)
    {
        // Only result text contributes; the instruction never appears in the built string.
        if (resultRuns != null) resultRuns.appendTextTo(builder, replace);
    }

    @Override
    public final void resetLayout()
    {
        super.resetLayout();
        // The result container holds the laid-out text, so it is reset along with this node.
        if (resultRuns != null) resultRuns.resetLayout();
    }

    @Override
    public final void resetTextLayout()
    {
        super.resetTextLayout();
        if (resultRuns != null) resultRuns.resetTextLayout();
    }

    @Override
    public final void updateLayout(int position, int length, boolean updated, boolean created)
    {
        super.updateLayout(position, length, updated, created);
        // After the base update, the result's text layout is reset rather than updated in place.
        if (resultRuns != null) resultRuns.resetTextLayout();
    }

    @Override
    public final DocNode newInstance()
    {
        return new FieldRun();
    }

    @Override
    public final void copyInto(DocNode object, ViewOptions copy)
    {
        super.copyInto(object, copy);
        FieldRun target = (FieldRun)object;
        target.fieldType = fieldType;
        // Each container is deep-copied and reparented to the copy, so the two fields share no
        // child nodes.
        target.instrRuns = (instrRuns == null ? null : (TocContainerRecord)instrRuns.copyWith(copy));
        if (target.instrRuns != null) target.instrRuns.setParent(target);
        target.resultRuns = (resultRuns == null ? null : (TocContainerRecord)resultRuns.copyWith(copy));
        if (target.resultRuns != null) target.resultRuns.setParent(target);
        // The link is copied as well, so the two fields never release the same Hyperlink2.
        target.linkTarget = (linkTarget == null ? null : linkTarget.copyLink());
        // The copy keeps the Word element the field was read from, with its XML, which the Word
        // paragraph drops when the field's content is deleted there.
        target.setRefs(fillRef, lineRef);
        // The copy now refers to the same layout, so that layout gains a reference here.
        if (fillRef != null && fillRef.layout != null) fillRef.layout.retain();
    }

    /**
     * A field read from a Word hyperlink or simple field that comes back into a paragraph read
     * from Word XML brings its Word element, with the result's runs, back there where its result
     * starts; the paragraph takes the copy's reference to the element's XML. A field emptied by a
     * deletion brings nothing back.
     */
    @Override
    public final void buildLayout(Cursor cursor, RefCountedObject owner)
    {
        DocumentEditor document = (DocumentEditor) getDocument();
        // The Word paragraph path needs all of these: a run group with layout, non-empty content,
        // no selection, and a parent paragraph node backed by a Word paragraph.
        if (fillRef instanceof RunGroup && fillRef.layout != null && length() > 0 && document.selection == null
                && parent instanceof ParagraphNode && ((ParagraphNode) parent).child instanceof Paragraph)
        {
            RunGroup group = (RunGroup) fillRef;
            ((ListOverrideHolder) document.effect).paragraphList.layoutRun((Paragraph) ((ParagraphNode) parent).child,
                    group, group.getRun(0), startPosition() - parent.startPosition(), length());
            // This path returns without calling the base buildLayout, so the owner it would have
            // received is released here.
            if (owner != null) owner.release();
            return;
        }
        super.buildLayout(cursor, owner);
    }

    /**
     * Flattens the field into a single plain run whose text comes from collectText(true); the
     * buffer is released once the run holds it.
     */
    public final DocNode toText()
    {
        TextRunRecord3 run = new TextRunRecord3();
        TextBuffer3 text = collectText(true);
        run.setText(text);
        if (text != null) text.release();
        return run;
    }

    @Override
    public final int measureAt(int x, int y, ObjectList location)
    {
        // Hit tests go straight to the result container, which is dereferenced without a null
        // check.
        return resultRuns.measureAt(x, y, location);
    }

    @Override
    public final SingleChildNode findNodeFor(ElementNode2 position)
    {
        // The result container is searched only when the base search finds nothing.
        SingleChildNode result = super.findNodeFor(position);
        if ((result == null) && (resultRuns != null)) result = resultRuns.findNodeFor(position);
        return result;
    }

    @Override
    public final boolean isHidden()
    {
        boolean hidden = false;
        // A TOC field is always hidden. Other fields follow their parent, and a field with no
        // parent counts as visible.
        if (fieldType == FieldType._ft_toc) hidden = true;
        else if (parent != null) hidden = parent.isHidden();
        return hidden;
    }

    @Override
    public final int getSize(LinkedSource sink)
    {
        // Each optional container adds one presence byte, matching writeTo. A base of 20 with an
        // instruction of 30 and no result gives 20 + 1 + 30 + 1 = 52.
        int length = super.getSize(sink);
        ++length;
        if (instrRuns != null) length += instrRuns.getSize(sink);
        ++length;
        if (resultRuns != null) length += resultRuns.getSize(sink);
        return length;
    }

    @Override
    public final void readFrom(byte[] source, IntHolder length, LinkedSource parse)
    {
        super.readFrom(source, length, parse);
        // length.value is the read cursor and moves forward in place. The order here is base,
        // flag, instruction, flag, result, the same order writeTo uses.
        boolean hasInstrRec = source[length.value++] != 0;
        if (hasInstrRec)
        {
            instrRuns = new TocContainerRecord();
            instrRuns.setParent(this);
            instrRuns.readFrom(source, length, parse);
        }
        boolean hasResultsRec = source[length.value++] != 0;
        if (hasResultsRec)
        {
            resultRuns = new TocContainerRecord();
            resultRuns.setParent(this);
            resultRuns.readFrom(source, length, parse);
        }
    }

    @Override
    public final void writeTo(byte[] sink, IntHolder length, LinkedSource parse)
    {
        super.writeTo(sink, length, parse);
        // Writes 1 or 0 so readFrom knows whether an instruction container follows.
        sink[length.value++] = (byte)(instrRuns != null ? 1 : 0);
        if (instrRuns != null) instrRuns.writeTo(sink, length, parse);
        sink[length.value++] = (byte)(resultRuns != null ? 1 : 0);
        if (resultRuns != null) resultRuns.writeTo(sink, length, parse);
    }

    @Override
    public final DocNode newCopyShallow()
    {
        // The shallow copy is an EmptyRecord2, not a FieldRun.
        return new EmptyRecord2();
    }

    @Override
    public final ParagraphNode findParagraphAfter(DocNode block)
    {
        return super.findParagraphAfter(block);
    }

    /**
     * The result container, created and parented on first use; later calls return the same one.
     */
    public final TocContainerRecord getResultRuns()
    {
        if (resultRuns == null)
        {
            resultRuns = new TocContainerRecord();
            resultRuns.setParent(this);
        }
        return resultRuns;
    }

    /**
     * Makes sure the result container exists, then returns its first paragraph. When the container
     * is empty, a paragraph is created at the end (Integer.MAX_VALUE) first.
     */
    public final ParagraphNode getResultBlock()
    {
        if (resultRuns == null)
        {
            resultRuns = new TocContainerRecord();
            resultRuns.setParent(this);
        }
        ParagraphNode paragraph;
        if (resultRuns.childCount() == 0) paragraph = resultRuns.createNodeAt(Integer.MAX_VALUE, false);
        else paragraph = (ParagraphNode)resultRuns.childAt(0);
        return paragraph;
    }

    /**
     * Only page-number fields produce a run; every other type returns null. Tracking is switched
     * on for the work and then restored to the state setTracking reported.
     */
    public final TextRunRecord3 buildResult(int pageNumber)
    {
        boolean suspended = setTracking(true);

        TextRunRecord3 run = null;
        if (fieldType == FieldType._ft_page_number)
        {
            ParagraphNode paragraph = getResultBlock();

            run = new TextRunRecord3();
            run.setParent(paragraph);
            if (paragraph.childCount() > 0)
            {
                // The first child of the result paragraph is cast to a run, and its character
                // style is given to the new run so the number keeps the existing look.
                TextRunRecord3 old = (TextRunRecord3)paragraph.childAt(0);
                CharacterStyle style = old.getCharacterStyle(true);
                if (style != null)
                {
                    run.replaceRuler(style);
                }
            }

            TextBuffer3 number = CurrencySymbols.formatIntPair(pageNumber, 0);
            run.setText(number);
            if (number != null) number.release();
        }
        setTracking(suspended);
        return run;
    }
}
