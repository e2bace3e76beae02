/*
 * Builds lookup arrays once, when the class is initialized, so that switch statements can turn a
 * constant into a fixed case number. A value of 0 means no listed case applies. Five
 * package-visible arrays are indexed by ordinal() of ShapeType, SectionBreakType, ConnectorStyle,
 * ImageType and ConnectorType. A private array sized from KindConstants is filled at the literal
 * positions 0 to 196 instead. All the work is one static block that runs top to bottom, allocating
 * each array just before filling it. Each write sits in its own try, so a NoSuchFieldError for one
 * constant leaves that slot at 0 and the rest still get filled.
 */
package app.sheet;

// Ordinal lookup tables used by switch statements over the document model enums.
// An entry stays 0 when its constant is missing at run time (NoSuchFieldError).
final class EnumSwitchMaps7 {
    /**
     * Case numbers for ConnectorType, indexed by ordinal(). This table is allocated and filled
     * last in the static block. Its 13 entries are numbered 1 to 13 in the order the constants are
     * listed there. A lookup for _ct_elbow reads that constant's ordinal slot and gets 10, while
     * any constant not listed, or not resolvable at run time, reads 0. The final modifier fixes
     * only the array reference, so the slots themselves stay writable by any code in the package.
     */
    static final int[] $SwitchMap$app$sheet$ConnectorType;
    /**
     * Case numbers for ImageType by ordinal(), with 8 entries numbered 1 to 8. Even _it_unknown
     * gets a real case number, 1, so a 0 here marks only a constant that is not listed or could
     * not be resolved, never the unknown image kind. The length comes from
     * ImageType.values().length, so every ordinal of the running enum has a slot and a lookup
     * cannot run past the end.
     */
    static final int[] $SwitchMap$app$sheet$ImageType;
    /**
     * Case numbers for ConnectorStyle by ordinal(), with 4 entries numbered from msocxstyleNone as
     * 1 to msocxstyleCurved as 4. As in the other tables, the numbers depend only on the listing
     * order in the static block. Adding a constant to the enum therefore changes the array length
     * but not the numbers already given out.
     */
    static final int[] $SwitchMap$app$sheet$ConnectorStyle;
    /**
     * Case numbers for SectionBreakType by ordinal(), with 5 entries from _sbt_continuous as 1 to
     * _sbt_even_page as 5. It is declared before ShapeType but assigned after it, because a blank
     * static final gets its value where the static block writes it, not where it is declared.
     */
    static final int[] $SwitchMap$app$sheet$SectionBreakType;
    /**
     * Case numbers for ShapeType by ordinal(), the largest table, with 203 listed constants
     * numbered 1 to 203. It is the first of the five final tables that the static block assigns,
     * right after the private table is filled. A failure while sizing it would therefore leave the
     * four later tables unassigned as well.
     */
    static final int[] $SwitchMap$app$sheet$ShapeType;
    /**
     * Private table sized by KindConstants.values().length and created by this field initializer.
     * The initializer runs before the static block because static initializers execute in textual
     * order, and the block below needs the array to exist already. Unlike the five tables above,
     * it is written at literal positions 0 to 196 rather than through ordinal(). Its 197 writes
     * give each of those positions one distinct value from 1 to 197.
     */
    private static int[] kindSwitchMap = new int[KindConstants.values().length];

