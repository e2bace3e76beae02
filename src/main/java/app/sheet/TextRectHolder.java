package app.sheet;

import com.valroro.iphone.TEXT_RECT;

/**
 * A mutable box around one text rectangle that callbacks can replace.
 */
public final class TextRectHolder {
  public TEXT_RECT rect;

  public TextRectHolder(TEXT_RECT rect) {
    this.rect = rect;
  }
}
