package app.sheet;

/**
 * Holds c:val. c:numRef is read directly, and c:numLit, literal numbers, as a reference whose cache
 * holds them; a later one replaces an earlier one.
 */
final class NumericDataSource extends ChartGroupSimple {
    /*
    AG_Chart_DataSource
    c:val
    c_CT_NumDataSource 
    
     */
    
    public      NumericReference numRef = null ;
              // Numeric Reference
    
    
    // constructor
    private NumericDataSource(XmlNode node) {
        super(node) ;
        this.numRef = null ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        ChartGroupSimple o = this.numRef ;
        if(o!=null) {
            o.release() ;
            this.numRef = null ;
        }
    }
    
    
    // parse
    public static NumericDataSource parse(XmlNode node, ValueHolder2 ctx) {
        NumericDataSource source = new NumericDataSource(node) ;
        
        XmlNode node1 = node ;
        ObjectList list1 ;
        int   a, b ;
        
        // A node without children gives zero iterations and leaves numRef null.
        a = CurrencySymbols.sizeOrZero(list1=node1.children) ;
        for(b=0;b<a;b++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAt(list1,b) ;
            if( child.equalsString("c:numRef") ) {
                source.numRef = NumericReference.parse(child,ctx) ;
            } else if( child.equalsString("c:numLit") ) {
                source.numRef = NumericReference.literal(child,ctx) ;
//          全ての string と一致しない場合 (要素に共通するもの)
            } else {
                // Every other child is left to the shared readChild handling.
                source.readCategory(child,ctx) ;
            }
        }
        
        return source ;
    }
    
}
