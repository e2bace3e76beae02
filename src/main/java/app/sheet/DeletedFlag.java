/*
 * Parses a node whose val attribute is passed to ChartPartConverter.isTrue with the result
 * dropped. The object therefore carries no value of its own beyond the node.
 */
package app.sheet;

final class DeletedFlag extends ChartGroupSimple {
    
    // constructor
    private DeletedFlag(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static DeletedFlag parse(XmlNode node) {
        DeletedFlag value = new DeletedFlag(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // the value is read but not kept
        ChartPartConverter.isTrue(buffer) ;
        // isTrue receives the buffer before this null check, so it gets null whenever detach gave
        // no text; only a real buffer is released.
        if(buffer!=null) {
            buffer.release();
        }
        return value ;
    }
    
    
}
