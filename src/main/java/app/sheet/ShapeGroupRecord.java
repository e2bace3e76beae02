/*
 * Extends the base record body with a shapes container. It is read after the base fields, bounded
 * by header.length, and written after them. The shapes part is skipped if the base part fails.
 */
package app.sheet;

final class ShapeGroupRecord extends PlaceholderRecord
{
   public ContainerRecordHolder shapes = null;
   
   public ShapeGroupRecord ()
   {
      this.shapes = new ContainerRecordHolder();
   }
   
   public final void releaseMembers ()
   {
      if (this.shapes != null)
      {
          this.shapes.release();
          this.shapes = null;
      }
   }

   public final boolean readBody (ByteArrayStream in)
   {
      boolean flag = false;
      return (flag = super.readBody(in)) && this.shapes.readRecord(in, this.header.length);
   }

   public final int getBodySize ()
   {
      int i = super.getBodySize();
      i += this.shapes.getRecordType();
      return i;
   }

   public final boolean writeBody (BufferStream out)
   {
      boolean flag = false;
      return (flag = super.writeBody(out)) && this.shapes.writeRecord(out);
   }

   public final void visitBody (ObjectHolder2 out)
   {
       // Only the base part is visited; the shapes container is not passed to the visitor.
       super.visitBody(out);
   }
}
