/*
 * Holds the X14ConditionalFormatting wrappers for the x14:conditionalFormatting children of one
 * element, built in document order on the first getRules call. Other children are skipped.
 */
package app.sheet;

final class X14ConditionalFormattingList extends RefCountedObject {
    private boolean loaded = false;
    private XmlNode source = null;
    private ObjectList rules = null;

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(rules);
        if (rules != null) {
            rules.release();
            rules = null;
        }
    }

    public X14ConditionalFormattingList(XmlNode source) {
        this.source = source;
        loaded = false;
        rules = CurrencySymbols.newEmptyList();
    }

    public final NodeArray getRules() {
        load();
        return rules;
    }

    public final XmlNode getSource() {
        return source;
    }

    /**
     * Appends only after the list has been loaded. Before that the call does nothing, and getRules
     * later builds the list from the element's children alone.
     */
    public final void addRule(X14ConditionalFormatting rule) {
        if (loaded) {
            CurrencySymbols.addItem(rules, rule, true);
        }
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            int i = 0;

            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) source.children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(source.children, i);
                if (node.equalsString("x14:conditionalFormatting")) {
                    X14ConditionalFormatting conditionalFormatting = new X14ConditionalFormatting(node);
                    CurrencySymbols.addItem(rules, conditionalFormatting, false);
                }
            }
        }
    }
}
