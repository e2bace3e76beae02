package app.sheet;

/**
 * Edit over one or more text runs kept in rows. removeMode selects the branch taken in
 * applyRemovals and applyInsertions; each branch has a selection path and a paragraph-list path.
 */
public final class CellRangeEdit extends BaseCursor {
   public boolean removeMode = false;
   public Bookmark cachedRange = null;
   public ObjectList rows = null;
   // Each row's index in its body before the last apply took it out or replaced it.
   private int[] places = null;
   // The id of each rejected deletion's run that the last revertInsertions took out, 0 for none.
   private int[] runIds = null;
   // What the last apply did to each row's text in a DOC, which the reverts take back.
   private FormulaBuffer.Change[] changes = null;

   /**
    * The range is retained here. node becomes the first row, which startColumn relies on.
    */
   public CellRangeEdit(Slide slide, boolean removeMode, Bookmark range, BaseShapeNode node) {
      super(slide);
      this.removeMode = removeMode;
      this.cachedRange = range == null ? null : (Bookmark)range.retain();
      this.rows = CurrencySymbols.newEmptyList();
      CurrencySymbols.addItem(this.rows, node, true);
   }

   /**
    * Releases the range and every row before the list itself, then nulls both fields.
    */
   @Override
   public final void dispose() {
      if (this.cachedRange != null) {
         this.cachedRange.release();
         this.cachedRange = null;
      }

      CurrencySymbols.releaseAll(this.rows);
      if (this.rows != null) {
         this.rows.release();
         this.rows = null;
      }

   }

   @Override
   public final int startColumn() {
      // Assumes rows is non-empty; the head row's start is the start of the whole edit.
      BaseShapeNode first = (BaseShapeNode)CurrencySymbols.headItem(this.rows);
      return first.startPosition();
   }

   @Override
   public final int columnSpan() {
      // Sum of every row's span, 0 when rows is empty. Rows spanning 3 and 5 give 8.
      int span = 0;
      int count = CurrencySymbols.sizeOrZero(this.rows);

      for(int i = 0; i < count; ++i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         span += node.length();
      }

      return span;
   }

   @Override
   public final int rowSpan() {
      return 0;
   }

   @Override
   public final int getRow() {
      // Reads cachedRange directly, so a range must have been supplied at construction.
      return this.cachedRange.lastIndex;
   }

   @Override
   public final Timestamp getReference() {
      return this.cachedRange.handle;
   }

   @Override
   public final TextBuffer3 getCell(int index) {
      // Concatenates the text of every row. Returns null when there are no rows.
      MutableText text = null;
      int count = CurrencySymbols.sizeOrZero(this.rows);

      for(int i = 0; i < count; ++i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         TextBuffer3 part = ((TextRunBase)node).getText();
         if (text == null) {
            text = new MutableText();
         }

         CurrencySymbols.appendNonNull(text, part);
         if (CurrencySymbols.lengthOf(text) > Integer.MAX_VALUE) {
            CurrencySymbols.trimToLength(text, Integer.MAX_VALUE);
            break;
         }
      }

      return text;
   }

   public final void applyWithUndo() {
      // Selection is forced on while the edit runs and restored afterwards. The command is
      // recorded before applying, and only when history is enabled.
      boolean wasEnabled = this.store.setEnabled(true);
      if (this.store.lineStyle.enabled) {
         RenumberCommand command = new RenumberCommand(this.store, this);
         this.store.lineStyle.addShape(command);
      }

      this.applyRemovals();
      this.store.setEnabled(wasEnabled);
   }

   public final void applyWithRedo() {
      boolean wasEnabled = this.store.setEnabled(true);
      if (this.store.lineStyle.enabled) {
         ContentRestyle command = new ContentRestyle(this.store, this);
         this.store.lineStyle.addShape(command);
      }

      this.applyInsertions();
      this.store.setEnabled(wasEnabled);
   }

