/*
 * Keeps one flags byte for a ParagraphProperties5 subtype: setFlagsByte stores it and getByteFlags
 * returns it. The two boolean flag setters discard their argument, and createBody and hasFrame
 * always report false.
 */
package app.sheet;

final class IndentLevelProps extends ParagraphProperties5 {
   private byte kind;
   
   public IndentLevelProps() {
   }
   
   @Override
   public final void dispose() {
   }
   
   @Override
   public final void setFlagsByte(byte value) {
      this.kind = value;
   }
   
   @Override
   public final void setKeepLinesFlag(boolean value) {
   }
   
   @Override
   public final void setBorderFlag(boolean value) {
   }
   
   @Override
   public final byte getByteFlags() {
      return this.kind;
   }
   
   @Override
   public final boolean createBody() {
      return false;
   }
   
   @Override
   public final boolean hasFrame() {
      return false;
   }
   
   @Override
   public final RecordNode newInstance() {
      return new IndentLevelProps();
   }
   
   /**
    * Attaching and the check before it are left entirely to the base class.
    */
   @Override
   public final void attach(RecordNode node) {
      super.attach(node);
   }
   
   @Override
   public final boolean canAttach(RecordNode node) {
      return super.canAttach(node);
   }
}
