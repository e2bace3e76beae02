/*
 * Mutable holder for a list style, starting at _pls_none.
 */
package app.sheet;

public final class ListHolder {
  ListStyle listType = ListStyle._pls_none;

  public ListHolder() {
    super();
    this.listType = ListStyle._pls_none;
  }
  
}
