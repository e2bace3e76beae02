/*
 * Holds fifteen boolean flags packed into bits 0 to 14 of one integer, which is read and written
 * through CurrencySymbols helpers and has a fixed data length of 4. readFlags unpacks each bit
 * into its own field, and writeFlags rebuilds the integer in the same bit order, so bits 0 to 14
 * survive a read followed by a write. attach copies the flag state from another instance after the
 * base copy, and newInstance supplies the blank object that such a copy starts from.
 */
package app.sheet;

final class BitFlagsAtom extends RecordNode {
   /**
    * Flag1 maps to bit 0 (mask 1) and each later field to the next bit, up to Flag15 at bit 14
    * (mask 16384).
    */
   private boolean Flag1 = false;
   private boolean Flag2 = false;
   private boolean Flag3 = false;
   private boolean Flag4 = false;
   private boolean Flag5 = false;
   private boolean Flag6 = false;
   private boolean Flag7 = false;
   private boolean Flag8 = false;
   private boolean Flag9 = false;
   private boolean Flag10 = false;
   private boolean Flag11 = false;
   private boolean Flag12 = false;
   private boolean Flag13 = false;
   private boolean Flag14 = false;
   private boolean Flag15 = false;

   public final boolean getFlag1() {
      return this.Flag1;
   }

   public final boolean getFlag2() {
      return this.Flag2;
   }

   public final boolean getFlag3() {
      return this.Flag3;
   }

   public final boolean getFlag4() {
      return this.Flag4;
   }

   public final boolean getFlag5() {
      return this.Flag5;
   }

   public final boolean getFlag6() {
      return this.Flag6;
   }

   public final boolean getFlag7() {
      return this.Flag7;
   }

   public final boolean getFlag8() {
      return this.Flag8;
   }

   public final boolean getFlag9() {
      return this.Flag9;
   }

   public final boolean getFlag10() {
      return this.Flag10;
   }

   public final boolean getFlag11() {
      return this.Flag11;
   }

   public final boolean getFlag12() {
      return this.Flag12;
   }

   public final boolean getFlag13() {
      return this.Flag13;
   }

   public final boolean getFlag14() {
      return this.Flag14;
   }

   public final boolean getFlag15() {
      return this.Flag15;
   }

   @Override
   public final RecordNode newInstance() {
      return new BitFlagsAtom();
   }

   @Override
   public final void attach(RecordNode other) {
      super.attach(other);
      // The cast assumes other is a BitFlagsAtom; any other RecordNode subtype throws
      // ClassCastException after super.attach has already run.
      BitFlagsAtom source = (BitFlagsAtom)other;
      this.Flag1 = source.Flag1;
      this.Flag2 = source.Flag2;
      this.Flag3 = source.Flag3;
      this.Flag4 = source.Flag4;
      this.Flag5 = source.Flag5;
      this.Flag6 = source.Flag6;
      this.Flag7 = source.Flag7;
      this.Flag8 = source.Flag8;
      this.Flag9 = source.Flag9;
      this.Flag10 = source.Flag10;
      this.Flag11 = source.Flag11;
      this.Flag12 = source.Flag12;
      this.Flag13 = source.Flag13;
      this.Flag14 = source.Flag14;
      this.Flag15 = source.Flag15;
   }

   public final boolean readFlags(BinaryReader reader) {
      // Bits 15 and above of the value read are never stored, so writeFlags emits them as zero.
      int flags = CurrencySymbols.readIntSecond(reader);
      // Each mask isolates one bit: a value of 5 (binary 101) sets Flag1 and Flag3 and clears the
      // other flags.
      this.Flag1 = (flags & 1) != 0;
      this.Flag2 = (flags & 2) != 0;
      this.Flag3 = (flags & 4) != 0;
      this.Flag4 = (flags & 8) != 0;
      this.Flag5 = (flags & 16) != 0;
      this.Flag6 = (flags & 32) != 0;
      this.Flag7 = (flags & 64) != 0;
      this.Flag8 = (flags & 128) != 0;
      this.Flag9 = (flags & 256) != 0;
      this.Flag10 = (flags & 512) != 0;
      this.Flag11 = (flags & 1024) != 0;
      this.Flag12 = (flags & 2048) != 0;
      this.Flag13 = (flags & 4096) != 0;
      this.Flag14 = (flags & 8192) != 0;
      this.Flag15 = (flags & 16384) != 0;
      // Always reports success, whatever the read produced.
      return true;
   }

   @Override
   public final int dataLength() {
      // Matches the single integer that readFlags and writeFlags handle.
      return 4;
   }

   public final boolean writeFlags(AlignedReader writer) {
      // Starts from zero so that only set flags contribute bits; with Flag1 and Flag15 set, the
      // result is 1 | 16384 = 16385.
      int flags = 0;
      flags |= this.Flag1 ? 1 : 0;
      flags |= this.Flag2 ? 2 : 0;
      flags |= this.Flag3 ? 4 : 0;
      flags |= this.Flag4 ? 8 : 0;
      flags |= this.Flag5 ? 16 : 0;
      flags |= this.Flag6 ? 32 : 0;
      flags |= this.Flag7 ? 64 : 0;
      flags |= this.Flag8 ? 128 : 0;
      flags |= this.Flag9 ? 256 : 0;
      flags |= this.Flag10 ? 512 : 0;
      flags |= this.Flag11 ? 1024 : 0;
      flags |= this.Flag12 ? 2048 : 0;
      flags |= this.Flag13 ? 4096 : 0;
      flags |= this.Flag14 ? 8192 : 0;
      flags |= this.Flag15 ? 16384 : 0;
      return CurrencySymbols.writeIntSecond(writer, flags);
   }
}
