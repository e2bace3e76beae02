/*
 * Round-trips a fixed 32-byte record body holding an id, a node type, a repeat value, a group and
 * a flags int, with several fields skipped on read and rewritten as zeros. Only four flag bits are
 * kept as booleans, so a rewritten record keeps id, type, repeat, group and those bits, and
 * nothing from the skipped or masked parts.
 */
package app.sheet;

final class TimeNode
  extends RecordBase
{
  private int id = 0;
  
  public NodeType nodeType = NodeType.TL_TNT_Parallel;
  
  private int repeat = 0;
  
  public int group = 0;
  
  private boolean flag1 = false;
  
  private boolean flag2 = false;
  
  public boolean flag8 = false;
  
  public boolean flag16 = false;
  
  public TimeNode()
  {
    super((byte) 0, '\0', (char) RecordType2.RT_TimeNode.value);
  }
  
  @Override
  public final void onRelease() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream data, IdCounter context) {
    int flags = 0;
    
    // The leading 4 bytes are discarded as well, and isEligibleWith writes a zero int in their
    // place.
    data.skipBytes(4);
    
    id = CurrencySymbols.readInt(data);
    
    // nodeType is read as an int and mapped through fromValue.
    nodeType = NodeType.fromValue(CurrencySymbols.readInt(data));
    
    repeat = CurrencySymbols.readInt(data);
    
    // fields not kept; written back as zeros
    data.skipBytes(4);
    
    data.skipBytes(1);
    
    data.skipBytes(3);
    
    group = CurrencySymbols.readInt(data);
    
    flags = CurrencySymbols.readInt(data);
    
    // Bits 0x1, 0x2, 0x8 and 0x10 are kept, while bit 0x4 and higher bits are lost, so 0x1F is
    // written back as 0x1B.
    flag1 = ((flags & 0x1) != 0);
    
    flag2 = ((flags & 0x2) != 0);
    
    flag8 = ((flags & 0x8) != 0);
    
    flag16 = ((flags & 0x10) != 0);
    
    return true;
  }
  
  @Override
  public final int getMode()
  {
    // Adds 32 bytes to the base: five 4-byte ints, four single bytes for the skipped 1-byte and
    // 3-byte fields, then group and flags.
    int mode = super.getMode();
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode += 4;
    
    mode++;
    
    mode++;
    
    mode++;
    
    mode++;
    
    mode += 4;
    
    mode += 4;
    
    return mode;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream data, IdCounter context) {
    boolean success = true;
    int flags = 0;
    
    success = (success) && (CurrencySymbols.writeInt(data, 0));
    
    success = (success) && (CurrencySymbols.writeInt(data, id));
    
    success = (success) && (CurrencySymbols.writeInt(data, nodeType.value));
    
    success = (success) && (CurrencySymbols.writeInt(data, repeat));
    
    success = (success) && (CurrencySymbols.writeInt(data, 0));
    
    // The skipped 1-byte and 3-byte fields come back as four zero bytes, which keeps the same
    // total length.
    success = (success) && (CurrencySymbols.writeByte(data, (byte)0));
    
    success = (success) && (CurrencySymbols.writeByte(data, (byte)0));
    
    success = (success) && (CurrencySymbols.writeByte(data, (byte)0));
    
    success = (success) && (CurrencySymbols.writeByte(data, (byte)0));
    
    success = (success) && (CurrencySymbols.writeInt(data, group));
    
    flags = 
      (flag1 ? 1 : 0) | (
      flag2 ? 2 : 0) | (
      flag8 ? 8 : 0) | (
      flag16 ? 16 : 0);
    
    success = (success) && (CurrencySymbols.writeInt(data, flags));
    
    return success;
  }
}
