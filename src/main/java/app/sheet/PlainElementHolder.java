/*
 * Creates the object for the node, then lets the inherited readSeries read it with the given
 * context. m has no fields of its own to free.
 */
package app.sheet;

final class PlainElementHolder extends ChartGroupSimple {
    
// constructor
private PlainElementHolder(XmlNode node) {
    super(node) ;
}


// finalize
@Override
public final void m() {
    /*override*/
    /*nothing*/
}

// parse
public static PlainElementHolder parse(XmlNode node, ValueHolder2 ctx) {
    PlainElementHolder value = new PlainElementHolder(node) ;
    value.readSeries(ctx) ;
    return value ;
}


}
