package app.sheet;

/**
 * The val attribute is converted to an integer and then dropped, so only the node is kept.
 */
final class ValueSkip extends ChartGroupSimple {
    /*
        ???? 範囲外 (not Implemented)
    */
    
    
    // constructor
    private ValueSkip(XmlNode node) {
        super(node) ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }
    
    
    // parse
    public static ValueSkip parse(XmlNode node) {
        ValueSkip value = new ValueSkip(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // the value is read but not kept
        if(buffer!=null) { buffer.toInt() ; }
        // The holder hands the buffer out through detach, so it is released here after use.
        if(buffer!=null) {
            buffer.release() ;
        }
        return value ;
    }
}
