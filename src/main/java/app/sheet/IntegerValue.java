/*
 * Reads a node's val attribute into the public int value: the text is detached from an
 * ObjectHolder4, converted with toInt, then released.
 */
package app.sheet;

final class IntegerValue extends ChartGroupSimple {
    
    public int value = 0 ;
    
    
    private IntegerValue(XmlNode node) {
        super(node) ;
        this.value = 0 ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static IntegerValue parse(XmlNode node) {
        IntegerValue value = new IntegerValue(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // The null check guards conversion, so when detach yields nothing, value stays at the 0
        // assigned in the constructor.
        if(buffer!=null) { value.value = buffer.toInt() ; }
        if(buffer!=null) {
            buffer.release() ;
        }
        
        return value ;
    }
    
}
