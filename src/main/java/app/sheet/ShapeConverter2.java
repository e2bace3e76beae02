package app.sheet;

final class ShapeConverter2 extends ShapeVisitor
{
  public ShapeConverter2()
  {
  }

  @Override
  public final void dispose()
  {
  }

  @Override
  public final void attach(RefCountedObject record)
  {
    if (record instanceof ShapeNodeRecord)
      convertShape((ShapeNodeRecord)record);
    else if (record instanceof ShapeGroupRecord)
      convertGeometry((ShapeGroupRecord)record);
    super.attach(record);
  }

  @Override
  public final void detach(RefCountedObject record)
  {
    if (record instanceof ShapeNodeRecord)
    {
      ((TextBlockNode)owner).finishTextBox();
    }
    else
    {
      ConnectorShape shape;
      if (record instanceof SlideRecordContainer)
      {
        if ((shape = ((TextBlockNode)owner).getShape()) != null)
          shape.placeholder = ((SlideRecordContainer)record).placeholderAtom;
      }
      else if (record instanceof GroupRecord4)
        convertGroup((GroupRecord4)record);
      else if (record instanceof ShapeChildList)
        ((TextBlockNode)owner).closeGroups(record);
    }
    super.detach(record);
  }

  private void convertShape(ShapeNodeRecord shape)
  {
    TextBlockNode elementBinder = (TextBlockNode)owner;
    ShapeType shapeType = ShapeType.msosptRectangle;
    boolean isGroup = false;
    if (shape.shapeData != null)
    {
      if ((shapeType = ShapeType.fromCode(shape.shapeData.header.instance)) == ShapeType.msosptNotPrimitive)
        isGroup = shape.shapeData.bold;
      shape.beginShape(elementBinder);
      // the drawing's background shape is the background of the slide, not a shape of it
      if (shape.shapeData.flag1024)
      {
        elementBinder.readBackground(shape.properties);
        return;
      }
    }
    GroupShape parent = elementBinder.getGroup();
    if (isGroup)
    {
      GroupShape group;
      if (parent != null)
        group = parent.addGroup();
      else
        group = elementBinder.resolveNode().addGroup();
      group.autoSize = shape.shapeData.flag4;
      group.parentGroup = shape;
      // the range of its children's coordinates (its OfficeArtFSPGR) is in the units of their
      // child anchors, read as EMUs (914400 per inch) as the anchors are
      if (shape.groupData != null)
        if (shape.shapeData.flag4)
        {
          group.setOffset(0.0D, 0.0D);
          group.setSize(0.0D, 0.0D);
        }
        else
        {
          group.setStartPoint(shape.groupData.x1 / 914400.0D, shape.groupData.y1 / 914400.0D);
          group.setEndPoint(shape.groupData.x2 / 914400.0D, shape.groupData.y2 / 914400.0D);
        }
      if (shape.shapeData != null)
      {
        group.setFlipHorizontalRaw(shape.shapeData.flag64);
        group.setFlipVerticalRaw(shape.shapeData.flag128);
      }
      // its box: on the slide the client anchor, in master units (576 per inch); in a group its
      // child anchor, in that group's coordinates
      if (shape.clientAnchor != null)
      {
        ShapeGroupRecord groupRecord;
        if ((groupRecord = (ShapeGroupRecord)shape.clientAnchor).shapes.record instanceof ShortQuadRecord2)
        {
          ShortQuadRecord2 anchor = (ShortQuadRecord2)groupRecord.shapes.record;
          group.setOffset(anchor.second / 576.0D, anchor.first / 576.0D);
          group.setSize(anchor.third / 576.0D, anchor.fourth / 576.0D);
        }
        else
        {
          Insets anchor = (Insets)groupRecord.shapes.record;
          group.setOffset(anchor.left / 576.0D, anchor.top / 576.0D);
          group.setSize(anchor.right / 576.0D, anchor.bottom / 576.0D);
        }
      }
      else if (shape.childAnchor != null)
      {
        InsetRecord bounds;
        group.setOffset((bounds = shape.childAnchor).left / 914400.0D, bounds.top / 914400.0D);
        group.setSize(bounds.right / 914400.0D, bounds.bottom / 914400.0D);
      }
      elementBinder.addGroup(group, this.handle);
      return;
    }
    double left = 0.0D;
    double right = 0.0D;
    double top = 0.0D;
    double bottom = 0.0D;
    if (shape.childAnchor != null)
    {
      left = shape.childAnchor.left / 914400.0D;
      top = shape.childAnchor.top / 914400.0D;
      right = shape.childAnchor.right / 914400.0D;
      bottom = shape.childAnchor.bottom / 914400.0D;
    }
    else if (shape.clientAnchor != null)
    {
      if (((ShapeGroupRecord)shape.clientAnchor).shapes.record instanceof ShortQuadRecord2)
      {
        ShortQuadRecord2 anchor = (ShortQuadRecord2)((ShapeGroupRecord)shape.clientAnchor).shapes.record;
        left = anchor.second / 576.0D;
        top = anchor.first / 576.0D;
        right = anchor.third / 576.0D;
        bottom = anchor.fourth / 576.0D;
      }
      else if (((ShapeGroupRecord)shape.clientAnchor).shapes.record instanceof Insets)
      {
        Insets anchor = (Insets)((ShapeGroupRecord)shape.clientAnchor).shapes.record;
        left = anchor.left / 576.0D;
        top = anchor.top / 576.0D;
        right = anchor.right / 576.0D;
        bottom = anchor.bottom / 576.0D;
      }
    }
    double width = right - left;
    double height = bottom - top;
    TextBuffer3 geometry = null;
    TextBlockNode target;
    PathShape created;
    switch (shapeType)
    {
    case msosptRectangle:
    case msosptTextBox:
    case msosptRoundRectangle:
    {
      switch (shapeType)
      {
      case msosptRectangle:
      case msosptTextBox:
        geometry = new TextBuffer3("rect");
        break;
      case msosptRoundRectangle:
        geometry = new TextBuffer3("roundRect");
        break;
      default:
        break;
      }
      if (parent != null)
        elementBinder.current = parent.addShapeOfType(geometry, left, top, right, bottom);
      else
        elementBinder.current = elementBinder.resolveNode().addNamedRect(geometry, left, top, right, bottom);
      if (ShapeType.msosptRoundRectangle == shapeType)
        ((RoundRectShape)elementBinder.current).setRoundedWithSize(true, 0.1D);
      RoundRectShape roundRect = (RoundRectShape)elementBinder.current;
      boolean isTextBox = shapeType == ShapeType.msosptTextBox;
      RoundRectShape roundRectAlias = roundRect;
      roundRect.rounded = isTextBox;
      break;
    }
    case msosptBentConnector2:
    case msosptBentConnector3:
    case msosptBentConnector4:
    case msosptBentConnector5:
    {
      ConnectorType connectorType = ConnectorType._ct_straight;
      switch (shapeType)
      {
      case msosptBentConnector2:
        connectorType = ConnectorType._ct_bent_2;
        break;
      case msosptBentConnector3:
        connectorType = ConnectorType._ct_bent_3;
        break;
      case msosptBentConnector4:
        connectorType = ConnectorType._ct_bent_4;
        break;
      case msosptBentConnector5:
        connectorType = ConnectorType._ct_bent_5;
        break;
      default:
        break;
      }
      if (parent != null)
        elementBinder.current = parent.addShape(connectorType, left, top, right, bottom);
      else
        elementBinder.current = elementBinder.resolveNode().addShape(connectorType, left, top, right, bottom);
      if (shapeType == ShapeType.msosptBentConnector3)
        ((ConnectorShape2)elementBinder.current).setAdjustment(0, 0.5D);
      break;
    }
    case msosptCurvedConnector2:
    case msosptCurvedConnector3:
    case msosptCurvedConnector4:
    case msosptCurvedConnector5:
    {
      ConnectorType connectorType = ConnectorType._ct_straight;
      switch (shapeType)
      {
      case msosptCurvedConnector2:
        connectorType = ConnectorType._ct_curved_2;
        break;
      case msosptCurvedConnector3:
        connectorType = ConnectorType._ct_curved_3;
        break;
      case msosptCurvedConnector4:
        connectorType = ConnectorType._ct_curved_4;
        break;
      case msosptCurvedConnector5:
        connectorType = ConnectorType._ct_curved_5;
        break;
      default:
        break;
      }
      if (parent != null)
      {
        target = elementBinder;
        created = parent.addShape(connectorType, left, top, right, bottom);
        target.current = created;
      }
      else
      {
        target = elementBinder;
        created = elementBinder.resolveNode().addShape(connectorType, left, top, right, bottom);
        target.current = created;
      }
      break;
    }
    case msosptPictureFrame:
      elementBinder.current = (parent != null ? parent.addRectangle(left, top, width, height) : elementBinder.resolveNode().addFreeform(left, top, width, height));
      break;
    case msosptEllipse:
      elementBinder.current = (parent != null ? parent.addEllipse(left, top, right, bottom) : elementBinder.resolveNode().addTextBox(left, top, right, bottom));
      break;
    case msosptIsocelesTriangle:
      elementBinder.current = (parent != null ? parent.addTriangleOfType(new TextBuffer3("triangle"), left, top, right, bottom) : elementBinder.resolveNode().addTriangle(left, top, right, bottom));
      break;
    case msosptRightTriangle:
      elementBinder.current = (parent != null ? parent.addTriangle(left, top, right, bottom, true) : elementBinder.resolveNode().addArc(left, top, right, bottom, true));
      ((TriangleShape)elementBinder.current).computeShapeGeometry(true);
      break;
    case msosptLine:
    case msosptStraightConnector1:
    {
      ConnectorType connectorType = ConnectorType._ct_straight;
      ConnectorType lineType;
      if (ShapeType.msosptStraightConnector1 == shapeType)
        lineType = ConnectorType._ct_connector_1;
      else
        lineType = ConnectorType._ct_straight;
      if (parent != null)
      {
        target = elementBinder;
        created = parent.addShape(lineType, left, top, right, bottom);
        target.current = created;
      }
      else
      {
        target = elementBinder;
        created = elementBinder.resolveNode().addShape(lineType, left, top, right, bottom);
        target.current = created;
      }
      break;
    }
    case msosptDiamond:
    {
      TextBuffer3 polygonGeometry = new TextBuffer3("diamond");
      elementBinder.current = (parent != null ? parent.addPolygon(polygonGeometry, left, top, right, bottom, 4) : elementBinder.resolveNode().addPolygonShape(polygonGeometry, left, top, right, bottom, 4));
      break;
    }
    case msosptPentagon:
    {
      TextBuffer3 polygonGeometry = new TextBuffer3("pentagon");
      elementBinder.current = (parent != null ? parent.addPolygon(polygonGeometry, left, top, right, bottom, 5) : elementBinder.resolveNode().addPolygonShape(polygonGeometry, left, top, right, bottom, 5));
      break;
    }
    case msosptHexagon:
    {
      TextBuffer3 polygonGeometry = new TextBuffer3("hexagon");
      elementBinder.current = (parent != null ? parent.addPolygon(polygonGeometry, left, top, right, bottom, 6) : elementBinder.resolveNode().addPolygonShape(polygonGeometry, left, top, right, bottom, 6));
      break;
    }
    case msosptOctagon:
    {
      TextBuffer3 polygonGeometry = new TextBuffer3("octagon");
      elementBinder.current = (parent != null ? parent.addPolygon(polygonGeometry, left, top, right, bottom, 8) : elementBinder.resolveNode().addPolygonShape(polygonGeometry, left, top, right, bottom, 8));
      break;
    }
    case msosptArrow:
    case msosptThickArrow:
    case msosptLeftArrow:
    case msosptDownArrow:
    case msosptUpArrow:
    case msosptLeftRightArrow:
    case msosptUpDownArrow:
    case msosptQuadArrow:
    case msosptLeftUpArrow:
    case msosptBentUpArrow:
    case msosptBentArrow:
    case msosptStripedRightArrow:
    case msosptNotchedRightArrow:
    case msosptCircularArrow:
    case msosptNotchedCircularArrow:
    case msosptUturnArrow:
    case msosptCurvedRightArrow:
    case msosptCurvedLeftArrow:
    case msosptCurvedUpArrow:
    case msosptCurvedDownArrow:
    case msosptLeftRightUpArrow:
    case msosptHomePlate:
    case msosptCallout1:
    case msosptCallout2:
    case msosptCallout3:
    case msosptAccentCallout1:
    case msosptAccentCallout2:
    case msosptAccentCallout3:
    case msosptAccentBorderCallout1:
    case msosptAccentBorderCallout2:
    case msosptAccentBorderCallout3:
    case msosptRibbon:
    case msosptRibbon2:
    case msosptChevron:
    case msosptWedgeRectCallout:
    case msosptWedgeRRectCallout:
    case msosptIrregularSeal1:
    case msosptIrregularSeal2:
    case msosptLightningBolt:
    case msosptLeftArrowCallout:
    case msosptRightArrowCallout:
    case msosptUpArrowCallout:
    case msosptDownArrowCallout:
    case msosptLeftRightArrowCallout:
    case msosptUpDownArrowCallout:
    case msosptQuadArrowCallout:
    case msosptBevel:
    case msosptSmileyFace:
    case msosptCloudCallout:
    case msosptFlowChartProcess:
    case msosptFlowChartDecision:
    case msosptFlowChartInputOutput:
    case msosptFlowChartPredefinedProcess:
    case msosptFlowChartInternalStorage:
    case msosptFlowChartDocument:
    case msosptFlowChartMultidocument:
    case msosptFlowChartTerminator:
    case msosptFlowChartPreparation:
    case msosptFlowChartManualInput:
    case msosptFlowChartManualOperation:
    case msosptFlowChartConnector:
    case msosptFlowChartPunchedCard:
    case msosptFlowChartPunchedTape:
    case msosptFlowChartSummingJunction:
    case msosptFlowChartOr:
    case msosptFlowChartCollate:
    case msosptFlowChartSort:
    case msosptFlowChartExtract:
    case msosptFlowChartMerge:
    case msosptFlowChartOfflineStorage:
    case msosptFlowChartOnlineStorage:
    case msosptFlowChartMagneticTape:
    case msosptFlowChartMagneticDisk:
    case msosptFlowChartMagneticDrum:
    case msosptFlowChartDisplay:
    case msosptFlowChartDelay:
    case msosptSun:
    case msosptMoon:
    case msosptBracketPair:
    case msosptBracePair:
    case msosptSeal4:
    case msosptActionButtonBlank:
    case msosptActionButtonHome:
    case msosptActionButtonHelp:
    case msosptActionButtonInformation:
    case msosptActionButtonForwardNext:
    case msosptActionButtonBackPrevious:
    case msosptActionButtonEnd:
    case msosptActionButtonBeginning:
    case msosptActionButtonReturn:
    case msosptActionButtonDocument:
    case msosptActionButtonSound:
    case msosptActionButtonMovie:
    case msosptNotPrimitive:
    case msosptParallelogram:
    case msosptTrapezoid:
    case msosptPlus:
    case msosptStar:
    case msosptCube:
    case msosptBalloon:
    case msosptSeal:
    case msosptArc:
    case msosptPlaque:
    case msosptCan:
    case msosptDonut:
    case msosptTextSimple:
    case msosptTextOctagon:
    case msosptTextHexagon:
    case msosptTextCurve:
    case msosptTextWave:
    case msosptTextRing:
    case msosptTextOnCurve:
    case msosptTextOnRing:
    case msosptBorderCallout1:
    case msosptBorderCallout2:
    case msosptBorderCallout3:
    case msosptNoSmoking:
    case msosptSeal8:
    case msosptSeal16:
    case msosptSeal32:
    case msosptWedgeEllipseCallout:
    case msosptWave:
    case msosptFoldedCorner:
    case msosptHeart:
    case msosptLeftBracket:
    case msosptRightBracket:
    case msosptLeftBrace:
    case msosptRightBrace:
    case msosptSeal24:
    case msosptBlockArc:
    case msosptVerticalScroll:
    case msosptHorizontalScroll:
    case msosptEllipseRibbon:
    case msosptEllipseRibbon2:
    case msosptTextPlainText:
    case msosptTextStop:
    case msosptTextTriangle:
    case msosptTextTriangleInverted:
    case msosptTextChevron:
    case msosptTextChevronInverted:
    case msosptTextRingInside:
    case msosptTextRingOutside:
    case msosptTextArchUpCurve:
    case msosptTextArchDownCurve:
    case msosptTextCircleCurve:
    case msosptTextButtonCurve:
    case msosptTextArchUpPour:
    case msosptTextArchDownPour:
    case msosptTextCirclePour:
    case msosptTextButtonPour:
    case msosptTextCurveUp:
    case msosptTextCurveDown:
    case msosptTextCascadeUp:
    case msosptTextCascadeDown:
    case msosptTextWave1:
    case msosptTextWave2:
    case msosptTextWave3:
    case msosptTextWave4:
    case msosptTextInflate:
    case msosptTextDeflate:
    case msosptTextInflateBottom:
    case msosptTextDeflateBottom:
    case msosptTextInflateTop:
    case msosptTextDeflateTop:
    case msosptTextDeflateInflate:
    case msosptTextDeflateInflateDeflate:
    case msosptTextFadeRight:
    case msosptTextFadeLeft:
    case msosptTextFadeUp:
    case msosptTextFadeDown:
    case msosptTextSlantUp:
    case msosptTextSlantDown:
    case msosptTextCanUp:
    case msosptTextCanDown:
    case msosptFlowChartAlternateProcess:
    case msosptFlowChartOffpageConnector:
    case msosptCallout90:
    case msosptAccentCallout90:
    case msosptBorderCallout90:
    case msosptAccentBorderCallout90:
    case msosptDoubleWave:
    case msosptHostControl:
    {
      TextBuffer3 presetGeometry = ShapeUtil.toPresetGeometry(shapeType);
      target = elementBinder;
      created = parent != null ? parent.addPath(left, top, width, height, presetGeometry) : elementBinder.resolveNode().addCustomShape(left, top, width, height, presetGeometry);
      target.current = created;
      break;
    }
    default:
      break;
    }
    Bits.prepareShape(elementBinder.current);
    if (shape.shapeData != null)
    {
      int shapeId = shape.shapeData.value;
      ConnectorShape createdShape = elementBinder.current;
      elementBinder.pendingObjects.put(shapeId, createdShape);
      elementBinder.current.setFlipHorizontalRaw(shape.shapeData.flag64);
      elementBinder.current.setFlipVerticalRaw(shape.shapeData.flag128);
    }
    elementBinder.current.parentGroup = shape;
    elementBinder.counter = 0;
    elementBinder.setClientData(shape.clientData);
    shape.endShape(elementBinder);
  }

