/*
 * Holds an angle text and a ChartSeriesRef position for a CustomGeometry, filled from an XML
 * element's ang attribute and pos child.
 */
package app.sheet;

final class TransformPart extends RefCountedObject
{
    public CustomGeometry parent;
    private TextBuffer3 angle;
    private ChartSeriesRef position;
    
    
    public TransformPart(final CustomGeometry parent) {
        this.parent = null;
        this.angle = null;
        this.position = null;
        this.parent = parent;
        this.angle = null;
        // Created at construction and given this part, so readTransform can load into it without a
        // null check.
        this.position = new ChartSeriesRef(this);
    }
    
    @Override
    public final void dispose() {
        if (this.angle != null) {
            this.angle.release();
            this.angle = null;
        }
        if (this.position != null) {
            this.position.release();
            this.position = null;
        }
    }
    
    /**
     * An absent ang attribute or pos child leaves that field as it was.
     */
    public final void readTransform(final XmlNode xmlElement) {
        final TextValue angleValue = xmlElement.findAttribute("ang");
        if (angleValue != null) {
            this.angle = angleValue.getText(false);
        }
        final XmlNode posElement = xmlElement.findChild(new TextBuffer3("pos"), 0);
        if (posElement != null) {
            this.position.loadRefs(posElement);
        }
    }
}
