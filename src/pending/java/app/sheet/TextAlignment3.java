package app.sheet;

/**
 * Horizontal alignment of a paragraph of PowerPoint text ([MS-PPT] TextAlignmentEnum). The
 * constants stand in the order of their values, so ordinal() is the value that the file stores.
 */
public enum TextAlignment3 {
    Tx_ALIGNLeft,
    Tx_ALIGNCenter,
    Tx_ALIGNRight,
    Tx_ALIGNJustify,
    Tx_ALIGNDistributed,
    Tx_ALIGNThaiDistributed,
    Tx_ALIGNJustifyLow
}
