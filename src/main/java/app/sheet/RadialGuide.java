/*
 * A guide with radius and angle handles. loadFrom reads the gdRefR, minR, maxR, gdRefAng, minAng
 * and maxAng attributes plus the pos child. After a name search of the owner's adjustValues, the
 * radius reference is cached in refShape and the angle reference in angleRefShape. Radius bounds
 * are scaled as in the linear case, and small angle bounds are converted from radians.
 */
package app.sheet;

final class RadialGuide extends Guide {
   /**
    * Names of the adjust values for the radius and the angle, matched against item names.
    */
   public TextBuffer3   refRadius   = null;
   public TextBuffer3   refAngle    = null;

   public RadialGuide(CustomGeometry owner) {
      super(owner);
      this.refRadius = null;
      this.refAngle = null;
   }

   @Override
   public final void dispose() {
      if (this.refRadius != null) {
         this.refRadius.release();
         this.refRadius = null;
      }

      if (this.refAngle != null) {
         this.refAngle.release();
         this.refAngle = null;
      }
   }

   private NamedFormulaHolder findRadiusRefShape() {
      // Searches only while nothing is cached. The first item whose name matches is retained and
      // kept; a miss returns null and the search runs again on the next call.
      if (this.refRadius != null && this.refShape == null && this.owner.adjustValues != null) {
         int count = CurrencySymbols.sizeOrZero((NodeArray) this.owner.adjustValues);

         for (int index = 0; index < count; index++) {
            NamedFormulaHolder item = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(this.owner.adjustValues, index);

            if (CurrencySymbols.isSameText(this.refRadius, item.name)) {
               this.refShape = (item == null ? null : ((NamedFormulaHolder) item.retain()));
               break;
            }
         }
      }

      return this.refShape;
   }

   private double computeMinRadius() {
      double minFirst = 0.0d;

      // An absent minR leaves 0, which stays 0 after scaling.
      if (this.minFirst != null) {
         minFirst = ConstraintSolver.evaluateGuideValue(this.minFirst, null, this.owner);
      }

      // small values are taken as fractions and scaled by 100000
      if (100.0 >= minFirst && -100.0 <= minFirst) {
         // For example, a minimum of 0.5 becomes 50000; 100 is still scaled, but 100.5 is not.
         minFirst *= 100000.0d;
      }

      return minFirst;
   }

   private double computeMaxRadius() {
      double maxFirst = 0.0d;

      if (this.maxFirst != null) {
         maxFirst = ConstraintSolver.evaluateGuideValue(this.maxFirst, null, this.owner);
      }

      // Uses the same inclusive ±100 rule as the minimum radius.
      if (100.0 >= maxFirst && -100.0 <= maxFirst) {
         maxFirst *= 100000.0d;
      }

      return maxFirst;
   }

    private NamedFormulaHolder findAngleRefShape() {
      // Runs the same lazy search as for the radius, using refAngle.
      if (this.refAngle != null && this.angleRefShape == null && this.owner.adjustValues != null) {
         int count = CurrencySymbols.sizeOrZero((NodeArray) this.owner.adjustValues);

         for (int index = 0; index < count; index++) {
            NamedFormulaHolder item = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(this.owner.adjustValues, index);

            if (CurrencySymbols.isSameText(this.refAngle, item.name)) {
               this.angleRefShape = (item == null ? null : ((NamedFormulaHolder) item.retain()));
               break;
            }
         }
      }

      return this.angleRefShape;
   }

   private double computeMinAngle() {
      double minSecond = 0.0d;

      if (this.minSecond != null) {
         minSecond = ConstraintSolver.evaluateGuideValue(this.minSecond, null, this.owner);
      }

      // small values are taken as radians and converted to 60000ths of a degree
      if (62.9d > minSecond && -62.9d < minSecond) {
         // The bounds are strict, so 62.9 itself passes through unchanged. For example, 1.5707963
         // gives 5400000, -3.14159 gives about -10800000, and 90 stays 90.
         minSecond = ((1.0d * minSecond) / 6.28318530717958d) * 360.0d * 60000.0d;
      }

      return minSecond;
   }

   private double computeMaxAngle() {
      double maxSecond = 0.0d;

      if (this.maxSecond != null) {
         maxSecond = ConstraintSolver.evaluateGuideValue(this.maxSecond, null, this.owner);
      }

      // Uses the same radian conversion as the minimum angle; 0 stays 0.
      if (62.9d > maxSecond && -62.9d < maxSecond) {
         maxSecond = ((1.0d * maxSecond) / 6.28318530717958d) * 360.0d * 60000.0d;
      }

      return maxSecond;
   }

   @Override
   public final void loadFrom(XmlNode node) {
      TextValue attr1  = node.findAttribute("gdRefR");

      if (attr1 != null) {
         this.refRadius = attr1.getText(false);
      }

      TextValue attr2  = node.findAttribute("minR");

      if (attr2 != null) {
         this.minFirst = attr2.getText(false);
      }

      TextValue attr3  = node.findAttribute("maxR");

      if (attr3 != null) {
         this.maxFirst = attr3.getText(false);
      }

      TextValue attr4  = node.findAttribute("gdRefAng");

      if (attr4 != null) {
         this.refAngle = attr4.getText(false);
      }

      TextValue attr5  = node.findAttribute("minAng");

      if (attr5 != null) {
         this.minSecond = attr5.getText(false);
      }

      TextValue attr6  = node.findAttribute("maxAng");

      if (attr6 != null) {
         this.maxSecond = attr6.getText(false);
      }

      // The pos child is read last, after all six attributes.
      this.loadPosition(node);
   }

   @Override
   public final NamedFormulaHolder getRefShape() {
      return this.findRadiusRefShape();
   }

   /**
    * Each call recomputes the bound from the formula text.
    */
   @Override
   public final double getMinFirst() {
      return this.computeMinRadius();
   }

   @Override
   public final double getMaxFirst() {
      return this.computeMaxRadius();
   }

   @Override
   public final NamedFormulaHolder getAngleRefShape() {
      return this.findAngleRefShape();
   }

   @Override
   public final double getMinSecond() {
      return this.computeMinAngle();
   }

   @Override
   public final double getMaxSecond() {
      return this.computeMaxAngle();
   }
}
