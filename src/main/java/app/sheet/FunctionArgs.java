/*
 * Hands its owning function and argument array to DelegatingHandler and adds nothing of its own.
 */
package app.sheet;

public final class FunctionArgs extends DelegatingHandler {
    
    public FunctionArgs(SpreadsheetFunction parent, NodeArray caller) {
        super(parent, caller);
    }

}
