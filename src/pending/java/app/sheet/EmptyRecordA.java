package app.sheet;

/**
 * Declares no fields of its own, so read and size are ContainerRecord's.
 */
public final class EmptyRecordA extends ContainerRecord {
   @Override
   public final void onRelease() {
   }
}
