/*
 * ID counter in which ShapeConverter.writeTo reserves shape ids; dispose does nothing.
 */
package app.sheet;

final class ShapeWriterContext extends IdCounter {

   public ShapeWriterContext() { }

   @Override
   public final void dispose() { }

}
