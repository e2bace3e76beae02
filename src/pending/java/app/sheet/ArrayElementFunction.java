package app.sheet;

final class ArrayElementFunction extends OpRule {
    public ArrayElementFunction() {
    }

    @Override
    public final RefCountedObject evaluate(TextBuffer3 key, MatchState match, ParseOptions options) {
        // Only child 1 is evaluated; the other children add nothing to the result.
        return ((MatchState) CurrencySymbols.itemAtRaw(match.children, 1)).evaluate(key, options);
    }
}
