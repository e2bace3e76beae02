package app.sheet;

final class TextRecordFactory extends WrapperRecord {
  public TextRecordFactory() {
  }

  @Override
  public final boolean matches(ByteArrayStream bb, ShapeTable table) {
    boolean ok = true;

    switch (RecordType2.fromCode(props.recordType)) {
    case RT_SlidePersistAtom:
      replacement = new SlidePersistAtom2();
      table.line = null;
      table.fill = null;
      break;
    case RT_TextHeaderAtom:
      replacement = new TextHeaderAtom();
      table.line = null;
      table.fill = null;
      break;
    case RT_TextCharsAtom: {
      TextCharsAtom atom = new TextCharsAtom();
      table.line = atom;
      table.fill = null;
      replacement = atom;
      break;
    }
    case RT_TextBytesAtom: {
      CenteredTextBytesAtom atom = new CenteredTextBytesAtom();
      table.fill = atom;
      table.line = null;
      replacement = atom;
      break;
    }
    case RT_StyleTextPropAtom:
      replacement = new StyleTextPropContainer2();
      break;
    case RT_SlideNumberMetaCharAtom:
      replacement = new SlideNumberMetaCharAtom();
      break;
    case RT_DateTimeMetaCharAtom:
      replacement = new DateTimeMetaAtom();
      break;
    case RT_GenericDateMetaCharAtom:
      replacement = new GenericDateAtom();
      break;
    case RT_HeaderMetaCharAtom:
      replacement = new MetaCharAtom();
      break;
    case RT_FooterMetaCharAtom:
      replacement = new FooterMetaCharacter();
      break;
    case RT_RtfDateTimeMetaCharAtom:
      replacement = new TextRecord64();
      break;
    case RT_TextBookmarkAtom:
      replacement = new TableBookmarkRecord();
      break;
    case RT_TextSpecialInfoAtom:
      replacement = new TimeAnimationSet();
      break;
    case RT_InteractiveInfo:
      replacement = new ChoiceRecord();
      break;
    case RT_TextInteractiveInfoAtom:
      replacement = new TextInteractiveInfoFactory();
      break;
    default:
      ok = false;
      break;
    }

    return ok;
  }
}
