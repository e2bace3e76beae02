/*
 * Maps EMF record type numbers to constants so a reader can turn the type field of each record
 * into a constant with fromValue. The numbering runs from 0x01 to 0x7A but skips some codes, and
 * any code without a constant, including those gaps, decodes to _emr_header rather than failing.
 * Because value is private and has no getter, only the enum's own code can turn a constant back
 * into its number.
 */
package app.sheet;

/**
 * Specifies all the possible types of EMF records.
 */
public enum RecordType {
    _emr_header(0x00000001),
    _emr_polybezier(0x00000002),
    _emr_polygon(0x00000003),
    _emr_polyline(0x00000004),
    _emr_polybezierto(0x00000005),
    _emr_polylineto(0x00000006),
    _emr_polypolyline(0x00000007),
    _emr_polypolygon(0x00000008),
    _emr_setwindowextex(0x00000009),
    _emr_setwindoworgex(0x0000000A),
    _emr_setviewportextex(0x0000000B),
    _emr_setviewportorgex(0x0000000C),
    _emr_setbrushorgex(0x0000000D),
    /**
     * _emr_eof sits at 0x0E; if a caller stops on it, an unknown code mapped to _emr_header will
     * not end the loop by mistake for eof, but it is also indistinguishable from a real header.
     */
    _emr_eof(0x0000000E),
    _emr_setpixelv(0x0000000F),
    _emr_setmapperflags(0x00000010),
    _emr_setmapmode(0x00000011),
    _emr_setbkmode(0x00000012),
    _emr_setpolyfillmode(0x00000013),
    _emr_setrop2(0x00000014),
    _emr_setstretchbltmode(0x00000015),
    _emr_settextalign(0x00000016),
    _emr_setcoloradjustment(0x00000017),
    _emr_settextcolor(0x00000018),
    _emr_setbkcolor(0x00000019),
    _emr_offsetcliprgn(0x0000001A),
    _emr_movetoex(0x0000001B),
    _emr_setmetargn(0x0000001C),
    _emr_excludecliprect(0x0000001D),
    _emr_intersectcliprect(0x0000001E),
    _emr_scaleviewportextex(0x0000001F),
    _emr_scalewindowextex(0x00000020),
    _emr_savedc(0x00000021),
    _emr_restoredc(0x00000022),
    _emr_setworldtransform(0x00000023),
    _emr_modifyworldtransform(0x00000024),
    _emr_selectobject(0x00000025),
    _emr_createpen(0x00000026),
    _emr_createbrushindirect(0x00000027),
    _emr_deleteobject(0x00000028),
    _emr_anglearc(0x00000029),
    _emr_ellipse(0x0000002A),
    _emr_rectangle(0x0000002B),
    _emr_roundrect(0x0000002C),
    _emr_arc(0x0000002D),
    _emr_chord(0x0000002E),
    _emr_pie(0x0000002F),
    _emr_selectpalette(0x00000030),
    _emr_createpalette(0x00000031),
    _emr_setpaletteentries(0x00000032),
    _emr_resizepalette(0x00000033),
    _emr_realizepalette(0x00000034),
    _emr_extfloodfill(0x00000035),
    _emr_lineto(0x00000036),
    _emr_arcto(0x00000037),
    _emr_polydraw(0x00000038),
    _emr_setarcdirection(0x00000039),
    _emr_setmiterlimit(0x0000003A),
    _emr_beginpath(0x0000003B),
    _emr_endpath(0x0000003C),
    _emr_closefigure(0x0000003D),
    _emr_fillpath(0x0000003E),
    _emr_strokeandfillpath(0x0000003F),
    _emr_strokepath(0x00000040),
    _emr_flattenpath(0x00000041),
    _emr_widenpath(0x00000042),
    _emr_selectclippath(0x00000043),
    _emr_abortpath(0x00000044),
    /**
     * No constant carries 0x45, so fromValue(0x45) returns _emr_header.
     */
    _emr_comment(0x00000046),
    _emr_fillrgn(0x00000047),
    _emr_framergn(0x00000048),
    _emr_invertrgn(0x00000049),
    _emr_paintrgn(0x0000004A),
    _emr_extselectcliprgn(0x0000004B),
    _emr_bitblt(0x0000004C),
    _emr_stretchblt(0x0000004D),
    _emr_maskblt(0x0000004E),
    _emr_plgblt(0x0000004F),
    _emr_setdibitstodevice(0x00000050),
    _emr_stretchdibits(0x00000051),
    _emr_extcreatefontindirectw(0x00000052),
    _emr_exttextouta(0x00000053),
    _emr_exttextoutw(0x00000054),
    _emr_polybezier16(0x00000055),
    _emr_polygon16(0x00000056),
    _emr_polyline16(0x00000057),
    _emr_polybezierto16(0x00000058),
    _emr_polylineto16(0x00000059),
    _emr_polypolyline16(0x0000005A),
    _emr_polypolygon16(0x0000005B),
    _emr_polydraw16(0x0000005C),
    _emr_createmonobrush(0x0000005D),
    _emr_createdibpatternbrushpt(0x0000005E),
    _emr_extcreatepen(0x0000005F),
    _emr_polytextouta(0x00000060),
    _emr_polytextoutw(0x00000061),
    _emr_seticmmode(0x00000062),
    _emr_createcolorspace(0x00000063),
    _emr_setcolorspace(0x00000064),
    _emr_deletecolorspace(0x00000065),
    _emr_glsrecord(0x00000066),
    _emr_glsboundedrecord(0x00000067),
    _emr_pixelformat(0x00000068),
    _emr_drawescape(0x00000069),
    _emr_extescape(0x0000006A),
    /**
     * No constant carries 0x6B, so fromValue(0x6B) also returns _emr_header.
     */
    _emr_smalltextout(0x0000006C),
    _emr_forceufimapping(0x0000006D),
    _emr_namedescape(0x0000006E),
    _emr_colorcorrectpalette(0x0000006F),
    _emr_seticmprofilea(0x00000070),
    _emr_seticmprofilew(0x00000071),
    _emr_alphablend(0x00000072),
    _emr_setlayout(0x00000073),
    _emr_transparentblt(0x00000074),
    /**
     * No constant carries 0x75; fromValue(0x75) returns _emr_header.
     */
    _emr_gradientfill(0x00000076),
    _emr_setlinkedufis(0x00000077),
    _emr_settextjustification(0x00000078),
    _emr_colormatchtotargetw(0x00000079),
    /**
     * The highest code mapped is 0x7A; fromValue(0x7B) or any larger value returns _emr_header.
     */
    _emr_createcolorspacew(0x0000007A);
    // Fields and methods
    private final int value;

    private RecordType(int value) {
        this.value = value;
    }

    /**
     * Does a linear scan over every constant on each call and stops at the first whose value
     * matches; codes are unique, so the break only saves time. The _emr_header default is also the
     * constant for 0x01, so callers cannot tell a header record from an unrecognized record type
     * by the result alone.
     */
    public static RecordType fromValue(int value)
    {
        RecordType result = RecordType._emr_header;
        for (RecordType x : RecordType.values())
        {
            if (x.value == value) {
                result = x;
                break;
            }
        }
        return result;
    }


}
