package app.sheet;

public final class ShapeRenderer extends ShapeVisitorBase {

   public ShapeRenderer(CharacterStyleApplier outputAdapter) {
      super(outputAdapter);
   }

   @Override
   public final void dispose() { }

   @Override
   public final boolean readChild(RefCountedObject shape, byte[] guidBytes, IntHolder p) {
      byte[] guid = guidBytes;
      boolean done = super.readChild(shape, guid, p);
      // The data source is tried only when the base loader reports failure.
      if (!done) done = this.loadPictureFrom(shape, guid, p, ((CharacterStyleApplier) this.builder).dataSource);
      return done;
   }

   @Override
   public final void setAdjustValue(ConnectorShape shape, int handleIndex, double adjustValue) {
      double value = adjustValue;
      // Only path shapes take adjust values; calls for other shapes are ignored.
      if (shape instanceof PathShape) {
         PathShape pathShape = (PathShape) shape;

         // The handle index is normalized and then mapped. The value is computed and adjusted for
         // the mapped index before being stored.
         int arrowIndex = ChartPartConverter.normalizeGuideCount(pathShape, handleIndex);
         int adjIndex = Bits.mapHandleIndex(pathShape, arrowIndex);
         value = (double) ChartPartConverter.computeArrowHandle(pathShape, adjIndex, value);
         value = (double) Bits.applyAdjustment(pathShape, adjIndex, value);
         pathShape.setAdjustment(adjIndex, value);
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

   @Override
   public final void paintText(LayoutNode3 container, TextBuffer3 day) { }

   @Override
   public final int toRgba(ColorProperty clr) {
      // Packs red, green and blue into the top three bytes, with alpha 255 in the lowest. For
      // example, red 0x12, green 0x34 and blue 0x56 give 0x123456FF.
      int rgba = (clr.red & 255) << 24 | (clr.green & 255) << 16 | (clr.blue & 255) << 8 | 255;
      return rgba;
   }
}
