/*
 * Collects items in a list, appending each batch after sorting a copy of it by natural ordering.
 * The list is sorted only within each batch: with items [5], adding {3, 1} gives [5, 1, 3].
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SortedItems
{
  public int count;
  public final List items = new ArrayList();
  public boolean sorted;
  
  public SortedItems(int capacity)
  {
    // count only takes the constructor argument; addSorted does not update it, and the list is not
    // presized from it.
    this.count = capacity;
  }
  
  public final void addSorted(Collection source)
  {
    // The batch is copied so the caller's collection is left in its own order.
    ArrayList sortedCopy = new ArrayList(source);
    
    // The elements must be mutually Comparable, otherwise Collections.sort throws
    // ClassCastException and nothing is added.
    Collections.sort(sortedCopy);
    this.items.addAll(sortedCopy);
  }
}
