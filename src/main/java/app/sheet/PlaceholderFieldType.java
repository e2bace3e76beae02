/*
 * Sixteen placeholder field kinds: empty, slide number and fourteen date-time variants. The
 * constructor discards its code, but each ordinal equals its listed code, 0 through 15.
 */
package app.sheet;

public enum PlaceholderFieldType
{
    _pft_empty(0x00000000),
    _pft_slidenum(0x00000001),
    _pft_datetime(0x00000002),
    _pft_datetime1(0x00000003),
    _pft_datetime2(0x00000004),
    _pft_datetime3(0x00000005),
    _pft_datetime4(0x00000006),
    _pft_datetime5(0x00000007),
    _pft_datetime6(0x00000008),
    _pft_datetime7(0x00000009),
    _pft_datetime8(0x0000000A),
    _pft_datetime9(0x0000000B),
    _pft_datetime10(0x0000000C),
    _pft_datetime11(0x0000000D),
    _pft_datetime12(0x0000000E),
    _pft_datetime13(0x0000000F);

    private PlaceholderFieldType(int value)
    {
    }
}
