/*
 * Style event for borders: which edges get a line, the line width, and the line style held by
 * StyleEvent. Also builds a debug string and maps the style to a dash-pattern number.
 */
package app.sheet;

public class BorderStyle3 extends StyleEvent {


    public BorderType2 borderType = BorderType2._border_none;
    public Integer width;

    public BorderStyle3(EventType type, StyleKind kind, LineStyle3 lineStyle, Integer lineWidth, BorderType2 borders) {
        super(type, kind, lineStyle);

        borderType = borders;
        width = lineWidth;
    }


    @Override
    public String toString() {
        StringBuilder res = describe();
        // The style appears as the hexadecimal form of its code.
        res.append("::style=").append(Integer.toHexString(super.style.code));
        if (width != null) { res.append("::width=").append(width); }
        if (borderType != null) { res.append("::borders=").append(borderType); }
        return res.toString();
    }

    /**
     * Requires width to be set, since unboxing a null Integer throws NullPointerException. A width
     * of zero or less yields 0. Otherwise solid gives 1, dashed 3, long dashed 8, both dotted
     * styles 4 and any other style 0; for example, dashed at width 2 returns 3.
     */
    public final int getDashPattern() {
        int result = 0;
        if (width > 0) {
            switch (super.style) {
                case _ls_solid:  result = 1; break;

                case _ls_dashed: result = 3; break;

                case _ls_dashed_long: result = 8; break;

                case _ls_dotted_round: result = 4; break;
                case _ls_dotted: result = 4; break;

                default: result = 0; break;
            }
        }

        return result;
    }
}
