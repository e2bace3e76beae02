package app.sheet;

public final class TextCharWriter extends LayoutElement {
   private boolean unicodeFlag = false;
   private byte[] buffer = null;
   private int position = 0;
   private boolean done = false;

   public TextCharWriter(boolean unicode, byte[] buffer) {
      this.unicodeFlag = unicode;
      this.buffer = buffer;
      this.position = 0;
      this.done = false;
   }

   @Override
   public void visitElementSpan(DocNode node, int type, int index, int count) {
      // control character that closes the element: 7 for table cells and rows, 12 (a section mark) for
      // a section before the last, 13 otherwise
      char marker = 0;
      if(node instanceof TableRow3) {
         if(type == 3) {
            marker = 7;
         } else {
            marker = 13;
         }
      } else if(node instanceof TableCell3) {
         if(type != 4) {
            marker = 13;
         } else {
            marker = 7;
         }
      } else if(node instanceof ParagraphNode && index < count - 1) {
         marker = 13;
      } else if(node instanceof Sheet && index < count - 1) {
         marker = 12;
      } else if(node instanceof Document) {
         marker = 13;
      }

      if(marker != 0) {
         this.writeChar(marker);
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
               this.writeChar(CurrencySymbols.charAt(text, index));
            }

         }
      } else if(node instanceof ChartRecord) {
         this.writeChar('\u0001');
      } else if(node instanceof ShapeNode2) {
         this.writeChar('\b');
      } else if(node instanceof FieldRun) {
         // field instructions and result, separated by 0x13, 0x14 and 0x15
         FieldRun field = (FieldRun)node;
         this.writeChar('\u0013');
         if(field.instrRuns != null) {
            field.instrRuns.visit(depth + 1, 0, 1, this);
         }

         this.writeChar('\u0014');
         if(field.resultRuns != null) {
            field.resultRuns.visit(depth + 1, 0, 1, this);
         }

         this.writeChar('\u0015');
      } else if(node instanceof BlockContainer2) {
         this.writeChar('\u000e');
      } else if(node instanceof ShapeTextNode) {
         this.writeChar('\f');
      }

   }

   // low byte first, then the high byte when writing two-byte characters
   private void writeChar(char c) {
      this.buffer[this.position++] = (byte)c;
      if(this.unicodeFlag) {
         this.buffer[this.position++] = (byte)(c >>> 8 & 255);
      }

   }
}
