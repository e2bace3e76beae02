/*
 * Turns a node's val attribute into the public int count. The text is detached from a fresh
 * ObjectHolder4, converted with toInt, and its buffer is then released.
 */
package app.sheet;

final class CountValue extends ChartGroupSimple {
    
    public      int count = 0 ;
    
    
    // constructor
    private CountValue(XmlNode node) {
        super(node) ;
        this.count = 0 ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static CountValue parse(XmlNode node) {
        CountValue value = new CountValue(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // Conversion sits behind the null check, so when detach yields no buffer, count keeps the
        // 0 set in the constructor.
        if(buffer!=null) { value.count = buffer.toInt() ; }
        if(buffer!=null) {
            buffer.release() ;
        }
        
        return value ;
    }
    
}
