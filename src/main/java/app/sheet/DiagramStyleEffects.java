/*
 * Reads a diagram style's effect DAG, effect list and line children straight from the node's child
 * list. Each one is kept as a raw SeriesDataHolder. Unlike the parse-based records, read neither
 * calls readSeries nor takes a context.
 */
package app.sheet;

final class DiagramStyleEffects
extends PassthroughRecord {
    private SeriesDataHolder effectDag = null;
    private SeriesDataHolder effectList = null;

    private SeriesDataHolder line = null;
    private DiagramStyleEffects(XmlNode xmlNode) {
        super(xmlNode);
    }
    @Override
    public final void onRelease() {
        // Releases the three holders one by one, because any of them may be absent from the source
        // node.
        if (this.effectDag != null) {
            this.effectDag.release();
            this.effectDag = null;
        }
        if (this.effectList != null) {
            this.effectList.release();
            this.effectList = null;
        }
        if (this.line != null) {
            this.line.release();
            this.line = null;
        }
    }

    public static DiagramStyleEffects read(XmlNode xmlNode) {
        DiagramStyleEffects effects = new DiagramStyleEffects(xmlNode);
        ObjectList children = xmlNode.children;
        int count = CurrencySymbols.sizeOrZero(children);
        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (child.equalsString("dgm:effectDag")) {
                effects.effectDag = new SeriesDataHolder(child);
                continue;
            }
            if (child.equalsString("dgm:effectLst")) {
                effects.effectList = new SeriesDataHolder(child);
                continue;
            }
            // Any other child name is skipped. If a name repeats, the last occurrence wins,
            // because each match overwrites its field.
            if (!child.equalsString("dgm:ln")) continue;
            effects.line = new SeriesDataHolder(child);
        }
        return effects;
    }
}
