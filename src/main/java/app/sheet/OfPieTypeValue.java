/*
 * Records whether a node's val attribute is the text bar, setting the public flag bar in that
 * case. The detached buffer is released once it has been compared.
 */
package app.sheet;

final class OfPieTypeValue extends ChartGroupSimple {
    
    public boolean bar = false ;
    
    
    private OfPieTypeValue(XmlNode node) {
        super(node) ;
        this.bar = false ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }

    
    // parse
    public static OfPieTypeValue parse(XmlNode node) {
        OfPieTypeValue value = new OfPieTypeValue(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // The comparison is against the exact string bar, so any other val text leaves bar at the
        // false set in the constructor.
        if( CurrencySymbols.isSameTextAsString(buffer,"bar") ) {
            value.bar = true ;
        }
        if(buffer!=null) {
            buffer.release() ;
        }
        return value ;
    }
}
