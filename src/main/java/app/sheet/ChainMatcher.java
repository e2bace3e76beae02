/*
 * Keeps an ordered list of ExprNode steps and applies them as a group. matchAll tests each step
 * against a RangeMatcher2 and replaces any step that refuses. matchSequence writes the steps
 * behind a length slot, evaluate runs them through a RecordParser, and fillPair reads bounds from
 * the peeked step. The list is owned here until releaseResources.
 */
package app.sheet;

public final class ChainMatcher extends RefCountedObject {
    public ObjectList steps;

    public ChainMatcher(ObjectList steps) {
        this.steps = null;
        this.steps = steps;
    }

    /**
     * Items go through CurrencySymbols.releaseAll before the list itself is released; clearing the
     * field makes a second call skip the list release.
     */
    @Override
    public final void releaseResources() {
        CurrencySymbols.releaseAll(this.steps);
        if (this.steps != null) {
            this.steps.release();
            this.steps = null;
        }
    }

    /**
     * Visits every step even after a refusal and returns true only if all accept, so zero steps
     * yields true. A refusing step is swapped for its invert3 result, that local reference is
     * released once stored, and the matcher is marked modified.
     */
    public final boolean matchAll(RangeMatcher2 matcher, char x, char y) {
        boolean allMatched = true;
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.steps);
        for (int i = 0; i < sizeOrZero; i++) {
            ExprNode step = (ExprNode) CurrencySymbols.getItem(this.steps, i);
            if (!step.accept(matcher, x, y)) {
                allMatched = false;
                ExprNode replacement = step.invert3();
                CurrencySymbols.setItemAt(this.steps, replacement, i);
                if (replacement != null) {
                    replacement.release();
                }
                matcher.setModified(true);
            }
        }
        return allMatched;
    }

    /**
     * After a successful body write the reader seeks back to the slot, writes the length, then
     * seeks to the end again so later writes append. A failed body write, seek or length write
     * returns false.
     */
    public final boolean matchSequence(AlignedReader reader) {
        boolean written;
        int position = reader.getPosition();
        // Writes a placeholder length, then goes back and fills in the real one.
        CurrencySymbols.writeCharSecond(reader, '\0');
        CharHolder length = new CharHolder('\0');
        boolean matchSequenceInto = matchSequenceInto(reader, length);
        if (!matchSequenceInto) {
            return matchSequenceInto;
        }
        int position2 = reader.getPosition();
        if (!reader.seekTo(position) || !CurrencySymbols.writeCharValue(reader, length.value) || !reader.seekTo(position2)) {
            written = false;
        } else {
            written = true;
        }
        return written;
    }

    /**
     * Runs two passes, writeWithFlags over every step and then writeAlt over every step, and the
     * first false ends both. length gets only the first pass: starting at 100 and reaching 112
     * after writeWithFlags gives 12, whatever writeAlt adds afterwards.
     */
    public final boolean matchSequenceInto(AlignedReader reader, CharHolder length) {
        boolean ok = true;
        int position = reader.getPosition();
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.steps);
        int i = 0;
        while (i < sizeOrZero) {
            ExprNode step = (ExprNode) CurrencySymbols.getItem(this.steps, i);
            ok = step.writeWithFlags(reader);
            if (ok) {
                i++;
            } else {
                return ok;
            }
        }
        if (ok) {
            length.value = (char) (reader.getPosition() - position);
            int sizeOrZero2 = CurrencySymbols.sizeOrZero((NodeArray) this.steps);
            int i2 = 0;
            while (i2 < sizeOrZero2) {
                ExprNode step2 = (ExprNode) CurrencySymbols.getItem(this.steps, i2);
                ok = step2.writeAlt(reader);
                if (ok) {
                    i2++;
                } else {
                    return ok;
                }
            }
        }
        return ok;
    }

    /**
     * The parser is released before returning, so the caller is left holding only the result.
     */
    public final TextBuffer3 evaluate(WorksheetCells worksheet, char x, char y) {
        RecordParser parser = new RecordParser(this.steps);
        TextBuffer3 result = parser.parseWith(worksheet, x, y);
        parser.release();
        return result;
    }

    /**
     * Acts only when the list is non-empty and the peeked step's flags equal 1, which is what
     * allows the cast. p1 receives the high bound and p2 the low bound; otherwise both holders
     * keep their values.
     */
    public final boolean fillPair(CharHolder p1, CharHolder p2) {
        boolean filled = false;
        if (!CurrencySymbols.isNullOrEmpty((NodeArray) this.steps) && ((ExprNode) CurrencySymbols.peekItem(this.steps)).getFlags() == 1) {
            CharRangeMatcher2 range = (CharRangeMatcher2) CurrencySymbols.peekItem(this.steps);
            p1.value = range.getHigh();
            p2.value = range.getLow();
            filled = true;
        }
        return filled;
    }
}
