/*
 * Holds a settings block, an entry count and a list of atoms, reading them from a BinaryReader and
 * writing them back in the same order: settings, count, atoms. dataLength takes every atom to have
 * the first atom's length. attach and canAttach let one record copy or compare against another;
 * the list owns its atoms, and dispose releases them.
 */
package app.sheet;

final class EntryListRecord5 extends RecordNode {
  private AxisScale settings;
  private int entryCount;
  private ObjectList entries;

  public final AxisScale getSettings() {
    return this.settings;
  }

  public final ObjectList getEntries() {
    return this.entries;
  }

  public EntryListRecord5() {
    this.settings = new AxisScale();
    this.entryCount = 0;
    this.entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    this.settings = null;
    CurrencySymbols.releaseAll(this.entries);
    if (this.entries != null) {
      this.entries.release();
      this.entries = null;
    }
  }

  public final boolean readFrom(BinaryReader binaryReader) {
    // Releases the entries held before reading, then appends entryCount freshly read atoms; a
    // count of 0 or less reads none.
    CurrencySymbols.releaseAll(this.entries);
    this.settings.read(binaryReader);
    this.entryCount = CurrencySymbols.readIntSecond(binaryReader);
    int i = 0;
    while (i < this.entryCount) {
      ViewScaleAtom atom = new ViewScaleAtom();
      atom.readFields(binaryReader);
      CurrencySymbols.addItem(this.entries, atom, false);
      i++;
    }
    return true;
  }

  @Override
  public final int dataLength() {
    int dataLength = 0;
    dataLength = this.settings.dataLength();
    // 4 is for the int count.
    dataLength += 4;
    int size = CurrencySymbols.sizeOrZero(this.entries);
    // With an empty list the atoms add nothing even if entryCount is nonzero; otherwise, for
    // example, a count of 3 with 6-byte atoms adds 18.
    if (size > 0) {
      int atomLength =
          ((ViewScaleAtom) CurrencySymbols.itemAt(this.entries, 0))
          .dataLength();
      dataLength += atomLength * this.entryCount;
    }
    return dataLength;
  }

  public final boolean writeTo(AlignedReader alignedReader) {
    boolean isValid = false;
    // The settings result gates the count write, and && stops the atom writes after the first
    // failure.
    isValid = this.settings.matches(alignedReader);
    if (isValid) {
      isValid = CurrencySymbols.writeIntSecond(alignedReader, this.entryCount);
    }
    int size = CurrencySymbols.sizeOrZero(this.entries);
    int i = 0;
    while (i < size) {
      ViewScaleAtom entry =
          (ViewScaleAtom) CurrencySymbols.itemAtRaw(this.entries, i);
      isValid = isValid && entry.writeFields(alignedReader);
      i++;
    }
    return isValid;
  }

  @Override
  public final RecordNode newInstance() {
    return new EntryListRecord5();
  }

  @Override
  public final void attach(RecordNode other) {
    super.attach(other);
    EntryListRecord5 element = (EntryListRecord5) other;
    this.settings.attach(element.settings);
    // Each copy comes from newInstance and then attach, and the copies are appended after any
    // atoms the list already holds.
    this.entryCount = element.entryCount;
    int size = CurrencySymbols.sizeOrZero(element.entries);
    int i = 0;
    while (i < size) {
      ViewScaleAtom source =
          (ViewScaleAtom) CurrencySymbols.itemAtRaw(element.entries, i);
      ViewScaleAtom atom =
          (ViewScaleAtom) source.newInstance();
      atom.attach(source);
      CurrencySymbols.addItem(this.entries, atom, false);
      i++;
    }
  }

  @Override
  public final boolean canAttach(RecordNode other) {
    boolean isCreated = false;
    // A different record type gives false. Otherwise the settings must attach, the counts must be
    // equal, and each atom in other must find an attachable atom in this list; several atoms may
    // match the same one.
    if (other instanceof EntryListRecord5) {
      EntryListRecord5 that = (EntryListRecord5) other;
      isCreated = this.settings.canAttach(that.settings);
      if (isCreated) {
        isCreated = this.entryCount == that.entryCount;
      }
      if (isCreated) {
        int size = CurrencySymbols.sizeOrZero(that.entries);
        int i = 0;
        while (i < size) {
          ViewScaleAtom atom =
              (ViewScaleAtom) CurrencySymbols.itemAtRaw(that.entries,
              i);
          boolean isFound = false;
          int size2 = CurrencySymbols.sizeOrZero(this.entries);
          int j = 0;
          while (j < size2) {
            ViewScaleAtom atom2 =
                (ViewScaleAtom) CurrencySymbols.itemAtRaw(this.entries, j);
            isFound = atom2.canAttach(atom);
            if (isFound) {
              break;
            }
            j++;
          }
          isCreated = isCreated && isFound;
          if (!isCreated) {
            break;
          }
          i++;
        }
      }
    }
    return isCreated;
  }
}
