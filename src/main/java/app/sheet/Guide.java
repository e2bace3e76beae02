/*
 * Base class for custom-geometry guides. It owns a position, optional min and max formula texts,
 * and cached adjust-value references. loadPosition reads a pos child into a ChartSeriesRef.
 * Subclasses fill the other fields in loadFrom and override the getters, which here return null or
 * 0.
 */
package app.sheet;

class Guide extends RefCountedObject {
   public  CustomGeometry owner      = null;
   private ChartSeriesRef position   = null;
   public  int            kind       = 0;
   /**
    * Retained adjust values, cached by subclass lookups and released by dispose.
    */
   public  NamedFormulaHolder refShape   = null;
   public  NamedFormulaHolder angleRefShape    = null;
   /**
    * Raw formula texts for the two bounds on each axis, which subclasses evaluate on demand.
    */
   public  TextBuffer3 minFirst   = null;
   public  TextBuffer3 maxFirst   = null;
   public  TextBuffer3 minSecond   = null;
   public  TextBuffer3 maxSecond   = null;

   public Guide(CustomGeometry owner) {
      this.owner      = owner;
      this.position   = null;
      this.kind       = 0;
      this.refShape   = null;
      this.angleRefShape    = null;
      this.minFirst   = null;
      this.maxFirst   = null;
      this.minSecond   = null;
      this.maxSecond   = null;
   }

   @Override
   public void dispose() {
      if (this.position != null) {
         this.position.release();
         this.position = null;
      }

      if (this.minFirst != null) {
         this.minFirst.release();
         this.minFirst = null;
      }

      if (this.maxFirst != null) {
         this.maxFirst.release();
         this.maxFirst = null;
      }

      if (this.minSecond != null) {
         this.minSecond.release();
         this.minSecond = null;
      }

      if (this.maxSecond != null) {
         this.maxSecond.release();
         this.maxSecond = null;
      }

      if (this.refShape != null) {
         this.refShape.release();
         this.refShape = null;
      }

      if (this.angleRefShape != null) {
         this.angleRefShape.release();
         this.angleRefShape = null;
      }
   }

   /**
    * Valid only after loadPosition has found a pos child, because position stays null otherwise.
    */
   public final double getPosX() {
      return this.position.getXValue();
   }

   public final double getPosY() {
      return this.position.getYValue();
   }

   public void loadFrom(XmlNode node) { }

   public final void loadPosition(XmlNode rootNode) {
      XmlNode connEl = rootNode.findChild(new TextBuffer3("pos"), 0);
      if (connEl != null) {
         ChartSeriesRef pos;
         // The new reference gets this guide as its owner before its references are loaded.
         pos = new ChartSeriesRef(this);
         pos.loadRefs(connEl);
         this.position = pos;
      }
   }


   public NamedFormulaHolder getRefShape() { return null; }


   public double getMinFirst() { return 0.0d; }


   public double getMaxFirst() { return 0.0d; }


   public NamedFormulaHolder getAngleRefShape()    { return null; }


   public double getMinSecond()    { return 0.0d; }


   public double getMaxSecond()    { return 0.0d; }
}
