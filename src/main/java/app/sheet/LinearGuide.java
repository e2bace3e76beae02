/*
 * A guide with x and y handles. loadFrom reads the gdRefX, minX, maxX, gdRefY, minY and maxY
 * attributes plus the pos child, and the overridden getters resolve them. Reference lookups search
 * the owner's adjustValues by name and cache the retained match. Bounds are evaluated through
 * ConstraintSolver on every call, and small results are scaled.
 */
package app.sheet;

final class LinearGuide extends Guide {
   /**
    * Names of the adjust values this guide moves, matched against item names in findRefXShape and
    * findRefYShape.
    */
   private TextBuffer3   refX = null;
   private TextBuffer3   refY = null;

   public LinearGuide(CustomGeometry owner) {
      super(owner);
      this.refX = null;
      this.refY = null;
   }

   @Override
   public final void dispose() {
      if (this.refX != null) {
         this.refX.release();
         this.refX = null;
      }

      if (this.refY != null) {
         this.refY.release();
         this.refY = null;
      }
   }

   /**
    * The search runs only while nothing is cached, and the first item whose name matches wins.
    * After a match, refShape is returned without searching. When no name matches, null is returned
    * and the search runs again on the next call.
    */
   private NamedFormulaHolder findRefXShape() {
      if (this.refX != null && this.refShape == null && this.owner.adjustValues != null) {
         int count = CurrencySymbols.sizeOrZero((NodeArray) this.owner.adjustValues);

         for (int index = 0; index < count; index++) {
            NamedFormulaHolder item = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(this.owner.adjustValues, index);

            if (CurrencySymbols.isSameText(this.refX, item.name)) {
               this.refShape = (item == null ? null : ((NamedFormulaHolder) item.retain()));
               break;
            }
         }
      }

      return this.refShape;
   }

   private double computeMinX() {
      double minX = 0.0d;

      // A missing minX leaves 0, and the scaling keeps it at 0.
      if (this.minFirst != null) {
         minX = ConstraintSolver.evaluateGuideValue(this.minFirst, null, this.owner);
      }

      // small values are taken as fractions and scaled by 100000
      if (100.0 >= minX && -100.0 <= minX) {
         // For example, 0.25 becomes 25000 and 100 becomes 10000000, while 150 or -101 pass
         // through unchanged.
         minX *= 100000.0d;
      }

      return minX;
   }

   private double computeMaxX() {
      double maxX = 0.0d;

      if (this.maxFirst != null) {
         maxX = ConstraintSolver.evaluateGuideValue(this.maxFirst, null, this.owner);
      }

      // Uses the same inclusive ±100 scaling as computeMinX; for example, -0.5 becomes -50000.
      if (100.0 >= maxX && -100.0 <= maxX) {
         maxX *= 100000.0d;
      }

      return maxX;
   }

   private NamedFormulaHolder findRefYShape() {
      // Mirrors findRefXShape for the y reference and caches the match in angleRefShape.
      if (this.refY != null && this.angleRefShape == null && this.owner.adjustValues != null) {
         int count = CurrencySymbols.sizeOrZero((NodeArray) this.owner.adjustValues);

         for (int index = 0; index < count; index++) {
            NamedFormulaHolder item = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(this.owner.adjustValues, index);

            if (CurrencySymbols.isSameText(this.refY, item.name)) {
               this.angleRefShape = (item == null ? null : ((NamedFormulaHolder) item.retain()));
               break;
            }
         }
      }

      return this.angleRefShape;
   }

   private double computeMinY() {
      double minY = 0.0d;

      if (this.minSecond != null) {
         minY = ConstraintSolver.evaluateGuideValue(this.minSecond, null, this.owner);
      }

      // The y bounds are scaled the same way, so a minY of 1 becomes 100000.
      if (100.0 >= minY && -100.0 <= minY) {
         minY *= 100000.0d;
      }

      return minY;
   }

   private double computeMaxY() {
      double maxY = 0.0d;

      if (this.maxSecond != null) {
         maxY = ConstraintSolver.evaluateGuideValue(this.maxSecond, null, this.owner);
      }

      if (100.0 >= maxY && -100.0 <= maxY) {
         maxY *= 100000.0d;
      }

      return maxY;
   }

   @Override
   public final void loadFrom(XmlNode node) {
      TextValue attr1  = node.findAttribute("gdRefX");

      if (attr1 != null) {
         this.refX = attr1.getText(false);
      }

      TextValue attr2  = node.findAttribute("minX");

      if (attr2 != null) {
         this.minFirst = attr2.getText(false);
      }

      TextValue attr3  = node.findAttribute("maxX");

      if (attr3 != null) {
         this.maxFirst = attr3.getText(false);
      }

      TextValue attr4  = node.findAttribute("gdRefY");

      if (attr4 != null) {
         this.refY = attr4.getText(false);
      }

      TextValue attr5  = node.findAttribute("minY");

      if (attr5 != null) {
         this.minSecond = attr5.getText(false);
      }

      TextValue attr6  = node.findAttribute("maxY");

      if (attr6 != null) {
         this.maxSecond = attr6.getText(false);
      }

      // The position is loaded after the attributes, from the pos child of the same node.
      this.loadPosition(node);
   }

   @Override
   public final NamedFormulaHolder getRefShape() {
      return this.findRefXShape();
   }

   /**
    * Each call evaluates the formula text again; the bounds are not cached.
    */
   @Override
   public final double getMinFirst() {
      return this.computeMinX();
   }

   @Override
   public final double getMaxFirst() {
      return this.computeMaxX();
   }

   @Override
   public final NamedFormulaHolder getAngleRefShape() {
      return this.findRefYShape();
   }

   @Override
   public final double getMinSecond() {
      return this.computeMinY();
   }

   @Override
   public final double getMaxSecond() {
      return this.computeMaxY();
   }
}
