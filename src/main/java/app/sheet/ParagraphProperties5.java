/*
 * Holds one paragraph's layout attributes and converts them to and from a packed binary form: 13
 * bytes plus the nested borders record. read() fills the fields from a BinaryReader, writeData()
 * writes them back using the same bit positions, and lengthFor() reports how many bytes those
 * writes produce. attach() copies another instance's values, and canAttach() checks that each of
 * those values already matches. The instance owns its nested record objects and frees them in
 * releaseResources(); several bits pass through overridable hook methods that this class leaves
 * empty.
 */
package app.sheet;

class ParagraphProperties5 extends RecordNode
{
   /**
    * Stored in bits 0-2 of the first byte, so only codes 0-7 survive a round trip.
    */
   public HorizontalAlignment3 alignment;
   public boolean         keepTogether;
   public VerticalAlignment5 verticalAlignment;
   public boolean         widowControl;
   public ByteRecord      borders;
   public int             indentLevel;
   public boolean         keepWithNext;
   public ReadingOrder    readingOrder;

   /**
    * Each border style takes one 4-bit nibble of a char, so codes above 15 are truncated on write.
    */
   public BorderStyle2    borderTop;
   public BorderStyle2    borderLeft;
   public BorderStyle2    borderBottom;
   public BorderStyle2    borderRight;

   /**
    * Each BitCountValue's bitCount is packed into 7 bits, so only 0..127 round-trips; for example,
    * 130 is written as 130 & 0x7f = 2.
    */
   public BitCountValue leftIndent;
   public BitCountValue rightIndent;
   public int             lineSpacingRule;
   public BitCountValue spaceBefore;
   public BitCountValue spaceAfter;
   public BitCountValue lineSpacing;
   public BorderStyle2    shading;

   /**
    * Stored in the top 6 bits (26-31) of the 32-bit word, so codes 0-63 fit.
    */
   public FillPattern2    floatStyle;
   public BitCountValue frameX;
   public BitCountValue frameY;

   /**
    * Each instance allocates its own nested record objects, so two instances never share them and
    * attach() can copy into them in place.
    */
   public ParagraphProperties5()
   {
      alignment = HorizontalAlignment3.ALCNIL;
      keepTogether = false;
      verticalAlignment = VerticalAlignment5.ALCVTOP;
      widowControl = false;
      borders = new ByteRecord();
      indentLevel = 0;
      keepWithNext = false;
      readingOrder = ReadingOrder.READING_ORDER_CONTEXT;
      borderTop = BorderStyle2._BS_NONE;
      borderLeft = BorderStyle2._BS_NONE;
      borderBottom = BorderStyle2._BS_NONE;
      borderRight = BorderStyle2._BS_NONE;
      leftIndent = new BitCountValue();
      rightIndent = new BitCountValue();
      lineSpacingRule = 0;
      spaceBefore = new BitCountValue();
      spaceAfter = new BitCountValue();
      lineSpacing = new BitCountValue();
      shading = BorderStyle2._BS_NONE;
      floatStyle = FillPattern2.FLSNULL;
      frameX = new BitCountValue();
      frameY = new BitCountValue();
   }
   
   @Override
   public void releaseResources()
   {
      // After this the nested fields are null, so read, writeData, lengthFor, attach and canAttach
      // on this object would throw NullPointerException.
      if ( borders != null ) { borders.dispose(); borders = null; }
      if ( leftIndent != null ) { leftIndent.dispose(); leftIndent = null; }
      if ( rightIndent != null ) { rightIndent.dispose(); rightIndent = null; }
      if ( spaceBefore != null ) { spaceBefore.dispose(); spaceBefore = null; }
      if ( spaceAfter != null ) { spaceAfter.dispose(); spaceAfter = null; }
      if ( lineSpacing != null ) { lineSpacing.dispose(); lineSpacing = null; }
      if ( frameX != null ) { frameX.dispose(); frameX = null; }
      if ( frameY != null ) { frameY.dispose(); frameY = null; }
   }
   
   /**
    * keepLines is stored in keepTogether, which is bit 3 of the first byte, not in the keep-lines
    * hook.
    */
   public final void setLayout( HorizontalAlignment3 alignment, 
                                VerticalAlignment5 vAlignment, 
                                boolean        keepLines,
                                FillPattern2   frameStyle, 
                                int           rasterWidth, 
                                int           rasterHeight
                              )
   {
     this.alignment = alignment; 

     keepTogether = keepLines;

     this.verticalAlignment = vAlignment;
     this.floatStyle = frameStyle;

     frameX.bitCount = 64;
     frameY.bitCount = 65;
   }
   
