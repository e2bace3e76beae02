package app.sheet;

/**
 * Text bytes record that, when applied, puts its text into the target shape's last run and centers
 * that paragraph.
 */
final class CenteredTextBytesAtom extends RawTextAtom {
   public CenteredTextBytesAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextBytesAtom.typeCode);
   }

   @Override
   public void onRelease() {
   }

   @Override
   public void visitChildren(ObjectHolder2 target) {
      ConnectorShape shape;
      // Only a text block visitor applies it; the shape visitor of a drawing reads the text with
      // the rest of the text box. Targets with no resolvable shape are left unchanged.
      if(target instanceof TextBlockNode && (shape = ((TextBlockNode)target).getShape()) != null) {
         LayoutNode3 layout = shape.setHidden(true);
         TextBuffer3 text = this.getAsciiText();
         BulletParagraph content = layout.content;
         Sheet sheet = content.getBlock(0);
         ParagraphNode paragraph = (ParagraphNode) sheet.childAt(Integer.MAX_VALUE);
         ParagraphProperties4 properties = paragraph.getListInfo();
         properties.setAlignment(TextAlignment2._ta_center);
         TextRunRecord3 run = (TextRunRecord3) paragraph.childAt(Integer.MAX_VALUE);
         ((TextRunBase)run).setText(CurrencySymbols.newBuilder(text, true));
         // The local text and layout references are released once the run has its text.
         if(text != null) {
            text.release();
         }

         if(layout != null) {
            layout.release();
         }

      }
   }
}
