/*
 * Collects the fill children of a node into one list, in the order they are read. The constructor
 * makes the list, and readCategory parses each recognised fill tag with its own parser and appends
 * the result. releaseChildren releases the items and then the list. readCategory is final, but
 * releaseChildren can be overridden.
 */
package app.sheet;

class FillPropertiesHolder extends EffectNode {
   /**
    * Public list of parsed fill objects of mixed types; it is empty, not null, from construction
    * until releaseChildren sets it to null.
    */
   public ObjectList fillProps = null;

   public FillPropertiesHolder(XmlNode node) {
      super(node);
      this.fillProps = CurrencySymbols.newEmptyList();
   }

   @Override
   public void releaseChildren() {
      // Items are released through CurrencySymbols.releaseAll before the list itself, so the list
      // is still set while its contents are freed.
      CurrencySymbols.releaseAll(this.fillProps);
      if (this.fillProps != null) {
         this.fillProps.release();
         this.fillProps = null;
      }

   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // Every match is appended, so two fill children give two entries rather than one replacing
      // the other.
      if (((ShapeProps)child).equalsString("a:blipFill")) {
         BlipFill blipFill = BlipFill.parse(child, context);
         CurrencySymbols.addItem(this.fillProps, blipFill, false);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:gradFill")) {
         GradientFill gradientFill = GradientFill.parse(child, context);
         CurrencySymbols.addItem(this.fillProps, gradientFill, false);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:grpFill")) {
         SolidFillProps groupFill = SolidFillProps.parse(child, context);
         CurrencySymbols.addItem(this.fillProps, groupFill, false);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:noFill")) {
         NoEffectProps noFill = NoEffectProps.parse(child, context);
         CurrencySymbols.addItem(this.fillProps, noFill, false);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:pattFill")) {
         PatternFill patternFill = PatternFill.parse(child, context);
         CurrencySymbols.addItem(this.fillProps, patternFill, false);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:solidFill")) {
         ColorFillEffect solidFill = ColorFillEffect.create(child, context);
         CurrencySymbols.addItem(this.fillProps, solidFill, false);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}
