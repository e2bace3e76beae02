package app.sheet;

/**
 * Layout of a PowerPoint slide as its slide atom stores it ([MS-PPT] SlideLayoutType).
 */
public enum SlideLayout {
    SL_TitleSlide(0),
    SL_TitleBody(1),
    SL_MasterTitle(2),
    SL_TitleOnly(7),
    SL_TwoColumns(8),
    SL_TwoRows(9),
    SL_ColumnTwoRows(0xA),
    SL_TwoRowsColumn(0xB),
    SL_TwoColumnsRow(0xD),
    SL_FourObjects(0xE),
    SL_BigObject(0xF),
    SL_Blank(0x10),
    SL_VerticalTitleBody(0x11),
    SL_VerticalTwoRows(0x12);

    public final int value;

    private SlideLayout(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives SL_TitleSlide.
     */
    public static SlideLayout fromValue(int value) {
        for (SlideLayout type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SL_TitleSlide;
    }
}
