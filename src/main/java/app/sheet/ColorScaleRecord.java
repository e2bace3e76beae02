/*
 * Reads, writes, copies and compares a binary record made of a header, a rule index, an entry
 * count and a list of property entries, and turns a palette index plus a tint into a packed color.
 * Reading and writing follow the same field order, with two zero char slots interleaved, and
 * lengthFor must match the bytes writeData emits. The list owns its entries: dispose releases
 * them, and attach fills the list with copies. entryCount is kept apart from the list and is
 * written as stored, so code that changes the entries must keep the two in step.
 */
package app.sheet;

final class ColorScaleRecord extends RecordNode {
  private RangeRecord3 header;
  private char ruleIndex;
  private char entryCount;
  private ObjectList entries;

  public final char getRuleIndex() {
    return this.ruleIndex;
  }

  public final void setRuleIndex(char ruleIndex) {
    this.ruleIndex = ruleIndex;
  }

  public final char getEntryCount() {
    return this.entryCount;
  }

  public final void setEntryCount(char entryCount) {
    this.entryCount = entryCount;
  }

  public final ObjectList getEntries() {
    return this.entries;
  }

  public ColorScaleRecord() {
    this.header = new RangeRecord3();
    this.header.code = '\u087d';
    this.ruleIndex = '\0';
    this.entryCount = '\0';
    this.entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    this.header = null;
    CurrencySymbols.releaseAll(this.entries);
    if (this.entries != null) {
      this.entries.release();
      this.entries = null;
    }
  }

  @Override
  public final boolean readRecordData(
      Cursor2 cursor, BinaryReader binaryReader, int recordLength) {
    char val = '\0';
    boolean isValid = this.header.readFrom(binaryReader);
    // skipped; written back as zero
    CurrencySymbols.readCharValue(binaryReader);
    val = CurrencySymbols.readCharValue(binaryReader);
    this.ruleIndex = val;
    CurrencySymbols.readCharValue(binaryReader);
    this.entryCount = CurrencySymbols.readCharValue(binaryReader);
    // Entries are created even when the header read failed; they are then left unread, so the list
    // still ends up with entryCount items.
    int i = 0;
    while (i != this.entryCount) {
      ExtProperty entry = new ExtProperty();
      if (isValid) {
        entry.read(binaryReader);
        isValid = true;
      }
      CurrencySymbols.addItem(this.entries, entry, false);
      i++;
    }
    return isValid;
  }

  @Override
  public final int lengthFor(Cursor2 cursor) {
    int dataLength = 0;
    dataLength = this.header.dataLength();
    // 8 covers the four char fields that writeData puts after the header.
    dataLength += 8;
    int size = CurrencySymbols.sizeOrZero(this.entries);
    int i = 0;
    while (i < size) {
      ExtProperty entry =
          (ExtProperty) CurrencySymbols.itemAtRaw(this.entries, i);
      dataLength += entry.dataLength();
      i++;
    }
    return dataLength;
  }

  @Override
  public final boolean writeData(
      Cursor2 cursor, AlignedReader alignedReader) {
    // The results of the char writes are not checked; once isValid is false, && skips the
    // remaining entry writes.
    boolean isValid = this.header.checkMatch(alignedReader);
    CurrencySymbols.writeCharValue(alignedReader, '\0');
    CurrencySymbols.writeCharValue(alignedReader, this.ruleIndex);
    CurrencySymbols.writeCharValue(alignedReader, '\0');
    CurrencySymbols.writeCharValue(alignedReader, this.entryCount);
    int size = CurrencySymbols.sizeOrZero(this.entries);
    int i = 0;
    while (i < size) {
      ExtProperty entry =
          (ExtProperty) CurrencySymbols.itemAtRaw(this.entries, i);
      isValid = isValid && entry.write(alignedReader);
      i++;
    }
    return isValid;
  }

  @Override
  public final RecordNode newInstance() {
    ColorScaleRecord colorScaleRecord = new ColorScaleRecord();
    colorScaleRecord.header.code = '\u087d';
    return colorScaleRecord;
  }

  @Override
  public final void attach(RecordNode other) {
    // Copies the header through attach, the scalar fields directly, and each entry through
    // createCopy, appending the copies after any entries this record already holds.
    super.attach(other);
    ColorScaleRecord colorScaleRecord = (ColorScaleRecord) other;
    this.header.attach(colorScaleRecord.header);
    this.ruleIndex = colorScaleRecord.ruleIndex;
    this.entryCount = colorScaleRecord.entryCount;
    int size = CurrencySymbols.sizeOrZero(colorScaleRecord.entries);
    int i = 0;
    while (i < size) {
      ExtProperty source =
          (ExtProperty) CurrencySymbols.itemAtRaw(colorScaleRecord.entries, i);
      ExtProperty copy =
          (ExtProperty) source.createCopy();
      CurrencySymbols.addItem(this.entries, copy, false);
      i++;
    }
  }