   public final void applyRemovals() {
      int count = CurrencySymbols.sizeOrZero(this.rows);
      this.places = new int[count];
      this.changes = new FormulaBuffer.Change[count];

      for(int i = 0; i < count; ++i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         DocNode body = node.parent;
         // Row start relative to its body, used by the paragraph-list paths.
         int relativeStart = node.startPosition() - body.startPosition();
         // The removeMode branch deletes the span from textBodyAlt. The other branch restores
         // textBody's span and then releases textBody.
         if (this.removeMode) {
            if (this.store.selection != null) {
               int start = node.textStart();
               int length = node.textLength();
               this.changes[i] = this.store.selection.deleteSpan(node.textBodyAlt, start, length);
            } else if (((ListOverrideHolder)this.store.effect).paragraphList != null && node.lineRef != null) {
               Run fill = (Run)node.fillRef;
               Run2 line = node.lineRef;
               ((ListOverrideHolder)this.store.effect).paragraphList.splitRun(fill, line);
               // Refs are cleared after the split so the row no longer points at the split runs.
               node.setRefs((DelegatingNode)null, (Run2)null);
            }

            node.markDirty(true);
            // The accepted deletion takes its text out of the document.
            this.places[i] = node.indexInParent();
            body.removeChildAt(this.places[i]);
            body.updateLayout(body.startPosition() + relativeStart, 0, false, true);
         } else {
            if (this.store.selection != null) {
               int start = node.textStart();
               int length = node.textLength();
               this.changes[i] = this.store.selection.restoreSpan(node.textBody, start, length);
            } else if (((ListOverrideHolder)this.store.effect).paragraphList != null) {
               int span = node.length();
               EscherUtil.removeRange(((ListOverrideHolder)this.store.effect).paragraphList, Document.wordRunsOf((SingleChildNode)body), relativeStart, span);
            }

            if (node.textBody != null) {
               node.textBody.release();
               node.textBody = null;
            }
         }
      }

      // A single refresh after all rows, not one per row.
      this.store.updateLayout();
   }

   public final void applyInsertions() {
      int count = CurrencySymbols.sizeOrZero(this.rows);
      this.places = new int[count];
      this.changes = new FormulaBuffer.Change[count];

      for(int i = 0; i < count; ++i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         DocNode body = node.parent;
         int start = node.startPosition();
         int relativeStart = start - body.startPosition();
         if (this.removeMode) {
            int textCount = ((TextBody3)node).getTextLength();
            if (this.store.selection != null) {
               int textStart = node.textStart();
               int textLength = node.textLength();
               this.changes[i] = this.store.selection.insertSpan(node.textBodyAlt, textStart, textLength);
            } else if (((ListOverrideHolder)this.store.effect).paragraphList != null && node.lineRef != null) {
               Run fill = (Run)node.fillRef;
               Run2 line = node.lineRef;
               ((ListOverrideHolder)this.store.effect).paragraphList.insertRangeAt(Document.wordRunsOf((SingleChildNode)body), fill, line, relativeStart, textCount);
            }

            int offset = node.indexInParent();
            this.places[i] = offset;
            // Rebuilds the row's record, puts it back at the same offset in its body, then reflows
            // from start over textCount.
            TextRunRecord3 record = ((TextBody3)node).toTextRun();
            // The record takes its own retained reference to textBody.
            record.textBody = node.textBody == null ? null : (Bookmark)node.textBody.retain();
            // Detach before insert so the offset holds only the new record.
            body.removeChildAt(offset);
            body.insertChild(record, offset);
            body.updateLayout(start, textCount, false, true);
            // A DOC's link whose whole result was read deleted (taking no positions) is a link again,
            // as importHyperlinks makes it, and its result takes positions (see FormulaBuffer.isLink).
            FormulaBuffer doc = this.store.selection;
            int cp = doc == null ? 0 : this.changes[i].start, end = doc == null ? 0 : cp + this.changes[i].length;
            if (doc != null && doc.positions != null && cp > 0 && end < doc.positions.length && doc.positions[cp] >= 0
                  && doc.positions[end] == doc.positions[cp] && doc.characters[cp - 1] == '\u0014' && doc.characters[end] == '\u0015') {
               int begin = cp - 1;
               while (begin > 0 && doc.characters[begin] != '\u0013') {
                  begin--;
               }
               Hyperlink2 link = EscherUtil.parseHyperlink(doc.characters, begin + 1, cp - 1);
               if (link != null) {
                  EscherUtil.insertLink(this.store, start, start + textCount, link, new String(doc.characters, begin + 1, cp - 2 - begin));
                  link.release();
                  for (int k = cp + 1; k <= end; k++) {
                     doc.positions[k] = doc.positions[cp] + k - cp;
                  }
               }
            }
            // Redone, the new run takes the place of the one taken out in the history (the
            // rejection of the insertion that held the deletion).
            if (this.runIds != null && this.runIds[i] != 0) {
               this.store.lineStyle.applyToAll(this.runIds[i], record.id, record, true);
            }
            // A deletion that no Word run stands for: building the run puts its text back into
            // the Word paragraph.
            if (this.store.selection == null && node.lineRef == null) {
               Cursor at = record.newCursor(0, false);
               record.buildLayout(at, null);
               at.release();
            }
         } else {
            int span = node.length();
            if (this.store.selection != null) {
               int textStart = node.textStart();
               int textLength = node.textLength();
               this.changes[i] = this.store.selection.extractSpan(node.textBody, textStart, textLength);
            } else if (((ListOverrideHolder)this.store.effect).paragraphList != null) {
               EscherUtil.insertRange(((ListOverrideHolder)this.store.effect).paragraphList, Document.wordRunsOf((SingleChildNode)body), relativeStart, span);
            }

            node.markDirty(true);
            // The rejected insertion takes its text out of the document.
            this.places[i] = node.indexInParent();
            body.removeChildAt(this.places[i]);
            body.updateLayout(start, -span, false, true);
         }
      }

      this.store.updateLayout();
   }

