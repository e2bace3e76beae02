/*
 * Packs and unpacks paragraph character attributes: two 16-bit flag words followed by a run of
 * ints and chars. readFlags splits the flag words into separate booleans and small fields, and
 * writeFlags rebuilds the words from those fields. Together they keep the same field order:
 * flags1, flags2, fontSize, spacing, a reserved int, indent, bullet, alignment, a reserved char,
 * tabStops, language and script. Any bit of a flag word that has no field is not kept, so it is
 * written back as zero.
 */
package app.sheet;

public final class ParagraphFlagsAtom extends RefCountedObject
{
  /**
   * Each boolean mirrors one bit of the first flag word. fontCode, hasFontCode and level together
   * hold the second flag word.
   */
  private boolean isBold=false;private boolean isItalic=false;private boolean isUnderline=false;private boolean isShadow=false;private boolean isEmbossed=false;private boolean isStrikethrough=false;private boolean isAllCaps=false;private boolean isSmallCaps=false;private boolean hasKerning=false;private boolean isSubscript=false;private boolean isSuperscript=false;private boolean isHighlighted=false;private boolean isRightToLeft=false;private char fontCode=0;private boolean hasFontCode=false;private byte level=0;private int fontSize=0;private int spacing=0;private int indent=0;private int bullet=0;private char alignment=0;private int tabStops=0;private char language=0;private char script=0;

  public ParagraphFlagsAtom()
  {
    isBold=false;isItalic=false;isUnderline=false;isShadow=false;isEmbossed=false;isStrikethrough=false;isAllCaps=false;isSmallCaps=false;hasKerning=false;isSubscript=false;isSuperscript=false;isHighlighted=false;isRightToLeft=false;fontCode=0;hasFontCode=false;level=0;fontSize=0;spacing=0;indent=0;bullet=0;alignment=0;tabStops=0;language=0;script=0;
  }

  public final void dispose()
  {
  }

  /**
   * Bits 1, 5 and 14 of the first word are not read into any field. The whole read always reports
   * success.
   */
  public final boolean readFlags(ByteArrayStream input)
  {
    boolean success=true;
    char flag1=CurrencySymbols.readCharFromStream(input);
    char flag2=CurrencySymbols.readCharFromStream(input);
    isBold = ((flag1&0x0001) != 0);  //0
    isItalic = ((flag1&0x0004) != 0);  //2
    isUnderline = ((flag1&0x0008) != 0);  //3
    isShadow= ((flag1&0x0010) != 0);  //4
    isEmbossed = ((flag1&0x0040) != 0);  //6
    isStrikethrough = ((flag1&0x0080) != 0);  //7
    isAllCaps= ((flag1&0x0100) != 0);  //8
    isSmallCaps = ((flag1&0x0200) != 0);  //9
    hasKerning = ((flag1&0x0400) != 0);  //10
    isSubscript= ((flag1&0x0800) != 0);  //11
    isSuperscript = ((flag1&0x1000) != 0);  //12
    isHighlighted = ((flag1&0x2000) != 0);  //13
    isRightToLeft = ((flag1&0x8000) != 0);  //15
    // The second word holds fontCode in its low 7 bits, hasFontCode in bit 7 and level in the high
    // byte. For example, 0x0285 gives fontCode 5, hasFontCode true and level 2.
    fontCode = (char)(flag2&0x007F);
    hasFontCode = ((flag2&0x0080) != 0);
    level = (byte)((flag2&0xFF00)>>>8);
    fontSize = CurrencySymbols.readIntFromStream(input);
    spacing = CurrencySymbols.readIntFromStream(input);
    CurrencySymbols.readIntFromStream(input); // ignored, written back as 0
    indent = CurrencySymbols.readIntFromStream(input);
    bullet = CurrencySymbols.readIntFromStream(input);
    alignment = CurrencySymbols.readCharFromStream(input);
    CurrencySymbols.readCharFromStream(input); // ignored, written back as 0
    tabStops = CurrencySymbols.readIntFromStream(input);
    language = CurrencySymbols.readCharFromStream(input);
    script = CurrencySymbols.readCharFromStream(input);
    return success;
  }
  /**
   * Rebuilds both flag words from the fields, then writes everything in the same order readFlags
   * reads it. The first failed write makes all later writes skip.
   */
  public final boolean writeFlags(BufferStream output)
  {
    boolean success=true;
    char flags1,flags2;
    flags1 = 0;
    flags1|=(char)(isBold?1:0);//0
    flags1|=(char)(isItalic?4:0);//2
    flags1|=(char)(isUnderline?8:0);//3
    flags1|=(char)(isShadow?16:0);//4
    flags1|=(char)(isEmbossed?64:0);//6
    flags1|=(char)(isStrikethrough?128:0);//7
    flags1|=(char)(isAllCaps?256:0);//8
    flags1|=(char)(isSmallCaps?512:0);//9
    flags1|=(char)(hasKerning?1024:0);//10
    flags1|=(char)(isSubscript?2048:0);//11
    flags1|=(char)(isSuperscript?4096:0);//12
    flags1|=(char)(isHighlighted?8192:0);//13
    flags1|=(char)(isRightToLeft?32768:0);//15
    flags2 = 0;
    // Masking keeps fontCode inside its 7 bits, so it cannot spill into the hasFontCode bit.
    flags2 |= (char)(fontCode&0x007F);
    flags2 |= (char)(hasFontCode?0x0080:0);
    // level is a signed byte. A negative level sign-extends, but the char cast keeps only the low
    // 16 bits, so -1 still gives 0xFF00 and reads back as -1.
    flags2 |= (char)(level<<8);
    success = (success&&CurrencySymbols.writeChar(output, flags1));
    success = (success&&CurrencySymbols.writeChar(output, flags2));
    success = (success&&CurrencySymbols.writeInt(output, fontSize));
    success = (success&&CurrencySymbols.writeInt(output, spacing));
    success = (success&&CurrencySymbols.writeInt(output, 0));// padding
    success = (success&&CurrencySymbols.writeInt(output, indent));
    success = (success&&CurrencySymbols.writeInt(output, bullet));
    success = (success&&CurrencySymbols.writeChar(output, alignment));
    success = (success&&CurrencySymbols.writeChar(output, (char)0));// padding
    success = (success&&CurrencySymbols.writeInt(output, tabStops));
    success = (success&&CurrencySymbols.writeChar(output, language));
    success = (success&&CurrencySymbols.writeChar(output, script));
    return success;
  }
}
