/*
 * Reads a fixed header of ints after the base record, then copies two byte parts from offsets
 * relative to the record start into a single payload array. The first part goes first and the
 * second follows it.
 */
package app.sheet;

public final class ExtendedRecordPayload extends ExtendedBaseRecord {
  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    // Captured before the base read, so that both offsets count from the record's first byte.
    int start = r.getPosition();
    boolean ok = super.read(r);
    CurrencySymbols.readIntAlt(r);
    CurrencySymbols.readIntAlt(r);
    firstValue = CurrencySymbols.readIntAlt(r);
    secondValue = CurrencySymbols.readIntAlt(r);
    thirdValue = CurrencySymbols.readIntAlt(r);
    fourthValue = CurrencySymbols.readIntAlt(r);
    fifthValue = CurrencySymbols.readIntSecond(r);
    sixthValue = CurrencySymbols.readIntSecond(r);
    seventhValue = CurrencySymbols.readIntSecond(r);
    eighthValue = CurrencySymbols.readIntSecond(r);
    CurrencySymbols.readIntThird(r);
    CurrencySymbols.readIntSecond(r);
    CurrencySymbols.readIntSecond(r);
    // Any negative offset or length fails without seeking; the long sums keep the payload length
    // and both seek targets within int range.
    if (fifthValue < 0
        || sixthValue < 0
        || seventhValue < 0
        || eighthValue < 0
        || (long) sixthValue + eighthValue > Integer.MAX_VALUE
        || (long) start + fifthValue > Integer.MAX_VALUE
        || (long) start + seventhValue > Integer.MAX_VALUE) {
      return false;
    }
    // With sixthValue 10 and eighthValue 6, payload holds 16 bytes, and the second part lands at
    // index 10.
    payload = new byte[sixthValue + eighthValue];
    // Both parts are read at offsets relative to the record start.
    r.seek(start + fifthValue);
    CurrencySymbols.readBytesChecked(r, payload, 0, sixthValue, true);
    r.seek(start + seventhValue);
    CurrencySymbols.readBytesChecked(r, payload, sixthValue, eighthValue, true);
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    // The result is the end of the second part relative to the record start: an offset of 40 and a
    // length of 6 give 46.
    total = seventhValue + eighthValue;
    return total;
  }
}
