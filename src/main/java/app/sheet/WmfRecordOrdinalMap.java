/*
 * Builds, once when the class loads, a table from each WmfRecordType constant's ordinal to a case
 * number between 1 and 70, so code that switches on a record type can branch on a small int. The
 * table's length comes from values().length, and constants not stored below keep 0, which matches
 * no numbered case. The body runs during class initialisation, which the JVM completes before
 * other code can read the table through this class.
 */
package app.sheet;

// Maps WmfRecordType ordinals to the case indices used by switches over that enum.
public final class WmfRecordOrdinalMap {
    /**
     * Any ordinal() is below values().length, so indexing this array by a constant's ordinal never
     * goes out of bounds.
     */
    public static final int[] $SwitchMap$app$sheet$WmfRecordType = new int[WmfRecordType.values().length];

    static {
        // Each store has its own try so that one constant the loaded enum lacks, which throws
        // NoSuchFieldError, skips only its own slot and not the ones after it.
        try {
            // Worked example: if _meta_eof has ordinal 0, slot 0 becomes 1, and a switch reading
            // this table for that constant takes case 1.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_eof.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers rise by one per statement in source order, not by ordinal; the order of
            // stores is free because distinct constants have distinct ordinals and so distinct
            // slots.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_realizepalette.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpalentries.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setbkmode.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setmapmode.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setrop2.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setrelabs.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpolyfillmode.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setstretchbltmode.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // No store in this block writes 0, so a 0 in the table marks a constant not mapped
            // here.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextcharextra.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_restoredc.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_resizepalette.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibcreatepatternbrush.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setlayout.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // A lookup is one array read, table[type.ordinal()]; it needs a non-null constant,
            // since ordinal() is called on it.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setbkcolor.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextcolor.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetviewportorg.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_lineto.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_moveto.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            // If _meta_offsetcliprgn had ordinal 40, slot 40 would hold 20 after this store, and
            // that is what a lookup for it returns.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetcliprgn.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_fillregion.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setmapperflags.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectpalette.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polygon.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            // Moving constants within WmfRecordType changes their ordinals but not the case each
            // one maps to, because the slots are filled from ordinal() at load time.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polyline.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextjustification.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setwindoworg.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setwindowext.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setviewportorg.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setviewportext.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers must stay unique; giving two constants the same number here would send
            // both to the same branch of any switch reading the table.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetwindoworg.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_scalewindowext.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_scaleviewportext.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_excludecliprect.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_intersectcliprect.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_ellipse.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            // A catch leaves its slot at 0 and continues with the next try, so a missing constant
            // matches no numbered case rather than failing class load.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_floodfill.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_frameregion.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_animatepalette.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_textout.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polypolygon.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_extfloodfill.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            // Adding a constant to WmfRecordType grows the table through values().length; until a
            // store for it is added here, its slot reads 0.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_rectangle.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpixel.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_roundrect.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_patblt.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_savedc.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_pie.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            // Within this class, slots are written only by this block; nothing here changes them
            // after initialisation.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_stretchblt.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_escape.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_invertregion.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_paintregion.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectclipregion.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectobject.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            // Stores 55 here; the number carries no meaning beyond being this constant's case
            // label for switches that read the table.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextalign.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_arc.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_chord.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_bitblt.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_exttextout.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setdibtodev.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers are consecutive with no gaps from 1 to 70, one per listed constant, in the
            // order the stores appear.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibbitblt.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibstretchblt.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_stretchdib.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_deleteobject.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpalette.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpatternbrush.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            // If this store's constant were absent, the stores for the four that follow would
            // still run, since each sits in a separate try.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpenindirect.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createfontindirect.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createbrushindirect.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            // The final store uses 70, the highest number; when the enum declares all 70 listed
            // constants, exactly 70 slots end up nonzero.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createregion.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
    }
}
