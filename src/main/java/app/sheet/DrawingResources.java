/*
 * Holds a drawing table and a style list, both left null by the constructor; disposing passes the
 * style list to CurrencySymbols.releaseAll.
 */
package app.sheet;

final class DrawingResources extends RefCountedObject {
    private DataTable drawing;
    private ObjectList styles;

    public DrawingResources(XmlNode element) {
        super();
        this.drawing = null;
        this.styles = null;
        this.drawing = null;
        this.styles = null;
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.styles);
    }
}
