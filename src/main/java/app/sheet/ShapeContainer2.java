/*
 * Keeps a shape tree under its root group, plus fill and line formats that resolve through the
 * parent chain. Changes are mirrored into one of two backing stores: a binary slide record
 * (slideAtom) or a part (sharedInfo). Most add methods hand the work to children and then call
 * context.enable(). The flag changers wrap their work in readFlag(true) and a second readFlag call
 * that passes back the first call's result. copyTo rebuilds a container inside another: it sets
 * the inheritance flag, copies the resolved fill, then walks the tree through copyChildren, which
 * swaps target.children while it copies a group so that the nested shapes land in the group's
 * copy.
 */
package app.sheet;

/**
 * Holds a tree of shapes plus its own fill and line formats. Where a format is not set here it
 * comes from the parent chain unless ignoreInherited is set. Each change calls
 * context.enable().
 */
public class ShapeContainer2 extends RefCountedObject
{
  /**
   * Root group of the tree. Every add method and indexOf go through it, and copyChildren replaces
   * it for a while with a group's copy.
   */
  public GroupShape children;
  public ShapeHolder4 extraData;
  public TextBuffer3 fill;
  public boolean ignoreInherited;
  public ShapeGroup3 context;
  /**
   * Own fill format. When it is null, getInheritedFill looks to the parent chain.
   */
  private FillFormat fillProps;
  /**
   * Own line format, resolved the same way through getInheritedLine.
   */
  private ColorAdjustment lineProps;
  /**
   * Next container up the inheritance chain. getRootParent skips LayoutNoneShape links in it.
   */
  public ShapeContainer2 parent;
  private ObjectList objectList;
  /**
   * Binary slide record that changes are mirrored into. setIgnoreInherited and copyChildren use it
   * before sharedInfo when both are set.
   */
  public SlideRecordBase slideAtom;
  public NotesContainerRecord shapeInfo;
  public int position;
  public BlipStoreEntryRecord textStyle;
  /**
   * Part that changes are mirrored into when slideAtom is null.
   */
  public BasePart sharedInfo;
  /**
   * Wrapper whose slideCache decides whether copyTo shares the slide with the target.
   */
  public SlideWrapper persist;

  public ShapeContainer2(ShapeGroup3 context)
  {
    this.fill = null;
    this.ignoreInherited = false;
    this.fillProps = null;
    this.lineProps = null;
    this.parent = null;
    // persist and children are created here and owned by this container; dispose releases persist
    // and detaches the children.
    this.persist = new SlideWrapper(this);
    this.context = context;
    this.children = new GroupShape(this, true);
    this.extraData = null;
    this.objectList = null;
    this.slideAtom = null;
    this.shapeInfo = null;
    this.position = 0;
    this.textStyle = null;
    this.sharedInfo = null;
  }

  @Override
  public void dispose()
  {
    // Each owned reference is released once and then cleared, so a field never keeps a released
    // object.
    if (this.fill != null)
    {
      this.fill.release();
      this.fill = null;
    }
    if (this.fillProps != null)
    {
      this.fillProps.release();
      this.fillProps = null;
    }
    if (this.lineProps != null)
    {
      this.lineProps.release();
      this.lineProps = null;
    }

    this.children.detachChild(this);
    if (this.persist != null)
    {
      this.persist.release();
      this.persist = null;
    }
    if (this.extraData != null)
    {
      this.extraData.release();
      this.extraData = null;
    }
    CurrencySymbols.releaseAll((ObjectList) null);
  }

  /**
   * Passes flag to context.setEnabled and returns its result, or true when there is no context.
   * Callers keep the result of a readFlag(true) call and pass it back when they are done.
   */
  public final boolean readFlag(boolean flag)
  {
    boolean bool = true;
    if (this.context != null)
    {
      bool = this.context.setEnabled(flag);
    }
    return bool;
  }

  /**
   * Releases the held buffer and keeps a retained reference to the new one, so the caller still
   * owns its own reference; null clears the fill.
   */
  public final void setFill(TextBuffer3 fill)
  {
    if ((this.fill != null) && (this.fill != null))
    {
      this.fill.release(); this.fill = null;
    }
    this.fill = ((TextBuffer3)(fill == null ? null : fill.retain()));
  }