  private void convertGeometry(ShapeGroupRecord group)
  {
    TextBlockNode elementBinder;
    ConnectorShape shape;
    if ((shape = (elementBinder = (TextBlockNode)owner).getShape()) != null)
    {
      DoubleHolder left = new DoubleHolder(0.0D);
      DoubleHolder top = new DoubleHolder(0.0D);
      DoubleHolder right = new DoubleHolder(0.0D);
      DoubleHolder bottom = new DoubleHolder(0.0D);
      // child anchors are in master units (576 per inch)
      if (group.shapes.record instanceof ShortQuadRecord2)
      {
        ShortQuadRecord2 anchor = (ShortQuadRecord2)group.shapes.record;
        double leftValue = anchor.second / 576.0D;
        DoubleHolder leftTarget = left;
        left.value = leftValue;
        double topValue = anchor.first / 576.0D;
        DoubleHolder topTarget = top;
        top.value = topValue;
        double rightValue = anchor.third / 576.0D;
        DoubleHolder rightTarget = right;
        right.value = rightValue;
        double bottomValue = anchor.fourth / 576.0D;
        DoubleHolder bottomTarget = bottom;
        bottom.value = bottomValue;
      }
      else if (group.shapes.record instanceof Insets)
      {
        Insets anchor = (Insets)group.shapes.record;
        double leftValue = anchor.left / 576.0D;
        DoubleHolder leftTarget = left;
        left.value = leftValue;
        double topValue = anchor.top / 576.0D;
        DoubleHolder topTarget = top;
        top.value = topValue;
        double rightValue = anchor.right / 576.0D;
        DoubleHolder rightTarget = right;
        right.value = rightValue;
        double bottomValue = anchor.bottom / 576.0D;
        DoubleHolder bottomTarget = bottom;
        bottom.value = bottomValue;
      }
      DoubleHolder rightSource = right;
      double rightValue = right.value;
      DoubleHolder leftSource = left;
      DoubleHolder width = new DoubleHolder(rightValue - left.value);
      DoubleHolder bottomSource = bottom;
      double bottomValue = bottom.value;
      DoubleHolder topSource = top;
      DoubleHolder height = new DoubleHolder(bottomValue - top.value);
      Bits.rotateBounds(shape.rotation, left, top, width, height);
      DoubleHolder leftOrigin = left;
      double leftValue = left.value;
      DoubleHolder widthSource = width;
      double newRight = leftValue + width.value;
      DoubleHolder rightTarget = right;
      right.value = newRight;
      DoubleHolder heightSource = height;
      double heightValue = height.value;
      DoubleHolder topOrigin = top;
      double newBottom = heightValue + top.value;
      DoubleHolder bottomTarget = bottom;
      bottom.value = newBottom;
      DoubleHolder leftFinal = left;
      double finalLeft = left.value;
      DoubleHolder topFinal = top;
      shape.setOffset(finalLeft, top.value);
      DoubleHolder rightFinal = right;
      double finalRight = right.value;
      DoubleHolder bottomFinal = bottom;
      shape.setSize(finalRight, bottom.value);
    }
  }

