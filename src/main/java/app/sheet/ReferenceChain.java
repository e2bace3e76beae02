/*
 * Evaluates a reference to a defined name given by its text. On first use, ensureLoaded looks for
 * a matching NameReference among the workbook's labels for the current sheet and stores what it
 * resolves to in next. When none matches, next becomes a name error node owned through fallback.
 * resolveSelf follows next through further ReferenceChain links, and the compute methods delegate
 * to the expression it finds; without one, most report a name error. protectorSet holds the
 * matchers on the current path, so a name leading back to itself yields an error node instead of
 * endless recursion.
 */
package app.sheet;

/** Link placed in a name chain. */
public final class ReferenceChain extends Expression {
    /**
     * Name text matched against the workbook labels and returned by renderText; owned here and
     * released in dispose.
     */
    private TextBuffer3 primary = null;
    private TextBuffer3 secondary = null;
    /**
     * Resolved target; it can be shared and is not released here, except when it is the fallback
     * node.
     */
    private Expression next = null;
    /**
     * Matched name definition, found once and then reused; copies share it.
     */
    private NameReference matcher = null;
    /**
     * Set on first evaluation; after that, the lookup by text is not repeated.
     */
    private boolean resolved = false;
    /**
     * Name error node created by this link; released in dispose or when replaced.
     */
    private RefCountedObject fallback = null;

    /* Build the expression wrapper around primary. */
    public ReferenceChain(RefCountedObject link, TextBuffer3 primary) {
        super(null);
        // The link argument is not stored; only a copy of primary is kept, so the caller keeps its
        // own buffer.
        this.primary = primary == null ? null : (TextBuffer3) primary.copy();
        this.secondary = null;
        this.next = null;
        this.matcher = null;
        this.resolved = false;
        this.fallback = null;
    }

    private ReferenceChain(RefCountedObject link, ReferenceChain source) {
        super(null);
        primary = null;
        secondary = null;
        next = null;
        matcher = null;
        resolved = false;
        fallback = null;
        if (source != null) {
            // Strings are copied, but next and matcher are shared with source. resolved is carried
            // over, so the copy does not repeat the lookup. fallback is not copied; a copy whose
            // next is the source's name-error node gets its own node instead.
            primary = source.primary == null ? null : (TextBuffer3) source.primary.copy();
            secondary = source.secondary == null ? null : (TextBuffer3) source.secondary.copy();
            if (source.fallback != null && source.next == source.fallback) {
                next = new ErrorValueNode(null, ErrorCode._wse_name);
                fallback = next;
            } else {
                next = source.next;
            }
            matcher = source.matcher;
            resolved = source.resolved;
        }
    }

    @Override
    public final void dispose() {
        // next and matcher are not released because copies may share them; an error node held in
        // next is freed through fallback.
        if (primary != null) {
            primary.release();
            primary = null;
        }
        if (secondary != null) {
            secondary.release();
            secondary = null;
        }
        if (fallback != null) {
            fallback.release();
            fallback = null;
        }
    }

    @Override
    public final Expression newInstance() {
        // Copies through the private constructor, so the copy shares matcher and resolution state
        // with this link.
        return new ReferenceChain(null, this);
    }

    @Override
    public final TextBuffer3 renderText(boolean maybeReference) {
        // Returns a fresh copy, or null when there is no name text, so callers can release the
        // result.
        TextBuffer3 value = this.primary;
        if (value != null) {
            value = (TextBuffer3) value.copy();
        }
        return value;
    }

    @Override
    public final ValueToken computeValue(EvalContext context, ObjectList protectorSet, ParenContext parenContext) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.resolveValue(context, protectorSet, parenContext);
        }
        return null;
    }

    @Override
    public final CellType computeValueType(EvalContext context, ObjectList protectorSet) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.resolveValueType(context, protectorSet);
        }
        // An unresolvable name gives an empty type here, not an error.
        return CellType._ct_empty;
    }

    @Override
    public final TextBuffer3 computeText(EvalContext context, ObjectList protectorSet, ErrorOperand error) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.getText(context, protectorSet, error);
        }
        // No target means the name is unknown, so a name error is reported through error.
        error.error = ErrorCode._wse_name;
        return null;
    }

    @Override
    public final double computeNumber(EvalContext context, ObjectList protectorSet, ErrorOperand error) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.evaluateDouble(context, protectorSet, error);
        }
        error.error = ErrorCode._wse_name;
        return 0.0;
    }

    @Override
    public final boolean computeLogical(EvalContext context, ObjectList protectorSet, ErrorOperand error) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.evaluateBoolean(context, protectorSet, error);
        }
        error.error = ErrorCode._wse_name;
        return false;
    }

    @Override
    public final ErrorCode computeError(EvalContext context, ObjectList protectorSet) {
        Expression target = this.resolveSelf(context, protectorSet);
        if (target != null) {
            return target.getError(context, protectorSet);
        }
        return ErrorCode._wse_name;
    }

    @Override
    public final void collectInto(ObjectList protectorSet, EvalContext context, ObjectList dependencySet, ErrorOperand error) {
    }

    /* Follow the next references to an expression. */
    public final Expression resolveSelf(EvalContext context, ObjectList protectorSet) {
        Expression expression = null;
        this.ensureLoaded(context);
        if (this.next != null) {
            if (this.next instanceof ReferenceChain) {
                // The matcher is added to protectorSet before the next link is followed. If it is
                // already present, the chain has returned to a name on the current path, so an
                // error node is returned and kept in fallback, and any earlier fallback is
                // released.
                boolean addedOk = FormulaHelpers.addIfAbsentAwi(protectorSet, this.matcher);
                if (addedOk) {
                    ReferenceChain nextLink = (ReferenceChain) this.next;
                    expression = nextLink.resolveSelf(context, protectorSet);
                    FormulaHelpers.clearEntries(protectorSet);
                } else {
                    expression = new ErrorValueNode(this, ErrorCode._wse_name);
                    if (this.fallback != null) {
                        this.fallback.release();
                    }
                    this.fallback = expression;
                }
            } else {
                expression = this.next;
            }
        }
        return expression;
    }

    /* Acquire the current name definition on demand. */
    private void ensureLoaded(EvalContext context) {
        // resolved is set before the lookup, so a failed lookup is not retried; an unknown name
        // gets an error node held in fallback.
        if (!this.resolved) {
            this.resolved = true;
            NameReference declaration = this.findMatcher(context);
            if (declaration != null) {
                this.next = declaration.resolve(context);
            } else {
                this.next = new ErrorValueNode(null, ErrorCode._wse_name);
                this.fallback = this.next;
            }
        } else if (this.matcher != null) {
            // The name's formula is parsed again once rows or columns have moved it.
            this.next = this.matcher.resolve(context);
        }
    }

    /* Find the name definition to which this chain links. */
    private NameReference findMatcher(EvalContext context) {
        Sheet2 sheet;
        FormulaBook workbook2;
        // Searches only while no matcher is set and the context has a sheet in a workbook. The
        // first label matching the text and this sheet's index wins, and null is returned when
        // nothing matches.
        if (this.matcher == null && (sheet = context.reference) != null && (workbook2 = sheet.workbook) != null) {
            int sheetIndex = workbook2.indexOfCell(sheet);
            for (int i = 0, n = CurrencySymbols.sizeOrZero(workbook2.labels); i < n; i++) {
                NameReference declaration = (NameReference) CurrencySymbols.itemAtRaw(workbook2.labels, i);
                if (declaration.matches(this.primary, sheetIndex)) {
                    this.matcher = declaration;
                    break;
                }
            }
        }
        return this.matcher;
    }
}
