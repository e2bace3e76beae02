/*
 * Orders conditional rules by ascending priority, so 2 comes before 5; equal priorities compare as
 * 0.
 */
package app.sheet;

final class PriorityComparator extends ObjectComparator {

 @Override
 public final int compare(RefCountedObject o1, RefCountedObject o2) {
  int r = 0;
  int u = ((ConditionalRule)o1).getPriority();
  int v = ((ConditionalRule)o2).getPriority();
  if (u < v) {
   r = -1;
  }
  else if (u > v) {
   r = 1;
  }
  return r;
 }

}
