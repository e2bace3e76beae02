/*
 * Reads a numeric point element. The formatCode attribute text is kept, the idx attribute is
 * converted to an int and its buffer released, and the node's first child becomes dataPoint
 * through StringValue2.parse. One ObjectHolder4 serves both attribute reads and is released
 * afterwards. m releases the kept text and the child and clears both fields.
 */
package app.sheet;

final class NumericDataRef extends ChartGroupSimple {
    /*
    AG_Chart_NumericValue
    c:pt
    c_CT_NumVal
    
     */
    
    public      TextBuffer3 formatCode = null ;
             // Format Code
    public      int         idx        = 0 ;
    public      StringValue2 dataPoint  = null ;
              // Associated Value

    
    // constructor
    private NumericDataRef(XmlNode node) {
        super(node) ;
        this.formatCode = null ;
        this.idx        = 0    ;
        this.dataPoint  = null ;
    }

    
    // finalize
    @Override
    public final void m() {
        /*override*/
        TextBuffer3 a = this.formatCode ;
        // Each owned field is released and set to null, so calling m a second time releases
        // nothing.
        if(a!=null) {
            a.release() ;
            this.formatCode = null ;
        }
        ChartGroupSimple b = this.dataPoint ;
        if(b!=null) {
            b.release() ;
            this.dataPoint = null ;
        }
    }
    
    
    // parse
    public static NumericDataRef parse(XmlNode node, ValueHolder2 ctx) {
        NumericDataRef value = new NumericDataRef(node) ;
        
        ObjectHolder4 holder = new ObjectHolder4() ;
        node.readAttribute("formatCode",holder) ;
        // The taken text buffer is stored rather than released, because m releases it later.
        value.formatCode = holder.takeText() ;
        
        node.readAttribute("idx",holder) ;
        TextBuffer3 buffer = holder.takeText() ;
        value.idx = buffer.toInt() ;
        if(buffer!=null) {
            buffer.release() ;
        }
        // The holder is released only after both attribute reads, since the same ObjectHolder4 is
        // used for formatCode and idx.
        holder.release() ;
        
        // Only child 0 becomes dataPoint; any further children of the node are not read here.
        value.dataPoint = StringValue2.parse(node.getChild(0)) ;
        
        return value ;
    }

}
