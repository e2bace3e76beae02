/*
 * Container record that reads a TimeCondition and then reads a following TimeClientElement only
 * when that condition targets a visual element. getMode and isEligibleWith include the client
 * element only when it was read, so a container that has not read anything holds just the
 * condition.
 */
package app.sheet;

final class TimeConditionContainer
  extends RecordBase
{
  public TimeCondition condition = null;
  
  private TimeClientElement visualElement = null;
  
  public TimeConditionContainer()
  {
    super((byte) 15, '\0', (char) RecordType2.RT_TimeConditionContainer.value);
    // The condition exists from construction until onRelease, while visualElement stays null until
    // acceptsWith sees a visual element target.
    condition = new TimeCondition();
  }
  
  @Override
  public final void onRelease()
  {
    if (condition != null) {
      condition.release();
      condition = null;
    }
    
    if (visualElement != null) {
      visualElement.release();
      visualElement = null;
    }
  }
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    boolean success = true;
    
    success = (success) && (condition.canApply(data, context));
    
    // a visual element target is followed by its client element record
    if (condition.type == TargetObjectType.TL_TOT_VisualElement) {
      visualElement = new TimeClientElement();
      
      success = (success) && (visualElement.canApply(data, context));
    }
    
    return success;
  }
  
  @Override
  public final int getMode()
  {
    int mode = super.getMode();
    
    mode += condition.getMode();
    
    if (visualElement != null) {
      mode += visualElement.getMode();
    }
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    
    // Written in read order with the condition first, so a reader can check the type before it
    // reaches the client element.
    success = (success) && (condition.rejectsWith(data, context));
    
    if (visualElement != null) {
      success = (success) && (visualElement.rejectsWith(data, context));
    }
    
    return success;
  }
}
