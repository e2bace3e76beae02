/*
 * Wraps one conditionalFormatting element and keeps three separately loaded views of its cfRule
 * children. FormulaHolder objects cover expression rules, ConditionalValue objects hold the
 * thresholds of colorScale, dataBar and iconSet rules, and ConditionalRule wrappers cover every
 * rule. The sqref attribute is read on demand and compiled into a cached FormulaTokenizer that
 * setSqref discards. applyCfRules and applyColorScales push a row or column change through each
 * compiled formula and write back only the ones that changed, while applyPivot passes one index to
 * every rule wrapper. onRelease releases each list's items before the list itself.
 */
package app.sheet;

final class ConditionalFormatting extends RefCountedObject {
    /**
     * Element backing this object; every loader reads its children and setSqref writes to it.
     */
    public XmlNode loaded = null;
    /**
     * Guards loadOnce only; the cfRules and colorScaleRules lists use null as their own
     * not-yet-loaded marker.
     */
    private boolean initialized = false;
    private boolean pivot = false;
    private TextBuffer3 sqref = null;
    private FormulaTokenizer rangeView = null;
    private ObjectList cfRules = null;
    private ObjectList colorScaleRules = null;
    private ObjectList pivotRules = null;
    private ExtensionList2 extLst = null;

    public ConditionalFormatting(XmlNode xmlElement) {
        initialized = false;
        pivot = false;
        sqref = null;
        loaded = xmlElement;
        rangeView = null;
        cfRules = null;
        colorScaleRules = null;
        // Allocated here, unlike the two lazily created lists, because loadOnce fills it in place.
        pivotRules = CurrencySymbols.newEmptyList();
        extLst = null;
    }

    @Override
    public final void onRelease() {
        if (sqref != null) {
            sqref.release();
            sqref = null;
        }
        if (rangeView != null) {
            rangeView.release();
            rangeView = null;
        }
        CurrencySymbols.releaseAll(cfRules);
        if (cfRules != null) {
            cfRules.release();
            cfRules = null;
        }
        CurrencySymbols.releaseAll(colorScaleRules);
        if (colorScaleRules != null) {
            colorScaleRules.release();
            colorScaleRules = null;
        }
        CurrencySymbols.releaseAll(pivotRules);
        if (pivotRules != null) {
            pivotRules.release();
            pivotRules = null;
        }
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
    }

    /**
     * Reads the attribute only while sqref is null, so an absent attribute is looked up again on
     * each call.
     */
    private TextBuffer3 loadSqref() {
        if (sqref == null) {
            sqref = loaded.getAttribute("sqref");
        }
        return sqref;
    }

    public final boolean isPivot() {
        loadOnce();
        return pivot;
    }

    /**
     * Drops the old text and the compiled range, retains the new value and writes it to the
     * element, passing null through when the value is null. The next getRangeView compiles the new
     * text.
     */
    public final void setSqref(TextBuffer3 value) {
        if (sqref != null) {
            sqref.release();
            sqref = null;
        }

        if (rangeView != null) {
            rangeView.release();
            rangeView = null;
        }

        sqref = (TextBuffer3) (value == null ? null : value.retain());
        loaded.setAttribute("sqref", sqref);
    }

    /**
     * Compiles the sqref text once and returns the same tokenizer until setSqref clears it; the
     * second constructor argument is always true here.
     */
    public final FormulaTokenizer getRangeView() {
        FormulaTokenizer compiled = null;
        loadSqref();
        if (rangeView == null) {
            rangeView = new FormulaTokenizer(sqref, true);
        }

        compiled = rangeView;
        return compiled;
    }

