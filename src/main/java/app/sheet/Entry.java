/*
 * Holds an index with a GroupShape3 value and its label; only the index can change after
 * construction.
 */
package app.sheet;

public final class Entry
{
  public final GroupShape3 value;
  public int index;
  public final String label;

  public Entry(final int i, final GroupShape3 val, final String str)
  {
    this.index = i;
    this.value = val;
    this.label = str;
  }
}// class Entry