   /**
    * Takes back applyRemovals in the text: an accepted deletion's row goes back to its place with
    * its mark, an accepted insertion's row gets its mark again.
    */
   public final void revertRemovals() {
      for(int i = CurrencySymbols.sizeOrZero(this.rows) - 1; i >= 0; --i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         DocNode body = node.parent;
         if (this.removeMode) {
            body.insertChild(node, this.places[i]);
         } else if (node.textBody == null) {
            node.textBody = (Bookmark)this.cachedRange.retain();
         }
         node.markDirty(true);
         body.updateLayout(body.startPosition(), 0, false, true);
         // The Word paragraph takes the mark back too: a w:del with the text, a w:ins around it;
         // a DOC's text its text or mark.
         if (this.store.selection != null) {
            this.store.selection.takeBack(this.changes[i]);
         } else if (this.removeMode) {
            this.store.document.markDeletedText((TextBody3)node);
         } else if (node instanceof TextRunRecord3) {
            this.store.document.markBodyRange((TextRunRecord3)node, node.startPosition(), node.length());
         }
      }

      this.store.updateLayout();
   }

   /**
    * Takes back applyInsertions in the text: a rejected deletion's row takes the place of the
    * plain text that stood for it again, a rejected insertion's row goes back to its place.
    */
   public final void revertInsertions() {
      this.runIds = new int[CurrencySymbols.sizeOrZero(this.rows)];
      for(int i = CurrencySymbols.sizeOrZero(this.rows) - 1; i >= 0; --i) {
         BaseShapeNode node = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         DocNode body = node.parent;
         if (this.removeMode) {
            // The Word paragraph, or the link's runs, loses the plain text too.
            DocNode record = body.childAt(this.places[i]);
            this.runIds[i] = record.id;
            // A DOC's link made again (see applyInsertions): its result takes no positions again.
            if (record instanceof FieldRun && this.store.selection != null) {
               int cp = this.changes[i].start;
               java.util.Arrays.fill(this.store.selection.positions, cp + 1, cp + this.changes[i].length + 1, this.store.selection.positions[cp]);
            }
            ShapeBase runs = Document.wordRunsOf((SingleChildNode)body);
            if (this.store.selection == null && runs != null) {
               EscherUtil.insertRange(((ListOverrideHolder)this.store.effect).paragraphList, runs, record.startPosition() - body.startPosition(), record.length());
            }
            body.removeChildAt(this.places[i]);
         }
         body.insertChild(node, this.places[i]);
         node.markDirty(true);
         body.updateLayout(body.startPosition(), 0, false, true);
         // The Word paragraph takes the revision back too: a w:del, or the text in a w:ins; a
         // DOC's text its mark or text.
         if (this.store.selection != null) {
            this.store.selection.takeBack(this.changes[i]);
         } else if (this.removeMode) {
            this.store.document.markDeletedText((TextBody3)node);
         } else {
            Cursor at = node.newCursor(0, false);
            node.buildLayout(at, null);
            at.release();
         }
      }

      this.store.updateLayout();
   }

   public final void copyRowsFrom(CellRangeEdit other) {
      // Appends other's rows after this edit's rows; other keeps its own list.
      CurrencySymbols.addAllItems(this.rows, other.rows, true);
   }

   public final void replaceByType(int id, RefCountedObject replacement) {
      // Every row whose id equals id is replaced, not just the first.
      int count = CurrencySymbols.countItems(this.rows);

      for(int i = 0; i < count; ++i) {
         BaseShapeNode entry = (BaseShapeNode)CurrencySymbols.itemAt(this.rows, i);
         if (entry.id == id) {
            CurrencySymbols.setItemAt(this.rows, replacement, i);
         }
      }

   }
}
