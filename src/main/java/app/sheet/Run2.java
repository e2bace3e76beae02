package app.sheet;

/**
 * Wraps one child element of a run. The element is classified lazily, on the first getter call,
 * and the result is cached in the fields below. Read those fields only through the getters,
 * because the getters call parse() first.
 */
public final class Run2 extends ShapeBase {
  public Run part = null;

  boolean parsed = false;
  public MutableText text2 = null;
  public ShapeAdapter drawing = null;
  private boolean hasTab = false;
  private boolean hasPtab = false;
  private boolean hasBr = false;
  public TextBuffer3 brType = null;
  public TextBuffer3 fldCharType = null;
  private boolean hasInstrText = false;
  public boolean isFootnote = false;
  public TextBuffer3 noteId = null;
  private boolean hasFootnoteRef = false;
  private boolean hasEndnoteRef = false;
  public TextBuffer3 commentId = null;

  /**
   * Starts unparsed. Nothing is read from the element until a getter triggers parse().
   */
  public Run2(Run part) {
    this.part = part;
    parsed = false;
    text2 = null;
    drawing = null;
    hasTab = false;
    hasPtab = false;
    hasBr = false;
    brType = null;
    fldCharType = null;
    hasInstrText = false;
    isFootnote = false;
    noteId = null;
    hasFootnoteRef = false;
    hasEndnoteRef = false;
    commentId = null;
  }

  /**
   * Releases the owned buffers and the drawing adapter. Each field is nulled, so a second call
   * releases nothing twice.
   */
  @Override
  public final void dispose() {
    if (text2 != null) {
      text2.release();
      text2 = null;
    }
    if (drawing != null) {
      drawing.release();
      drawing = null;
    }
    if (brType != null) {
      brType.release();
      brType = null;
    }
    if (fldCharType != null) {
      fldCharType.release();
      fldCharType = null;
    }
    if (noteId != null) {
      noteId.release();
      noteId = null;
    }
    if (commentId != null) {
      commentId.release();
      commentId = null;
    }
  }

  /**
   * Runs at most once. The first matching element name wins, so a run gets exactly one
   * classification. parsed is set even when nothing matches, so an unrecognised element is not
   * examined again.
   */
  private void parse() {
    TextBuffer3 name;

    if (!parsed) {
      name = part.getText();
      if (layout.matchesQualified(name, "t")) {
        // Regular text
        text2 = layout.getRawText(true);
      } else if (layout.matchesQualified(name, "delText")) {
        // Deleted text (in tracked changes)
        text2 = layout.getRawText(true);
      } else if (layout.matchesQualified(name, "drawing")) {
        // DrawingML drawing object
        drawing = new ShapeAdapter(this, true);
        drawing.element = layout;
      } else if (layout.matchesQualified(name, "pict")) {
        // Legacy VML drawing
        drawing = new ShapeAdapter(this, true);
        drawing.element = layout;
      } else if (layout.matchesQualified(name, "object")) {
        // OLE embedded object
        drawing = new ShapeAdapter(this, true);
        drawing.element = layout;
      } else if (layout.matchesQualified(name, "br")) {
        // Break (line, page, column)
        hasBr = true;
        // hasBr is true even when the break has no type attribute; brType then stays null.
        brType = layout.getAttribute(name, "type");
      } else if (layout.matchesQualified(name, "tab")) {
        // Tab character
        hasTab = true;
      } else if (layout.matchesQualified(name, "ptab")) {
        // Positioned tab (absolute position)
        hasPtab = true;
      } else if (layout.matchesQualified(name, "fldChar")) {
        // Field character (begin, separate, end)
        fldCharType = layout.getAttribute(name, "fldCharType");
      } else if (layout.matchesQualified(name, "instrText")) {
        // Field instruction text
        hasInstrText = true;
      } else if (layout.matchesQualified(name, "footnoteReference")) {
        // Footnote reference
        isFootnote = true;
        // Footnotes and endnotes share noteId, and isFootnote tells them apart. A reference
        // without an id counts as neither in isFootnote() and isEndnote().
        noteId = layout.getAttribute(name, "id");
      } else if (layout.matchesQualified(name, "footnoteRef")) {
        // Footnote reference mark
        hasFootnoteRef = true;
      } else if (layout.matchesQualified(name, "endnoteReference")) {
        // Endnote reference
        isFootnote = false;
        noteId = layout.getAttribute(name, "id");
      } else if (layout.matchesQualified(name, "endnoteRef")) {
        // Endnote reference mark
        hasEndnoteRef = true;
      } else if (layout.matchesQualified(name, "commentReference")) {
        // Comment reference
        commentId = layout.getAttribute(name, "id");
      } else if (layout.equalsString("mc:AlternateContent")) {
        // Matched by its full prefixed name rather than through the run's namespace prefix.
        XmlNode fallback;
        XmlNode choice;

        // mc:AlternateContent element contains alternate content with fallback
        fallback = layout.findChild("mc:Fallback", 0);
        // A drawing is created only when mc:Fallback exists. Its element is the pict inside the
        // fallback, or null when there is none, and its parent is the mc:Choice.
        if (fallback != null) {
          drawing = new ShapeAdapter(this, true);
          drawing.element = fallback.findChild(name, "pict", 0);
          choice = layout.findChild(new TextBuffer3("mc:Choice"), 0);
          drawing.parent = choice;
        }
      }
      parsed = true;
    }
  }