    static {
        // Each entry sits in its own try, so a NoSuchFieldError for one constant skips only that
        // write, and the next block still runs. A skipped slot keeps the 0 that new int[] puts in
        // every slot. Only that error is caught: an index at or beyond the array length would
        // throw ArrayIndexOutOfBoundsException out of the static block. The table therefore needs
        // at least 197 slots for initialization to finish.
        try {
            // Each block reloads the static field into a local before writing. The write still
            // lands in the one shared array, because the local holds the same reference and not a
            // separate array.
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            // The constant is read inside the try, so a NoSuchFieldError raised while resolving it
            // is caught here, and the write on the next line is skipped along with it.
            int kind = KindConstants.KIND_0;
            // The position written is the literal 0, not a value taken from the constant just
            // read, so this case number always goes to slot 0 whatever that constant holds. Slot 0
            // gets 1, the first value handed out.
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        // Values follow the order of these blocks, not the slot order. The first fourteen blocks
        // fill slots 0, 44, 45, 46, 64, 70, 74, 47, 49, 50, 53, 54, 92 and 51 with 1 to 14. As a
        // result, slot 44 ends up holding 2, while slot 1, written later, ends up holding 15.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_44;
            map[44] = 2;
        } catch (NoSuchFieldError e) {}
        // Slot 45 takes 3 as the third block. Since slots 44 to 46 are filled here, the in-order
        // run that starts at slot 1 has to stop at 43 and resume at 48.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_45;
            map[45] = 3;
        } catch (NoSuchFieldError e) {}
        // Slot 46 takes 4. Slot 47 is not written until the eighth block, so 46 and 47 are
        // neighbours in position but not in value (4 and 8).
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_46;
            map[46] = 4;
        } catch (NoSuchFieldError e) {}
        // Slot 64 receives 5 because it is the fifth block in the sequence. When the in-order run
        // later passes position 63, it jumps straight to 65, so slot 64 is never written twice.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_64;
            map[64] = 5;
        } catch (NoSuchFieldError e) {}
        // Slot 70 takes 6. The later run through the sixties stops at 69 and restarts at 71 around
        // it.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_70;
            map[70] = 6;
        } catch (NoSuchFieldError e) {}
        // Slot 74 takes 7. Every slot filled out of turn in this first group is skipped by the
        // later in-order runs, which keeps each of the 197 values used exactly once.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_74;
            map[74] = 7;
        } catch (NoSuchFieldError e) {}
        // Slot 47 takes 8, after 64, 70 and 74 have been written, even though it is the lowest of
        // those positions.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_47;
            map[47] = 8;
        } catch (NoSuchFieldError e) {}
        // Slots 49 and 50 take 9 and 10 in consecutive blocks. This leaves slot 48 to be filled at
        // 58 after the first long run.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_49;
            map[49] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_50;
            map[50] = 10;
        } catch (NoSuchFieldError e) {}
        // Slots 53 and 54 take 11 and 12. Slot 52 between them is left for the later run, which
        // gives it 59.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_53;
            map[53] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_54;
            map[54] = 12;
        } catch (NoSuchFieldError e) {}
        // Slot 92 gets 13, the highest position in the first group. The in-order run near the end
        // goes from 91 directly to 93 around it.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_92;
            map[92] = 13;
        } catch (NoSuchFieldError e) {}
        // Slot 51 closes the out-of-turn group with 14. From the next block on, values rise by one
        // per block, and the slots rise with them apart from the skips.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_51;
            map[51] = 14;
        } catch (NoSuchFieldError e) {}
        // The in-order run begins here: slots 1 to 43 receive 15 to 57. In this and the later
        // runs, a slot i gets i plus 1 plus the number of first-group slots above it. Thirteen of
        // the fourteen slots written so far lie above these positions. For slot 1 that gives 1
        // plus 1 plus 13, which is 15.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_1;
            map[1] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_2;
            map[2] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_3;
            map[3] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_4;
            map[4] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_5;
            map[5] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_6;
            map[6] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_7;
            map[7] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_8;
            map[8] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_9;
            map[9] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_10;
            map[10] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_11;
            map[11] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_12;
            map[12] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_13;
            map[13] = 27;
        } catch (NoSuchFieldError e) {}
        // Worked check of the rule for this run: slot 14 has 13 first-group slots above it, so it
        // gets 14 plus 1 plus 13, which is 28.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_14;
            map[14] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_15;
            map[15] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_16;
            map[16] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_17;
            map[17] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_18;
            map[18] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_19;
            map[19] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_20;
            map[20] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_21;
            map[21] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_22;
            map[22] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_23;
            map[23] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_24;
            map[24] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_25;
            map[25] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_26;
            map[26] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_27;
            map[27] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_28;
            map[28] = 42;
        } catch (NoSuchFieldError e) {}
        // Slot 28 gets 42, still slot plus 14, since no first-group slot lies between 1 and 43 to
        // change the count.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_29;
            map[29] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_30;
            map[30] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_31;
            map[31] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_32;
            map[32] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_33;
            map[33] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_34;
            map[34] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_35;
            map[35] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_36;
            map[36] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_37;
            map[37] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_38;
            map[38] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_39;
            map[39] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_40;
            map[40] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_41;
            map[41] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_42;
            map[42] = 56;
        } catch (NoSuchFieldError e) {}
        // Slot 43 gets 57 and ends the first in-order run. Positions 44 to 47 were filled out of
        // turn, so the next write goes to slot 48.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_43;
            map[43] = 57;
        } catch (NoSuchFieldError e) {}
        // Slot 48 gets 58. Nine first-group slots lie above 48, namely 49, 50, 51, 53, 54, 64, 70,
        // 74 and 92, so the value is 48 plus 1 plus 9.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_48;
            map[48] = 58;
        } catch (NoSuchFieldError e) {}
        // Slot 52 gets 59. It sits between the first-group slots 51 and 53, which is why this run
        // is only two writes long before it jumps to 55.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_52;
            map[52] = 59;
        } catch (NoSuchFieldError e) {}
        // From here slots 55 to 63 take 60 to 68, each slot i getting i plus 5. Only 64, 70, 74
        // and 92 from the first group still lie above them, so the value is i plus 1 plus 4.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_55;
            map[55] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_56;
            map[56] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_57;
            map[57] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_58;
            map[58] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_59;
            map[59] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_60;
            map[60] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_61;
            map[61] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_62;
            map[62] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_63;
            map[63] = 68;
        } catch (NoSuchFieldError e) {}
        // Slot 64 was filled out of turn, so this run resumes at 65. Slots 65 to 69 take 69 to 73,
        // each i plus 4, with 70, 74 and 92 still above.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_65;
            map[65] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_66;
            map[66] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_67;
            map[67] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_68;
            map[68] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_69;
            map[69] = 73;
        } catch (NoSuchFieldError e) {}
        // Slot 70 is skipped for the same reason. Slots 71 to 73 take 74 to 76, each i plus 3.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_71;
            map[71] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_72;
            map[72] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_73;
            map[73] = 76;
        } catch (NoSuchFieldError e) {}
        // After skipping slot 74, slots 75 to 91 take 77 to 93, each i plus 2, since only slot 92
        // from the first group remains above them.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_75;
            map[75] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_76;
            map[76] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_77;
            map[77] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_78;
            map[78] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_79;
            map[79] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_80;
            map[80] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_81;
            map[81] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_82;
            map[82] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_83;
            map[83] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_84;
            map[84] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_85;
            map[85] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_86;
            map[86] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_87;
            map[87] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_88;
            map[88] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_89;
            map[89] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_90;
            map[90] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_91;
            map[91] = 93;
        } catch (NoSuchFieldError e) {}
        // Past slot 92, no first-group slot lies above, so from here each slot i gets i plus 1.
        // The run covers slots 93 to 196 with values 94 to 197.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_93;
            map[93] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_94;
            map[94] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_95;
            map[95] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_96;
            map[96] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_97;
            map[97] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_98;
            map[98] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_99;
            map[99] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_100;
            map[100] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_101;
            map[101] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_102;
            map[102] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_103;
            map[103] = 104;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_104;
            map[104] = 105;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_105;
            map[105] = 106;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_106;
            map[106] = 107;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_107;
            map[107] = 108;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_108;
            map[108] = 109;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_109;
            map[109] = 110;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_110;
            map[110] = 111;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_111;
            map[111] = 112;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_112;
            map[112] = 113;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_113;
            map[113] = 114;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_114;
            map[114] = 115;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_115;
            map[115] = 116;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_116;
            map[116] = 117;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_117;
            map[117] = 118;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_118;
            map[118] = 119;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_119;
            map[119] = 120;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_120;
            map[120] = 121;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_121;
            map[121] = 122;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_122;
            map[122] = 123;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_123;
            map[123] = 124;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_124;
            map[124] = 125;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_125;
            map[125] = 126;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_126;
            map[126] = 127;
        } catch (NoSuchFieldError e) {}
        // Slot 127 gets 128, matching i plus 1. No further jumps occur in this tail, so any slot
        // here can be checked by that rule alone.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_127;
            map[127] = 128;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_128;
            map[128] = 129;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_129;
            map[129] = 130;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_130;
            map[130] = 131;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_131;
            map[131] = 132;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_132;
            map[132] = 133;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_133;
            map[133] = 134;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_134;
            map[134] = 135;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_135;
            map[135] = 136;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_136;
            map[136] = 137;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_137;
            map[137] = 138;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_138;
            map[138] = 139;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_139;
            map[139] = 140;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_140;
            map[140] = 141;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_141;
            map[141] = 142;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_142;
            map[142] = 143;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_143;
            map[143] = 144;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_144;
            map[144] = 145;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_145;
            map[145] = 146;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_146;
            map[146] = 147;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_147;
            map[147] = 148;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_148;
            map[148] = 149;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_149;
            map[149] = 150;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_150;
            map[150] = 151;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_151;
            map[151] = 152;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_152;
            map[152] = 153;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_153;
            map[153] = 154;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_154;
            map[154] = 155;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_155;
            map[155] = 156;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_156;
            map[156] = 157;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_157;
            map[157] = 158;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_158;
            map[158] = 159;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_159;
            map[159] = 160;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_160;
            map[160] = 161;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_161;
            map[161] = 162;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_162;
            map[162] = 163;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_163;
            map[163] = 164;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_164;
            map[164] = 165;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_165;
            map[165] = 166;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_166;
            map[166] = 167;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_167;
            map[167] = 168;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_168;
            map[168] = 169;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_169;
            map[169] = 170;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_170;
            map[170] = 171;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_171;
            map[171] = 172;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_172;
            map[172] = 173;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_173;
            map[173] = 174;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_174;
            map[174] = 175;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_175;
            map[175] = 176;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_176;
            map[176] = 177;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_177;
            map[177] = 178;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_178;
            map[178] = 179;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_179;
            map[179] = 180;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_180;
            map[180] = 181;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_181;
            map[181] = 182;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_182;
            map[182] = 183;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_183;
            map[183] = 184;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_184;
            map[184] = 185;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_185;
            map[185] = 186;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_186;
            map[186] = 187;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_187;
            map[187] = 188;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_188;
            map[188] = 189;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_189;
            map[189] = 190;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_190;
            map[190] = 191;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_191;
            map[191] = 192;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_192;
            map[192] = 193;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_193;
            map[193] = 194;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_194;
            map[194] = 195;
        } catch (NoSuchFieldError e) {}
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_195;
            map[195] = 196;
        } catch (NoSuchFieldError e) {}
        // The last write puts 197 in slot 196. If KindConstants has more than 197 values, every
        // slot past 196 stays at 0 and so matches no case.
        try {
            int[] map = EnumSwitchMaps7.kindSwitchMap;
            int kind = KindConstants.KIND_196;
            map[196] = 197;
        } catch (NoSuchFieldError e) {}
        // The ShapeType table is allocated outside any try, so a failure in values() escapes the
        // static block. The class then fails to initialize, and later uses of it raise
        // NoClassDefFoundError. The length equals the number of ShapeType constants at run time,
        // which makes every ordinal() a valid index.
        $SwitchMap$app$sheet$ShapeType = new int[ShapeType.values().length];
        // From this table on, the slot is chosen by the constant's own ordinal() rather than by a
        // literal, so the case number follows the constant wherever it sits in the enum. If the
        // enum were reordered, msosptNotPrimitive would still map to 1 through its new ordinal.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptNotPrimitive.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Referencing the constant by name is what can raise NoSuchFieldError, when the running
        // ShapeType has no constant of that name. The catch then skips this write, and the next
        // constant still gets its own number.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRectangle.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRoundRectangle.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptEllipse.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Numbers continue without gaps whether or not earlier writes succeed. If msosptEllipse
        // could not be resolved, msosptDiamond would still get 5, because each number is written
        // as a literal rather than counted.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptDiamond.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptIsocelesTriangle.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRightTriangle.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptParallelogram.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTrapezoid.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptHexagon.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptOctagon.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptPlus.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptStar.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // Arrow names are not numbered together. msosptArrow is 14 and msosptThickArrow 15, but
        // msosptLeftArrow and the other direction arrows come much later, from 67 onward.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptArrow.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptThickArrow.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptHomePlate.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCube.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBalloon.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        // No two constants share a number in this table. Each value from 1 to 203 appears in
        // exactly one block, so a lookup result other than 0 identifies one listed constant.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptArc.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLine.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptPlaque.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCan.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptDonut.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        // Names starting with msosptText in this stretch get 25 to 32. More of them appear later
        // with 137 to 176, and msosptTextBox takes 203, so these names are not numbered in one
        // contiguous block.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextSimple.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextOctagon.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextHexagon.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCurve.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextWave.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextRing.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextOnCurve.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextOnRing.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        // Connector names take 33 to 41: msosptStraightConnector1 is 33, the four
        // msosptBentConnector constants are 34 to 37, and the four msosptCurvedConnector constants
        // are 38 to 41.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptStraightConnector1.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentConnector2.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentConnector3.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentConnector4.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentConnector5.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedConnector2.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedConnector3.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedConnector4.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedConnector5.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        // The twelve callout names from msosptCallout1 through msosptAccentBorderCallout3 take 42
        // to 53 in groups of three. The matching names ending in 90 come much later, at 179 to
        // 182.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCallout1.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCallout2.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCallout3.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentCallout1.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentCallout2.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentCallout3.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBorderCallout1.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBorderCallout2.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBorderCallout3.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentBorderCallout1.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentBorderCallout2.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentBorderCallout3.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRibbon.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRibbon2.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptChevron.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptPentagon.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptNoSmoking.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        // msosptSeal8, msosptSeal16 and msosptSeal32 take 59 to 61, while msosptSeal24 is listed
        // apart at 93 and msosptSeal4 at 188. Neighbouring sizes therefore do not have
        // neighbouring numbers.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal8.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal16.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal32.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        // The three wedge callout names take 62, 63 and 64 in the order rectangle, rounded
        // rectangle and ellipse, as listed here.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptWedgeRectCallout.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptWedgeRRectCallout.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptWedgeEllipseCallout.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptWave.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFoldedCorner.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftArrow.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptDownArrow.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptUpArrow.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftRightArrow.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptUpDownArrow.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptIrregularSeal1.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptIrregularSeal2.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLightningBolt.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptHeart.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptPictureFrame.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        // msosptQuadArrow takes 77, and the arrow callout names after it run from 78 to 84, ending
        // with msosptQuadArrowCallout.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptQuadArrow.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftArrowCallout.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRightArrowCallout.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptUpArrowCallout.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptDownArrowCallout.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftRightArrowCallout.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptUpDownArrowCallout.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptQuadArrowCallout.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBevel.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        // The bracket and brace names take 86 to 89 one at a time. msosptBracketPair and
        // msosptBracePair come later, at 186 and 187.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftBracket.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRightBracket.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftBrace.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptRightBrace.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftUpArrow.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentUpArrow.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBentArrow.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal24.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptStripedRightArrow.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptNotchedRightArrow.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBlockArc.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSmileyFace.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptVerticalScroll.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptHorizontalScroll.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCircularArrow.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptNotchedCircularArrow.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptUturnArrow.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedRightArrow.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedLeftArrow.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedUpArrow.ordinal()] = 105;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCurvedDownArrow.ordinal()] = 106;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCloudCallout.ordinal()] = 107;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptEllipseRibbon.ordinal()] = 108;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptEllipseRibbon2.ordinal()] = 109;
        } catch (NoSuchFieldError e) {}
        // Names beginning with msosptFlowChart, from msosptFlowChartProcess to
        // msosptFlowChartDelay, take 110 to 136 in one run. msosptFlowChartAlternateProcess and
        // msosptFlowChartOffpageConnector are listed apart, at 177 and 178.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartProcess.ordinal()] = 110;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartDecision.ordinal()] = 111;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartInputOutput.ordinal()] = 112;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartPredefinedProcess.ordinal()] = 113;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartInternalStorage.ordinal()] = 114;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartDocument.ordinal()] = 115;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartMultidocument.ordinal()] = 116;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartTerminator.ordinal()] = 117;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartPreparation.ordinal()] = 118;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartManualInput.ordinal()] = 119;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartManualOperation.ordinal()] = 120;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartConnector.ordinal()] = 121;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartPunchedCard.ordinal()] = 122;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartPunchedTape.ordinal()] = 123;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartSummingJunction.ordinal()] = 124;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartOr.ordinal()] = 125;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartCollate.ordinal()] = 126;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartSort.ordinal()] = 127;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartExtract.ordinal()] = 128;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartMerge.ordinal()] = 129;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartOfflineStorage.ordinal()] = 130;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartOnlineStorage.ordinal()] = 131;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartMagneticTape.ordinal()] = 132;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartMagneticDisk.ordinal()] = 133;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartMagneticDrum.ordinal()] = 134;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartDisplay.ordinal()] = 135;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartDelay.ordinal()] = 136;
        } catch (NoSuchFieldError e) {}
        // The second text run begins here: msosptTextPlainText is 137, and the run continues one
        // by one to msosptTextCanDown at 176.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextPlainText.ordinal()] = 137;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextStop.ordinal()] = 138;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextTriangle.ordinal()] = 139;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextTriangleInverted.ordinal()] = 140;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextChevron.ordinal()] = 141;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextChevronInverted.ordinal()] = 142;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextRingInside.ordinal()] = 143;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextRingOutside.ordinal()] = 144;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextArchUpCurve.ordinal()] = 145;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextArchDownCurve.ordinal()] = 146;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCircleCurve.ordinal()] = 147;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextButtonCurve.ordinal()] = 148;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextArchUpPour.ordinal()] = 149;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextArchDownPour.ordinal()] = 150;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCirclePour.ordinal()] = 151;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextButtonPour.ordinal()] = 152;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCurveUp.ordinal()] = 153;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCurveDown.ordinal()] = 154;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCascadeUp.ordinal()] = 155;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCascadeDown.ordinal()] = 156;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextWave1.ordinal()] = 157;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextWave2.ordinal()] = 158;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextWave3.ordinal()] = 159;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextWave4.ordinal()] = 160;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextInflate.ordinal()] = 161;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextDeflate.ordinal()] = 162;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextInflateBottom.ordinal()] = 163;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextDeflateBottom.ordinal()] = 164;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextInflateTop.ordinal()] = 165;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextDeflateTop.ordinal()] = 166;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextDeflateInflate.ordinal()] = 167;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextDeflateInflateDeflate.ordinal()] = 168;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextFadeRight.ordinal()] = 169;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextFadeLeft.ordinal()] = 170;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextFadeUp.ordinal()] = 171;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextFadeDown.ordinal()] = 172;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextSlantUp.ordinal()] = 173;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextSlantDown.ordinal()] = 174;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCanUp.ordinal()] = 175;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextCanDown.ordinal()] = 176;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartAlternateProcess.ordinal()] = 177;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptFlowChartOffpageConnector.ordinal()] = 178;
        } catch (NoSuchFieldError e) {}
        // The four names ending in 90 take 179 to 182, in the same order as their counterparts
        // numbered 42, 45, 48 and 51.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptCallout90.ordinal()] = 179;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentCallout90.ordinal()] = 180;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBorderCallout90.ordinal()] = 181;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptAccentBorderCallout90.ordinal()] = 182;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptLeftRightUpArrow.ordinal()] = 183;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSun.ordinal()] = 184;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptMoon.ordinal()] = 185;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBracketPair.ordinal()] = 186;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptBracePair.ordinal()] = 187;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptSeal4.ordinal()] = 188;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptDoubleWave.ordinal()] = 189;
        } catch (NoSuchFieldError e) {}
        // The twelve msosptActionButton names take 190 to 201, from msosptActionButtonBlank to
        // msosptActionButtonMovie.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonBlank.ordinal()] = 190;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonHome.ordinal()] = 191;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonHelp.ordinal()] = 192;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonInformation.ordinal()] = 193;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonForwardNext.ordinal()] = 194;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonBackPrevious.ordinal()] = 195;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonEnd.ordinal()] = 196;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonBeginning.ordinal()] = 197;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonReturn.ordinal()] = 198;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonDocument.ordinal()] = 199;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonSound.ordinal()] = 200;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptActionButtonMovie.ordinal()] = 201;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptHostControl.ordinal()] = 202;
        } catch (NoSuchFieldError e) {}
        // msosptTextBox takes 203, the last ShapeType number. Any ShapeType constant not named in
        // this list keeps 0 in its ordinal slot and so matches no numbered case.
        try {
            $SwitchMap$app$sheet$ShapeType[ShapeType.msosptTextBox.ordinal()] = 203;
        } catch (NoSuchFieldError e) {}
        // The SectionBreakType table is built only after the whole ShapeType table. Allocating it
        // outside a try means a failure in values() here stops the block before the three
        // remaining tables are assigned.
        $SwitchMap$app$sheet$SectionBreakType = new int[SectionBreakType.values().length];
        try {
            // The five section break constants get 1 to 5 in listed order, _sbt_continuous first.
            // A value read from this table that is outside 1 to 5 can only be 0.
            $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_continuous.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_new_column.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_new_page.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_odd_page.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_even_page.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The ConnectorStyle table is sized from its own enum, so its length is unrelated to the
        // connector entries in the ShapeType table above.
        $SwitchMap$app$sheet$ConnectorStyle = new int[ConnectorStyle.values().length];
        try {
            // msocxstyleNone is given case 1 rather than left at 0. A switch on this table can
            // therefore tell that constant apart from one that is unlisted or unresolved.
            $SwitchMap$app$sheet$ConnectorStyle[ConnectorStyle.msocxstyleNone.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorStyle[ConnectorStyle.msocxstyleStraight.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorStyle[ConnectorStyle.msocxstyleBent.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorStyle[ConnectorStyle.msocxstyleCurved.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The ImageType table is allocated here, after the ConnectorStyle writes finish. Like the
        // others, it starts with every slot at 0 until the writes below run.
        $SwitchMap$app$sheet$ImageType = new int[ImageType.values().length];
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_unknown.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Image constants follow _it_unknown in listed order: _it_jpeg 2, _it_png 3, _it_emf
            // 4, _it_wmf 5, _it_pict 6, _it_dib 7 and _it_tiff 8.
            $SwitchMap$app$sheet$ImageType[ImageType._it_jpeg.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_png.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_emf.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_wmf.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_pict.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_dib.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ImageType[ImageType._it_tiff.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // ConnectorType is the last table built, and once its block finishes, class initialization
        // is complete. The language guarantees that any thread using the class afterwards sees all
        // six arrays as they were filled here.
        $SwitchMap$app$sheet$ConnectorType = new int[ConnectorType.values().length];
        try {
            // Case numbers here follow the listing order, not any grouping in the names.
            // _ct_straight is 1 and _ct_unknown 2, while _ct_curved sits at 5, between
            // _ct_curved_2 at 4 and _ct_curved_3 at 6.
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_straight.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_unknown.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_connector_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_curved_2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_curved.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_curved_3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_curved_4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_curved_5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // _ct_elbow at 10 likewise sits between _ct_bent_2 at 9 and _ct_bent_3 at 11, so the
            // bent names do not form an unbroken range.
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_bent_2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_elbow.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_bent_3.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_bent_4.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // _ct_bent_5 takes 13, and this is the last write in the static block.
        try {
            $SwitchMap$app$sheet$ConnectorType[ConnectorType._ct_bent_5.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