    /**
     * Built on first call. For each cfRule child whose type attribute equals expression, every
     * child element is offered to FormulaHolder.parse, and each non-null result is kept in
     * document order. Rules of other types, or with no type, add nothing.
     */
    private NodeArray loadCfRules() {
        if (cfRules == null) {
            cfRules = CurrencySymbols.newEmptyList();
            int i = 0;
            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) loaded.children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(loaded.children, i);
                if (node.equalsString("cfRule")) {
                    TextValue typeAttr = node.findAttribute("type");
                    // Temporary buffer used only for the comparison and released right after it.
                    TextBuffer3 expressionText = new TextBuffer3("expression");
                    boolean isExpression = typeAttr != null && typeAttr.equalsText(expressionText);
                    expressionText.release();
                    if (isExpression) {
                        int j = 0;
                        for (int count = CurrencySymbols.sizeOrZero((NodeArray) node.children); j < count; j++) {
                            XmlNode child = (XmlNode) CurrencySymbols.itemAtList(node.children, j);
                            FormulaHolder formula = FormulaHolder.parse(child);
                            if (formula != null) {
                                CurrencySymbols.addItem(cfRules, formula, false);
                            }
                        }
                    }
                }
            }
        }
        return cfRules;
    }

    /**
     * For each expression formula, replaceMatching rewrites its compiled tokens against the given
     * row and column change and reference. The new formula text is stored back into the holder
     * only when the call reports a change, so unaffected formulas keep their written text.
     */
    public final void applyCfRules(int columnId, int sourceRowId, int sourceCol, int rowId, int col, int count, TextBuffer3 ref) {
        loadCfRules();
        int i = 0;
        for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) cfRules); i < cnt; i++) {
            FormulaHolder holder = (FormulaHolder) CurrencySymbols.itemAtList(cfRules, i);
            FormulaTokenizer compiled = holder.getCompiledFormula();
            if (compiled.replaceMatching(columnId, sourceRowId, sourceCol, rowId, col, count, true, ref)) {
                holder.setFormula(compiled.formula);
            }
        }
    }

    /**
     * Built on first call. For a cfRule of type colorScale, dataBar or iconSet, the child with the
     * same name as the type is looked up, and each of its children that ConditionalValue.parse
     * accepts is kept. A dataBar rule without a dataBar child adds nothing.
     */
    private NodeArray loadColorScales() {
        if (colorScaleRules == null) {
            colorScaleRules = CurrencySymbols.newEmptyList();
            int i = 0;
            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) loaded.children); i < cnt; i++) {
                XmlNode cfRule = (XmlNode) CurrencySymbols.itemAtList(loaded.children, i);
                if (cfRule.equalsString("cfRule")) {
                    TextValue typeAttr = cfRule.findAttribute("type");
                    if (typeAttr != null) {
                        TextBuffer3 type = typeAttr.getText(false);
                        if (CurrencySymbols.isSameTextAsString(type, "colorScale")
                                || CurrencySymbols.isSameTextAsString(type, "dataBar")
                                || CurrencySymbols.isSameTextAsString(type, "iconSet")) {
                            XmlNode scale = cfRule.findChild(type, 0);
                            if (scale != null) {
                                int j = 0;
                                for (int count = CurrencySymbols.sizeOrZero((NodeArray) scale.children); j < count; j++) {
                                    XmlNode cfvo = (XmlNode) CurrencySymbols.itemAtList(scale.children, j);
                                    ConditionalValue value = ConditionalValue.parse(cfvo);
                                    if (value != null) {
                                        CurrencySymbols.addItem(colorScaleRules, value, false);
                                    }
                                }
                            }
                        }
                        // The type text from getText(false) is released whether or not it matched.
                        if (type != null) {
                            type.release();
                        }
                    }
                }
            }
        }
        return colorScaleRules;
    }

    /**
     * Same rewrite as applyCfRules, applied to the threshold values and stored through setValue.
     */
    public final void applyColorScales(int columnId, int sourceRowId, int sourceCol, int rowId, int col, int count, TextBuffer3 ref) {
        loadColorScales();
        int i = 0;
        for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) colorScaleRules); i < cnt; i++) {
            ConditionalValue value = (ConditionalValue) CurrencySymbols.itemAtList(colorScaleRules, i);
            FormulaTokenizer compiled = value.getCompiledValue();
            if (compiled.replaceMatching(columnId, sourceRowId, sourceCol, rowId, col, count, true, ref)) {
                value.setValue(compiled.formula);
            }
        }
    }

    /**
     * getPivotRules triggers loadOnce, so the rule wrappers exist before their index is set.
     */
    public final void applyPivot(int value) {
        int i = 0;
        for (int cnt = CurrencySymbols.sizeOrZero(getPivotRules()); i < cnt; i++) {
            ConditionalRule rule = (ConditionalRule) CurrencySymbols.itemAtRaw(getPivotRules(), i);
            rule.setIndex(value);
        }
    }

    public final NodeArray getPivotRules() {
        loadOnce();
        return pivotRules;
    }

    /**
     * Runs once: reads the pivot attribute with default false, wraps every cfRule child, whatever
     * its type, as a ConditionalRule owned by this object, and keeps an ExtensionList2 for an
     * extLst child.
     */
    private void loadOnce() {
        if (!initialized) {
            initialized = true;
            pivot = ChartPartConverter.getBoolAttr(loaded, "pivot", false);
            int i = 0;
            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) loaded.children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(loaded.children, i);
                if (node.equalsString("cfRule")) {
                    ConditionalRule rule = new ConditionalRule(node, this);
                    CurrencySymbols.addItem(pivotRules, rule, false);
                    continue;
                }
                if (node.equalsString("extLst")) {
                    extLst = new ExtensionList2(node);
                }
            }
        }
    }
}
