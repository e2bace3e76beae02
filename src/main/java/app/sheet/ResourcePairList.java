package app.sheet;

/**
 * The drawing parts of a sheet, each with its relationships, kept alive for as long as the sheet
 * holds the shapes read from them. The list keeps one reference to each pair.
 */
public final class ResourcePairList extends RefCountedObject {

    private ObjectList pairs = CurrencySymbols.newEmptyList();

    /** Adds pair, retaining it; the caller keeps its own reference. */
    public final void add(ResourcePair pair) {
        pairs.add(pair.retain());
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(pairs);
        if (pairs != null) {
            pairs.release();
            pairs = null;
        }
    }
}