  /**
   * Returns a new builder that the caller owns and must release. Text takes priority over a tab,
   * and a tab over a positioned tab; every other kind yields an empty builder.
   */
  public final TextBuffer3 toNode() {
    MutableText builder = CurrencySymbols.newEmptyBuilder();
    if (hasText()) {
      CurrencySymbols.appendNonNull(builder, text2);
    } else if (hasTab()) {
      CurrencySymbols.appendChar(builder, '\t');
    } else if (hasPtab()) {
      // A positioned tab becomes one marker character.
      CurrencySymbols.appendChar(builder, (char)0x8a);
    } else if (hasFldChar()) {
      // Field characters don't add text content
    } else {
      // Other run types without text content
      hasInstrText();
    }
    return builder;
  }

  public final boolean hasText() {
    parse();
    if (text2 != null) return true;
    return false;
  }

  /**
   * Unlike hasText(), a present but empty text element gives false here.
   */
  public final boolean hasNonEmptyText() {
    parse();
    if (!CurrencySymbols.isLengthZero(text2)) {
      return true;
    }
    return false;
  }

  public final boolean hasDrawing() {
    parse();
    if (drawing != null) return true;
    return false;
  }

  /**
   * Builds the run's text only to measure it, then releases it.
   */
  private int countChars() {
    TextBuffer3 buffer;

    buffer = toNode();
    final int frag = CurrencySymbols.lengthOrZero(buffer);
    if (buffer != null) {
      buffer.release();
      buffer = null;
    }
    return frag;
  }

  /**
   * Text counts its characters, field characters and instruction text count 0, and each item in
   * the last group counts exactly 1. For example, "abc" gives 3 and a tab gives 1. footnoteRef,
   * endnoteRef and unrecognised elements give 0. The fldChar and instrText checks come before the
   * one-character group.
   */
  public final int getContentLength() {
    int frag = 0;

    parse();
    // Determine length based on run type
    if (hasText()) {
      // Regular text - count characters
      frag = countChars();
    } else if (hasFldChar()) {
      // Field characters don't add to length
    } else if (hasInstrText()) {
      // Field instructions don't add to length
    } else if (hasDrawing() || hasPtab() || hasTab() || hasBr() || isFootnote() || isEndnote() || hasCommentRef()) {
      // These elements count as 1 character
      ++frag;
    }
    return frag;
  }

  /**
   * Expects text2 to be non-null. An index beyond the current length is ignored without error;
   * otherwise the inserted text is written back to the element.
   */
  public final void insertAt(TextBuffer3 frag, int index) {
    if (index <= text2.length()) {
      // Insert text at specified position
      text2.insertTextAt(frag, index);
      syncText();
    }
  }

  /**
   * Empty input leaves both the text and the element untouched.
   */
  public final void append2(TextBuffer3 frag) {
    if (!CurrencySymbols.isLengthZero(frag)) {
      // Append text to existing content
      text2.append(frag);
      syncText();
    }
  }

  /**
   * Call after every change to text2 so the element and its xml:space flag match the field.
   */
  public final void syncText() {
    // Update XML element with current text content
    layout.setNamespace(text2);
    markSpacePreserve();
  }

  /**
   * Looks only at the first and last characters: tab, LF, VT, FF, CR, space, en space or em space.
   * For example, " a" gets xml:space="preserve" and "a b" does not. The attribute is only ever set
   * here, never removed.
   */
  private void markSpacePreserve() {
    boolean needsPreserve;
    int frag;

    // Mark text as space-preserving if it has leading or trailing whitespace
    needsPreserve = false;
    if (!CurrencySymbols.isLengthZero(text2)) {
      frag = CurrencySymbols.charAt((TextBuffer3)text2, 0);
      needsPreserve |= (frag >= 0x09 && frag <= 0x0d) | (frag == 0x20) | (frag == 0x2002) | (frag == 0x2003);
      frag = CurrencySymbols.charAt((TextBuffer3)text2, CurrencySymbols.lengthOf((TextBuffer3)text2) - 1);
      needsPreserve |= (frag >= 0x09 && frag <= 0x0d) | (frag == 0x20) | (frag == 0x2002) | (frag == 0x2003);
    }
    if (needsPreserve) {
      // Set xml:space attribute to preserve
      layout.setAttribute("xml:space", new TextBuffer3("preserve"));
    }
  }