   // Unpacks the bit fields in the same order writeData() packs them.
   public final boolean read( BinaryReader f )
   {
      // The byte is sign-extended when promoted, but each field is masked before shifting. For
      // example, 0x9A gives alignment 2, keepTogether true, vertical code 1 and widowControl true.
      byte data = CurrencySymbols.readByte( f );
      alignment   = HorizontalAlignment3.fromCode( data & 7 );
      keepTogether = (data & 8) != 0;
      verticalAlignment = VerticalAlignment5.fromCode( ( data & 0x70 ) >>> 4 );
      widowControl = (data & 0x80) != 0;
      
      // The borders record sits between the first and second bytes, matching where writeData
      // processes it.
      borders.read( f );
      
      byte dataB = CurrencySymbols.readByte( f );
      // Bit 5 of this byte is not read, and writeData always writes it as zero.
      indentLevel   = dataB & 0xF;
      keepWithNext  = ( dataB & 0x10 ) != 0;
      readingOrder  = ReadingOrder.fromCode( ( dataB & 0xC0 ) >>> 6 );
      
      // The whole third byte goes to a hook that does nothing in this class.
      setFlagsByte( CurrencySymbols.readByte( f ) );
      
      // Four 4-bit border styles, lowest nibble first: left, right, top, bottom.
      char dataC = CurrencySymbols.readCharSecond( f );
      borderLeft   = BorderStyle2.fromCode( dataC & 0xf     );
      borderRight  = BorderStyle2.fromCode( ( dataC & 0xf0 ) >>> 4 );
      borderTop    = BorderStyle2.fromCode( ( dataC & 0xf00 ) >>> 8 );
      borderBottom = BorderStyle2.fromCode( ( dataC & 0xf000 ) >>> 12 );
      
      char dataD = CurrencySymbols.readCharSecond( f );
      // For example, 0x4105 gives leftIndent 5, rightIndent 2 and lineSpacingRule 1.
      leftIndent.bitCount     = dataD & 0x7f;
      rightIndent.bitCount    = ( dataD & 0x3f80 ) >>> 7;
      lineSpacingRule = ( dataD & 0xC000 ) >>> 14;
      
      int data32 = CurrencySymbols.readIntThird( f );
      spaceBefore.bitCount    = data32 & 0x7f;
      spaceAfter.bitCount     = ( data32 & 0x3f80 ) >>> 7;
      lineSpacing.bitCount    = ( data32 & 0x1fc000 ) >>> 14;
      // Shading uses bits 21-24, and bit 25 goes to the keep-lines hook.
      shading = BorderStyle2.fromCode( ( data32 & 0x1e00000 ) >>> 21 );
      setKeepLinesFlag( ( data32 & 0x2000000 ) != 0 );
      // Because >>> follows the mask, the result is 0..63 even when the sign bit is set.
      floatStyle  = FillPattern2.fromCode( ( data32 & 0xfc000000 ) >>> 26 );
      
      char dataE = CurrencySymbols.readCharSecond( f );
      frameX.bitCount   = dataE & 0x7f;
      frameY.bitCount   = ( dataE & 0x3f80 ) >>> 7;
      // Bit 14 goes to a hook; bit 15 is not read.
      setBorderFlag( ( dataE & 0x4000 ) != 0 );
      
      // The method always reports success; it has no failure path of its own.
      return true;
   }
   
   @Override
   public final int lengthFor( Cursor2 c )
   {
      // The counts follow writeData's order: one byte each for the three single bytes, two for
      // each char and four for the 32-bit word, so the total is 13 plus the borders length.
      int len = 1 + borders.dataLength(); //   alignment byte + borders
      ++len;   //   m_indentLevel + m_keepWithNext + readingOrder
      ++len;   //   byte flags
      len += 2;   //   paragraph borders
      len += 2;   //   indent
      len += 4;   //   space
      len += 2;   //   frame
      return len;
   }
   
   
   @Override
   public final boolean writeData( Cursor2 c, AlignedReader f )
   {
      // The && chain short-circuits, so the first failed write stops the rest and makes the result
      // false. Each field is masked to its width before shifting, so an oversized value cannot
      // overwrite a neighboring field.
      return    CurrencySymbols.writeByte( f, 
                   ( (byte)           (
                        (byte)  (
                           ( (byte)     ( 
                                (byte) ( verticalAlignment.code & 7 ) << 4 ) 
                             | ( (byte) ( alignment.code & 7         )       )
                                | ( (byte) ( keepTogether          ? 8 : 0 ) )
                           ) 
                        ) | ( (byte)  ( widowControl           ? 128 : 0 ) )
                     )
                  )
               )
         &&    borders.matches( f )
         &&    CurrencySymbols.writeByte( f,
                  (byte) (
                     (byte) ( (byte) ( readingOrder.code & 3 ) << 6 )
                     | ( (byte) ( indentLevel & 0xf    )      )
                     | (byte) ( keepWithNext           ? 16 : 0 )
                  )
               )
         &&    CurrencySymbols.writeByte( f, getByteFlags()
               )
         &&    CurrencySymbols.writeCharSecond( f,
                  (char)   ( ( (char) ( borderLeft.code   & 0xf ) )
                 | ( (char) ( borderRight.code  & 0xf ) << 4 )
                 | ( (char) ( borderTop.code    & 0xf ) << 8 )
                 | ( (char) ( borderBottom.code & 0xf ) << 12 ) )
            )
         &&   CurrencySymbols.writeCharSecond( f,
                  (char)
                  (   ( (char) ( leftIndent.bitCount  & 0x7f ) )
                   | (char) ( (char) ( rightIndent.bitCount & 0x7f ) << 7 )
                   | (char) ( (char) ( lineSpacingRule      & 0x3 ) << 14 )
                  )
               )
         &&   CurrencySymbols.writeIntThird( f,
                  (
                     (
                        ( (  ( shading.code      & 0xf  ) << 21  )
                        | (  ( lineSpacing.bitCount  & 0x7f ) << 14  )
                        | (        ( spaceAfter.bitCount   & 0x7f ) << 7   )
                        | ( spaceBefore.bitCount  & 0x7f )
                        | ( createBody()          ? 0x2000000 : 0 )
                        ) |   (  ( floatStyle.code     & 0x3f ) << 26  )
                     )
                  )
               )
         &&   CurrencySymbols.writeCharSecond( f,
                  (char) (
                     (  (char) ( hasFrame() ? 16384 : 0 )  )
                     | ( (char) ( ( (char) ( frameX.bitCount  & 0x7f  ) )
                                | (char) ( (char) ( frameY.bitCount & 0x7f  ) << 7 ) ) )
                  )
               ) ;
   }
   