  /**
   * Records the flag and writes it into whichever backing store is set, slideAtom first, then
   * sharedInfo; with neither set, only the field changes. context must be non-null here, because
   * enable is called on it directly.
   */
  private void setIgnoreInherited(boolean ignore)
  {
    boolean bool = readFlag(true);
    this.ignoreInherited = ignore;

    if (this.slideAtom != null)
    {
      ChartPartConverter.setHidden((SlideRecord) this.slideAtom,
        ignore);
    }
    else if (this.sharedInfo != null)
    {
      PresentationBuilder.setShowMasterShapes(this.sharedInfo,
        ignore);
    }
    this.context.enable();

    readFlag(bool);
  }

  /**
   * Returns parent, except that a LayoutNoneShape parent is passed over by asking it for its own
   * root parent. With this under A (a LayoutNoneShape) under B, the result is B. The result is
   * null when there is no parent.
   */
  public final ShapeContainer2 getRootParent()
  {
    return this.parent instanceof LayoutNoneShape ? this.parent
      .getRootParent() : this.parent;
  }

  /**
   * Replaces any own fill with a fresh one set to empty, so nothing is inherited from the parent
   * afterwards.
   */
  public final void setNoFill()
  {
    boolean bool = readFlag(true);
    FillFormat fillFormat = resetFill();
    fillFormat.setFillType(FillType2._ft_empty);
    this.context.enable();

    readFlag(bool);
  }

  /**
   * Starts from a fresh fill, so earlier settings are dropped. The color goes through
   * Bits.toColorValue, and a converted value of -256 gives an empty fill instead of a solid one.
   */
  public final void setFillColor(int color)
  {
    boolean bool = readFlag(true);
    int i = Bits.toColorValue(color);
    FillFormat fillFormat = resetFill();

    if (i != -256)
    {
      fillFormat.applyColor(i);
      fillFormat.setFillType(FillType2._ft_solid);
    }
    else
    {
      fillFormat.setFillType(FillType2._ft_empty);
    }

    this.context.enable();
    readFlag(bool);
  }

  public final void setLineWidth(int value)
  {
    FillFormat fillFormat = resetFill();
    fillFormat.storeColor(value);
    fillFormat.storeFillType(FillType2._ft_solid);
  }

  /**
   * Returns the placeholder at index, retained for the caller, or null when Bits gives no list or
   * the slot is empty.
   */
  public final ShapeCopier getPlaceholder(int index)
  {
    ShapeCopier placeholder = null;
    ObjectList placeholders;
    if ((placeholders = Bits.getPlaceholders(this)) != null)
    {
      // The item is retained before the list and its items are released, so the returned reference
      // outlives them.
      placeholder = (ShapeCopier)(CurrencySymbols.itemAt(placeholders, index) == null ? null : CurrencySymbols.itemAt(placeholders, index).retain());

      CurrencySymbols.releaseAll(placeholders);
      if (placeholders != null)
      {
        placeholders.release();
      }
    }
    return placeholder;
  }

  /**
   * Searches the whole tree through indexOfDeep, not just the direct children.
   */
  public final int indexOf(ShapeNode3 node)
  {
    return this.children.indexOfDeep(node);
  }

  /**
   * Counts the shapes at the first level that holds something other than a single auto-size group.
   * A root holding one auto-size group of three shapes gives 3; a root of two shapes gives 2,
   * whatever they are.
   */
  public final int getDepth()
  {
    GroupShape group = this.children;

    // Descend while the group holds exactly one auto-size subgroup.
    while (true)
    {
      ShapeNode3 child;
      if ((CurrencySymbols.sizeOf((NodeArray) group.children) != 1) || !((child = group.getChild(0)) instanceof GroupShape) || !((GroupShape) child).isAutoSize())
      {
        break;
      }
      group = (GroupShape) child;
    }

    return CurrencySymbols.sizeOf((NodeArray) group.children);
  }

