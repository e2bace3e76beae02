/*
 * Reads a diff header through a temporary DiffDocRule seeded with this wrapper's props, then
 * creates a SlideDiff or MainMasterDiff child by the rule's kind; any other kind makes the call
 * return false.
 */
package app.sheet;

final class DiffHolder2 extends WrapperRecord
{
    public DiffHolder2()
    {
    }

    @Override
    public final boolean matches(ByteArrayStream stream, ShapeTable scope)
    {
        DiffDocRule rule = new DiffDocRule();
        rule.setHeader(this.props);

        boolean result = rule.acceptsWith(stream, scope);
        switch (rule.kind) {
            case Diff_SlideDiff:
                this.child = new SlideDiff();
                break;
            case Diff_MainMasterDiff:
                this.child = new MainMasterDiff();
                break;
            default:
                result = false;
                break;
        }

        // The rule is released on every path before returning.
        rule.release();
        return result;
    }
}
