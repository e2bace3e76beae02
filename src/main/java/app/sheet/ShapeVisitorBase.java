package app.sheet;

/**
 * Base of the record visitors that turn drawing records into shapes: the PowerPoint text and
 * slide reader (TextBlockNode) and the Word shape reader (ShapeRenderer). It keeps the shape
 * options it was made with, the shape being built and the groups that are open. A group shape
 * record comes first in its group container (0xF003); the shapes that follow it in that container
 * go into the group, so the group is closed when the walk leaves the container. It applies the
 * drawing properties of a shape record to the shape built for it, and the pictures they name.
 */
abstract class ShapeVisitorBase
  extends ObjectHolder2
{
  public EscherShapeOptions builder = null;
  public ConnectorShape current = null;
  public ObjectList groups = null;
  public ObjectList groupContainers = null;

  public ShapeVisitorBase(EscherShapeOptions builder)
  {
    this.builder = builder;
    this.current = null;
    this.groups = CurrencySymbols.newEmptyList();
    this.groupContainers = CurrencySymbols.newEmptyList();
  }

  @Override
  public void releaseMembers()
  {
    CurrencySymbols.releaseAll(this.groups);
    if (this.groups != null)
    {
      this.groups.release();
      this.groups = null;
    }
    CurrencySymbols.releaseAll(this.groupContainers);
    if (this.groupContainers != null)
    {
      this.groupContainers.release();
      this.groupContainers = null;
    }
  }

  /**
   * The shape that the last shape record built. A visitor that has built none asks the owner of
   * its child visitor, the visitor it works for.
   */
  public ConnectorShape getShape()
  {
    ConnectorShape shape = this.current;
    if (shape == null && this.child instanceof ShapeVisitor) {
      ObjectHolder2 owner = ((ShapeVisitor) this.child).owner;
      if (owner instanceof ShapeVisitorBase) {
        shape = ((ShapeVisitorBase) owner).getShape();
      }
    }
    return shape;
  }

  /**
   * The innermost open group, which takes the shapes built inside it; null outside any group.
   */
  public GroupShape getGroup()
  {
    GroupShape group = null;
    int n = CurrencySymbols.sizeOrZero(this.groups);
    if (n > 0) {
      group = (GroupShape) CurrencySymbols.itemAt(this.groups, n - 1);
    }
    return group;
  }

  /**
   * Opens a group: the shapes built until the walk leaves the group container that is being
   * visited now are added to it. records are the records that the walk is in, the innermost
   * last: this visitor's own, or those of the child visitor that it hands the drawing records
   * to, which tells it (closeGroups) when the walk leaves a group container.
   */
  public void addGroup(GroupShape group, ObjectList records)
  {
    RefCountedObject container = null;
    for (int i = CurrencySymbols.sizeOrZero(records) - 1; i >= 0 && container == null; i--) {
      RefCountedObject record = CurrencySymbols.itemAt(records, i);
      if (record instanceof ShapeChildList) {
        container = record;
      }
    }
    if (container == null) {
      container = CurrencySymbols.itemAt(records, CurrencySymbols.sizeOrZero(records) - 1);
    }
    CurrencySymbols.addItem(this.groups, group, true);
    CurrencySymbols.addItem(this.groupContainers, container, true);
  }

  /**
   * Closes the groups opened inside the container that the walk leaves, then lets the base drop
   * the record.
   */
  @Override
  public void detach(RefCountedObject record)
  {
    closeGroups(record);
    super.detach(record);
  }

  /**
   * Closes the groups opened inside the container that the walk leaves.
   */
  public final void closeGroups(RefCountedObject record)
  {
    int n = CurrencySymbols.sizeOrZero(this.groupContainers);
    while (n > 0 && CurrencySymbols.itemAt(this.groupContainers, n - 1) == record) {
      CurrencySymbols.removeLast(this.groupContainers, true);
      CurrencySymbols.removeLast(this.groups, true);
      n--;
    }
  }

  /**
   * Applies the drawing properties of a shape record (its OfficeArtFOPT) to the shape built last:
   * rotation, fill (type, colour, opacity, whether it is filled), line (colour, opacity, width,
   * dashing, whether there is one), the arrow heads of a connector, the adjust values of the
   * geometry and the anchoring of its text. The shape's own setters that record no undo step are
   * used, as for reading. Properties the record does not hold leave the shape's defaults.
   */
  public final void setProperties(GroupRecord3 properties) {
    ConnectorShape shape = this.current;
    if (properties == null || shape == null) {
      return;
    }
    PropertyEntry entry;
    if ((entry = properties.findChild('\u0004')) != null) {
      // rotation: degrees clockwise in 16.16 fixed point
      shape.storeRotation(Math.toRadians(entry.size / 65536.0));
    }
    if ((entry = properties.findChild('\u0180')) != null) {
      shape.setStrokeStyle(toFillType(entry.size));
    }
    if ((entry = properties.findChild('\u0181')) != null) {
      ColorProperty color = new ColorProperty();
      color.readFrom(entry);
      shape.getOrCreateFill().storeColor(toRgba(color));
      color.release();
    }
    if ((entry = properties.findChild('\u0182')) != null) {
      shape.getOrCreateFill().alpha = entry.size / 65536.0;
    }
    if ((entry = properties.findChild('\u01bf')) != null && (entry.size & (1 << 20)) != 0 && (entry.size & (1 << 4)) == 0) {
      // fillStyleBooleanProperties: fFilled in use and clear
      shape.setStrokeStyle(FillType2._ft_empty);
    }
    if ((entry = properties.findChild('\u01c0')) != null) {
      ColorProperty color = new ColorProperty();
      color.readFrom(entry);
      shape.storeLineColor(toRgba(color));
      color.release();
    }
    if ((entry = properties.findChild('\u01c1')) != null) {
      shape.setLineOpacityRaw(entry.size / 65536.0);
    }
    if ((entry = properties.findChild('\u01cb')) != null) {
      // lineWidth in EMUs, 12700 a point
      shape.setX(entry.size / 12700.0);
    }
    if ((entry = properties.findChild('\u01ce')) != null) {
      shape.setLineStyleRaw(toLineStyle(entry.size));
    }
    if ((entry = properties.findChild('\u01ff')) != null && (entry.size & (1 << 19)) != 0) {
      // lineStyleBooleanProperties: fLine when in use
      shape.setLineVisibleRaw((entry.size & (1 << 3)) != 0);
    }
    if (shape instanceof StrokeFillNode) {
      StrokeFillNode line = (StrokeFillNode) shape;
      if ((entry = properties.findChild('\u01d0')) != null) {
        line.assignStrokeColor(toArrowType(entry.size));
      }
      if ((entry = properties.findChild('\u01d1')) != null) {
        line.assignFillColor(toArrowType(entry.size));
      }
      if ((entry = properties.findChild('\u01d2')) != null) {
        line.assignStrokeWidth(toArrowSize(entry.size));
      }
      if ((entry = properties.findChild('\u01d3')) != null) {
        line.assignStrokeAlpha(toArrowSize(entry.size));
      }
      if ((entry = properties.findChild('\u01d4')) != null) {
        line.assignFillWidth(toArrowSize(entry.size));
      }
      if ((entry = properties.findChild('\u01d5')) != null) {
        line.assignFillAlpha(toArrowSize(entry.size));
      }
    }
    for (int i = 0; i < 10; i++) {
      // adjustValue to adjust10Value, in 1/21600 of the shape
      if ((entry = properties.findChild((char) (0x0147 + i))) != null) {
        setAdjustValue(shape, i, entry.size / 21600.0);
      }
    }
    if ((entry = properties.findChild('\u0087')) != null) {
      LayoutNode3 layout = shape.setHidden(false);
      if (layout != null) {
        layout.assignAlignment(Fill.fromCode(entry.size));
        layout.release();
      }
    }
  }

  /** The fill type of an MSOFILLTYPE: solid, pattern, texture and picture, or a shade. */
  private static FillType2 toFillType(int value) {
    switch (value) {
      case 0:
        return FillType2._ft_solid;
      case 1:
        return FillType2._ft_pattern;
      case 2:
      case 3:
        return FillType2._ft_image;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return FillType2._ft_gradient;
      default:
        return FillType2._ft_solid;
    }
  }

  /**
   * The dash style of an MSOLINEDASHING, the inverse of Bits.setLineStyle: the round dots of
   * dotSys, the square dots of dotGEL, the long dashes, and the other dashes.
   */
  private static LineStyle3 toLineStyle(int value) {
    switch (value) {
      case 0:
        return LineStyle3._ls_solid;
      case 2:
        return LineStyle3._ls_dotted_round;
      case 5:
        return LineStyle3._ls_dotted;
      case 7:
      case 9:
      case 10:
        return LineStyle3._ls_dashed_long;
      default:
        return LineStyle3._ls_dashed;
    }
  }

  /** The arrow head of an MSOLINEEND, the inverse of the one Bits writes. */
  private static ArrowType toArrowType(int value) {
    switch (value) {
      case 1:
        return ArrowType._as_triangle;
      case 2:
        return ArrowType._as_stealth;
      case 3:
        return ArrowType._as_diamond;
      case 4:
        return ArrowType._as_oval;
      case 5:
        return ArrowType._as_arrow;
      default:
        return ArrowType._as_none;
    }
  }

  /**
   * An arrow head width or length class (0 narrow or short, 1 medium, 2 wide or long) as a size
   * in the class that the shape views draw it by.
   */
  private static double toArrowSize(int value) {
    return value <= 0 ? 0.2 : value == 1 ? 0.4 : 0.75;
  }

  /**
   * Reads one drawing property of the shape built last that needs the document's pictures: an
   * entry of its OfficeArtFOPT, visited with the record's complex data and the offset of the
   * entry's data in it. The picture of a picture frame (pib, 0x0104) becomes the picture of a
   * picture shape, else the picture of its fill; the picture of a fill (fillBlip, 0x0186) is
   * offered down the child chain for the slide background first (fBackground of the shape's
   * OfficeArtFSP), else it fills the shape. Both name the picture by its place in the blip store
   * of media. The offset moves past the data of a complex entry. True when the shape took a
   * picture.
   */
  public boolean loadPictureFrom(RefCountedObject record, byte[] data, IntHolder offset, MediaEntry media)
  {
    if (!(record instanceof PropertyEntry)) {
      return false;
    }
    PropertyEntry entry = (PropertyEntry) record;
    if (entry.key.isLocked) {
      offset.value += entry.size;
      return false;
    }
    char id = entry.key.code;
    ConnectorShape shape = getShape();
    if ((id != 0x0104 && id != 0x0186) || shape == null || media == null) {
      return false;
    }
    ShapeRecord5 blip = media.getPicture(this.builder, entry.size);
    if (blip == null) {
      return false;
    }
    boolean done = false;
    if (id == 0x0186 && shape.parentGroup != null && shape.parentGroup.shapeData != null
        && shape.parentGroup.shapeData.flag1024) {
      done = tryPaint(shape, blip);
    }
    if (!done) {
      Cell picture = ShapeUtil.toPictureShape(blip);
      if (id == 0x0104 && shape instanceof PictureShape) {
        ((PictureShape) shape).setImage(picture);
      } else {
        shape.getOrCreateFill().storeImage(picture);
      }
      picture.release();
      done = true;
    }
    return done;
  }

  /**
   * Stores an adjust value of a geometry handle on the shape.
   */
  public abstract void setAdjustValue(ConnectorShape shape, int handleIndex, double adjustValue);

  /**
   * Resolves a color property into a packed color value.
   */
  public abstract int toRgba(ColorProperty color);

  /**
   * Writes text into a shape's text body.
   */
  public abstract void paintText(LayoutNode3 layout, TextBuffer3 text);
}
