/*
 * Container record that reads a TimeMotionBehavior, then an optional RT_TimeVariant record held as
 * a PassthroughNode2, then a TimeBehaviorContainer. One header is read ahead to detect the
 * optional record, and whichever header is current afterwards is handed to the container. getMode
 * and isEligibleWith follow the same order and skip the passthrough node when it was not read.
 */
package app.sheet;

final class TimeMotionBehaviorContainer
  extends RecordBase
{
  public TimeMotionBehavior behavior = null;
  
  public PassthroughNode2 passthroughNode = null;
  
  public TimeBehaviorContainer container = null;
  
  public TimeMotionBehaviorContainer()
  {
    super((byte) 15, '\0', (char) RecordType2.RT_TimeMotionBehaviorContainer.value);
    behavior = new TimeMotionBehavior();
    // passthroughNode is left null here and exists only after acceptsWith meets an RT_TimeVariant
    // header.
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
    
    // the header read ahead tells whether the optional variant record follows
    RecordHeader2 nextHeader = new RecordHeader2();
    
    if (success) {
      nextHeader.readFrom(data);
      
      success = true;
    }
    
    // Only the record type is tested, so an RT_TimeVariant of any instance becomes the passthrough
    // node.
    if (nextHeader.recordType == (char) RecordType2.RT_TimeVariant.value)
    {
      passthroughNode = new PassthroughNode2();
      
      passthroughNode.setHeader(nextHeader);
      
      success = (success) && (passthroughNode.acceptsWith(data, rcontext));
      
      if (success) {
        // After the optional record, a fresh header is read so that the container gets its own
        // header rather than the variant's.
        nextHeader.readFrom(data);
        
        success = true;
      }
    }
    
    // The container's header was consumed by the look-ahead, so it is set here before acceptsWith
    // reads the body.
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
    
    if (passthroughNode != null) {
      mode += passthroughNode.getMode();
    }
    
    mode += container.getMode();
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (behavior.rejectsWith(data, context));
    
    if (passthroughNode != null) {
      success = (success) && (passthroughNode.rejectsWith(data, context));
    }
    
    success = (success) && (container.rejectsWith(data, context));
    
    return success;
  }
}
