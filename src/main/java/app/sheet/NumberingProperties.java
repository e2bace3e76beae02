/*
 * Manages a numPr element under the owner's properties, with w:ilvl and w:numId children whose
 * w:val attributes hold the level and the numId, and keeps retained text references to both
 * values. setNumbering writes both values and creates any missing element. setLevelRef and
 * setNumIdRef bind a value and an element without writing anything. removeNumbering detaches numPr
 * and clears every cached reference.
 */
package app.sheet;

public final class NumberingProperties extends PropertiesBase {
   private ParagraphProperties2 owner = null;
   private XmlNode levelProps = null;
   private XmlNode numIdProps = null;
   public TextBuffer3 levelRef = null;
   public TextBuffer3 numIdRef = null;

   public NumberingProperties(ParagraphProperties2 owner) {
      this.owner = owner;
      this.levelProps = null;
      this.numIdProps = null;
      this.levelRef = null;
      this.numIdRef = null;
   }

   @Override
   public final void dispose() {
      if (this.levelRef != null) {
         this.levelRef.release();
         this.levelRef = null;
      }

      if (this.numIdRef != null) {
         this.numIdRef.release();
         this.numIdRef = null;
      }

   }

   public final int getLevel() {
      int level = 0;
      // Returns 0 when no level is held; otherwise returns levelRef as an int, so text 2 gives 2.
      if (this.levelRef != null) {
         level = this.levelRef.toInt();
      }

      return level;
   }

   public final int getNumId() {
      int numId = 0;
      if (this.numIdRef != null) {
         numId = this.numIdRef.toInt();
      }

      return numId;
   }

   private void setLevel(TextBuffer3 level) {
      if (this.levelRef != null) {
         this.levelRef.release();
         this.levelRef = null;
      }

      if (level == null) {
         this.levelRef = null;
      } else {
         this.levelRef = (TextBuffer3)level.retain();
      }

      // numPr must exist before w:ilvl can be created under it. After that, levelProps is reused
      // and only its attribute is rewritten.
      this.ensureProperties();
      if (this.levelProps == null) {
         this.levelProps = this.properties.createChild("w:ilvl", false);
      }

      this.levelProps.setAttribute("w:val", level);
   }

   private void setNumId(TextBuffer3 numId) {
      if (this.numIdRef != null) {
         this.numIdRef.release();
         this.numIdRef = null;
      }

      if (numId == null) {
         this.numIdRef = null;
      } else {
         this.numIdRef = (TextBuffer3)numId.retain();
      }

      this.ensureProperties();
      if (this.numIdProps == null) {
         this.numIdProps = this.properties.createChild("w:numId", false);
      }

      this.numIdProps.setAttribute("w:val", numId);
   }

   public final void setNumbering(int level, TextBuffer3 numId) {
      // setLevel retains its own reference to this text, so the local one is released afterwards.
      // On a fresh numPr, w:ilvl is created before w:numId.
      TextBuffer3 levelText = CurrencySymbols.formatIntPair(level, 0);
      this.setLevel(levelText);
      this.setNumId(numId);
      if (levelText != null) {
         levelText.release();
      }

   }

   @Override
   public final void ensureProperties() {
      // Makes sure the owner's properties exist before numPr is created under them.
      if (this.properties == null) {
         this.owner.ensureProperties();
         this.properties = this.owner.createChild(this.owner.createValue(), "numPr");
      }

   }

   public final void removeNumbering() {
      if (this.properties != null) {
         this.owner.ensureProperties();
         int index;
         // If numPr is not found among the owner's children, nothing is removed and every
         // reference is kept.
         if ((index = this.owner.properties.indexOfChild(this.properties)) != -1) {
            CurrencySymbols.takeItem(this.owner.properties.children, index, true);
            this.properties = null;
            // Clearing the cached elements makes the next set create new children under a new
            // numPr.
            this.levelProps = null;
            this.numIdProps = null;
            if (this.levelRef != null) {
               this.levelRef.release();
               this.levelRef = null;
            }

            if (this.numIdRef != null) {
               this.numIdRef.release();
               this.numIdRef = null;
            }
         }

      }
   }

   public final void setLevelRef(TextBuffer3 level, XmlNode element) {
      // The identity check stops a value that is already held from being released before it is
      // retained again. The element is replaced in every case.
      if (level != this.levelRef) {
         if (this.levelRef != null) {
            this.levelRef.release();
            this.levelRef = null;
         }

         if (level == null) {
            level = null;
         } else {
            level = (TextBuffer3)level.retain();
         }

         this.levelRef = level;
      }

      this.levelProps = element;
   }

   public final void setNumIdRef(TextBuffer3 numId, XmlNode element) {
      if (numId != this.numIdRef) {
         if (this.numIdRef != null) {
            this.numIdRef.release();
            this.numIdRef = null;
         }

         if (numId == null) {
            numId = null;
         } else {
            numId = (TextBuffer3)numId.retain();
         }

         this.numIdRef = numId;
      }

      this.numIdProps = element;
   }
}
