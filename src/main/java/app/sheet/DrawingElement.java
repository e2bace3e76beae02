/*
 * Common base for drawing elements; its releaseFields frees nothing, leaving subclasses to free
 * their own fields.
 */
package app.sheet;

class DrawingElement extends PassthroughRecord {
    public DrawingElement(XmlNode attrs) {
        super(attrs);
    }

    @Override
    public void releaseFields() {

    }
}
