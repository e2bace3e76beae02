/*
 * Records one line's state: its paragraph, a cell count and a list of TextSelection entries, where
 * null entries are kept as placeholders. reset recycles the entries, copyFrom builds a deep copy
 * of another state's entries, and the tab-stop methods read the first or last range of the
 * outermost non-null entries.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

public final class LineState {
  public Timeline paragraph = null;
  public int cellCount = 0;
  public ArrayList entries = new ArrayList();

  /**
   * Each non-null entry is recycled before the list is cleared, so entries must not be used after
   * a reset.
   */
  final void reset() {
    this.paragraph = null;
    this.cellCount = 0;
    if (this.entries != null) {
      Iterator iterator = this.entries.iterator();
      while (iterator.hasNext()) {
        TextSelection e = (TextSelection) iterator.next();
        if (e != null) {
          e.recycle();
        }
      }
      this.entries.clear();
    }
  }

  /**
   * Resets first so the old entries are recycled, then gives each non-null source entry a fresh
   * TextSelection merged from it. Nulls are copied as nulls, so positions match the source list.
   */
  final void copyFrom(LineState other) {
    this.reset();
    this.paragraph = other.paragraph;
    this.cellCount = other.cellCount;
    if (this.entries != null) {
      Iterator iterator = other.entries.iterator();
      while (iterator.hasNext()) {
        TextSelection e = (TextSelection) iterator.next();
        if (e != null) {
          TextSelection n = new TextSelection();
          n.merge(e);
          this.entries.add(n);
        } else {
          this.entries.add(null);
        }
      }
    }
  }

  final LineState copy() {
    LineState copy = new LineState();
    copy.copyFrom(this);
    return copy;
  }

  /**
   * Returns the first range of the first non-null entry, or null when the list is empty or holds
   * only nulls.
   */
  final Cursor firstTabStop() {
    Cursor cursor = null;
    if (this.entries != null) {
      Iterator iterator = this.entries.iterator();
      while (iterator.hasNext()) {
        TextSelection e = (TextSelection) iterator.next();
        if (e != null) {
          cursor = e.getFirstRange();
          break;
        }
      }
    }
    return cursor;
  }

  final Cursor lastTabStop() {
    Cursor cursor = null;
    if (this.entries != null) {
      // Scans from the end, so the result is the last range of the last non-null entry, or null.
      for (int i = this.entries.size() - 1; i >= 0; i--) {
        TextSelection e = (TextSelection) this.entries.get(i);
        if (e != null) {
          cursor = e.getLastRange();
          break;
        }
      }
    }
    return cursor;
  }

  /**
   * Applies the same offset to every non-null entry; null placeholders are skipped.
   */
  final void shiftEntries(int offset) {
    Iterator iterator = this.entries.iterator();
    while (iterator.hasNext()) {
      TextSelection e = (TextSelection) iterator.next();
      if (e != null) {
        e.applyIndex(offset);
      }
    }
  }
}
