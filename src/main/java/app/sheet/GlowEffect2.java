/*
 * Built only through create, which wraps the node and fills it through readSeries. It adds no
 * state of its own.
 */
package app.sheet;

final class GlowEffect2
extends DgmColorFill {
    private GlowEffect2(XmlNode xmlNode) {
        super(xmlNode);
    }
    @Override
    public final void onRelease() {
    }

    public static GlowEffect2 create(XmlNode xmlNode, ValueHolder2 ctx) {
        GlowEffect2 effect = new GlowEffect2(xmlNode);
        effect.readSeries(ctx);
        return effect;
    }
}