  /**
   * Splits this run at frag1. Characters from frag1 onward move into a new run with its own "t"
   * element, placed after this run's element and after this run in part.content. For example,
   * "Hello" split at 2 leaves "He" here and puts "llo" in the new run. Expects 0 <= frag1 <=
   * length.
   */
  public final Run2 split(int frag1) {
    int length;
    TextBuffer3 frag2;
    Run2 run2;
    TextBuffer3 str;
    ObjectHolder4 index ;
    int elitems;

    str = part.getText();

    run2 = new Run2(part);

    // Get original text length
    length = CurrencySymbols.lengthOrZero((TextBuffer3)text2);

    // Get text after split position
    frag2 = CurrencySymbols.getSubstringFromEnd(text2, frag1);
    run2.text2 = CurrencySymbols.newBuilder(frag2, false);
    // The new run's text is set directly, so it is marked parsed to keep parse() from
    // reclassifying it from its element.
    run2.parsed = true;
    if (frag2 != null) {
      frag2.release();
      frag2 = null;
    }

    // Create new text element
    index = new ObjectHolder4();
    elitems = part.layout.findParentIndex(layout, index);
    index.detach();
    // The new element goes one position after this run's element.
    run2.layout = part.layout.createChild(str, "t", false, elitems + 1);
    // Written before the original is trimmed; the two syncs are independent.
    run2.syncText();

    // Remove text after split position from original
    CurrencySymbols.addPoint(text2, frag1, length - frag1);
    // Rewrites this run's element with the shortened text.
    syncText();

    // Insert new run after current one
    elitems = CurrencySymbols.indexOfItem(part.content, this);
    CurrencySymbols.insertItemAt(part.content, run2, elitems + 1, false);

    return run2;
  }

  /**
   * A drawing takes precedence over note references, and a run is handled as only one of them. For
   * a drawing, the target of its relationship, after "word/", is added to relations (the package
   * entries to leave out on save); an empty builder is used when the relationship has no target.
   * The relationship is then removed. A note reference removes its note from the notes part.
   */
  public final void writeReference() {
    SectionContext frag1;
    TextBuffer3 frag2;
    TextBuffer3 frag3;
    MutableText builder;

    frag1 = part.createLayout();

    // Handle drawing references
    if (hasDrawing()) {
      frag2 = drawing.getEmbedId();
      if (frag2 != null) {
        // Get drawing relationship
        frag3 = frag1.sectionStyle.numberingPart.getTarget(frag2);
        builder = CurrencySymbols.newBuilder(frag3, false);
        if (builder == null) {
          builder = new MutableText();
        }
        CurrencySymbols.appendAtZero(builder, new TextBuffer3("word/"));
        CurrencySymbols.addItem(frag1.sectionStyle.relations, builder, true);
        frag1.sectionStyle.numberingPart.removeById(frag2);
        if (builder != null) {
          builder.release();
          builder = null;
        }
        if (frag2 != null) {
          frag2.release();
          frag2 = null;
        }
      }
    } else if (isFootnote()) {
      // Handle footnote references
      frag1.sectionStyle.removeNote(false, noteId);
    } else if (isEndnote()) {
      // Handle endnote references
      frag1.sectionStyle.removeNote(true, noteId);
    }
  }

  // Getters
  public final boolean hasBr() {
    parse();
    return hasBr;
  }

  public final boolean hasTab() {
    parse();
    return hasTab;
  }

  public final boolean hasPtab() {
    parse();
    return hasPtab;
  }

  public final boolean hasFldChar() {
    parse();
    if (fldCharType != null) return true;
    return false;
  }

  public final boolean hasInstrText() {
    parse();
    return hasInstrText;
  }

  /**
   * True only for a footnoteReference that carried an id.
   */
  public final boolean isFootnote() {
    parse();
    if (isFootnote && noteId != null) return true;
    return false;
  }

  public final boolean hasFootnoteRef() {
    parse();
    return hasFootnoteRef;
  }

  /**
   * True only for an endnoteReference that carried an id.
   */
  public final boolean isEndnote() {
    parse();
    if (!isFootnote && noteId != null) return true;
    return false;
  }

  public final boolean hasEndnoteRef() {
    parse();
    return hasEndnoteRef;
  }

  public final boolean hasCommentRef() {
    parse();
    if (commentId != null) return true;
    return false;
  }
}
