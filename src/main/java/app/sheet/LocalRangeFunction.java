/*
 * Turns a matched local range into an AreaReference. The owning sheet and shared flag come from
 * the parse options when they are a ReferenceHolder3. The start and end tokens are found under the
 * match's first child, and their text is parsed by the rule that matched: a cell range, a column
 * range, or otherwise a row range. If either end fails to parse the result is null. A reference
 * built without an owning sheet is invalidated. The text buffers taken from the tokens are
 * released before returning.
 */
package app.sheet;

final class LocalRangeFunction extends MatchFactory
{
    public LocalRangeFunction()
    {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 pTextSrc, MatchState ptn, ParseOptions pParam)
    {
        AreaReference pOP = null;
        RefCountedObject pResults = null;

        Sheet2 pSh = null;
        boolean bShared = false;

        // 0 recover context
        {
            // pParam must be a ReferenceHolder3 or null, or this cast throws. When it is null, pSh
            // stays null and bShared stays false.
            ReferenceHolder3 pParamRecover = (ReferenceHolder3) pParam;
            if (pParamRecover != null)
            {
                pSh = pParamRecover.owner;

                bShared = pParamRecover.shared;
            }
        } // End of recover context

        // 1 find ptrs for XXRecord
        {
            // ptn is reassigned here to its own first child, so the rule-name checks below test
            // that child and not the original match. The start token is that child's first child,
            // and the end token is its last child.
            MatchState optToken_ptr = (MatchState) CurrencySymbols.firstElement((ptn =
                    (MatchState) CurrencySymbols.firstElement(ptn.children)).children);
            MatchState endRefToken_ptr = (MatchState) CurrencySymbols.lastElement(ptn.children);

            TextBuffer3 pStartRef = optToken_ptr.getText(pTextSrc);
            TextBuffer3 pEndRef = endRefToken_ptr.getText(pTextSrc);

            // 2 2nd step parsing or gen to XXRecord
            IntHolder relNumRW1 = new IntHolder(0);
            IntHolder relNumRW2 = new IntHolder(0);
            BoolFlag relChgRW1 = new BoolFlag(false);
            BoolFlag relChgRW2 = new BoolFlag(false);

            IntHolder relNumRW3 = new IntHolder(0);
            IntHolder relNumRW4 = new IntHolder(0);
            BoolFlag relChgRW3 = new BoolFlag(false);
            BoolFlag relChgRW4 = new BoolFlag(false);

            if (CurrencySymbols.isSameTextAsString(ptn.matcher.source, "LOCAL_RANGE"))
            {
                // The && skips parsing the end once the start has failed, which leaves pOP null.
                if (Bits.parseArea(pStartRef, relNumRW1, relNumRW2, relChgRW1, relChgRW2) && Bits.parseArea(pEndRef, relNumRW3, relNumRW4, relChgRW3, relChgRW4))
                {
                    pOP = new AreaReference(null, pSh,
                            false,
                            relNumRW1.value,
                            relNumRW2.value,
                            relNumRW3.value,
                            relNumRW4.value,
                            relChgRW1.value,
                            relChgRW2.value,
                            relChgRW3.value,
                            relChgRW4.value,
                            bShared);
                }
            }
            else if (CurrencySymbols.isSameTextAsString(ptn.matcher.source, "LOCAL_COLUMN_RANGE"))
            {
                // Only the first coordinate of each end is parsed here. The second coordinates are
                // passed as 0 with false flags, together with AreaType.WHOLE_ROWS.
                if (Bits.parseColumnSpan(pStartRef, relNumRW1, relChgRW1) && Bits.parseColumnSpan(pEndRef, relNumRW3, relChgRW3))
                {
                    pOP = new AreaReference(null, pSh,
                            false,
                            AreaType.WHOLE_ROWS,
                            relNumRW1.value,
                            0,
                            relNumRW3.value,
                            0,
                            relChgRW1.value,
                            false,
                            relChgRW3.value,
                            false,
                            bShared);
                } // End of if ...
            }
            else // row range
            {
                // This branch is taken for every rule name other than the two above. It parses
                // only the second coordinates and passes AreaType.WHOLE_COLUMNS.
                if (Bits.parseRowSpan(pStartRef, relNumRW2, relChgRW2) && Bits.parseRowSpan(pEndRef, relNumRW4, relChgRW4))
                {
                    pOP = new AreaReference(null, pSh,
                            false,
                            AreaType.WHOLE_COLUMNS,
                            0,
                            relNumRW2.value,
                            0,
                            relNumRW4.value,
                            false,
                            relChgRW2.value,
                            false,
                            relChgRW4.value,
                            bShared);
                } // End of if ...
            } // End of if ...

            // A reference built with no owning sheet is marked invalid through invalidate(false).
            if (pOP != null && pSh == null)
            {
                pOP.invalidate(false);
            } // End of if ...

            // The buffers are released whether or not a reference was built.
            if (pStartRef != null)
            {
                pStartRef.release();
                pStartRef = null;
            } // End of if ...

            if (pEndRef != null)
            {
                pEndRef.release();
                pEndRef = null;
            } // End of if ...
        } // End of find ptrs for XXRecord

        pResults = pOP;
        return pResults;
    }
}
