/*
 * Formula-based rule: refresh parses the first text of its source list, with '=' added, into an
 * Expression cached against the given cell. ScanTaskState then evaluates that cached expression
 * for each cell it checks.
 */
package app.sheet;

final class ScanTask extends RuleBase {

    private ExprListHolder source = null;
    private Expression cache = null;

    public final void setSource(ExprListHolder v) {
        this.source = v;
    }

    public ScanTask() {
    }

    @Override
    public final void dispose() {
        this.source = null;
        if (this.cache != null) {
            this.cache.release();
            this.cache = null;
        }
    }

    @Override
    public final void refresh(Sheet2 s, int row, int col,
            boolean query) {
        SheetRange firstRange;
        // Nothing is parsed unless query is set and the payload's first range exists, so the cache
        // may stay null.
        if (!query || (firstRange = (SheetRange) CurrencySymbols.itemAt(this.getPayload(), 0)) == null)
            return;
        ObjectList exprs = this.source.getItems();
        TextBuffer3 txt = CurrencySymbols.newBuilder(
                (TextBuffer3) CurrencySymbols.itemAt(exprs, 0), false);
        CurrencySymbols.appendCharNonNull(txt, '=');
        EvalContext ref = new EvalContext(s, row, col);
        GroupMatcher grm = FormulaParser3.getGrammar(true, true);
        InputCursor icur = new InputCursor(txt);
        ObjectList toks = new ObjectList();
        MatchState ms = new MatchState();
        MatchContext mc = new MatchContext(
            icur, toks, ms, TriState._true, false);
        // When the match fails, the previous cached expression is kept.
        if (grm.match(mc)) {
            ms.matcher = grm;
            ReferenceHolder3 man = new ReferenceHolder3(ref.reference,
                null, true);
            // The old expression is released before it is replaced, so only one is held.
            if (this.cache != null)
                this.cache.release();
            this.cache = (Expression) ms.parse(
                txt, man);
            man.release();
        }
        // The parsing helpers are released whether or not the match succeeded.
        mc.release();
        ms.release();
        toks.release();
        icur.release();
        if (txt != null)
            txt.release();
        ref.release();
    }

    @Override
    public final ComponentSet getStyle() {
        return this.source.getTarget();
    }

    public final Expression getCache() {
        return this.cache;
    }

    @Override
    public final RuleEvaluatorBase createHandle() {
        this.handle = new ScanTaskState(this);
        return this.handle;
    }
}
