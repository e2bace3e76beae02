/*
 * A FormatRun whose release does nothing; RecordContainer reuses one instance to read each record
 * header.
 */
package app.sheet;

public final class DrawingRecord3
extends FormatRun {
   @Override
   public final void releaseResources() {
   }
}
