/*
 * Evaluator for SUBSTITUTE that holds two text builders, created empty at construction and
 * released in dispose. Everything else comes from DelegatingHandler.
 */
package app.sheet;

public final class SubstituteInstance extends DelegatingHandler {
   private MutableText buffer;
   private MutableText workBuffer;
   
   public SubstituteInstance(SpreadsheetFunction function, NodeArray args) {
      super(function, args);
      this.buffer = null;
      this.workBuffer = null;
      this.buffer = CurrencySymbols.newEmptyBuilder();
      this.workBuffer = CurrencySymbols.newEmptyBuilder();
   }
   
   @Override
   public final void dispose() {
      if(this.buffer != null) {
         this.buffer.release();
         this.buffer = null;
      }

      if(this.workBuffer != null) {
         this.workBuffer.release();
         this.workBuffer = null;
      }
   }
}
