/*
 * Reads an axis orientation from the val attribute. Only the text maxMin sets reversed to true,
 * and the detached buffer is released after the comparison.
 */
package app.sheet;

final class ReversedOrderValue extends ChartGroupSimple {
    
    public boolean reversed = false ;
    
    
    private ReversedOrderValue(XmlNode node) {
        super(node) ;
        this.reversed = false ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static ReversedOrderValue parse(XmlNode node) {
        ReversedOrderValue value = new ReversedOrderValue(node) ;

        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // The buffer is compared first and released second, so it is read while still held; any
        // other text leaves reversed false.
        if( CurrencySymbols.isSameTextAsString(buffer,"maxMin") ) {
            value.reversed = true ;
        }
        if(buffer!=null) {
            buffer.release() ;
        }
        
        return value ;
    }
    
    
}
