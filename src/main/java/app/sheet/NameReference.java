package app.sheet;

/**
 * A defined name and its formula text. Scope -1 applies everywhere; any other value applies only
 * to that index.
 */
public final class NameReference extends RefCountedObject {
    private TextBuffer3 name = null;
    private TextBuffer3 target = null;
    private int scope = -1;
    private Expression parsed = null;
    
    public NameReference(final TextBuffer3 nameVal, final TextBuffer3 refersToVal, final int scope) {
        // Inputs are copied, so the caller keeps ownership of its buffers.
        this.name = (TextBuffer3)((nameVal == null) ? null : nameVal.copy());
        this.target = (TextBuffer3)((refersToVal == null) ? null : refersToVal.copy());
        this.scope = scope;
        this.parsed = null;
    }
    
    public final boolean matches(final TextBuffer3 name, final int ti) {
        boolean ret = false;
        // Scope -1 matches any ti; otherwise ti must equal the scope.
        if (this.scope == -1 || this.scope == ti) {
            ret = CurrencySymbols.isEqualTo(name, this.name);
        }
        return ret;
    }
    
    /**
     * Makes the references of the formula text to sheet oldName name sheet newName; a formula
     * already parsed holds the sheet itself.
     */
    public final void renameSheet(final TextBuffer3 oldName, final TextBuffer3 newName) {
        final FormulaTokenizer tokens = new FormulaTokenizer(this.target);
        if (tokens.renameSheet(oldName, newName)) {
            this.target.release();
            this.target = (TextBuffer3)tokens.formula.retain();
        }
        tokens.release();
    }
    
    /**
     * The formula text, without its '='; the caller releases it.
     */
    public final TextBuffer3 getTarget() {
        return (this.target == null) ? null : (TextBuffer3)this.target.retain();
    }
    
    /**
     * Makes the formula text a copy of target; the formula is parsed again at its next use.
     */
    public final void setTarget(final TextBuffer3 target) {
        if (this.target != null) {
            this.target.release();
        }
        this.target = (TextBuffer3)target.copy();
        if (this.parsed != null) {
            this.parsed.release();
            this.parsed = null;
        }
    }
    
    public final Expression resolve(final EvalContext ctx) {
        // Parsed once and cached. A failed parse leaves parsed null, so the next call tries again.
        // The formula is kept without its '=', which the grammar's formula begins with.
        if (this.parsed == null) {
            final GroupMatcher gr = FormulaParser3.getGrammar(true, true);
            final TextBuffer3 formula = new TextBuffer3("=" + this.target);
            final InputCursor nList = new InputCursor(formula);
            final ObjectList work = new ObjectList();
            final MatchState state = new MatchState();
            final MatchContext match = new MatchContext(nList, work, state, TriState._true, false);
            if (gr.match(match)) {
                state.matcher = gr;
                // The cached expression is built against the reference of the first ctx and is
                // reused for later contexts.
                final ReferenceHolder3 res = new ReferenceHolder3(ctx.reference, null, true);
                this.parsed = (Expression)state.parse(formula, res);
                res.release();
            }
            // Temporaries are released whether or not the grammar matched.
            match.release();
            state.release();
            work.release();
            nList.release();
            formula.release();
        }
        return this.parsed;
    }
    
    @Override
    public final void dispose() {
        if (this.name != null) {
            this.name.release();
            this.name = null;
        }
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        if (this.parsed != null) {
            this.parsed.release();
            this.parsed = null;
        }
    }
}
