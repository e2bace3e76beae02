package app.sheet;

final class NameResolver extends MatchFactory {

    public NameResolver() {
    }

    @Override
    public final RefCountedObject create(final TextBuffer3 nm, final MatchState state, final ParseOptions options) {
        final TextBuffer3 str = state.getText(nm);
        // A ReferenceChain is returned even when the evaluated name is null.
        final ReferenceChain name = new ReferenceChain(null, str);
        if (str != null) str.release(); 
        return name;
    }
}
