/*
 * Keeps the r:id relationship attribute of an image reference as text, read through a scratch
 * holder during parse. No children are visited, so parse needs no context and releaseFields has
 * only this one value to free.
 */
package app.sheet;

final class ImageRelIdRef extends DrawingObjectBase {

    private TextBuffer3 relationshipId;

    private ImageRelIdRef(XmlNode node) {
        super(node);

        relationshipId = null;
    }

    @Override
    public final void releaseFields() {
        if (null != relationshipId) {
            relationshipId.release();
            relationshipId = null;
        }
    }

    public static ImageRelIdRef parse(XmlNode node) {
        ImageRelIdRef ref = new ImageRelIdRef(node);
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("r:id", tmp);
        ref.relationshipId = tmp.takeText();
        tmp.release();

        return ref;
    }

}
