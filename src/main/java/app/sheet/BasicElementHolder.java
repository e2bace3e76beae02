/*
 * Wraps a node in a ChartGroupSimple, then calls the inherited readSeries once with the parse
 * context. m releases nothing, since no fields are declared here.
 */
package app.sheet;

final class BasicElementHolder extends ChartGroupSimple {
    
    // constructor
    private BasicElementHolder(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static BasicElementHolder parse(XmlNode node, ValueHolder2 ctx) {
        BasicElementHolder value = new BasicElementHolder(node) ;
        value.readSeries(ctx) ;
        return value ;
    }
    
    
}
