/*
 * Builds a ByteMatcher of node type 28 from the matched text, converting the text with
 * EscherUtil.toInt, and returns it wrapped by wrapNode.
 */
package app.sheet;

final class ByteMatcherAction extends MatchFactory {
    public ByteMatcherAction() { super(); }

    @Override
    public final RefCountedObject create(TextBuffer3 source, MatchState expr, ParseOptions options) {
        ByteMatcher matcher;
        {
            TextBuffer3 ext = expr.getText(source);
            {
                matcher = new ByteMatcher(28);
                // The cast keeps only the low 8 bits, so a parsed 300 is stored as 44.
                matcher.setValue((byte) EscherUtil.toInt(ext));
                if (null != ext) ext.release();
            }
        }
        return wrapNode(matcher);
    }
}
