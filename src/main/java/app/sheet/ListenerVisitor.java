package app.sheet;

/**
 * Flattens visited nodes into buffer and records a TableCellHolder for each paragraph visited.
 */
final class ListenerVisitor extends LayoutElement {
    public TextBuilder buffer = null;
    private DocumentEditor editor = null;
    private ObjectList list = null;

    public ListenerVisitor(DocumentEditor editor, ObjectList list) {
        this.editor = editor;
        this.list = list;
        this.buffer = new TextBuilder();
    }

    @Override
    public final void dispose() {
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }

    @Override
    public final void visitElement(DocNode node, int a, int b) {
        if (node instanceof ParagraphNode) {
            // Captures the buffer length at the moment this paragraph is visited.
            TableCellHolder holder = new TableCellHolder(buffer.getLength(), editor, (ParagraphNode) node);
            CurrencySymbols.addItem(list, holder, false);
        }
    }

    @Override
    public final void visitElementSpan(DocNode node, int start, int end, int depth) {
        // Cells, rows and paragraphs with a mark each add one space as a separator (a field's
        // result paragraph has no mark).
        if (node instanceof TableCell3 || node instanceof TableRow3 || node instanceof ParagraphNode && ((ParagraphNode) node).isTerminal()) {
            this.buffer.append(" ");
        }

    }

    @Override
    public final void visitRow(BaseShapeNode row, int index) {
        // Text runs add their text, a field the text that it shows (its result runs); any other
        // row that takes a place in the document (not the empty node that a tracked deletion
        // leaves) adds a single space.
        if (row instanceof TextRunRecord3) {
            TextBuffer3 t = ((TextRunRecord3)row).getText();
            if (t != null) {
                this.buffer.appendText(t);
            }
        } else if (row instanceof FieldRun) {
            for (int i = 0; i < row.childCount(); i++) {
                row.childAt(i).visit(0, i, row.childCount(), this);
            }
        } else if (row.length() > 0) {
            this.buffer.append(" ");
        }

    }
}
