/*
 * Converts VML and DrawingML shape XML into shape objects. It sets geometry (bounds, rotation,
 * flip, group coordinate space) and format (line, fill, arrows, connector and corner adjustments),
 * and turns VML path text into path segments. importShape is the per-shape entry point: it runs
 * applyShapeGeometry and then applyShapeFormat, and for groups applyShapeFormat recurses through
 * importGroupChildren back into importShape. The ShapeAdapter is the shared cursor: its node field
 * is saved and restored around DrawingML lookups, and its shapeIndex keeps counting across nested
 * groups. EMU, twip and point values are all converted to inches, and reference-counted strings
 * and lists are released once read.
 */
package app.sheet;

/**
 * Holds only static helpers; shape type parsing and point conversion come from ChartPartConverter.
 */
public class AnimationBuilder extends ChartPartConverter {

  /**
   * Splits a comma-separated inset list and applies the items in order as left, top, right and
   * bottom, giving the same inch value to both the body properties and the text box. Items past
   * the fourth are ignored, missing items leave that side unchanged, and a null list does nothing.
   * For example, if toPoints reads the first item as 7.2, the left inset becomes 0.1 inch.
   */
  private static void applyTextInsets(TextBodyProperties bodyProperties, DrawingVmlAdapter textBox, TextBuffer3 insets) {
    if (insets != null) {
      ObjectList parts = CurrencySymbols.newList();
      CurrencySymbols.split(insets, ',', parts);
      int count = CurrencySymbols.size((NodeArray) parts);
      for (int index = 0; index < count; index++) {
        TextBuffer3 part = (TextBuffer3) CurrencySymbols.get(parts, index);
        // points to inches
        double inches = ChartPartConverter.toPoints(part) / 72.0;
        switch (index) {
          case 0:
            {
              bodyProperties.setLeftInset(inches);
              textBox.insetLeft = inches;
              break;
            }
          case 1:
            {
              bodyProperties.setTopInset(inches);
              textBox.insetTop = inches;
              break;
            }
          case 2:
            {
              bodyProperties.setRightInset(inches);
              textBox.insetRight = inches;
              break;
            }
          case 3:
            {
              bodyProperties.setBottomInset(inches);
              textBox.insetBottom = inches;
              break;
            }
        }
      }
      // The list is emptied and then released, because it was allocated here and is owned by this
      // method.
      CurrencySymbols.clear(parts);
      if (parts != null) {
        parts.release();
      }
    }
  }

  /**
   * Sets the watermark type from substring matches in the node's id attribute, and always
   * overwrites the shape's previous type. The image marker is tested first, so an id containing
   * both markers counts as an image. A missing or empty id, or one with neither marker, gives
   * _watermark_none.
   */
  private static void applyWatermarkType(XmlNode node, ShapeNode3 shape) {
    WatermarkType watermarkType = WatermarkType._watermark_none;
    TextBuffer3 id;
    if (CurrencySymbols.isEmpty(id = node.getAttr("id"))) {
      // skip processing
    } else if (CurrencySymbols.indexOf(id, "WordPictureWatermark") != -1) {
      watermarkType = WatermarkType._watermark_image;
    } else if (CurrencySymbols.indexOf(id, "PowerPlusWaterMarkObject") != -1) {
      watermarkType = WatermarkType._watermark_text;
    }
    // The id string came from getAttr and is released here on every path, including the empty-id
    // case.
    if (id != null) {
      id.release();
    }
    shape.setWatermarkType(watermarkType);
  }

