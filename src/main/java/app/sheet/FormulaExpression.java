/*
 * Expression holding a formula text and a fallback text, both copied on construction. getResult
 * builds a Cell lazily and only once: it resolves the formula to a target through the book's
 * numbering part, loads a picture from that target into the cell, and sets the fallback as the
 * cell's text. Copies share the cached cell by retaining it, and dispose releases it together with
 * both texts.
 */
package app.sheet;

final class FormulaExpression extends ExpressionBase
{
    @Override
    public final void dispose()
    {
        if(formula != null)
        {
            formula.release();
            formula = null;
        }
        if(fallback != null)
        {
            fallback.release();
            fallback = null;
        }
        if(cachedResult != null)
        {
            cachedResult.release();
            cachedResult = null;
        }
    }

    @Override
    public final ExpressionBase copy()
    {
        FormulaExpression copy = new FormulaExpression(book, formula, fallback);
        copy.cachedResult = (Cell)(cachedResult == null ? null : cachedResult.retain());
        return copy;
    }

    @Override
    public final boolean isSameAs(ExpressionBase other)
    {
        return CurrencySymbols.isSameText(formula, ((FormulaExpression)other).formula);
    }

    @Override
    public final Cell getResult()
    {
        TextBuffer3 target;
        // Nothing is built when the target is empty, so the method returns null and tries again on
        // the next call.
        if(cachedResult == null && !CurrencySymbols.isLengthZero(target = book.numberingPart.getTarget(formula)))
        {
            cachedResult = new Cell();
            LayoutContext context = new LayoutContext(book, null);
            AnimationBuilder.loadPicture(cachedResult, target, book, context);
            context.release();
            cachedResult.setText((TextBuffer3)(fallback == null ? null : fallback.retain()));
        }
        // Each call hands out its own retained reference, which the caller must release.
        return (Cell)(cachedResult == null ? null : cachedResult.retain());
    }

    public FormulaExpression(WordDocument book, TextBuffer3 formula, TextBuffer3 fallback)
    {
        this.book = book;
        this.formula = CurrencySymbols.copyOrDefault(formula, false, TriState._invalid_bool);
        this.fallback = CurrencySymbols.copyOrDefault(fallback, false, TriState._invalid_bool);
        cachedResult = null;
    }

    private WordDocument book = null;
    private TextBuffer3 formula = null;
    private TextBuffer3 fallback = null;
    private Cell cachedResult = null;
}
