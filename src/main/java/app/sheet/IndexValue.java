/*
 * Converts a node's val attribute into the public int index, using toInt on the detached buffer
 * and releasing that buffer afterwards.
 */
package app.sheet;

final class IndexValue extends ChartGroupSimple {
    
    public int index = 0 ;
    
    
    private IndexValue(XmlNode node) {
        super(node) ;
        this.index = 0 ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static IndexValue parse(XmlNode node) {
        IndexValue value = new IndexValue(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // toInt runs only on a non-null buffer, so without detached text the index stays at the
        // constructor's 0.
        if(buffer!=null) { value.index = buffer.toInt() ; }
        if(buffer!=null) {
            buffer.release() ;
        }
        
        return value ;
    }
    
    
}
