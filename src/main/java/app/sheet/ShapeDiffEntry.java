/*
 * Parses one shape diff. It holds a flags word split into bits, then a chain of optional
 * sub-diffs, each preceded by a typed header. A single DiffDocRule header object is reused through
 * the chain: every block that matches parses its body and then reads the next header into the same
 * object. The later checks therefore test the next header's kind. The sub-diffs can appear only in
 * the fixed order text, recolor, external object, interactive, interactive, and writing uses the
 * same order.
 */
package app.sheet;

final class ShapeDiffEntry extends DiffHolder
{
  /**
   * Bits 8, 19, 21 and 23 and above have no field, so they are not kept.
   */
  private boolean flagBit0=false;private boolean flagBit1=false;private boolean flagBit2=false;private boolean flagBit3=false;private boolean flagBit4=false;private boolean flagBit5=false;private boolean flagBit6=false;private boolean flagBit7=false;private boolean flagBit9=false;private boolean flagBit10=false;private boolean flagBit11=false;private boolean flagBit12=false;private boolean flagBit13=false;private boolean flagBit14=false;private boolean flagBit15=false;private boolean flagBit16=false;private boolean flagBit17=false;private boolean flagBit18=false;private boolean flagBit20=false;private boolean flagBit22=false;private ExtendedBoolPropertyData textDiff=null;private BoolRecord recolorInfoDiff=null;private RangeGuardRule externalObjectDiff=null;private FlagRecordAtom interactiveInfoDiff=null;private FlagRecordAtom nextInteractiveInfoDiff=null;

  public ShapeDiffEntry()
  {
    flagBit0=false;flagBit1=false;flagBit2=false;flagBit3=false;flagBit4=false;flagBit5=false;flagBit6=false;flagBit7=false;flagBit9=false;flagBit10=false;flagBit11=false;flagBit12=false;flagBit13=false;flagBit14=false;flagBit15=false;flagBit16=false;flagBit17=false;flagBit18=false;flagBit20=false;flagBit22=false;textDiff=null;recolorInfoDiff=null;externalObjectDiff=null;interactiveInfoDiff=null;nextInteractiveInfoDiff=null;
  }

  /**
   * Releases each sub-diff that was parsed and clears its reference.
   */
  public final void dispose()
  {
    if(textDiff!=null){textDiff.release();textDiff=null;}
    if(recolorInfoDiff!=null){recolorInfoDiff.release();recolorInfoDiff=null;}
    if(externalObjectDiff!=null){externalObjectDiff.release();externalObjectDiff=null;}
    if(interactiveInfoDiff!=null){interactiveInfoDiff.release();interactiveInfoDiff=null;}
    if(nextInteractiveInfoDiff!=null){nextInteractiveInfoDiff.release();nextInteractiveInfoDiff=null;}
  }

