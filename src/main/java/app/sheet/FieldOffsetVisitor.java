/*
 * Walks the layout rows in document order, keeping a running character position, and fills the
 * target buffer's field plex with three marks for each FieldRun. The marks are a start mark (19,
 * paired with the field kind), a separator after the instructions (20) and an end mark (21). Text
 * runs advance the position by their text length. Fields advance it by their instruction and
 * result lengths plus one character per mark, and any other node by its textLength. Each element
 * span that counts as breaking adds one position. The plex's positions array must have room for
 * three slots per field, because field number n writes slots 3n to 3n+2.
 */
package app.sheet;

public final class FieldOffsetVisitor extends LayoutElement {
    
    private FormulaBuffer target;
    private int position;
    private int index;

    
    public FieldOffsetVisitor(FormulaBuffer buffer) {
        target = null;
        position = 0;
        index = 0;
        target = buffer;
        position = 0;
        index = 0;
    }

    @Override
    public final void visitElementSpan(DocNode element, int i, int start, int end) {
        // A breaking span takes up one character of its own in the position count.
        if (isBreakingElement(element, start, end)) {
            position++;
        }
    }

    @Override
    public final void visitRow(BaseShapeNode node, int i) {
        int len = 0;
        if (node instanceof TextRunBase) {
            TextRunBase run;
            TextBuffer3 text = (run = (TextRunBase) node).getText();
            // A null text counts as length zero and adds nothing.
            int textLen = CurrencySymbols.lengthOrZero(text);
            if (textLen > 0) {
                len += textLen;
            }
        } else if (node instanceof FieldRun) {
            FieldRun field = (FieldRun) node;
            // Field types not listed below take the one their instructions name (EscherUtil.fieldKind).
            int chType = 1;
            switch (field.fieldType) {
            case _ft_hyperlink:
                chType = 88;
                break;
            case _ft_toc:
                chType = 13;
                break;
            case _ft_index:
                chType = 8;
                break;
            case _ft_page_number:
                chType = 33;
                break;
            case _ft_page_ref:
                chType = 37;
                break;
            case _ft_ref:
                chType = 3;
                break;
            default:
                chType = field.instrRuns != null ? EscherUtil.fieldKind(field.instrRuns.collectText(false).toString()) : 1;
                break;
            }
            // three marks per field: at its start, after its instructions and at its end
            int idx1 = index * 3;
            // For example, with position 10, instructions of length 5 and a result of length 3,
            // the marks land at 10, 16 and 20, and the position ends at 21.
            target.fieldPlex.positions[idx1] = position;
            target.fieldPlex.setEntry(new BytePair((byte) 19, (byte) chType), idx1++);
            len++;
            if (field.instrRuns != null) {
                len += field.instrRuns.textLength();
            }
            // The separator sits after the start mark and the instruction text.
            target.fieldPlex.positions[idx1] = position + len;
            target.fieldPlex.setEntry(new BytePair((byte) 20, (byte) -1), idx1++);
            len++;
            if (field.resultRuns != null) {
                len += field.resultRuns.textLength();
            }
            // The end mark sits after the separator and the result text.
            target.fieldPlex.positions[idx1] = position + len;
            target.fieldPlex.setEntry(new BytePair((byte) 21, (byte) -116), idx1);
            len++;
            // The next field uses the next three slots.
            index++;
        } else {
            // Any other node contributes its own text length, with no marks.
            len += node.textLength();
        }
        position += len;
    }

}
