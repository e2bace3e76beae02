/*
 * Keeps the x argument between the first and second ATAN2 argument calls.
 */
package app.sheet;

public final class Atan2State extends DelegatingHandler {
   public double xValue = 0.0;

   public Atan2State(SpreadsheetFunction function, NodeArray nodes) {
      super(function, nodes);
      this.xValue = 0.0;
   }
}
