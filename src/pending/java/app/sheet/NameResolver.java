package app.sheet;

final class NameResolver extends FunctionBase {

    public NameResolver() {
    }

    @Override
    public final RefCountedObject resolveName(final TextBuffer3 nm, final MatchState state, final ParseOptions options) {
        final TextBuffer3 str = state.evaluateName(nm);
        // A NameRef is returned even when the evaluated name is null.
        final NameRef name = new NameRef(null, str);
        if (str != null) str.release(); 
        return name;
    }
}
