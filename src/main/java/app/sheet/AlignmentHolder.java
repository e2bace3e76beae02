/*
 * Mutable holder for a paragraph alignment, starting at _na_left.
 */
package app.sheet;

public final class AlignmentHolder {
  ParagraphAlignment alignment = ParagraphAlignment._na_left;

  public AlignmentHolder() {
    super();
    this.alignment = ParagraphAlignment._na_left;
  }
  
}
