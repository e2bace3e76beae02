/*
 * Reads a node's val attribute as a boolean through ChartPartConverter.isTrue and stores it in
 * flag. The detached text buffer is released afterwards.
 */
package app.sheet;

final class FlagValue extends ChartGroupSimple {
    
    public boolean flag = false ;
    
    
    // constructor
    private FlagValue(XmlNode node) {
        super(node) ;
        this.flag = false ;
    }
    
    
    // finalize
    @Override
    public final void m() {
        /*override*/
        /*nothing*/
    }

    
    // parse
    public static FlagValue parse(XmlNode node) {
        FlagValue value = new FlagValue(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("val",holder) ;
        TextBuffer3 buffer = (TextBuffer3)holder.detach() ;
        // isTrue is called without a null check, so whatever it returns for a null buffer becomes
        // the flag; release comes only after conversion.
        value.flag = ChartPartConverter.isTrue(buffer) ; 
        if(buffer!=null) {
            buffer.release() ;
        }
        
        return value ;
    }
    
}
