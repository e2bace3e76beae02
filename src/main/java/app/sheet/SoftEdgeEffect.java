/*
 * Built only through create, which wraps the node and fills it through readSeries. It adds no
 * state of its own.
 */
package app.sheet;

final class SoftEdgeEffect
extends DgmColorFill {
    private SoftEdgeEffect(XmlNode xmlNode) {
        super(xmlNode);
    }
    @Override
    public final void onRelease() {
    }

    public static SoftEdgeEffect create(XmlNode xmlNode, ValueHolder2 ctx) {
        SoftEdgeEffect effect = new SoftEdgeEffect(xmlNode);
        effect.readSeries(ctx);
        return effect;
    }
}
