/*
 * Picks the record class for one entry of a slide's text list from the header's record type. For
 * text atoms it also records the new atom in the shape table, using line for char text and fill
 * for byte text. Each assignment clears the other, so at most one is set. Persist and text header
 * records clear both, while style, meta-character and info records leave them unchanged, so those
 * records see the most recent text atom.
 */
package app.sheet;

final class TextRecordFactory extends WrapperRecord {
  public TextRecordFactory() {
  }

  @Override
  public final boolean matches(ByteArrayStream bb, ShapeTable table) {
    boolean ok = true;

    switch (RecordType2.fromCode(props.recordType)) {
    case RT_SlidePersistAtom:
      child = new SlidePersistAtom2();
      // A new slide or text header ends the current text, so neither reference carries over.
      table.line = null;
      table.fill = null;
      break;
    case RT_TextHeaderAtom:
      child = new TextHeaderAtom();
      table.line = null;
      table.fill = null;
      break;
    case RT_TextCharsAtom: {
      TextCharsAtom atom = new TextCharsAtom();
      // The Unicode text atom becomes the current text for the records that follow.
      table.line = atom;
      table.fill = null;
      child = atom;
      break;
    }
    case RT_TextBytesAtom: {
      CenteredTextBytesAtom atom = new CenteredTextBytesAtom();
      // The byte text atom becomes the current text, and any char atom is forgotten.
      table.fill = atom;
      table.line = null;
      child = atom;
      break;
    }
    case RT_StyleTextPropAtom:
      child = new StyleTextPropContainer2();
      break;
    case RT_SlideNumberMetaCharAtom:
      child = new SlideNumberMetaCharAtom();
      break;
    case RT_DateTimeMetaCharAtom:
      child = new DateTimeMetaAtom();
      break;
    case RT_GenericDateMetaCharAtom:
      child = new GenericDateAtom();
      break;
    case RT_HeaderMetaCharAtom:
      child = new MetaCharAtom();
      break;
    case RT_FooterMetaCharAtom:
      child = new FooterMetaCharacter();
      break;
    case RT_RtfDateTimeMetaCharAtom:
      child = new TextRecord64();
      break;
    case RT_TextBookmarkAtom:
      child = new TableBookmarkRecord();
      break;
    case RT_TextSpecialInfoAtom:
      child = new TimeAnimationSet();
      break;
    case RT_InteractiveInfo:
      child = new ChoiceRecord();
      break;
    case RT_TextInteractiveInfoAtom:
      child = new TextInteractiveInfoFactory();
      break;
    default:
      // An unknown type makes matches fail, which the reading loop treats as a failure.
      ok = false;
      break;
    }

    return ok;
  }
}