  /**
   * Walks up the parent chain to the nearest own fill. A container that has no own fill and has
   * ignoreInherited set ends the walk with null, as does the top of the chain. ignoreInherited has
   * no effect when an own fill exists.
   */
  public final FillFormat getInheritedFill()
  {
    FillFormat fillFormat = this.fillProps;
    if ((fillFormat == null) && (this.parent != null))
    {
      fillFormat = this.ignoreInherited ? null : 
        this.parent.getInheritedFill();
    }
    return fillFormat;
  }

  /**
   * Gives this container an own fill, seeded from the fill it would otherwise inherit. An existing
   * own fill is returned untouched.
   */
  public final FillFormat getOrCreateFill()
  {
    if (this.fillProps == null)
    {
      // The inherited fill must be read before fillProps is set, or the lookup would find the new,
      // empty format.
      FillFormat fillFormat = getInheritedFill();
      this.fillProps = new FillFormat(this);
      if (fillFormat == null)
      {
        fillFormat = this.context == null ? null : 
          null;
      }
      // context.enable() runs only when state was copied.
      if (fillFormat != null)
      {
        fillFormat.copyStateTo(this.fillProps);
        this.context.enable();
      }
    }
    return this.fillProps;
  }

  /**
   * Discards any own fill and installs a blank one without calling context.enable(); setNoFill and
   * setFillColor call it after setting up the result.
   */
  public final FillFormat resetFill()
  {
    if (this.fillProps != null)
    {
      this.fillProps.release(); this.fillProps = null;
    }
    this.fillProps = new FillFormat(this);
    return this.fillProps;
  }

  /**
   * Does for the line format what resetFill does for the fill.
   */
  public final ColorAdjustment resetLine()
  {
    if (this.lineProps != null)
    {
      this.lineProps.release(); this.lineProps = null;
    }
    this.lineProps = new ColorAdjustment(this);
    return this.lineProps;
  }

  /**
   * Returns null in this class; the method is not final, so a subclass can supply a paint.
   */
  public TextBuffer3 getFillPaint()
  {
    return null;
  }

  public TextBuffer3 getLinePaint()
  {
    return null;
  }

  /**
   * Resolves the line format exactly as getInheritedFill resolves the fill.
   */
  public final ColorAdjustment getInheritedLine()
  {
    ColorAdjustment lineFormat = this.lineProps;
    if ((lineFormat == null) && (this.parent != null))
    {
      lineFormat = this.ignoreInherited ? null : 
        this.parent.getInheritedLine();
    }
    return lineFormat;
  }

  /**
   * Created on first request and kept until dispose.
   */
  public final ShapeHolder4 getExtraData()
  {
    if (this.extraData == null)
    {
      this.extraData = new ShapeHolder4();
    }
    return this.extraData;
  }

  public final ConnectorShape2 addLine(double x, double y, double width, double height)
  {
    return addShape(ConnectorType._ct_straight, x, y, width, height);
  }
  /**
   * Like the other non-final add methods, it can be overridden by a subclass, and copyChildren
   * creates its copies through these overridable methods.
   */
  public ConnectorShape2 addShape(ConnectorType type, double x, double y, double width, double height) {
    ConnectorShape2 connector = addShapeInternal(type, x, y, width, height);
    this.context.enable();
    return connector;
  }
  public final ConnectorShape2 addShapeInternal(ConnectorType type, double x, double y, double width, double height)
  {
    ConnectorShape2 connector = this.children.addShape(type, x, y, width, height);

    this.context.enable();
    return connector;
  }

  public RoundRectShape addRect2(double x, double y, double width, double height)
  {
    RoundRectShape roundRectShape = addNamedRect(new TextBuffer3("rect"), x, y, width, height);

    this.context.enable();
    return roundRectShape;
  }

  public final RoundRectShape addNamedRect(TextBuffer3 name, double x, double y, double width, double height)
  {
    RoundRectShape roundRectShape = this.children.addShapeOfType(name, x, y, width, height);

    this.context.enable();
    return roundRectShape;
  }