  public final boolean canApply(ByteArrayStream byteStream,IdCounter counter)
  {
    boolean success=super.canApply(byteStream,counter);
    if(success)
    {
      // For example, flags 0x101 sets flagBit0, drops bit 8, and is written back as 1.
      int flags=CurrencySymbols.readFlagsFromStream(byteStream);
      flagBit0 = ((flags&1) != 0);  //0
      flagBit1 = ((flags&2) != 0);  //1
      flagBit2 = ((flags&4) != 0);  //2
      flagBit3 = ((flags&8) != 0);  //3
      flagBit4 = ((flags&16) != 0);  //4
      flagBit5 = ((flags&32) != 0);  //5
      flagBit6 = ((flags&64) != 0);  //6
      flagBit7 = ((flags&128) != 0);  //7
      flagBit9 = ((flags&512) != 0);  //9
      flagBit10 = ((flags&1024) != 0);  //10
      flagBit11 = ((flags&2048) != 0);  //11
      flagBit12 = ((flags&4096) != 0);  //12
      flagBit13 = ((flags&8192) != 0);  //13
      flagBit14 = ((flags&16384) != 0);  //14
      flagBit15 = ((flags&32768) != 0);  //15
      flagBit16 = ((flags&65536) != 0);  //16
      flagBit17 = ((flags&131072) != 0);  //17
      flagBit18 = ((flags&262144) != 0);  //18
      flagBit20 = ((flags&1048576) != 0);  //20
      flagBit22 = ((flags&4194304) != 0);  //22
      DiffDocRule diff=new DiffDocRule();
      success = (success&&diff.canApply(byteStream,counter));
      // After this block reads the next header, the recolor check below tests that new header
      // instead of the text diff's header.
      if(diff.kind==DiffType.Diff_TextDiff)
      {
        textDiff=new ExtendedBoolPropertyData();
        textDiff.setHeader(diff);
        success = (success&&textDiff.acceptsWith(byteStream,counter));
        success = (success&&diff.canApply(byteStream,counter));
      }
      if(diff.kind==DiffType.Diff_RecolorInfoDiff)
      {
        recolorInfoDiff=new BoolRecord();
        recolorInfoDiff.setHeader(diff);
        success = (success&&recolorInfoDiff.acceptsWith(byteStream,counter));
        success = (success&&diff.canApply(byteStream,counter));
      }
      if(diff.kind==DiffType.Diff_ExternalObjectDiff)
      {
        externalObjectDiff=new RangeGuardRule();
        externalObjectDiff.setHeader(diff);
        success = (success&&externalObjectDiff.acceptsWith(byteStream,counter));
        success = (success&&diff.canApply(byteStream,counter));
      }
      if(diff.kind==DiffType.Diff_InteractiveInfoDiff)
      {
        interactiveInfoDiff=new FlagRecordAtom();
        interactiveInfoDiff.setHeader(diff);
        success = (success&&interactiveInfoDiff.acceptsWith(byteStream,counter));
        success = (success&&diff.canApply(byteStream,counter));
      }
      // This repeats the check above. It matches only when the header read after the first
      // interactive diff is again an interactive diff, and that second one goes into
      // nextInteractiveInfoDiff.
      if(diff.kind==DiffType.Diff_InteractiveInfoDiff)
      {
        nextInteractiveInfoDiff=new FlagRecordAtom();
        nextInteractiveInfoDiff.setHeader(diff);
        success = (success&&nextInteractiveInfoDiff.acceptsWith(byteStream,counter));
        success = (success&&diff.canApply(byteStream,counter));
      }
      // The stream is aligned using the mode of the last header read, and then that header is
      // released.
      byteStream.alignTo(diff.getMode());
      diff.release();
    }
    return success;
  }
  /**
   * Rebuilds the flags word from the stored bits, then writes each sub-diff that is present in the
   * same order canApply reads them.
   */
  public final boolean rejectsWith(BufferStream o_byteStream,IdCounter counter)
  {
    boolean success=super.rejectsWith(o_byteStream,counter);
    if(success)
    {
      // The sum acts as a bitwise OR because every term is a distinct power of two.
      int b0=((flagBit0?1:0)+(flagBit1?2:0)+(flagBit2?4:0)+(flagBit3?8:0)+(flagBit4?16:0)+(flagBit5?32:0)+(flagBit6?64:0)+(flagBit7?128:0)+(flagBit9?512:0)+(flagBit10?1024:0)+(flagBit11?2048:0)+(flagBit12?4096:0)+(flagBit13?8192:0)+(flagBit14?16384:0)+(flagBit15?32768:0)+(flagBit16?65536:0)+(flagBit17?131072:0)+(flagBit18?262144:0)+(flagBit20?1048576:0)+(flagBit22?4194304:0));
      success = (success&&CurrencySymbols.writeFlagsInt(o_byteStream,b0));
      if(textDiff!=null) success = (success&&textDiff.rejectsWith(o_byteStream,counter));
      if(recolorInfoDiff!=null) success = (success&&recolorInfoDiff.rejectsWith(o_byteStream,counter));
      if(externalObjectDiff!=null) success = (success&&externalObjectDiff.rejectsWith(o_byteStream,counter));
      if(interactiveInfoDiff!=null) success = (success&&interactiveInfoDiff.rejectsWith(o_byteStream,counter));
      if(nextInteractiveInfoDiff!=null) success = (success&&nextInteractiveInfoDiff.rejectsWith(o_byteStream,counter));
    }
    return success;
  }
}
