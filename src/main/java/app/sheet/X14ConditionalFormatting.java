/*
 * Wraps an x14:conditionalFormatting element whose range is held in the text of an xm:sqref child
 * rather than in an attribute. The first call to getRules, isPivot or getRangeView runs load. load
 * reads pivot, wraps each x14:cfRule child as an ExtConditionalRule owned by this object, and
 * takes the sqref text. getRangeView compiles that text into a cached FormulaTokenizer. setSqref
 * replaces both the text and the child's content and discards the compiled range.
 */
package app.sheet;

final class X14ConditionalFormatting extends RefCountedObject {
    private boolean loaded = false;
    private XmlNode source = null;
    private FormulaTokenizer rangeView = null;
    private ObjectList rules = null;
    private TextBuffer3 sqref = null;
    private boolean pivot = false;

    @Override
    public final void onRelease() {
        if (rangeView != null) {
            rangeView.release();
            rangeView = null;
        }
        CurrencySymbols.releaseAll(rules);
        if (rules != null) {
            rules.release();
            rules = null;
        }
        if (sqref != null) {
            sqref.release();
            sqref = null;
        }
    }

    public X14ConditionalFormatting(XmlNode source) {
        loaded = false;
        this.source = source;
        rangeView = null;
        rules = CurrencySymbols.newEmptyList();
        sqref = null;
        pivot = false;
    }

    public final XmlNode getSource() {
        return source;
    }

    public final FormulaTokenizer getRangeView() {
        // Called for its side effect: it runs load so sqref holds the element's text before it is
        // compiled.
        getSqref();
        FormulaTokenizer compiled = null;
        if (rangeView == null) {
            rangeView = new FormulaTokenizer(sqref, true);
        }

        compiled = rangeView;
        return compiled;
    }

    /**
     * Only the first xm:sqref child is updated; without one, the new value is kept in memory and
     * the element is unchanged.
     */
    public final void setSqref(TextBuffer3 sqref) {
        if (this.sqref != null) {
            this.sqref.release();
            this.sqref = null;
        }

        if (rangeView != null) {
            rangeView.release();
            rangeView = null;
        }

        this.sqref = (TextBuffer3) (sqref == null ? null : sqref.retain());
        int i = 0;

        for (int ciel = CurrencySymbols.sizeOrZero((NodeArray) source.children); i < ciel; i++) {
            XmlNode node = (XmlNode) CurrencySymbols.itemAtList(source.children, i);
            if (node.equalsString("xm:sqref")) {
                node.setNamespace(this.sqref);
                break;
            }
        }
    }

    /**
     * getRules loads the wrappers on first use, so this works before any other access.
     */
    public final void applyPivot(int value) {
        int i = 0;
        for (int cnt = CurrencySymbols.sizeOrZero(getRules()); i < cnt; i++) {
            ConditionalRule rule = (ConditionalRule) CurrencySymbols.itemAtRaw(getRules(), i);
            rule.setIndex(value);
        }
    }

    public final NodeArray getRules() {
        load();
        return rules;
    }

    private TextBuffer3 getSqref() {
        load();
        return sqref;
    }

    public final boolean isPivot() {
        load();
        return pivot;
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            pivot = ChartPartConverter.getBoolAttr(source, "pivot", false);
            int i = 0;

            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) source.children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(source.children, i);
                if (node.equalsString("x14:cfRule")) {
                    ExtConditionalRule rule = new ExtConditionalRule(node, this);
                    CurrencySymbols.addItem(rules, rule, false);
                } else if (node.equalsString("xm:sqref")) {
                    // With several xm:sqref children the last one wins; the earlier text is
                    // released before it is replaced.
                    if (sqref != null) {
                        sqref.release();
                        sqref = null;
                    }

                    sqref = node.getText(true);
                }
            }
        }
    }
}