  /**
   * The rect goes into the first direct child that is a group. When there is no such child it goes
   * to the top level through addNamedRect, so that a subclass mirrors it into its backing store
   * once, as the placeholder it is. Either way it is then tagged with placeholderType.
   */
  public final RoundRectShape addFilledRect(double x, double y, double width, double height, PlaceholderType placeholderType)
  {
    RoundRectShape roundRectShape = null;
    int count = CurrencySymbols.sizeOrZero((NodeArray) this.children.children);
    for (int j = 0; j < count; j++)
    {
      ShapeNode3 node;
      if ((node = (ShapeNode3)CurrencySymbols.itemAt(this.children.children, j)) instanceof GroupShape)
      {
        GroupShape group = (GroupShape)node;
        roundRectShape = group.addShapeOfType(new TextBuffer3("rect"), x, y, width, height);

        break;
      }
    }
    if (roundRectShape == null)
    {
      roundRectShape = addNamedRect(new TextBuffer3("rect"), x, y, width, height);
    }
    roundRectShape.layerType = placeholderType;
    this.context.enable();
    return roundRectShape;
  }

  public EllipseShape addTextBox(double x, double y, double width, double height)
  {
    EllipseShape ellipseShape = this.children.addEllipse(x, y, width, height);

    this.context.enable();
    return ellipseShape;
  }

  /**
   * Only 4, 5, 6 and 8 sides get a name. Any other count, such as the 0 that copyChildren passes,
   * leaves name null, and it is passed on as is.
   */
  public PolygonShape addPolygon(double x, double y, double width, double height, int sides)
  {
    TextBuffer3 name = null;
    switch (sides)
    {
    case 4:
      name = new TextBuffer3("diamond");
      break;
    case 5:
      name = new TextBuffer3("pentagon");
      break;
    case 6:
      name = new TextBuffer3("hexagon");
      break;
    case 8:
      name = new TextBuffer3("octagon");
    }

    PolygonShape polygonShape = addPolygonShape(name, x, y, 
      width, height, sides);

    this.context.enable();
    return polygonShape;
  }

  /**
   * Unlike the other add helpers, this one does not call context.enable(); addPolygon does that
   * afterwards.
   */
  public final PolygonShape addPolygonShape(TextBuffer3 name, double x, double y, double width, double height, int sides)
  {
    PolygonShape polygonShape = this.children.addPolygon(name, x, y, 
      width, height, sides);

    return polygonShape;
  }

  public TriangleShape addTriangle(double x, double y, double width, double height)
  {
    TriangleShape triangleShape = this.children.addTriangleOfType(new TextBuffer3(
      "triangle"), x, y, width, height);

    this.context.enable();
    return triangleShape;
  }

  public TriangleShape addArc(double x, double y, double width, double height, boolean flag)
  {
    TriangleShape triangleShape = this.children.addTriangle(x, y, width, height, flag);

    this.context.enable();
    return triangleShape;
  }

  public GroupShape addGroup()
  {
    GroupShape group = this.children.addGroup();
    this.context.enable();
    return group;
  }

  public PictureShape addFreeform(double x, double y, double width, double height)
  {
    PictureShape pictureShape = this.children.addRectangle(x, y, width, height);

    this.context.enable();
    return pictureShape;
  }

  public PictureShape addChart(double x, double y, double width, double height, ByteBlock2 data, ImageType format)
  {
    ImageType imageType = ImageType._it_unknown;
    return null;
  }

  public PathShape addCustomShape(double x, double y, double width, double height, TextBuffer3 name)
  {
    PathShape pathShape = this.children.addPath(x, y, 
      width, height, name);

    this.context.enable();
    return pathShape;
  }

  public void appendChild(ShapeNode3 node)
  {
    boolean bool = readFlag(true);
    this.children.removeChild(node);
    this.context.enable();

    readFlag(bool);
  }

  public void insertChild(ShapeNode3 node, int index)
  {
    this.children.moveChildTo(node, index);
    this.context.enable();
  }

  /**
   * The fill copied is the resolved one, so a fill the source inherits becomes the target's own.
   */
  public void copyTo(ShapeContainer2 target)
  {
    target.setIgnoreInherited(this.ignoreInherited);
    FillFormat fillFormat; if ((fillFormat = getInheritedFill()) != null)
    {
      // target.getOrCreateFill may first seed the target's own fill from the target's chain;
      // copyStateTo then copies the source state onto it.
      fillFormat.copyStateTo(target.getOrCreateFill());
    }
    copyChildren(this.children, target);
    SlideWrapper wrapper;
    // Only when the source's wrapper has a slide cache is the target attached, by its type, and
    // given the same slide, retained so both wrappers hold a reference.
    if ((wrapper = this.persist) .slideCache != null)
    {
      if ((target instanceof ItemList2))
      {
        Bits.attachItemList((ItemList2)target);
      }
      else if ((target instanceof GroupShape3))
      {
        Bits.attachGroupShape((GroupShape3)target);
      }
      final BulletParagraph slide = this.persist.getSlide();
      target.persist.setSlide((BulletParagraph)(slide == null ? null : slide.retain()));
    }
  }