  private void convertGroup(GroupRecord4 group)
  {
    TextBlockNode textBinder;
    (textBinder = new TextBlockNode(null)).child = this;
    CurrencySymbols.addItem(textBinder.handle, CurrencySymbols.lastElement(this.handle), true);
    TextHeaderAtom headerAtom = null;
    TextCharsAtom charsAtom = null;
    CenteredTextBytesAtom centeredAtom = null;
    StyleTextPropContainer2 styleContainer = null;
    int childCount = CurrencySymbols.count((NodeArray)group.records);
    for (int i = 0; i < childCount; i++)
    {
      TextRecordFactory2 factory;
      if ((factory = (TextRecordFactory2)CurrencySymbols.itemAt(group.records, i)).child instanceof OutlineTextRef)
      {
        OutlineTextRef outlineRef = (OutlineTextRef)factory.child;
        ObjectHolder4 charsHolder = new ObjectHolder4(charsAtom);
        ObjectHolder4 centeredHolder = new ObjectHolder4(centeredAtom);
        ObjectHolder4 styleHolder = new ObjectHolder4(styleContainer);
        headerAtom = ChartPartConverter.findParagraph(textBinder, outlineRef, charsHolder, centeredHolder, styleHolder);
        charsAtom = (TextCharsAtom)charsHolder.detach();
        centeredAtom = (CenteredTextBytesAtom)centeredHolder.detach();
        styleContainer = (StyleTextPropContainer2)styleHolder.detach();
      }
      else if (factory.child instanceof TextHeaderAtom)
        headerAtom = (TextHeaderAtom)factory.child;
      else if (factory.child instanceof TextCharsAtom)
        charsAtom = (TextCharsAtom)factory.child;
      else if (factory.child instanceof CenteredTextBytesAtom)
        centeredAtom = (CenteredTextBytesAtom)factory.child;
      else if (factory.child instanceof StyleTextPropContainer2)
        styleContainer = (StyleTextPropContainer2)factory.child;
    }
    ConnectorShape shape = textBinder.getShape();
    TextType textType = ChartPartConverter.getTextType(headerAtom, (TextBlockNode)owner);
    if ((charsAtom != null) || (centeredAtom != null))
    {
      if (shape != null)
      {
        TextBuffer3 text;
        if (charsAtom != null)
          text = charsAtom.getUnicodeText();
        else
          text = centeredAtom.getAsciiText();
        LayoutNode3 textFrame;
        BulletParagraph paragraph = (textFrame = shape.setHidden(true)).ensureContent();
        ReferenceHolder2 override;
        if ((override = textBinder.buildFrames()) != null)
        {
          paragraph.setBullets(override);
          if (override != null)
            override.release();
        }
        boolean wasEnabled = paragraph.setEnabled(true);
        paragraph.document.reset();
        if (styleContainer == null)
        {
          textBinder.writeText(textType, paragraph, text);
        }
        else
        {
          int offset = 0;
          int paragraphIndex = 0;
          int charIndex = 0;
          StyleRunSpan paragraphRun = null;
          ParagraphNode paragraphNode = null;
          ObjectHolder4 paragraphHolder = new ObjectHolder4();
          ObjectHolder4 runHolder = new ObjectHolder4();
          int runCount = CurrencySymbols.count((NodeArray)styleContainer.characterProps);
          for (int runIndex = 0; runIndex < runCount; runIndex++)
          {
            TextFormatPropertyData charRun = (TextFormatPropertyData)CurrencySymbols.itemAt(styleContainer.characterProps, runIndex);
            TextRunRecord3 textRun = null;
            TextBuffer3 runText = CurrencySymbols.substring(text, offset, charRun.value);
            for (int position = 0; position < charRun.value; position++)
            {
              // a new paragraph run starts where the previous one ends
              if (charIndex++ == (paragraphRun == null ? 0 : paragraphRun.charCount + paragraphRun.startOffset))
              {
                paragraphRun = (StyleRunSpan)CurrencySymbols.elementAt((NodeArray)styleContainer.paragraphProps, paragraphIndex++);
                ParagraphNode currentParagraph = paragraphNode;
                ObjectHolder4 paragraphHolderAlias = paragraphHolder;
                paragraphHolder.value = currentParagraph;
                TextRunRecord3 currentRun = textRun;
                ObjectHolder4 runHolderAlias = runHolder;
                runHolder.value = currentRun;
                GroupRecord4.flushParagraph(paragraphHolder, runHolder, false);
                ObjectHolder4 paragraphHolderResult = paragraphHolder;
                paragraphNode = (ParagraphNode)paragraphHolder.value;
                ObjectHolder4 runHolderResult = runHolder;
                textRun = (TextRunRecord3)runHolder.value;
              }
              if (paragraphNode == null)
              {
                paragraphNode = GroupRecord4.createParagraph(textType, paragraph, paragraphRun, textBinder, true);
                textRun = ChartPartConverter.createRun(textType, paragraphNode, charRun, textBinder);
              }
              char ch;
              int hasChar = (ch = CurrencySymbols.charAt(runText, position)) != '\0' ? 1 : 0;
              if ((ch != '\r') && (ch != '\n'))
              {
                if (ch == '\u000B')
                  ch = '\u2028';
                if (paragraphNode == null)
                  paragraphNode = GroupRecord4.createParagraph(textType, paragraph, paragraphRun, textBinder, true);
                if (textRun == null)
                  textRun = ChartPartConverter.createRun(textType, paragraphNode, charRun, textBinder);
                if (hasChar != 0)
                  ((TextRunBase)textRun).setCharacter(ch);
              }
              else
              {
                ParagraphNode currentParagraph = paragraphNode;
                ObjectHolder4 paragraphHolderAlias = paragraphHolder;
                paragraphHolder.value = currentParagraph;
                TextRunRecord3 currentRun = textRun;
                ObjectHolder4 runHolderAlias = runHolder;
                runHolder.value = currentRun;
                GroupRecord4.flushParagraph(paragraphHolder, runHolder, true);
                ObjectHolder4 paragraphHolderResult = paragraphHolder;
                paragraphNode = (ParagraphNode)paragraphHolder.value;
                ObjectHolder4 runHolderResult = runHolder;
                textRun = (TextRunRecord3)runHolder.value;
              }
            }
            if (runText != null)
              runText.release();
            offset += charRun.value;
          }
          if (paragraphNode != null)
          {
            ParagraphProperties4 spacing = paragraphNode.getListInfo();
            int resetList = 0;
            int nodeCount;
            if ((nodeCount = paragraphNode.childCount()) == 0)
              resetList = 1;
            else
            {
              BaseShapeNode firstChild;
              if ((nodeCount == 1) && ((firstChild = (BaseShapeNode)paragraphNode.childAt(0)) instanceof TextRunRecord3))
                if (CurrencySymbols.isBlank(((TextRunRecord3)firstChild).getText()))
                  resetList = 1;
            }
            if (resetList != 0)
            {
              spacing.setListStyle(ListStyle._pls_none);
              spacing.setLevel(0);
            }
          }
          paragraphHolder.release();
          runHolder.release();
        }
        if (text != null)
          text.release();
        paragraph.setEnabled(wasEnabled);
        if (textFrame != null)
          textFrame.release();
      }
    }
    CurrencySymbols.clearItems(textBinder.handle);
    textBinder.release();
  }
}
