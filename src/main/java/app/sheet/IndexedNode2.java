package app.sheet;

class IndexedNode2 extends DelegatingNode {
   private int size = 0;

   public IndexedNode2(Paragraph paragraph, int size) {
      super(paragraph);
      this.size = size;
   }

   @Override
   public void dispose() {
   }

   /**
    * Always returns 0 and is final here. The id given to the constructor is read only through
    * getId.
    */
   @Override
   public final int getSize() {
      return 0;
   }

   public final int getId() {
      return this.size;
   }
}
