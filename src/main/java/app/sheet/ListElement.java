/*
 * Builds the object from the node and then calls the inherited readSeries once with the context.
 * No fields exist here for m to release.
 */
package app.sheet;

final class ListElement extends ChartGroupSimple {
    
    // constructor
    private ListElement(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static ListElement parse(XmlNode node, ValueHolder2 ctx) {
        ListElement value = new ListElement(node) ;
        value.readSeries(ctx) ;
        return value ;
    }
    
    
}
