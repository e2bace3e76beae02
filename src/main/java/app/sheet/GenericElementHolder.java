/*
 * Creates the object through the private constructor, then runs the inherited readSeries with the
 * context before returning it. m has nothing of its own to release.
 */
package app.sheet;

final class GenericElementHolder extends ChartGroupSimple {

    // constructor
    private GenericElementHolder(XmlNode node) {
        super(node) ; 
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static GenericElementHolder parse(XmlNode node, ValueHolder2 ctx) {
        GenericElementHolder value = new GenericElementHolder(node) ;
        value.readSeries(ctx) ;
        return value ;
    }
    
    
}
