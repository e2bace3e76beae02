/*
 * A drawing-group record whose body is a ShapePropertiesRecord created with it. Reading and
 * writing go to that body's field methods and ignore the visitor, and dispose releases the body
 * and clears the field.
 */
package app.sheet;

final class DrawingGroupRecord extends RecordBase {
  public ShapePropertiesRecord content = null;

  public DrawingGroupRecord() {
    super((byte) 0x0f, (char) 0, (char) RecordType2.RT_DrawingGroup.code);
    content = new ShapePropertiesRecord();
  }

  @Override
  public final void dispose() {
    if (content != null) {
      content.release();
      content = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream source, IdCounter visitor) {
    return content.readFields(source);
  }

  @Override
  public final boolean isEligibleWith(BufferStream output, IdCounter visitor) {
    return content.writeFields(output);
  }
}
