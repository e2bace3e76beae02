package app.sheet;

final class DrawingRecord extends RecordBase {
  public DrawingBody content = null;

  public DrawingRecord() {
    super((byte) 0x0f, (char) 0, (char) RecordType2.RT_Drawing.code);
    content = new DrawingBody();
  }

  @Override
  public final void dispose() {
    if (content != null) {
      content.release();
      content = null;
    }
  }

  /**
   * The visitor must be a ShapeTable. Binding happens even after a failed read; the read result is
   * returned. The table hands out no shape id up to the drawing's last one (its FDG's spidCur).
   */
  @Override
  public final boolean acceptsWith(ByteArrayStream source, IdCounter visitor) {
    ShapeTable shapeTable = (ShapeTable) visitor;
    boolean loaded = content.readFrom(source);
    content.bindContext(shapeTable);
    shapeTable.reserve(content.header2.height);
    return loaded;
  }

  @Override
  public final boolean isEligibleWith(BufferStream output, IdCounter visitor) {
    return content.writeTo(output);
  }

  @Override
  public final void visitChildren(ObjectHolder2 holder) {
    NullVisitor visitor = holder.findChild();
    content.accept(visitor);
    // The child visitor obtained from the holder is handed back after the walk.
    ObjectHolder2.releaseChild(visitor);
  }
}
