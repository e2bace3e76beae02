/*
 * Counts characters over the same node walk TextCharWriter uses. It also notes whether any run
 * holds a char above 255. Element ends add one char for rows, cells and documents, and for
 * paragraphs or sheets before the last one. Text runs add their length, and fields add their marks
 * and inner runs. Any other node adds whatever its textLength returns.
 */
package app.sheet;

public final class TextLengthCounter extends LayoutElement {
   public boolean hasWideChar = false;
   public int charCount = 0;
   private boolean unusedFlag = false;

   public TextLengthCounter() {
      this.hasWideChar = false;
      this.charCount = 0;
      this.unusedFlag = false;
   }

   @Override
   public void visitElementSpan(DocNode node, int type, int index, int count) {
      if(node instanceof TableRow3) {
         ++this.charCount;
      } else if(node instanceof TableCell3) {
         ++this.charCount;
      } else if(node instanceof ParagraphNode) {
         // Only a paragraph before the last one in its span is counted, matching the break mark
         // the writer emits there.
         if(index < count - 1) {
            ++this.charCount;
            return;
         }
      } else if(node instanceof Sheet) {
         if(index < count - 1) {
            ++this.charCount;
            return;
         }
      } else if(node instanceof Document) {
         ++this.charCount;
      }

   }

   @Override
   public void visitRow(BaseShapeNode node, int depth) {
      if(node instanceof TextRunBase) {
         TextRunBase run = (TextRunBase)node;
         TextBuffer3 text = run.getText();
         int length;
         if((length = CurrencySymbols.lengthOrZero(text)) > 0) {
            for(int index = 0; index < length; ++index) {
               char c = CurrencySymbols.charAt(text, index);
               // The scan stops at the first char above 255, but the full length is still added
               // below.
               if(c > 255) {
                  this.hasWideChar = true;
                  break;
               }
            }

            this.charCount += length;
         }
      } else if(node instanceof FieldRun) {
         // the three field marks, and the instructions and result as TextCharWriter writes them
         FieldRun field = (FieldRun)node;
         // Example: a field with 5 instruction chars and 2 result chars adds 3 + 5 + 2 = 10.
         this.charCount += 3;
         if(field.instrRuns != null) {
            field.instrRuns.visit(depth + 1, 0, 1, this);
         }

         if(field.resultRuns != null) {
            field.resultRuns.visit(depth + 1, 0, 1, this);
         }
      } else {
         this.charCount += node.textLength();
      }

   }
}
