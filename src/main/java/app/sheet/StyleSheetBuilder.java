/*
 * Builds w:style elements inside a WordprocessingML styles part and wraps each in a LazyProperties
 * that carries the style type and id. addParagraphStyle and addCharacterStyle both go through
 * buildStyle and differ only in the w:type text. findStyle searches the styles list by id.
 * stylesPart must be set before any style is added, because the constructor leaves it null and
 * buildStyle dereferences it. dispose releases every listed style, then the list, then the part.
 */
package app.sheet;

public class StyleSheetBuilder extends RefCountedObject {
   public ObjectList styles;
   public XmlDeclaration stylesPart;
   
   public StyleSheetBuilder(OpcPackage pkg) {
      this.styles = null;
      this.stylesPart = null;
      this.styles = CurrencySymbols.newEmptyList();
      this.stylesPart = null;
   }
   
   @Override
   public void dispose() {
      CurrencySymbols.releaseAll(this.styles);
      if(this.styles != null) {
         this.styles.release();
         this.styles = null;
      }

      if(this.stylesPart != null) {
         this.stylesPart.release();
         this.stylesPart = null;
      }

   }
   
   public LazyProperties newStyle() {
      return new LazyProperties(this);
   }

   /**
    * Linear scan that compares each style's extraText with text and returns the first match. It
    * returns null when text is null or when nothing matches.
    */
   public final LazyProperties findStyle(TextBuffer3 text) {
      LazyProperties result = null;
      if(text != null) {
         int count = CurrencySymbols.sizeOrZero(this.styles);

         for(int index = 0; index < count; ++index) {
            LazyProperties style = (LazyProperties)CurrencySymbols.itemAtRaw(this.styles, index);
            if(CurrencySymbols.isSameText(style.extraText, text)) {
               return style;
            }
         }
      }

      return result;
   }
   
   public final LazyProperties addParagraphStyle(TextBuffer3 text, TextBuffer3 name, TextBuffer3 basedOn, TextBuffer3 link, boolean unhideWhenUsed) {
      LazyProperties style;
      style = this.buildStyle(new TextBuffer3("paragraph"), text, name, basedOn, link, unhideWhenUsed);
      return style;
   }
   
   public final LazyProperties addCharacterStyle(TextBuffer3 styleId, TextBuffer3 name, TextBuffer3 basedOn, TextBuffer3 link, boolean unhideWhenUsed) {
      LazyProperties style;
      style = this.buildStyle(new TextBuffer3("character"), styleId, name, basedOn, link, unhideWhenUsed);
      return style;
   }
   
   /**
    * Copies the type and id into a new LazyProperties and appends a w:style child under
    * stylesPart.standaloneAttr. It then fills that child in a fixed order: type, optional default
    * and styleId attributes, then name, basedOn and optional link, uiPriority 99, semiHidden, and
    * unhideWhenUsed only when the flag asks for it.
    */
   private LazyProperties buildStyle(TextBuffer3 styleType, TextBuffer3 styleId, TextBuffer3 name, TextBuffer3 basedOn, TextBuffer3 link, boolean unhideWhenUsed) {
      LazyProperties result = this.newStyle();
      result.firstText = CurrencySymbols.copyOrDefault(styleType, false, TriState._invalid_bool);
      result.extraText = CurrencySymbols.copyOrDefault(styleId, false, TriState._invalid_bool);
      XmlNode styleProps = this.stylesPart.standaloneAttr.createChild("w:style", false);
      result.extra = styleProps;
      styleProps.setAttribute("w:type", result.firstText);
      // flagText is not assigned in this method, so w:default is written only if the freshly
      // created style already carries a value.
      if(result.flagText != null) {
         styleProps.setAttribute("w:default", result.flagText);
      }

      styleProps.setAttribute("w:styleId", result.extraText);
      styleProps.addChildWithAttr("w:name", "w:val", name);
      styleProps.addChildWithAttr("w:basedOn", "w:val", basedOn);
      // When link is null, no w:link element is created. basedOn is passed through whatever its
      // value.
      if(link != null) {
         styleProps.addChildWithAttr("w:link", "w:val", link);
      }

      styleProps.addChildWithAttr("w:uiPriority", "w:val", new TextBuffer3("99"));
      styleProps.createChild("w:semiHidden", false);
      if(unhideWhenUsed) {
         styleProps.createChild("w:unhideWhenUsed", false);
      }

      return result;
   }
}
