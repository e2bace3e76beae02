/*
 * Block container whose children are added through the superclass; layout node creation is
 * delegated to the StyleResolver passed to the constructor, which receives this container and the
 * createNew holder.
 */
package app.sheet;

final class BookmarkAwareVisitor extends BlockContainer {
  public StyleResolver converter = null;

  public BookmarkAwareVisitor(StyleResolver converter) {
    this.converter = converter;
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final boolean addElement(XmlNode v) {
    boolean r = false;
    if (super.addElement(v)) {
      r = true;
    } else if (v.equalsString("w:bookmarkStart")) {
      // Bookmark markers are recognised but not handled
    } else if (v.equalsString("w:bookmarkEnd")) {
      // Bookmark markers are recognised but not handled
    }
    // True only when the superclass accepted the node, so bookmark markers and any other
    // unaccepted node report false.
    return r;
  }

  @Override
  public final Paragraph createLayoutNode(IntHolder createNew) {
    Paragraph result;

    result = converter.createChildLayout(this, createNew);
    return result;
  }
}