  /**
   * Applies the group's own geometry and then imports each shape child, skipping any other
   * element. A nested group element, matched under the same namespace prefix as this group,
   * becomes a GroupShape. Other children take their type from shapeTypeOf, fall back to a complex
   * shape when that returns null, and are forced to an image when they are pictures. Each child
   * gets a fresh adapter that shares the source and state, and shape indices keep counting through
   * nested groups.
   */
  private static void importGroupChildren(GroupShape group, ShapeAdapter adapter, XmlNode groupNode, SectionContext section, LayoutContext context) {
    applyShapeGeometry(group, adapter, context);
    XmlNode parentNode = adapter.node;
    int nextIndex = adapter.shapeIndex + 1;
    TextBuffer3 prefix = groupNode.getPrefix();
    ObjectList children;
    int childCount = CurrencySymbols.count((NodeArray) (children = groupNode.children));
    for (int childIndex = 0; childIndex < childCount; childIndex++) {
      XmlNode childNode = (XmlNode) CurrencySymbols.get(children, childIndex);
      if (EscherUtil.isShapeElement(childNode)) {
        ShapeNode3 child;
        if (((NamespacedName) childNode).matchesQualified(prefix, "group")) {
          child = new GroupShape(group, false);
        } else {
          TextBuffer3 typeName;
          // typeName is passed on to createShape as well, so it is kept even after isPicture
          // overrides the parsed type.
          ShapeType2 shapeType = (typeName = EscherUtil.shapeTypeOf(childNode, context.settings)) == null ? ShapeType2.st_complex_shape : ChartPartConverter.parseShapeType(typeName);
          if (EscherUtil.isPicture(childNode)) {
            shapeType = ShapeType2.st_image;
          }
          child = ShapeNode3.createShape(shapeType, typeName, group);
        }
        // createShape may return null; such a child is dropped and takes no shape index.
        if (child != null) {
          ShapeAdapter childAdapter;
          (childAdapter = new ShapeAdapter(adapter.source, false)).state = adapter.state;
          childAdapter.node = parentNode;
          childAdapter.shapeIndex = nextIndex;
          // The child is attached to the group before its properties are imported.
          group.addChild(child);
          // importShape reads from childAdapter.node, so it must point at the child element rather
          // than the parent before that call.
          childAdapter.node = childNode;
          importShape(child, childAdapter, section, context);
          // A nested group advances childAdapter.shapeIndex past its own children, so the next
          // sibling continues after all of them.
          nextIndex = childAdapter.shapeIndex + 1;
          childAdapter.release();
        }
      }
    }
    // Leaves the caller's adapter on the last index used. For example, a group at index 4 with two
    // plain children gives them 5 and 6, and the adapter ends at 6.
    adapter.shapeIndex = nextIndex - 1;
    if (prefix != null) {
      prefix.release();
    }
  }

  /**
   * The switch map turns the shape type into a case number. The three types that map to cases 1–3
   * keep their line settings untouched. Every other shape gets a visible default line from
   * setFill(255, 1.0, solid) unless it is a watermark, in which case the line is hidden.
   * applyShapeFormat may later override either choice from the stroke data.
   */
  private static void applyDefaultLine(ConnectorShape shape) {
    switch (EnumSwitchMaps3.$SwitchMap$app$sheet$ShapeType2[ShapeNode3.getShapeType(shape).ordinal()]) {
      case 1:
      case 2:
      case 3:
        {
          break;
        }
      default:
        {
          if (shape.getWatermark() == WatermarkType._watermark_none) {
            shape.setWatermarkVisible(true);
            shape.setFill(255, 1.0, LineStyle3._ls_solid);
          } else {
            shape.setWatermarkVisible(false);
          }
        }
    }
  }

  /**
   * Only text watermarks are changed. Their first paragraph is centered and word wrap is turned
   * off; word wrap is turned off even when setHidden returns no text box.
   */
  private static void centerWatermarkText(ConnectorShape shape) {
    if (shape.getWatermark() == WatermarkType._watermark_text) {
      DrawingVmlAdapter textBox;
      if ((textBox = shape.setHidden(false)) != null) {
        TextContent content = textBox.content;
        Cursor paragraph;
        ParagraphProperties4 paragraphProperties;
        (paragraphProperties = (paragraph = content.getParagraph(0)).getFormat().getParagraphProperties()).setAlignment(TextAlignment2._ta_center);
        if (paragraph != null) {
          paragraph.release();
        }
      }
      if (textBox != null) {
        textBox.release();
      }
      TextBodyProperties bodyProperties;
      (bodyProperties = shape.tableStyleOrCreate()).setWordWrap(false);
    }
  }

