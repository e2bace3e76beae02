/*
 * Built only through create, which wraps the node and fills it through readSeries. It adds no
 * state of its own.
 */
package app.sheet;

final class GlowEffect1
extends DgmColorFill {
    private GlowEffect1(XmlNode xmlNode) {
        super(xmlNode);
    }
    @Override
    public final void onRelease() {
    }

    public static GlowEffect1 create(XmlNode xmlNode, ValueHolder2 ctx) {
        GlowEffect1 effect = new GlowEffect1(xmlNode);
        effect.readSeries(ctx);
        return effect;
    }
}
