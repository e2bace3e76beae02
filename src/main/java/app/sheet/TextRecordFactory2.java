/*
 * Chooses the child record for a text record header by its record type and returns false for any
 * type it does not handle. The text chars and text bytes cases also store the new atom in the
 * ShapeTable, line for chars and fill for bytes, and clear the other slot. A text header clears
 * both. After any of these cases, at most one slot holds an atom.
 */
package app.sheet;

final class TextRecordFactory2 extends WrapperRecord {
   @Override
   public boolean matches(ByteArrayStream in, ShapeTable table) {
      boolean z = true;
      switch(RecordType2.fromCode(this.props.recordType)) {
      case RT_OutlineTextRefAtom:
         this.child = new OutlineTextRef();
         break;
      case RT_TextHeaderAtom:
         this.child = new TextHeaderAtom();
         // A new header drops any text atom stored under the previous header.
         table.fill = null;
         table.line = null;
         break;
      case RT_TextCharsAtom:
         this.child = table.line = new TextCharsAtom();
         table.fill = null;
         break;
      case RT_TextBytesAtom:
         // Text bytes get a CenteredTextBytesAtom, whose visitChildren later centers the first
         // paragraph of the shape it is applied to.
         this.child = table.fill = new CenteredTextBytesAtom();
         table.line = null;
         break;
      case RT_StyleTextPropAtom:
         this.child = new StyleTextPropContainer2();
         break;
      case RT_SlideNumberMetaCharAtom:
         this.child = new SlideNumberMetaCharAtom();
         break;
      case RT_DateTimeMetaCharAtom:
         this.child = new DateTimeMetaAtom();
         break;
      case RT_GenericDateMetaCharAtom:
         this.child = new GenericDateAtom();
         break;
      case RT_HeaderMetaCharAtom:
         this.child = new MetaCharAtom();
         break;
      case RT_FooterMetaCharAtom:
         this.child = new FooterMetaCharacter();
         break;
      case RT_RtfDateTimeMetaCharAtom:
         this.child = new TextRecord64();
         break;
      case RT_TextBookmarkAtom:
         this.child = new TableBookmarkRecord();
         break;
      case RT_TextSpecialInfoAtom:
         this.child = new TimeAnimationSet();
         break;
      case RT_InteractiveInfo:
         this.child = new ChoiceRecord();
         break;
      case RT_TextInteractiveInfoAtom:
         // Interactive info atoms go through a second factory that picks the variant from the
         // instance field.
         this.child = new TextInteractiveInfoFactory();
         break;
      case RT_TextRulerAtom:
         this.child = new TextRulerRecord2();
         break;
      case RT_MasterTextPropAtom:
         this.child = new MasterTextPropList();
         break;
      default:
         z = false;
      }

      return z;
   }
}
