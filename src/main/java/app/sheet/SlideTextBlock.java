/*
 * A text-block node for the slide master builder that tracks records while a visitor walks a
 * record tree. attach remembers the latest slide record base and notes container in inherited
 * fields. detach applies a slide record's show-master-shapes and locked settings, and a slide info
 * atom's alignment, to the current node when it is a GroupShape3. findChild gives each child walk
 * a new ShapeConverter2 owned by this block, seeded with the last entry of this block's handle
 * list.
 */
package app.sheet;

final class SlideTextBlock extends TextBlockNode {
   public SlideTextBlock(SlideMasterBuilder builder) {
      super(builder);
   }

   @Override
   public final NullVisitor findChild() {
      ShapeVisitor visitor = new ShapeConverter2();
      visitor.owner = this;
      CurrencySymbols.addItem(visitor.handle, CurrencySymbols.lastElement(super.handle), true);
      return visitor;
   }

   @Override
   public final void attach(RefCountedObject node) {
      if (node instanceof SlideRecordBase) {
         super.pendingRef = (SlideRecordBase)node;
      } else if (node instanceof NotesContainerRecord) {
         super.lastSource = (NotesContainerRecord)node;
      }

      super.attach(node);
   }

   @Override
   public final void detach(RefCountedObject node) {
      // Applied before super.detach, while currentNode still reflects this point in the walk.
      if (node instanceof SlideRecord) {
         this.applyDirectives((SlideRecord)node);
      } else if (node instanceof SlideInfoAtom) {
         this.applyTemplate((SlideInfoAtom)node);
      }

      super.detach(node);
   }

   private void applyDirectives(SlideRecord slideRecord) {
      // ignoreInherited is the inverse of showMasterShapes. locked is copied only when the record
      // has slide info and otherwise keeps its earlier value.
      if (super.currentNode instanceof GroupShape3) {
         GroupShape3 group = (GroupShape3)super.currentNode;
         group.ignoreInherited = !slideRecord.slideProps.header.showMasterShapes;
         if (slideRecord.slideInfo != null) {
            group.locked = slideRecord.slideInfo.locked;
         }
      }

   }

   private void applyTemplate(SlideInfoAtom template) {
      // Does nothing unless the current node is a GroupShape3.
      if (super.currentNode instanceof GroupShape3) {
         AnimationBuilder.applyAlignment(template, (GroupShape3)super.currentNode);
      }

   }

   @Override
   public final void dispose() {
   }
}
