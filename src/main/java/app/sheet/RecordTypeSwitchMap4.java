/*
 * Builds a lookup table, filled once when the class initializes, that maps a WmfRecordType
 * constant to one of the case numbers 1 to 70 through table[type.ordinal()]. The static block
 * makes 70 stores, one per listed constant, and each writes a distinct number into that constant's
 * slot. A slot that no store reaches keeps the int default 0, which no store writes, so an
 * unmapped constant can be told apart from every mapped one. The class has no methods, and nothing
 * here reads the table. The only ordering rule is that initialization finishes before the first
 * read, and the JVM enforces that.
 */
package app.sheet;

/**
 * Maps each WmfRecordType ordinal to a fixed case number, so a switch over this array keeps
 * working even if the enum's constants are reordered and their ordinals change.
 */
public final class RecordTypeSwitchMap4 {
    /**
     * The array is sized from values() at class initialization, so it has exactly one slot per
     * constant of the enum loaded then, and any ordinal() from that enum is a valid index. Every
     * slot starts at 0. The field is final but the contents are not, so the mapping is whatever
     * the static block left plus any later store into the array.
     */
    public static final int[] $SwitchMap$app$sheet$WmfRecordType = new int[WmfRecordType.values().length];

    static {
        // Each store has its own try block. If a constant is missing from a separately compiled
        // WmfRecordType, the NoSuchFieldError skips only that entry, the rest still load, and
        // class initialization does not fail.
        try {
            // Numbering starts at 1, not 0, so a switch over this table can treat 0 as unlisted
            // and send it to its default branch. For example, if _meta_eof had ordinal 0, slot 0
            // would hold 1 and case 1 would handle it.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_eof.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The case number follows the order of these stores, not the enum's declaration order.
            // _meta_realizepalette gets 2 because it is stored second, whatever its ordinal is.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_realizepalette.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Each stored number is unique, so no two constants share a branch. Reusing a number
            // already written here would send two constants to the same case.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpalentries.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Only NoSuchFieldError is caught. Any other throwable raised here escapes the static
            // block and fails initialization, after which later uses of the class throw
            // NoClassDefFoundError.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setbkmode.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // These stores do not depend on each other: each writes its own slot with a fixed
            // literal, so reordering the blocks leaves the table unchanged.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setmapmode.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setrop2.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setrelabs.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The slot is written only after the constant resolves and ordinal() returns. If
            // resolving fails, the assignment never happens and the slot stays 0.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpolyfillmode.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setstretchbltmode.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextcharextra.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_restoredc.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_resizepalette.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibcreatepatternbrush.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setlayout.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setbkcolor.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextcolor.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetviewportorg.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // A switch on table[t.ordinal()] sends _meta_lineto to the branch labelled 18 and
            // _meta_moveto, stored next, to 19. The case labels must equal these literals exactly.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_lineto.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_moveto.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetcliprgn.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_fillregion.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setmapperflags.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectpalette.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polygon.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polyline.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextjustification.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Changing a number here, for example setwindoworg from 27 to 80, moves that constant
            // to another branch or to default with no error. The matching case label has to change
            // with it.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setwindoworg.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setwindowext.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setviewportorg.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setviewportext.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_offsetwindoworg.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_scalewindowext.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_scaleviewportext.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_excludecliprect.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_intersectcliprect.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_ellipse.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_floodfill.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_frameregion.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_animatepalette.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // An enum constant with no store in this block keeps slot value 0, so it reaches the
            // default branch rather than any numbered case.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_textout.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_polypolygon.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_extfloodfill.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_rectangle.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setpixel.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_roundrect.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_patblt.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_savedc.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_pie.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_stretchblt.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // If the same constant were stored twice, only the later number would survive, because
            // the second store overwrites the slot.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_escape.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_invertregion.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_paintregion.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectclipregion.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_selectobject.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_settextalign.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_arc.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_chord.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_bitblt.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_exttextout.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_setdibtodev.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibbitblt.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_dibstretchblt.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_stretchdib.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Because the catch blocks are empty, a skipped store leaves no trace beyond a 0 in
            // that constant's slot.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_deleteobject.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpalette.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpatternbrush.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createpenindirect.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createfontindirect.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createbrushindirect.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // 70 is the highest number used, so the next free number is 71. Reusing an existing
            // number would merge two branches.
            $SwitchMap$app$sheet$WmfRecordType[WmfRecordType._meta_createregion.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
