/*
 * Turns a list of ExprNode records into one text result by letting each node emit a ParseState in
 * turn. parseWith moves position through the list and stops on a node flagged 1 or 2 or on a null
 * state. It drops empty results, except those of MissingArgNode, and passes the rest to
 * applyModifiers. Nodes call back into the parser through pending, pendingState, takeResult and
 * addModifier while they emit. A result is returned only when exactly one state is pending at the
 * end.
 */
package app.sheet;

/**
 * Walks the records list by position and pushes each non-empty result (and the empty one of a
 * missing argument) onto the pending stack, padding it with the queued modifiers first.
 */
final class RecordParser extends RefCountedObject {
    /**
     * Index of the next record to visit; it persists between calls, so a second parseWith resumes
     * after the first.
     */
    private int position = 0;
    private ObjectList records = null;
    public ObjectList pending = null;
    private ObjectList modifiers = null;

    public RecordParser(ObjectList records) {
        this.position = 0;
        this.records = records;
        this.pending = CurrencySymbols.newEmptyList();
        this.modifiers = CurrencySymbols.newEmptyList();
    }

    // Cleanup
    @Override
    public final void m() {
        CurrencySymbols.releaseAll(this.pending);
        if (this.pending != null) { this.pending.release(); this.pending = null; }
        CurrencySymbols.releaseAll(this.modifiers);
        if (this.modifiers != null) { this.modifiers.release(); this.modifiers = null; }
    }

    private boolean hasMoreRecords() {
        return this.position < CurrencySymbols.sizeOf((NodeArray) this.records);
    }

    /**
     * Takes the last pending state's result and retains it before releasing the state, so the
     * value outlives the state.
     */
    public final TextBuffer3 takeResult() {
        ParseState state = (ParseState) CurrencySymbols.lastItem(this.pending);
        TextBuffer3 value = state.result;
        if (value != null) { value.retain(); }
        if (state != null) { state.release(); }
        return value;
    }

    public final ParseState pendingState() {
        ParseState state;
        state = (ParseState) CurrencySymbols.lastItem(this.pending);
        return state;
    }

    /**
     * The loop ends only once nextModifier has emptied the modifier list; each modifier replaces
     * the result with its padded form before the state is pushed.
     */
    public final void applyModifiers(ParseState state) {
        while (hasModifiers()) {
            WhitespacePadding modifier = nextModifier();
            state.result = modifier.pad(state.result);
            if (modifier != null) { modifier.release(); }
        }
        CurrencySymbols.addItem(this.pending, state, false);
    }

    public final TextBuffer3 parseWith(WorksheetCells cells, char c, char c2) {
        boolean ok = true;
        while (ok && hasMoreRecords()) {
            int index = this.position;
            // Advanced before the node runs, so the node sees the parser already past itself.
            this.position++;
            ExprNode node = (ExprNode) CurrencySymbols.itemAtRaw(this.records, index);
            if (node.getFlags() == 1) { ok = false; break; }
            if (node.getFlags() == 2) { ok = false; break; }
            ParseState state = node.emitResult(this, cells, c, c2);
            if (state == null) {
                ok = false;
            } else if (CurrencySymbols.isLengthZero(state.result) && !(node instanceof MissingArgNode)) {
                if (state.result != null) {
                    state.result.release();
                    state.result = null;
                }
                if (state != null) { state.release(); }
            } else {
                applyModifiers(state);
            }
        }
        TextBuffer3 value = null;
        // Any other count, including zero, yields null; the returned value is retained for the
        // caller while the state stays pending.
        if (ok && CurrencySymbols.sizeOf((NodeArray)this.pending) == 1) {
            ParseState state = (ParseState) CurrencySymbols.firstElement(this.pending);
            value = state.result;
            if (value != null) { value.retain(); }
        }
        return value;
    }

    public final boolean hasModifiers() {
        // XOR with true negates, so this is true when at least one modifier is queued.
        return CurrencySymbols.isNullOrEmpty((NodeArray) this.modifiers) ^ true;
    }

    public final WhitespacePadding nextModifier() {
        WhitespacePadding modifier;
        modifier = (WhitespacePadding) CurrencySymbols.lastItem(this.modifiers);
        return modifier;
    }

    public final void addModifier(WhitespacePadding modifier) {
        CurrencySymbols.addItem(this.modifiers, modifier, true);
    }
}