  @Override
  public final boolean canAttach(RecordNode other) {
    // Matching runs one way: each entry here needs an attachable entry in other, several entries
    // may match the same one, and the entryCount fields must also be equal.
    return this.matchesEntries(other, false);
  }

  private boolean matchesEntries(
      RecordNode other, boolean compareIndirect) {
    boolean matchFound = true;
    // other must be a ColorScaleRecord; any other type fails this cast.
    ColorScaleRecord that = (ColorScaleRecord) other;
    matchFound = matchFound && this.header.canAttach(that.header);
    matchFound = matchFound && (this.ruleIndex == that.ruleIndex);
    matchFound = matchFound && (this.entryCount == that.entryCount);
    int myEntryIter = 0;
    int myEntryCount = CurrencySymbols.sizeOrZero(this.entries);

    // every entry of this record needs an equal entry in the other one
    while (myEntryIter < myEntryCount) {
      ExtProperty myEntry =
          (ExtProperty) CurrencySymbols.itemAtRaw(this.entries, myEntryIter);
      boolean lookupAttachableFound = false;
      int theirEntryIter2 = 0;
      int theirEntryCount = CurrencySymbols.sizeOrZero(that.entries);
      while (theirEntryIter2 < theirEntryCount) {
        ExtProperty theirEntry =
            (ExtProperty) CurrencySymbols.itemAtRaw(that.entries, theirEntryIter2);
        if (myEntry.canAttach(theirEntry)) {
          lookupAttachableFound = true;
          break;
        }
        theirEntryIter2++;
      }
      matchFound = matchFound && lookupAttachableFound;
      // Stops at the first entry that has no match.
      if (!matchFound) {
        break;
      }
      myEntryIter++;
    }
    return matchFound;
  }

  public final ColorScaleRecord duplicate() {
    return (ColorScaleRecord) createCopy();
  }

  /**
   * Returns the first entry whose getType() is the same object as propertyType (compared with ==),
   * or null when none matches or the list is empty.
   */
  public final ExtProperty findEntry(ExtendedFormatProperty propertyType) {
    ExtProperty entry = (ExtProperty) null;
    int size = CurrencySymbols.sizeOrZero(this.entries);
    int i = 0;
    while (i < size) {
      ExtProperty candidate =
          (ExtProperty) CurrencySymbols.itemAtRaw(this.entries, i);
      if (candidate.getType() == propertyType) {
        entry = candidate;
        break;
      }
      i++;
    }
    return entry;
  }

  /**
   * Maps colorIndex to a fixed RGB triple, where 0 and 10 share one and unlisted indices stay 0,
   * 0, 0. A positive tint then moves each channel toward 255 and a negative tint moves it toward
   * 0, in proportion to |tint| / 32767, with each step truncated to a whole number.
   */
  public static int computeColor(int colorIndex, short tint) {
    char red = '\0';
    char green = '\0';
    char blue = '\0';
    switch (colorIndex) {
      case 0:
      case 10:
        red = 255;
        green = 255;
        blue = 255;
        break;
      case 1:
        red = 0;
        green = 0;
        blue = 0;
        break;
      case 2:
        red = 238;
        green = 236;
        blue = 225;
        break;
      case 3:
        red = 31;
        green = 73;
        blue = 125;
        break;
      case 4:
        red = 79;
        green = 129;
        blue = 189;
        break;
      case 5:
        red = 192;
        green = 80;
        blue = 77;
        break;
      case 6:
        red = 155;
        green = 187;
        blue = 89;
        break;
      case 7:
        red = 128;
        green = 100;
        blue = 162;
        break;
      case 8:
        red = 75;
        green = 172;
        blue = 198;
        break;
      case 9:
        red = 247;
        green = 150;
        blue = 70;
    }
    // Example: index 4 (79, 129, 189) with tint 16384 gives a ratio of about 0.50002; red adds
    // (int)(176 * 0.50002) = 88 to reach 167, green adds 63 to reach 192, and blue adds 33 to
    // reach 222.
    if (tint > 0) {
      double ratio = tint / 32767.0;
      red += (char)(((255 - red) * ratio));
      green += (char)(((255 - green) * ratio));
      blue += (char)(((255 - blue) * ratio));
    } else if (tint < 0) {
      double ratio = -tint / 32767.0;
      red -= (char)((red * ratio));
      green -= (char)((green * ratio));
      blue -= (char)((blue * ratio));
    }

    // Packs red, green and blue into bits 24-31, 16-23 and 8-15 with 0xff in the low byte, so
    // index 4 with tint 16384 gives 0xA7C0DEFF; any red above 127 makes the int negative.
    return (red & 0xff) << 24 
      | (green & 0xff) << 16 
      | (blue & 0xff)  << 8
      | (0xff);
  }
}
