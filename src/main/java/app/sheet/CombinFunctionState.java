/*
 * Per-evaluation state for COMBIN, carrying the truncated first argument from the index-0 call to
 * the index-1 call.
 */
package app.sheet;

public final class CombinFunctionState extends app.sheet.DelegatingHandler
{
    
    public int count = 0;


    public CombinFunctionState(app.sheet.SpreadsheetFunction func, app.sheet.NodeArray args)
    {
        super(func, args);
        
        count = 0;
    }


    
}
