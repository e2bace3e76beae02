/*
 * Enumerates thirty-seven slide layouts, from blank through title, text, object, chart, media,
 * picture and vertical-text arrangements, each listed with a hexadecimal code from 0x00 to 0x24.
 * The constructor receives that code but stores nothing, so no field or method returns it. The
 * constants run in code order without gaps, so ordinal() gives the same number; e.g.
 * SL_LayoutTable is 0x12, ordinal 18. Inserting or reordering constants would break that match.
 */
package app.sheet;

public enum SlideLayoutType
{
    SL_LayoutBlank(0x00000000),
    SL_LayoutChart(0x00000001),
    SL_LayoutChartAndText(0x00000002),
    SL_LayoutClipArtAndText(0x00000003),
    SL_LayoutClipArtAndVerticalText(0x00000004),
    SL_LayoutCustom(0x00000005),
    SL_LayoutDiagram(0x00000006),
    SL_LayoutFourObjects(0x00000007),
    SL_LayoutMediaAndText(0x00000008),
    SL_LayoutNone(0x00000009),
    SL_LayoutTitleAndObject(0x0000000A),
    SL_LayoutObjectAndTwoObject(0x0000000B),
    SL_LayoutObjectAndText(0x0000000C),
    SL_LayoutObject(0x0000000D),
    SL_LayoutObjectOverText(0x0000000E),
    SL_LayoutTitleObjectAndCaption(0x0000000F),
    SL_LayoutPictureAndCaption(0x00000010),
    SL_LayoutSectionHeader(0x00000011),
    SL_LayoutTable(0x00000012),
    SL_LayoutTitle(0x00000013),
    SL_LayoutTitleOnly(0x00000014),
    SL_LayoutTwoColumnText(0x00000015),
    SL_LayoutTwoObjects(0x00000016),
    SL_LayoutTwoObjectsAndObject(0x00000017),
    SL_LayoutTwoObjectsAndText(0x00000018),
    SL_LayoutTwoObjectsOverText(0x00000019),
    SL_LayoutTwoTextAndTwoObjects(0x0000001A),
    SL_LayoutText(0x0000001B),
    SL_LayoutTextAndChart(0x0000001C),
    SL_LayoutTextAndClipArt(0x0000001D),
    SL_LayoutTextAndMedia(0x0000001E),
    SL_LayoutTextAndObject(0x0000001F),
    SL_LayoutTextAndTwoObjects(0x00000020),
    SL_LayoutTextOverObject(0x00000021),
    SL_LayoutVerticalTitleAndText(0x00000022),
    SL_LayoutVerticalTitleAndTextOverChart(0x00000023),
    SL_LayoutVerticalText(0x00000024);

    private SlideLayoutType(int value)
    {
    }
}
