package app.sheet;

final class DefaultDrs extends ExtendedCStringRecord {
   public DefaultDrs() {
      super((byte)0, '\u0000');
   }
}
