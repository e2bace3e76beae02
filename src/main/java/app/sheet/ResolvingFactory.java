package app.sheet;

// Builds the dereference expression that resolves a value in another sheet.
// It reads the sheet selector (first operand) and the value expression
// (last operand), looks up the sheet, and then produces a result node
// for the value expression bound to the resolved sheet.
final class ResolvingFactory extends MatchFactory {

    public ResolvingFactory() {}

    @Override
    public final RefCountedObject create(TextBuffer3 sheetName, MatchState referencedExpr, ParseOptions ctx) {
        // Extract the workbook from the sheet-resolution context, if available.
        FormulaBook workbook = null;
        // A null ctx, or one with no owner sheet, leaves workbook null; the sheet then stays
        // unresolved below.
        if (ctx != null) {
            // A non-null ctx must be a ReferenceHolder3; any other ParseOptions throws
            // ClassCastException here.
            Sheet2 contextSheet = ((ReferenceHolder3) ctx).owner;
            if (contextSheet != null) {
                workbook = contextSheet.workbook;
            }
        }

        // Pull the first (sheet selector) and last (value) elements.
        MatchState sheetExpr = (MatchState) CurrencySymbols.first(referencedExpr.children);
        MatchState valueExpr = (MatchState) CurrencySymbols.last(referencedExpr.children);

        // Parse the sheet selector to a static string for later lookup.
        TextBuffer3 staticSheetName = FormulaParser3.parseSheetName(sheetExpr, sheetName);

        // Build the result node for the value expression.
        ArrayExpression result = (ArrayExpression) valueExpr.parse(sheetName, ctx);

        // Resolve the referenced sheet from the workbook.
        Sheet2 referencedSheet = (workbook != null) ? workbook.findCellByCategory(staticSheetName) : null;
        // Record the resolution outcome on the result node.
        if (referencedSheet != null) {
            result.setArea(referencedSheet, true);
        } else {
            // Reached both when there is no workbook and when no sheet matches; the result is
            // still returned, marked unresolved.
            result.invalidate(false);
        }
        // Release the parsed sheet name.
        if (staticSheetName != null) {
            // Released only after the lookup has used it.
            staticSheetName.release();
        }
        return result;
    }
}