  /**
   * A group is copied as a group that holds the copies of its shapes, where they stand on the
   * slide; the shapes of an auto-size group (the drawing's own group of a binary slide) are added
   * to target directly. LayoutNode3 and ParallelogramShape children get no copy.
   */
  private void copyChildren(GroupShape group, ShapeContainer2 target)
  {
    GroupShape source = group;
    // The count is read once, before any copy is added.
    int i = CurrencySymbols.sizeOf((NodeArray) group.children);

    for (int j = 0; j < i; j++)
    {
      ShapeNode3 child = group.getChild(j);

      // Every copy is handled as a ConnectorShape, and copy stays null for a child that gets none.
      ConnectorShape copy = null;

      if ((child instanceof GroupShape) && ((GroupShape)child).autoSize)
      {
        GroupShape childGroup = (GroupShape)child;
        // Recursing with the same target puts the shapes at the level currently being filled,
        // which is a group's copy when this runs inside one.
        copyChildren(childGroup, target);
      }
      else if ((child instanceof GroupShape))
      {
        // The new group gets a record in the target's binary slide, or else an element in its
        // part, so the shapes copied into it can be linked in below.
        copy = target.addGroup();
        if (target.slideAtom != null)
        {
          copy.parentGroup = ChartPartConverter.addGroupToSlide(target.slideAtom, target.context.owner);
        }
        else if (target.sharedInfo != null)
        {
          copy.anchorPoint = PresentationBuilder.addGroupShape(target.sharedInfo);
        }
      }
      else if (!(child instanceof LayoutNode3))
      {
        if ((child instanceof ConnectorShape2))
        {
          ConnectorShape2 connector = (ConnectorShape2)child;
          // Copies are created with zero bounds; the offset and size step below sets them for
          // groups and for shapes of nested groups.
          copy = target.addShape(connector.connectorType, 0.0, 
            0.0, 0.0, 0.0);
        }
        else if ((child instanceof EllipseShape))
        {
          copy = target.addTextBox(0.0, 
            0.0, 0.0, 0.0);
        }
        else if ((child instanceof TriangleShape))
        {
          copy = target.addTriangle(0.0, 0.0, 
            0.0, 0.0);
        }
        else if ((child instanceof RoundRectShape) && ((RoundRectShape)child).layerType != PlaceholderType._st_other && (target instanceof GroupShape3) && (target.slideAtom != null || target.sharedInfo != null && this.sharedInfo == null))
        {
          // A placeholder stays one in a binary slide, its record telling its type, and in a part
          // copied from a binary slide, its p:ph telling it (copyPlaceholders gives a part's copy
          // of a part's shapes theirs), so that its text takes what the master gives that type;
          // it takes the next place among the slide's.
          int index = 0;
          // index counts the placeholders already among target's direct children. With a title
          // placeholder, a plain shape and a body placeholder there, the new one gets 2.
          for (int k = 0; k < CurrencySymbols.sizeOf((NodeArray) target.children.children); k++)
            index += target.children.getChild(k) instanceof ConnectorShape && ((ConnectorShape)target.children.getChild(k)).layerType != PlaceholderType._st_other ? 1 : 0;
          copy = ((GroupShape3)target).addPlaceholder(0.0, 0.0, 0.0, 0.0, ((RoundRectShape)child).layerType, index);
        }
        else if ((child instanceof RoundRectShape))
        {
          copy = target.addRect2(0.0, 0.0, 
            0.0, 0.0);
        }
        else if ((child instanceof PolygonShape))
        {
          copy = target.addPolygon(0.0, 0.0, 
            0.0, 0.0, 0);
        }
        else if (!(child instanceof ParallelogramShape))
        {
          if ((child instanceof PictureShape))
          {
            PictureShape pictureShape = 
              (PictureShape)child;
            DoubleHolder floatBox1 = 
              new DoubleHolder(0.0);
            DoubleHolder floatBox2 = new DoubleHolder(0.0);
            DoubleHolder floatBox3 = new DoubleHolder(0.0);
            DoubleHolder floatBox4 = new DoubleHolder(0.0);

            // getRawBounds fills left, top, right and bottom, which are turned into a width and
            // height here: 10, 20, 110, 70 gives a 100 by 50 picture at 10, 20.
            pictureShape.getRawBounds(floatBox1, 
              floatBox2, floatBox3, floatBox4);
            ByteBlock2 payload = pictureShape.image.payload;

            copy = target.addChart(floatBox1.value, 
              floatBox2.value, floatBox3.value - floatBox1.value, 
              floatBox4.value - floatBox2.value, payload, pictureShape.image.type);
          }
          else if ((child instanceof PathShape))
          {
            PathShape pathShape = 
              (PathShape)child;
            copy = target.addCustomShape(0.0, 
              0.0, 0.0, 0.0, pathShape.owner);
          }
        }
      }

      // copy stays null for skipped kinds and when addChart returns null. A group's copy takes
      // its shapes below, not the loose copies that copyPropertiesTo would give it.
      if (copy != null && !(copy instanceof GroupShape))
      {
        child.copyPropertiesTo(copy);
      }
      // A link of a slide's shape goes to the copy's part too, with a relationship of its own.
      if (copy != null && this.sharedInfo != null && target.sharedInfo != null && child instanceof ConnectorShape && ((ConnectorShape) child).anchorPoint != null && copy.anchorPoint != null)
      {
        PresentationBuilder.copyShapeLink(this.sharedInfo, ((ConnectorShape) child).anchorPoint, target.sharedInfo, copy.anchorPoint);
      }
      // A group, and a shape of a nested group, is copied to where the slide shows it.
      if (copy != null && (group != this.children || copy instanceof GroupShape))
      {
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder right = new DoubleHolder(0.0);
        DoubleHolder bottom = new DoubleHolder(0.0);
        child.fillTransformedBounds(left, top, right, bottom);
        copy.setOffset(left.value, top.value);
        copy.setSize(right.value, bottom.value);
      }
      // A copy made in a group's copy goes into the group's record or element too.
      if (copy != null && target.children.parentGroup != null && copy.parentGroup != null)
      {
        // Runs only when target.children is a copy that has a record or element and the new copy
        // has one too.
        ChartPartConverter.addToGroup(target.slideAtom, target.children.parentGroup, copy.parentGroup);
      }
      else if (copy != null && target.children.anchorPoint != null && copy.anchorPoint != null)
      {
        PresentationBuilder.addToGroup(target.sharedInfo, target.children.anchorPoint, copy.anchorPoint);
      }
      // The child coordinates of a group's copy are those of the slide, over its own box. The
      // group's shapes are copied into it: target adds shapes to its children, which stand for
      // the group's copy meanwhile.
      if (copy instanceof GroupShape)
      {
        GroupShape groupCopy = (GroupShape)copy;
        Offset start = groupCopy.ensureOffset();
        Offset end = groupCopy.geometryOrCreate();
        groupCopy.setStartPoint(start.offsetX, start.offsetY);
        groupCopy.setEndPoint(end.offsetX, end.offsetY);
        if (groupCopy.parentGroup != null)
        {
          ChartPartConverter.setChildFrame(groupCopy.parentGroup, start.offsetX, start.offsetY, end.offsetX - start.offsetX, end.offsetY - start.offsetY);
        }
        else if (groupCopy.anchorPoint != null)
        {
          PresentationBuilder.setChildFrame(groupCopy.anchorPoint, start.offsetX, start.offsetY, end.offsetX - start.offsetX, end.offsetY - start.offsetY);
        }
        // The saved root group is put back afterwards, so later siblings go to the level being
        // copied rather than into this group's copy.
        GroupShape shapes = target.children;
        target.children = groupCopy;
        copyChildren((GroupShape)child, target);
        target.children = shapes;
      }
    }
  }
}
