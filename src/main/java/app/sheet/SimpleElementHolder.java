/*
 * Builds the object for the node and runs the inherited readSeries once with the context before
 * returning it. m releases nothing, since no fields are declared here.
 */
package app.sheet;

final class SimpleElementHolder extends ChartGroupSimple {
    
    // constructor
    private SimpleElementHolder(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static SimpleElementHolder parse(XmlNode node, ValueHolder2 ctx) {
        SimpleElementHolder value = new SimpleElementHolder(node) ;
        value.readSeries(ctx) ;
        return value ;
    }
    
    
}
