/*
 * Holds the ACCRINTM arguments between the per-argument evaluateNumber calls. The two dates belong
 * to this state, and dispose releases them and sets both fields to null, so a second dispose does
 * nothing.
 */
package app.sheet;

public final class AccrintmState extends DelegatingHandler {
   public Timestamp issueDate      = null;
   public Timestamp settlementDate = null;
   public double    rate           = 0.0;
   public double    parValue       = 1000.0;
   public int       basis          = 0;

   public AccrintmState(SpreadsheetFunction function, NodeArray nodes) {
      super(function, nodes);
      this.issueDate = null;
      this.settlementDate = null;
      this.rate = 0.0;
      this.parValue = 1000.0d;
      this.basis = 0;
   }

   @Override
   public final void dispose() {
      if (this.issueDate != null) {
         this.issueDate.release();
         this.issueDate = null;
      }

      if (this.settlementDate != null) {
         this.settlementDate.release();
         this.settlementDate = null;
      }
   }
}