  /**
   * DrawingML child bounds take priority, and the VML coordsize and origin are read only when
   * those are absent. A zero width or height falls back to 1000, so with no coordsize and origin
   * 0,0 the end point becomes 1000 / 914400, about 0.0011 on each axis.
   */
  private static void applyGroupCoordSpace(ShapeAdapter adapter, GroupShape group) {
    if (!applyDrawingChildBounds(group, adapter)) {
      DoubleHolder width = new DoubleHolder(0.0);
      DoubleHolder height = new DoubleHolder(0.0);
      DoubleHolder originX = new DoubleHolder(0.0);
      DoubleHolder originY = new DoubleHolder(0.0);
      adapter.readCoordSpace(width, height, originX, originY);
      if (0.0 == width.value) {
        width.value = 1000.0;
      }
      if (0.0 == height.value) {
        height.value = 1000.0;
      }
      double left = originX.value;
      double top = originY.value;
      double right = left + width.value;
      double bottom = top + height.value;
      // 914400 EMUs per inch
      group.setStartPoint(left / 914400.0, top / 914400.0);
      group.setEndPoint(right / 914400.0, bottom / 914400.0);
    }
  }

  /**
   * Geometry is always applied first. Format and content are applied only when the adapter finds a
   * shape child, and content only for ConnectorShape instances.
   */
  private static void importShape(ShapeNode3 shape, ShapeAdapter adapter, SectionContext section, LayoutContext context) {
    applyShapeGeometry(shape, adapter, context);
    XmlNode shapeNode = adapter.findShapeChild();
    if (shapeNode != null) {
      applyShapeFormat(shape, adapter, section, context);
      if (shape instanceof ConnectorShape) {
        applyShapeContent((ConnectorShape) shape, adapter, context);
      }
    }
  }

  /**
   * prepareShapeNode runs before anything else reads the node. DrawingML bounds are tried first,
   * and VML bounds are used only if those return false. The watermark type is set last from the
   * same node. Rotation and flip are applied here and again from applyShapeFormat for non-group
   * shapes.
   */
  private static void applyShapeGeometry(ShapeNode3 shape, ShapeAdapter adapter, LayoutContext context) {
    XmlNode shapeNode = adapter.findShapeChild();
    if (shapeNode != null) {
      prepareShapeNode(shapeNode, context);
      if (shape != null) {
        applyRotationAndFlip(adapter, shapeNode, shape);
        if (!applyDrawingBounds(shape, adapter)) {
          applyVmlBounds(shape, adapter);
        }
        if (shape instanceof GroupShape) {
          applyGroupCoordSpace(adapter, (GroupShape) shape);
        }
        applyWatermarkType(shapeNode, shape);
      }
    }
  }

