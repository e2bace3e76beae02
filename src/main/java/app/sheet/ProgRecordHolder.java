package app.sheet;

/**
 * The inline shape container that follows a picture descriptor of a word-processing document: the
 * shape container of the picture, then the blip store entries that hold its pictures.
 */
public final class ProgRecordHolder extends RecordContainer {
   public ProgRecordHolder() {
      super();
   }

   /**
    * Creates the shape container that readFrom reads first.
    */
   @Override
   public final void prepare() {
      if (this.header == null) {
         this.header = new ShapeContainer();
      }
   }
}
