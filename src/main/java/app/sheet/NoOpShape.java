/*
 * Wraps an XML node as a drawing element that reads no attributes or children and has nothing to
 * release.
 */
package app.sheet;

final class NoOpShape
extends DrawingElement {

    private NoOpShape(XmlNode _node) {
        super(_node);
    }

    @Override
    public final void onRelease() {}

    public static NoOpShape parse(XmlNode xmlNode) {
        NoOpShape localNoOpShape;
        localNoOpShape = new NoOpShape(xmlNode);
        return localNoOpShape;
    }
}