  /**
   * Applies bounds only to a w:drawing node, using the inline placement if there is one and the
   * anchor otherwise. The a:off and a:ext values are in EMU. setSizeRaw receives the right and
   * bottom corner, not the width: off x 914400 with cx 1828800 gives left 1 and a right edge of 3
   * inches. Returns true only when a:xfrm exists; a missing a:off or a:ext leaves those values at
   * zero.
   */
  private static boolean applyDrawingBounds(ShapeNode3 shape, ShapeAdapter adapter) {
    boolean applied = false;
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((NamespacedName) adapter.node).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.findInline()) == null) {
        placement = adapter.findAnchor();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.findShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          double left = 0.0;
          double top = 0.0;
          double width = 0.0;
          double height = 0.0;
          XmlNode offset = transform.findChild("a:off", 0);
          XmlNode extent = transform.findChild("a:ext", 0);
          if (offset != null) {
            TextBuffer3 x = offset.getAttr("x");
            TextBuffer3 y = offset.getAttr("y");
            left = x.toInt() / 914400.0;
            top = y.toInt() / 914400.0;
            if (x != null) {
              x.release();
            }
            if (y != null) {
              y.release();
            }
          }
          if (extent != null) {
            TextBuffer3 cx = extent.getAttr("cx");
            TextBuffer3 cy = extent.getAttr("cy");
            width = cx.toInt() / 914400.0;
            height = cy.toInt() / 914400.0;
            if (cx != null) {
              cx.release();
            }
            if (cy != null) {
              cy.release();
            }
          }
          shape.setOffsetRaw(left, top);
          shape.setSizeRaw(left + width, top + height);
          applied = true;
        }
      }
    }
    // adapter.node is restored on every path, so callers see the same node after this method
    // returns.
    adapter.node = savedNode;
    return applied;
  }

  /**
   * Same lookup as applyDrawingBounds, but it reads a:chOff and a:chExt, which set the group's
   * child coordinate space instead of its position. For example, chOff 0,0 with chExt cx 914400
   * gives a start point of 0,0 and an end point x of 1 inch.
   */
  private static boolean applyDrawingChildBounds(GroupShape group, ShapeAdapter adapter) {
    boolean applied = false;
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((NamespacedName) adapter.node).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.findInline()) == null) {
        placement = adapter.findAnchor();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.findShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          double left = 0.0;
          double top = 0.0;
          double width = 0.0;
          double height = 0.0;
          XmlNode childOffset = transform.findChild("a:chOff", 0);
          XmlNode childExtent = transform.findChild("a:chExt", 0);
          if (childOffset != null) {
            TextBuffer3 x = childOffset.getAttr("x");
            TextBuffer3 y = childOffset.getAttr("y");
            left = x.toInt() / 914400.0;
            top = y.toInt() / 914400.0;
            if (x != null) {
              x.release();
            }
            if (y != null) {
              y.release();
            }
          }
          if (childExtent != null) {
            TextBuffer3 cx = childExtent.getAttr("cx");
            TextBuffer3 cy = childExtent.getAttr("cy");
            width = cx.toInt() / 914400.0;
            height = cy.toInt() / 914400.0;
            if (cx != null) {
              cx.release();
            }
            if (cy != null) {
              cy.release();
            }
          }
          group.setStartPoint(left, top);
          group.setEndPoint(left + width, top + height);
          applied = true;
        }
      }
    }
    adapter.node = savedNode;
    return applied;
  }

  /**
   * Offset and extent are read as integers and narrowed to short by toShort. The sums for the
   * right and bottom edges are cast back to short before dividing. For example, left 1440 with
   * width 2880 gives x1 1.0 and x2 3.0 inches. Any shape that is not a ConnectorShape is cast to
   * GroupShape, which gets only its offset here and takes its extent from the coordinate space.
   */
  private static void applyVmlBounds(ShapeNode3 shape, ShapeAdapter adapter) {
    XmlNode shapeNode;
    if ((shape != null) && ((shapeNode = adapter.findShapeChild()) != null)) {
      IntHolder left = new IntHolder(0);
      IntHolder top = new IntHolder(0);
      adapter.readOffset(left, top);
      IntHolder width = new IntHolder(0);
      IntHolder height = new IntHolder(0);
      adapter.readExtent(width, height);
      short leftTwips = EscherUtil.toShort(left.value);
      short topTwips = EscherUtil.toShort(top.value);
      short widthTwips = EscherUtil.toShort(width.value);
      short heightTwips = EscherUtil.toShort(height.value);
      // 1440 twips per inch
      double x1 = leftTwips / 1440.0;
      double y1 = topTwips / 1440.0;
      double x2 = (short) (leftTwips + widthTwips) / 1440.0;
      double y2 = (short) (topTwips + heightTwips) / 1440.0;
      if (shape instanceof ConnectorShape) {
        shape.setBoundsWithoutUpdate(x1, y1, x2, y2);
      } else {
        GroupShape group = (GroupShape) shape;
        group.setOffsetRaw(x1, y1);
        applyGroupCoordSpace(adapter, group);
      }
    }
  }

  /**
   * Non-group connector shapes go through the full format path. It applies the default line,
   * rotation, the VML path for path shapes, then fill, opacity and stroke, then connector,
   * rounded-corner and triangle adjustments, and effects last. Everything else is treated as a
   * group and recurses into its children.
   */
  private static void applyShapeFormat(ShapeNode3 shape, ShapeAdapter adapter, SectionContext section, LayoutContext context) {
    if ((shape instanceof ConnectorShape) && !(shape instanceof GroupShape)) {
      XmlNode shapeNode;
      ConnectorShape single = (ConnectorShape) shape;
      applyDefaultLine(single);
      if ((shapeNode = adapter.findShapeChild()) != null) {
        applyRotationAndFlip(adapter, shapeNode, shape);
      }
      // anchorPoint is assigned even when no shape child was found, so it can be null.
      single.anchorPoint = shapeNode;
      if (single instanceof PathShape) {
        applyVmlPath((PathShape) single, adapter);
      }
      applyShapeFill(section, single, adapter, context);
      // Every holder starts at a default value, and a setter is called only when its read method
      // reports a value.
      DoubleHolder opacity = new DoubleHolder(1.0);
      if (adapter.readOpacity(opacity)) {
        single.setOpacityRaw(opacity.value);
      }
      IntHolder lineColor = new IntHolder(255);
      DoubleHolder lineWidth = new DoubleHolder(1.0);
      LineStyleHolder lineStyle = new LineStyleHolder(LineStyle3._ls_solid);
      DoubleHolder lineOpacity = new DoubleHolder(1.0);
      TriState stroked;
      // readStroke is tri-state. _false hides the line, and _true applies the read color, width,
      // style and opacity. Any other result keeps the line that applyDefaultLine chose.
      if ((stroked = adapter.readStroke(lineColor, lineWidth, lineStyle, lineOpacity)) != TriState._false) {
        if (stroked == TriState._true) {
          single.setWatermarkVisible(true);
          single.setLineColor(lineColor.value);
          single.setX(lineWidth.value);
          single.setLineStyleValue(lineStyle.value);
          single.setWidth2(lineOpacity.value);
          // For StrokeFillNode shapes, the start and end arrow values are passed to the setters
          // named here, in the order shown.
          if (single instanceof StrokeFillNode) {
            AutoShapeTypeHolder startArrow = new AutoShapeTypeHolder(ArrowType._as_none);
            DoubleHolder startWidth = new DoubleHolder(0.0);
            DoubleHolder startLength = new DoubleHolder(0.0);
            if (adapter.readStartArrow(startArrow, startWidth, startLength)) {
              ((StrokeFillNode) single).setFillWidth(startArrow.value);
              ((StrokeFillNode) single).assignFillWidth(startWidth.value);
              ((StrokeFillNode) single).assignFillAlpha(startLength.value);
            }
            AutoShapeTypeHolder endArrow = new AutoShapeTypeHolder(ArrowType._as_none);
            DoubleHolder endWidth = new DoubleHolder(0.0);
            DoubleHolder endLength = new DoubleHolder(0.0);
            if (adapter.readEndArrow(endArrow, endWidth, endLength)) {
              ((StrokeFillNode) single).assignStrokeWidth(endArrow.value);
              ((StrokeFillNode) single).assignStrokeAlpha(endWidth.value);
              ((StrokeFillNode) single).setFillColor(endLength.value);
            }
          }
        }
      } else {
        single.setWatermarkVisible(false);
      }
      if (single instanceof ConnectorShape2) {
        applyConnectorEnds(adapter, (ConnectorShape2) single);
        DoubleHolder adjustment = new DoubleHolder(0.0);
        if (adapter.readAdjustment(adjustment, context.settings)) {
          // The adjustment is scaled by 21600 and by 4.6296 before it is stored as adjustment 1;
          // for example, 0.5 becomes 0.5 × 21600 × 4.6296 = 49999.68.
          double adjustValue = adjustment.value * 21600.0 * 4.6296;
          ((ConnectorShape2) single).setAdjustmentValue(1, adjustValue);
        }
        // A straight connector with zero curvature is the default; the type and curvature are
        // applied only when readConnectorType returns true.
        ConnectorTypeProperty connectorType = new ConnectorTypeProperty(ConnectorType._ct_straight);
        DoubleHolder curvature = new DoubleHolder(0.0);
        if (readConnectorType(adapter, connectorType, curvature)) {
          ((ConnectorShape2) single).setConnectorType(connectorType.value);
          ((ConnectorShape2) single).setCurvature(curvature.value);
        }
        // Connector arrows are read separately from the StrokeFillNode block and use the
        // connector's own start and end arrow setters.
        AutoShapeTypeHolder startArrow = new AutoShapeTypeHolder(ArrowType._as_none);
        DoubleHolder startWidth = new DoubleHolder(0.0);
        DoubleHolder startLength = new DoubleHolder(0.0);
        if (adapter.readStartArrow(startArrow, startWidth, startLength)) {
          ((ConnectorShape2) single).setStartArrowType(startArrow.value);
          ((ConnectorShape2) single).setStartArrowWidth(startWidth.value);
          ((ConnectorShape2) single).setStartArrowLength(startLength.value);
        }
        AutoShapeTypeHolder endArrow = new AutoShapeTypeHolder(ArrowType._as_none);
        DoubleHolder endWidth = new DoubleHolder(0.0);
        DoubleHolder endLength = new DoubleHolder(0.0);
        if (adapter.readEndArrow(endArrow, endWidth, endLength)) {
          ((ConnectorShape2) single).setEndArrowType(endArrow.value);
          ((ConnectorShape2) single).setEndArrowWidth(endWidth.value);
          ((ConnectorShape2) single).setEndArrowLength(endLength.value);
        }
      }
      // An arc size is applied only when one is present; the corners are then switched on together
      // with that size.
      if (single instanceof RoundRectShape) {
        DoubleHolder arcSize = new DoubleHolder(0.0);
        if (adapter.readArcSize(arcSize)) {
          ((RoundRectShape) single).setRoundedCorners(true, arcSize.value);
        }
      }
      // A triangle uses the same adjustment reading as connectors, but stores it unscaled as the
      // apex value.
      if (single instanceof TriangleShape) {
        DoubleHolder adjustment = new DoubleHolder(0.0);
        if (adapter.readAdjustment(adjustment, context.settings)) {
          ((TriangleShape) single).setApexValue(adjustment.value);
        }
      }
      // Effects are applied last, after fill and line are in place.
      applyShapeEffects(single, adapter, context, section);
    } else {
      // This cast requires any shape reaching this branch to be a GroupShape.
      GroupShape group = (GroupShape) shape;
      XmlNode shapeNode = adapter.findShapeChild();
      group.anchorPoint = shapeNode;
      importGroupChildren(group, adapter, shapeNode, section, context);
    }
  }

  /**
   * For w:drawing nodes, reads rot, flipH and flipV from a:xfrm, and treats a rot result of -1 as
   * no rotation. Other nodes read the flip and rotation entries of the VML style attribute. VML
   * flips are only ever set to true, so flags set earlier stay on. Unrecognised flip text is
   * ignored.
   */
  private static void applyRotationAndFlip(ShapeAdapter adapter, XmlNode shapeNode, ShapeNode3 shape) {
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((NamespacedName) adapter.node).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.findInline()) == null) {
        placement = adapter.findAnchor();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.findShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          // getIntAttr gives -1 when there is no usable value, and that is mapped to 0 on the next
          // line.
          int rotation = transform.getIntAttr("rot");
          if (-1 == rotation) {
            rotation = 0;
          }
          // rotation is stored in 60000ths of a degree; converted to radians
          shape.storeRotation(1.0 * (rotation / 60000) / 360.0 * 6.28318530717958);
          boolean flipHorizontal = transform.boolAttr("flipH", false);
          boolean flipVertical = transform.boolAttr("flipV", false);
          shape.setFlipHorizontalRaw(flipHorizontal);
          shape.setFlipVerticalRaw(flipVertical);
        }
      }
    } else {
      TextBuffer3 style;
      if ((style = shapeNode.getAttr("style")) != null) {
        TextBuffer3 flip;
        if ((flip = EscherUtil.styleValue(new TextBuffer3("flip"), style)) != null) {
          if (CurrencySymbols.equalsText(flip, "x")) {
            shape.setFlipHorizontalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "y")) {
            shape.setFlipVerticalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "xy") || CurrencySymbols.equalsText(flip, "yx")) {
            shape.setFlipHorizontalRaw(true);
            shape.setFlipVerticalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "x y") || CurrencySymbols.equalsText(flip, "y x")) {
            shape.setFlipHorizontalRaw(true);
            shape.setFlipVerticalRaw(true);
          }
          if (flip != null) {
            flip.release();
          }
        }
        TextBuffer3 rotation;
        if ((rotation = EscherUtil.styleValue(new TextBuffer3("rotation"), style)) != null) {
          // A plain value is taken as degrees, so "90" is stored as 90 / 360 × 2π = π/2.
          double degrees = rotation.toDouble();
          // "fd" values are in 60000ths of a degree
          if (CurrencySymbols.find(rotation, new TextBuffer3("fd")) != -1) {
            degrees /= 60000.0;
          }
          shape.storeRotation(degrees * 1.0 / 360.0 * 6.28318530717958);
          if (rotation != null) {
            rotation.release();
          }
        }
        if (style != null) {
          style.release();
        }
      }
    }
    // The saved node is restored in both branches, whether or not the DrawingML lookup matched.
    adapter.node = savedNode;
  }

  /**
   * Uses the node itself when it is a v:shape, and otherwise the first v:shape child. It does
   * nothing unless the node is a shape element. An empty or missing path attribute skips parsing.
   * A zero coordsize falls back to 1000, the same default as in applyGroupCoordSpace.
   */
  private static void applyVmlPath(PathShape shape, ShapeAdapter adapter) {
    if (EscherUtil.isShapeElement(adapter.node)) {
      XmlNode vmlShape;
      if (((NamespacedName) adapter.node).equalsString("v:shape")) {
        vmlShape = adapter.node;
      } else {
        vmlShape = adapter.node.findChild("v:shape", 0);
      }
      if (vmlShape != null) {
        ObjectHolder4 pathHolder = new ObjectHolder4();
        vmlShape.readAttr("path", pathHolder);
        TextBuffer3 pathText;
        // detach hands the string to this method, which releases it below whether or not it was
        // empty.
        if (!CurrencySymbols.isEmpty(pathText = (TextBuffer3) pathHolder.detach())) {
          DoubleHolder width = new DoubleHolder(0.0);
          DoubleHolder height = new DoubleHolder(0.0);
          DoubleHolder originX = new DoubleHolder(0.0);
          DoubleHolder originY = new DoubleHolder(0.0);
          adapter.readCoordSpace(width, height, originX, originY);
          if (0.0 == width.value) {
            width.value = 1000.0;
          }
          if (0.0 == height.value) {
            height.value = 1000.0;
          }
          parseVmlPath(shape, pathText, width.value, height.value, originX.value, originY.value);
          // The coordinate size is applied after parsing, using the same width and height the
          // parser scaled against.
          applyPathCoordSize(shape, adapter, width.value, height.value);
        }
        if (pathText != null) {
          pathText.release();
        }
      }
    }
  }

  /**
   * Scans the path text in one pass. Command letters flush the buffered numbers for the previous
   * command and then switch command, while all other characters collect in the buffer. m, l and c
   * are absolute; t, r and v are the relative forms of those same commands. flushPathSegment
   * returns the path to continue with, and currentX and currentY carry the pen position between
   * flushes for relative commands. Always returns true.
   */
  private static boolean parseVmlPath(PathShape shape, TextBuffer3 pathText, double coordWidth, double coordHeight, double originX, double originY) {
    Path2 path;
    path = shape.getPath();
    int length = CurrencySymbols.lengthOf(pathText);
    PathCommandType command = PathCommandType._ppt_path_point_invalid;
    TextBuffer buffer = CurrencySymbols.newEmptyBuilder();
    DoubleHolder currentX = new DoubleHolder(0.0);
    DoubleHolder currentY = new DoubleHolder(0.0);
    boolean relative = false;
    boolean afterN = false;
    boolean afterA = false;
    boolean afterW = false;
    boolean afterQ = false;
    for (int index = 0; index < length; index++) {
      char c = CurrencySymbols.charAt(pathText, index);
      // two-letter commands: the second letter is consumed here
      if (afterN) {
        if (c == 'f') {
          path.fill = ColorTransform.NONE;
        } else if (c == 's') {
          path.stroked = false;
        }
        afterN = false;
        continue;
      }
      if (afterA) {
        afterA = false;
        continue;
      }
      if (afterW) {
        afterW = false;
        continue;
      }
      if (afterQ) {
        afterQ = false;
        continue;
      }
      // Example "m0,0l100,0e": the first m flushes an empty buffer with an invalid command. l then
      // flushes "0,0" as a move, and e flushes "100,0" as a line.
      if (c == 'm') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_move_to;
        relative = false;
      } else if (c == 'l') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_line_to;
        relative = false;
      } else if (c == 'c') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_cubic_bez_to;
        relative = false;
      } else if (c == 'x') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_close;
        relative = false;
      } else if (c == 'e') {
        // The result of this flush is discarded and path is set to null; later commands pass that
        // null path to flushPathSegment.
        flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        relative = false;
        path = null;
      } else if (c == 't') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_move_to;
        relative = true;
      } else if (c == 'r') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_line_to;
        relative = true;
      } else if (c == 'v') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_cubic_bez_to;
        relative = true;
      } else if (c == 'n') {
        // n, a, w and q reset the command to invalid, so numbers that follow them are flushed with
        // no drawing command.
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterN = true;
      } else if (c == 'a') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterA = true;
      } else if (c == 'w') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterW = true;
      } else if (c == 'q') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterQ = true;
      } else {
        // Digits, signs, commas and spaces build up here until the next command letter or the end
        // of the text.
        CurrencySymbols.append(buffer, c);
      }
    }
    // Trailing numbers after the last command letter are flushed here, and the buffer is released
    // because this method created it.
    flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
    buffer.release();
    return true;
  }

}
