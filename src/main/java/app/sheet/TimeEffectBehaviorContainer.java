/*
 * Container record that reads, in order, a TimeEffectBehavior, a PassthroughNode2, up to two
 * optional RT_TimeVariant records with instance 2 and then instance 3, and a
 * TimeBehaviorContainer. The optional records are found by reading one header ahead, and whichever
 * header is current after them is handed to the container, because its header has already been
 * consumed. getMode and isEligibleWith walk the same sequence and skip optional records that were
 * not read, so writing reproduces the read order.
 */
package app.sheet;

final class TimeEffectBehaviorContainer
  extends RecordBase
{
  private TimeEffectBehavior behavior = null;
  
  private PassthroughNode2 passthroughNode = null;
  
  private FloatValueNode floatValue = null;
  
  private PassthroughNode2 extraPassthrough = null;
  
  public TimeBehaviorContainer container = null;
  
  public TimeEffectBehaviorContainer()
  {
    super((byte) 15, '\0', (char) RecordType2.RT_TimeEffectBehaviorContainer.value);
    // floatValue and extraPassthrough stay null here and are created only when acceptsWith meets
    // their headers.
    behavior = new TimeEffectBehavior();
    passthroughNode = new PassthroughNode2();
    container = new TimeBehaviorContainer();
  }
  
  @Override
  public final void onRelease()
  {
    if (behavior != null) {
      behavior.release();
      
      behavior = null;
    }
    
    if (passthroughNode != null) {
      passthroughNode.release();
      
      passthroughNode = null;
    }
    
    if (floatValue != null) {
      floatValue.release();
      
      floatValue = null;
    }
    
    if (extraPassthrough != null) {
      extraPassthrough.release();
      
      extraPassthrough = null;
    }
    
    if (container != null) {
      container.release();
      
      container = null;
    }
  }
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    boolean success = true;
    // The context is cast without a check, so callers must pass a ShapeTable.
    ShapeTable rcontext = (ShapeTable)context;
    
    success = (success) && (behavior.canApply(data, rcontext));
    
    success = (success) && (passthroughNode.canApply(data, rcontext));
    
    // the header read ahead tells whether the optional variant records follow
    RecordHeader2 nextHeader = new RecordHeader2();
    
    if (success) {
      nextHeader.readFrom(data);
      
      success = true;
    }
    
    // Instance 2 is checked before instance 3, so the optional records are recognized only in that
    // order; a header matching neither falls through unchanged to the container.
    if ((nextHeader.recordType == (char) RecordType2.RT_TimeVariant.value) && (nextHeader.instance == 2))
    {
      floatValue = new FloatValueNode();
      
      // The header is already consumed, so it is handed over with setHeader and only the body is
      // read with acceptsWith.
      floatValue.setHeader(nextHeader);
      
      success = (success) && (floatValue.acceptsWith(data, rcontext));
      
      if (success) {
        // Reading the next header here lets the instance 3 check and the container see the record
        // that follows this one.
        nextHeader.readFrom(data);
        
        success = true;
      }
    }
    
    if ((nextHeader.recordType == (char) RecordType2.RT_TimeVariant.value) && (nextHeader.instance == 3))
    {
      extraPassthrough = new PassthroughNode2();
      
      extraPassthrough.setHeader(nextHeader);
      
      success = (success) && (extraPassthrough.acceptsWith(data, rcontext));
      
      if (success) {
        nextHeader.readFrom(data);
        
        success = true;
      }
    }
    
    container.setHeader(nextHeader);
    
    success = (success) && (container.acceptsWith(data, rcontext));
    
    nextHeader.release();
    
    return success;
  }
  
  @Override
  public final int getMode()
  {
    int mode = super.getMode();
    
    mode += behavior.getMode();
    
    mode += passthroughNode.getMode();
    
    if (floatValue != null) {
      mode += floatValue.getMode();
    }
    
    if (extraPassthrough != null) {
      mode += extraPassthrough.getMode();
    }
    
    mode += container.getMode();
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (behavior.rejectsWith(data, context));
    
    success = (success) && (passthroughNode.rejectsWith(data, context));
    
    if (floatValue != null) {
      success = (success) && (floatValue.rejectsWith(data, context));
    }
    
    if (extraPassthrough != null) {
      success = (success) && (extraPassthrough.rejectsWith(data, context));
    }
    
    // The container is written last, after any optional records, matching where acceptsWith found
    // it.
    success = (success) && (container.rejectsWith(data, context));
    
    return success;
  }
}
