/*
 * Paragraph formatting event. Every format field is a nullable box set once in the constructor,
 * and toString appends only the non-null fields after describe(). applyToText is the one mutable
 * field: it starts true, and markTextView can only force it to true, returning the event so the
 * call can be chained.
 */
package app.sheet;

import com.valroro.notes.ShapeTextView;
import com.valroro.wordprocessor.CoreTextScrollView;

public class ParagraphFormatEvent extends ValueHolder<EventType>
{
  public final TextAlignment2 alignment;
  public final Boolean bullets, numbers,
  indentLeft, indentRight, widowControl, rtl, keepNext;
  public final Float lineSpacing, spaceBefore, spaceAfter;
  public final Integer columnCount;
  /**
   * No code here sets it to false, because markTextView only ever sets it to true.
   */
  public boolean applyToText = true;

  public ParagraphFormatEvent(
  EventType type,
  TextAlignment2 alignment,
  Boolean bullets, Boolean numbers,
  Boolean indentLeft, Boolean indentRight,
  Float lineSpacing, Boolean widowControl,
  Float spaceBefore, Float spaceAfter,
  Integer columnCount, Boolean isRTL, Boolean keepNext)
  {
    super(type);
    this.alignment = alignment;

    this.bullets = bullets; this.numbers = numbers;

    this.indentLeft = indentLeft;
    this.indentRight = indentRight;

    this.lineSpacing = lineSpacing;
    this.widowControl = widowControl;

    this.spaceBefore = spaceBefore;
    this.spaceAfter = spaceAfter;

    this.columnCount = columnCount;
    // The isRTL argument is stored in rtl and printed under the label isRTL.
    this.rtl = isRTL;

    this.keepNext = keepNext;
  }

  public final ParagraphFormatEvent markTextView(CoreTextScrollView view)
  {
    // For any view that is not a ShapeTextView, including null because instanceof is false for
    // null, the flag becomes true; for a ShapeTextView the flag keeps its current value.
    applyToText = !(view instanceof ShapeTextView) ? true : applyToText;
    return this;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(alignment != null) sb.append("::align=").append(alignment);
    if(bullets != null) sb.append("::bullets=").append(bullets);
    if(numbers != null) sb.append("::numbers=").append(numbers);
    if(indentLeft != null) sb.append("::indentLeft=").append(indentLeft);
    if(indentRight != null) sb.append("::indentRight=").append(indentRight);
    if(lineSpacing != null) sb.append("::lineSpacing=").append(lineSpacing);
    if(widowControl != null) sb.append("::widowControl=").append(widowControl);
    if(spaceBefore != null) sb.append("::spaceBefore=").append(spaceBefore);
    if(spaceAfter != null) sb.append("::spaceAfter=").append(spaceAfter);
    if(columnCount != null) sb.append("::columnCount=").append(columnCount);
    if(rtl != null) sb.append("::isRTL=").append(rtl);
    if(keepNext != null) sb.append("::keepNext=").append(keepNext);
    return sb.toString();
  }
}