   /**
    * In this class these hooks discard what read passes them and make writeData emit zero for the
    * flags byte, bit 25 of the word and bit 14 of the last char. Because they are not final, a
    * subclass can override them to keep those bits.
    */
   public void setFlagsByte( byte f ) { ; }
   public void setKeepLinesFlag( boolean f ) { ; }
   public void setBorderFlag( boolean f ) { ; }
   public byte getByteFlags() { return (byte)0; }
   public boolean createBody() { return false; }
   public boolean hasFrame() { return false; }
   
   
   @Override
   public void attach( RecordNode cpy )
   {
      super.attach( cpy );
      // The cast throws ClassCastException if cpy is not a ParagraphProperties5.
      ParagraphProperties5 p5orig = (ParagraphProperties5) cpy;
      
      alignment = p5orig.alignment;
      keepTogether = p5orig.keepTogether;
      verticalAlignment = p5orig.verticalAlignment;
      widowControl = p5orig.widowControl;
      // Nested records are copied through their own attach, so this object keeps its own instances
      // and does not take over the source's.
      borders.attach( p5orig.borders );
      indentLevel = p5orig.indentLevel;
      keepWithNext = p5orig.keepWithNext;
      readingOrder = p5orig.readingOrder;
      borderTop = p5orig.borderTop;
      borderLeft = p5orig.borderLeft;
      borderBottom = p5orig.borderBottom;
      borderRight = p5orig.borderRight;
      leftIndent.attach( p5orig.leftIndent );
      rightIndent.attach( p5orig.rightIndent );
      lineSpacingRule = p5orig.lineSpacingRule;
      spaceBefore.attach( p5orig.spaceBefore );
      spaceAfter.attach( p5orig.spaceAfter );
      lineSpacing.attach( p5orig.lineSpacing );
      shading = p5orig.shading;
      floatStyle = p5orig.floatStyle;
      frameX.attach( p5orig.frameX );
      frameY.attach( p5orig.frameY );

   }
   
   
   @Override
   public boolean canAttach( RecordNode cpy )
   {
      boolean canAttach = super.canAttach( cpy ); 
      // The cast runs even when super.canAttach returned false, so a record of another type throws
      // rather than returning false.
      ParagraphProperties5 spOrig = (ParagraphProperties5) cpy;
     
      // The method returns true only if the same fields that attach copies are already equal, with
      // nested records compared through their own canAttach. Hook-held bits are not compared.
      return canAttach && alignment == spOrig.alignment
             && keepTogether == spOrig.keepTogether
             && verticalAlignment == spOrig.verticalAlignment
             && widowControl == spOrig.widowControl
             && borders.canAttach( spOrig.borders )
             && indentLevel == spOrig.indentLevel
             && keepWithNext == spOrig.keepWithNext
             && readingOrder == spOrig.readingOrder
             && borderTop == spOrig.borderTop
             && borderLeft == spOrig.borderLeft
             && borderBottom == spOrig.borderBottom
             && borderRight == spOrig.borderRight
             && leftIndent.canAttach( spOrig.leftIndent )
             && rightIndent.canAttach( spOrig.rightIndent )
             && lineSpacingRule == spOrig.lineSpacingRule
             && spaceBefore.canAttach( spOrig.spaceBefore )
             && spaceAfter.canAttach( spOrig.spaceAfter )
             && lineSpacing.canAttach( spOrig.lineSpacing )
             && shading == spOrig.shading
             && floatStyle == spOrig.floatStyle
             && frameX.canAttach( spOrig.frameX )
             && frameY.canAttach( spOrig.frameY );
             
   }
   
}
