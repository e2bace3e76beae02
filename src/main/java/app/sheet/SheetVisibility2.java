/*
 * Enumerates sheet visibility states with codes 0, 1 and 2. fromCode resolves an integer by
 * scanning values().
 */
package app.sheet;

public enum SheetVisibility2
{
    _hs_visible(0),
    _hs_hidden(1),
    _hs_very_hidden(2);

    final int code;

    SheetVisibility2(int code) {
        this.code = code;
    }

    public static SheetVisibility2 fromCode(int code)
    {
        // _hs_visible is the fallback, so an unknown code such as 5 is treated the same as code 0.
        SheetVisibility2 result = SheetVisibility2._hs_visible;
        SheetVisibility2[] all = SheetVisibility2.values();
        int length = all.length;

        for (int i = 0; i < length; ++i)
        {
            SheetVisibility2 item;
            item = all[i];
            if (item.code == code)
            {
                result = item;
                break;
            }
        }

        return result;
    }
}
