/*
 * Hands a spreadsheet function and its argument array to DelegatingHandler and adds nothing else.
 */
package app.sheet;

public final class FunctionWrapper extends DelegatingHandler {
    
    public FunctionWrapper(SpreadsheetFunction function, NodeArray args) {
        super(function, args);
    }
}
