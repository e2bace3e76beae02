/*
 * Passes a spreadsheet function and its parameter array unchanged to the delegating base handler.
 */
package app.sheet;

public final class ElementWrapper extends DelegatingHandler {

  public ElementWrapper(SpreadsheetFunction delegateNode, NodeArray params) {
    super(delegateNode, params);
  }

}
