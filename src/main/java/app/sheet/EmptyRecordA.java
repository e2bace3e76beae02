package app.sheet;

/**
 * Declares no fields of its own, so read and size are ContainerRecord2's.
 */
public final class EmptyRecordA extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }
}
