/*
 * Parses the text held under the name as a sheet area. Only when it parses and is a range rather
 * than one cell does it build a RangeNode of kind 37 whose state holds the area's two corners;
 * otherwise it returns null. The area and the text are released in both cases.
 */
package app.sheet;

final class ColorFormatFactory extends MatchFactory
{
    public ColorFormatFactory()
    {
    }

    @Override
    public final RefCountedObject create(
            TextBuffer3 name,
            MatchState matcher, ParseOptions options)
    {
        ObjectList result = null;
        TextBuffer3 text = matcher.getText(name);
        SheetRange area;
        boolean parsed =
                (area = new SheetRange(1))
                        .parse(text);
        boolean isRange = area.isRange();

        if (parsed && isRange) {
            RangeNode node;
            RangeState range;
            CharRecord3 left = (range = (node = new RangeNode(37))
                    .getState()).left;
            // Fields are copied crosswise: the area's top goes into range.left.value and its left
            // into range.top.index. flagB is set when absTop is false, and flagA when absLeft is
            // false.
            left.value = (char) area.top;
            CharFlagsRecord corner = range.top;
            corner.index = (char) area.left;
            corner = range.top;
            corner.flagB = !area.absTop;
            corner = range.top;
            corner.flagA = !area.absLeft;
            CharRecord3 right = range.right;
            // The bottom corner repeats the same mapping with bottom, right, absBottom and
            // absRight, going into range.right and range.bottom.
            right.value = (char) area.bottom;
            corner = range.bottom;
            corner.index = (char) area.right;
            corner = range.bottom;
            corner.flagB = !area.absBottom;
            corner = range.bottom;
            corner.flagA = !area.absRight;
            // The wrapped node is what the caller receives; it stays null when parsing fails or
            // the area is a single cell.
            result = wrapNode(node);
        }

        area.release();
        if (text != null) {
            text.release();
        }
        return result;
    }
}
