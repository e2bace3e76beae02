/*
 * Turns one drawing shape record into a shape object in the renderer's model, then passes the
 * record on to the inherited body visit. visitBody takes the shape type from the header instance
 * of shapeData. It builds either a nested GroupShape or a single shape of the matching kind, and
 * puts a single shape in the renderer's current slot so later steps act on it. A shape joins the
 * renderer's current group when one exists and is built on its own otherwise. writeTo is the
 * separate output pass and only reserves the shape's id.
 */
package app.sheet;

public final class ShapeConverter extends ShapeContainer {

   @Override
   public final void dispose() { }


   /**
    * Each factory call returns a fresh record object; the anchor, data and textbox factories do no
    * other work.
    */
   @Override
   public final PlaceholderRecord createClientAnchor() { return new FixedVersionRecord(); }

   @Override
   public final PassThroughRecord createClientData() { return new FixedSizeRecord(); }

   @Override
   public final FixedTypeRecord createClientTextbox() { return new CountRecord(); }

   @Override
   public final void visitBody(ObjectHolder2 recordWriter) {

      // Assigned only on the grouped path.
      GroupShape newGroup;

      // The writer passed in must be a ShapeRenderer, or this cast throws ClassCastException.
      ShapeRenderer dowm = (ShapeRenderer) recordWriter;

      // Defaults used when shapeData is null: no grouping, an outline and a rectangle, so a record
      // without shape data still yields a plain rect shape.
      boolean grouped = false;
      boolean hasOutline = true;
      ShapeType shapeType = ShapeType.msosptRectangle;

      if (this.shapeData != null) {
         shapeType = ShapeType.fromCode(this.shapeData.header.instance);
         // Grouping is possible only for msosptNotPrimitive and depends on shapeData.bold; a
         // non-grouped msosptNotPrimitive falls through to the preset-path case below.
         if (shapeType == ShapeType.msosptNotPrimitive)
            grouped = this.shapeData.bold;
      }

      // The renderer's current group, or null; it decides below whether shapes are added to that
      // group or built on their own.
      GroupShape group = dowm.getGroup();
      if (grouped) {
         // A grouped record builds a GroupShape from shapeData.flag4, links it to this container
         // and registers it under the renderer's handle; it skips the defaults, flips and
         // properties applied to single shapes.
         newGroup = new GroupShape(null, this.shapeData.flag4);
         newGroup.parentGroup = this;
         dowm.addGroup(newGroup, dowm.handle);
         // finish is called only after the group is registered with the renderer.
         newGroup.finish();
      } else {
         CalloutShape calloutShape = null;
         PolygonShape polygonShape = null;
         TriangleShape triangleShape = null;
         EllipseShape ellipseShape = null;
         ConnectorShape2 connectorShape2 = null;
         ConnectorType connectorType = ConnectorType._ct_straight;
         RoundRectShape shape2Typed = null;
         TextBuffer3 geometry = null;
         // Each listed case sets dowm.current to the new shape; a type not listed reaches default
         // without building one, so the steps after the switch act on whatever dowm.current
         // already held.
         switch (shapeType) {
            case msosptRectangle:
            case msosptRoundRectangle:
            case msosptTextBox:
               // This inner switch only sees the three outer cases, so its default never runs;
               // both rectangle kinds and the text box use a rect-style geometry, and only the
               // text box turns the outline off.
               switch (shapeType) {
                  case msosptRectangle:
                     geometry = new TextBuffer3("rect");
                     break;
                  case msosptRoundRectangle:
                     geometry = new TextBuffer3("roundRect");
                     break;
                  case msosptTextBox:
                     geometry = new TextBuffer3("rect");
                     hasOutline = false;
                     break;
                  default:
                     break;
               }

               // In a group the shape is added with zero position and size; on its own it is
               // created with a null first argument and the geometry name.
               if (group != null)
                  shape2Typed = group.addShapeOfType(geometry, 0.0, 0.0, 0.0, 0.0);
               else
                  shape2Typed = new RoundRectShape(null, geometry);

               // The shape becomes current before rounding is applied, so the rounding and the
               // text box flag land on the object the later steps use.
               dowm.current = shape2Typed;

               // Only the rounded rectangle gets rounding, with size 0.1.
               if (ShapeType.msosptRoundRectangle == shapeType)
                  shape2Typed.setRoundedWithSize(true, 0.1);

               // True only for text boxes; false for both rectangle kinds.
               shape2Typed.textBox = shapeType == ShapeType.msosptTextBox;
               break;
            case msosptBentConnector2:
            case msosptBentConnector3:
            case msosptBentConnector4:
            case msosptBentConnector5:
               // Preset to straight, then replaced by the bent type for numbers 2 to 5; the inner
               // default cannot be reached.
               connectorType = ConnectorType._ct_straight;
               switch (shapeType) {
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

               // In a group, bent connectors go through addShape with their connector type.
               if (group != null)
                  connectorShape2 = group.addShape(connectorType, 0.0, 0.0, 0.0, 0.0);
               else
                  connectorShape2 = new ConnectorShape2(null, connectorType);

               dowm.current = connectorShape2;
               // Only the three-segment bent connector is scaled by 0.5 on X; the others keep
               // their defaults.
               if (shapeType == ShapeType.msosptBentConnector3)
                  connectorShape2.onScaleX(0.5);
               break;
            case msosptCurvedConnector2:
            case msosptCurvedConnector3:
            case msosptCurvedConnector4:
            case msosptCurvedConnector5:
               // Same mapping as the bent connectors, this time to the curved types, with no
               // scaling afterwards.
               connectorType = ConnectorType._ct_straight;
               switch (shapeType) {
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

               if (group != null)
                  connectorShape2 = group.addShape(connectorType, 0.0, 0.0, 0.0, 0.0);
               else
                  connectorShape2 = new ConnectorShape2(null, connectorType);

               dowm.current = connectorShape2;
               break;
            case msosptPictureFrame:
               PictureShape pictureShape = null;
               // Picture frames use a rect geometry when built on their own; in a group
               // addRectangle creates them.
               if (group != null)
                  pictureShape = group.addRectangle(0.0, 0.0, 0.0, 0.0);
               else
                  pictureShape = new PictureShape(null, new TextBuffer3("rect"));

               dowm.current = pictureShape;
               break;
            case msosptEllipse:
               // Ellipses follow the same rule: addEllipse in a group, or the ellipse geometry on
               // their own.
               if (group != null)
                  ellipseShape = group.addEllipse(0.0, 0.0, 0.0, 0.0);
               else
                  ellipseShape = new EllipseShape(null, new TextBuffer3("ellipse"));

               dowm.current = ellipseShape;
               break;
            case msosptIsocelesTriangle:
               if (group != null)
                  triangleShape = group.addTriangleOfType(new TextBuffer3("triangle"), 0.0, 0.0, 0.0, 0.0);
               else
                  triangleShape = new TriangleShape(null, new TextBuffer3("triangle"));

               dowm.current = triangleShape;
               // The isosceles triangle sets its apex at 0.5 after becoming current.
               triangleShape.setApex(0.5);
               break;
            case msosptRightTriangle:
               if (group != null)
                  triangleShape = group.addTriangle(0.0, 0.0, 0.0, 0.0, true);
               else
                  triangleShape = new TriangleShape(null, new TextBuffer3("rtTriangle"));

               dowm.current = triangleShape;
               // The right triangle uses the rtTriangle geometry on its own, or addTriangle with
               // true in a group, and then computes its geometry.
               triangleShape.computeShapeGeometry(true);
               break;
            case msosptLine:
               // A plain line is built as a straight connector, unlike msosptStraightConnector1
               // below, which uses the connector_1 type.
               if (group != null)
                  connectorShape2 = group.addShape(ConnectorType._ct_straight, 0.0, 0.0, 0.0, 0.0);
               else
                  connectorShape2 = new ConnectorShape2(null, ConnectorType._ct_straight);

               dowm.current = connectorShape2;
               break;
            case msosptStraightConnector1:
               if (group != null)
                  connectorShape2 = group.addShape(ConnectorType._ct_connector_1, 0.0, 0.0, 0.0, 0.0);
               else
                  connectorShape2 = new ConnectorShape2(null, ConnectorType._ct_connector_1);

               dowm.current = connectorShape2;
               break;
            case msosptDiamond:
            case msosptPentagon:
            case msosptHexagon:
            case msosptOctagon:
               // The vertex count and geometry are set together: diamond 4, pentagon 5, hexagon 6,
               // octagon 8.
               int size = 0;
               TextBuffer3 polygonGeometry = null;

               polygonShape = null;
               switch (shapeType) {
                  case msosptDiamond:
                     size = 4;
                     polygonGeometry = new TextBuffer3("diamond");
                     break;
                  case msosptPentagon:
                     size = 5;
                     polygonGeometry = new TextBuffer3("pentagon");
                     break;
                  case msosptHexagon:
                     size = 6;
                     polygonGeometry = new TextBuffer3("hexagon");
                     break;
                  case msosptOctagon:
                     size = 8;
                     polygonGeometry = new TextBuffer3("octagon");
                     break;
                  default:
                     break;
               }

               // In a group the count is passed to addPolygon for every kind; on its own the
               // pentagon uses the constructor without a count, while the other three pass theirs,
               // so a hexagon becomes new PolygonShape(null, 6, hexagon).
               if (group != null)
                  polygonShape = group.addPolygon(polygonGeometry, 0.0, 0.0, 0.0, 0.0, size);
               else if (shapeType == ShapeType.msosptPentagon)
                  polygonShape = new PolygonShape(null, polygonGeometry);
               else
                  polygonShape = new PolygonShape(null, size, polygonGeometry);

               dowm.current = polygonShape;
               break;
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
               PathShape pathShape = null;
               // The geometry name for every type in this list comes from
               // ShapeUtil.toPresetGeometry rather than from a literal.
               TextBuffer3 presetGeometry = ShapeUtil.toPresetGeometry(shapeType);
               if (group != null)
                  pathShape = group.addPath(0.0, 0.0, 0.0, 0.0, presetGeometry);
               else
                  pathShape = new PathShape(null, presetGeometry);

               // Path shapes get no further setup here beyond the common steps after the switch.
               dowm.current = pathShape;
               break;
            case msosptCallout1:
            case msosptCallout2:
            case msosptCallout3:
            case msosptAccentCallout1:
            case msosptAccentCallout2:
            case msosptAccentCallout3:
            case msosptAccentBorderCallout1:
            case msosptAccentBorderCallout2:
            case msosptAccentBorderCallout3:
            case msosptBorderCallout1:
            case msosptBorderCallout2:
            case msosptBorderCallout3:
               calloutShape = null;
               // Callouts take their preset geometry the same way but are built as CalloutShape,
               // or through addCallout in a group.
               TextBuffer3 calloutGeometry = ShapeUtil.toPresetGeometry(shapeType);
               if (group != null)
                  calloutShape = group.addCallout(0.0, 0.0, 0.0, 0.0, calloutGeometry);
               else
                  calloutShape = new CalloutShape(null, calloutGeometry);

               dowm.current = calloutShape;
               break;
            default:
               break;
         }

         // The shape takes the drawing defaults before its parent link and flips are set.
         Bits.prepareShape(dowm.current);
         // The parent link points to this converter even when the shape was added through a group.
         dowm.current.parentGroup = this;
         // The flips come from the shape data (fFlipH, fFlipV of the OfficeArtFSP record).
         if (this.shapeData != null) {
            // flag64 drives the horizontal flip and flag128 the vertical one; with no shape data
            // neither setter is called.
            dowm.current.setFlipHorizontalRaw(this.shapeData.flag64);
            dowm.current.setFlipVerticalRaw(this.shapeData.flag128);
         }
         // Every type except the text box gets the hidden flag and a solid black 1 pt line,
         // which the shape's own properties then override.
         if (hasOutline) {
            // The text box skips both calls, so it keeps whatever hidden state and line the
            // defaults gave it.
            dowm.current.setHidden(true);
            dowm.current.setLineProps2(255, 1.0, LineStyle3._ls_solid);
         }
         // Properties are applied after the flips, to the shape now held in currentShape.
         dowm.setProperties(this.properties);
      }
      // The inherited visit runs for both grouped and single shapes, always after the shape is
      // built and configured.
      super.visitBody(recordWriter);
   }

   /**
    * Reserves this record's shape id in the writer context, and does nothing when there is no
    * shape data. The adapter's context must be a ShapeWriterContext.
    */
   public final void writeTo(CharacterStyleApplier outputAdapter) {
      // The reserved id is shapeData.value as stored in the record.
      if (this.shapeData != null)
         ((ShapeWriterContext) outputAdapter.counter).reserve(this.shapeData.value);
   }
}
