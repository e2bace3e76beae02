/*
 * Builds three lookup tables once, during class initialization, that turn an enum constant's
 * ordinal or a plain position into a small positive case number. The static block first fills
 * shapeTypeMap from ShapeType2 constants with 1 to 48. It then allocates shapeCodeMap and fills
 * positions 0 to 196 with 1 to 197, each after reading a matching ShapeCodes field. Last, it
 * allocates connectorTypeMap and fills it from ConnectorType constants with 1 to 13. Every store
 * sits in its own try block that swallows NoSuchFieldError, so a constant absent at run time
 * leaves its slot at 0 while the remaining stores still run, and no method of this class reads the
 * tables afterwards.
 */
package app.sheet;

// Maps shape types, shape codes and connector types to the case numbers used by switch statements.
final class ShapeSwitchMap2
{
    /**
     * Blank static final, so the language lets it be assigned exactly once, which happens at the
     * end of the static block after the other two tables are built. Its length is
     * ConnectorType.values().length, and the thirteen stores at the end give their slots 1 to 13.
     * Slots of any other ConnectorType constant keep the default 0.
     */
    static final int[] connectorTypeMap;
    /**
     * Unlike the other two tables, this one is private and not final, and it is indexed by a plain
     * position from 0 to 196 rather than by an ordinal. It is allocated partway through the static
     * block, so it is still null while the ShapeType2 stores run. Slot i receives i + 1 when the
     * ShapeCodes field read in its block resolves.
     */
    private static int[] shapeCodeMap;
    /**
     * This array is created in the field initializer. That initializer runs before the static
     * block because it appears first in the class, so the array already exists when the block
     * starts storing into it. Its length follows ShapeType2.values(), so every ordinal is a valid
     * index. Entries that receive no store stay 0, and 0 is never used as a case number here.
     */
    static final int[] shapeTypeMap = new int[ShapeType2.values().length];
    
    static {
        // Each store has its own try, so a NoSuchFieldError skips only that one store. Such an
        // error is raised when the ShapeType2 loaded at run time lacks a constant this class was
        // compiled against. Here st_line's ordinal slot receives 1. An ordinal always lies between
        // 0 and values().length - 1, so none of these stores can go out of bounds.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_line.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        // Enum constants have distinct ordinals, so no two stores in this run target the same
        // slot, and their order cannot let one overwrite another. st_elbow_connector receives 2.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_elbow_connector.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        // Case numbers rise by one per block in source order. st_curved_connector is the third
        // store and receives 3, whatever its ordinal in ShapeType2 is.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_curved_connector.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        // If st_ellipse were missing at run time, the error would come from evaluating the index
        // expression before the array store. The slot would then keep its default 0, and
        // st_triangle's block would still assign 5.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_ellipse.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        // st_triangle receives 5. The catch handles only NoSuchFieldError, so any other throwable
        // raised here propagates out of the static block and this class fails to initialize.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_triangle.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        // Reading shapeTypeMap at st_rectangle's ordinal yields 6. A lookup for a ShapeType2
        // constant with no block here yields 0, which matches none of the numbers 1 to 48.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_rectangle.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        // st_parallelogram receives 7. Because every block catches on its own, a failure in an
        // earlier block, such as for st_rectangle, would not stop this one.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_parallelogram.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_diamond.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        // st_pentagon receives 9, and st_hexagon and st_octagon follow with 10 and 11. Each value
        // is fixed in the source, not computed from the ordinal.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_pentagon.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_hexagon.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_octagon.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) {}
        // st_right_arrow receives 12. The arrow constants are not numbered as one block:
        // st_left_arrow receives 26 and st_down_arrow 27 further down, so the case numbers carry
        // no grouping by kind.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_right_arrow.ordinal()] = 12;
        }
        catch (NoSuchFieldError ignored) {}
        // st_up_arrow receives 13. Its slot is found through ordinal(), so reordering constants
        // inside ShapeType2 moves the slot but keeps the case number at 13.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_up_arrow.ordinal()] = 13;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_lr_arrow.ordinal()] = 14;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_curved_left_arrow.ordinal()] = 15;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_curved_right_arrow.ordinal()] = 16;
        }
        catch (NoSuchFieldError ignored) {}
        // st_chevron receives 17. A constant added to ShapeType2 without a block here still gets a
        // slot, since the array length follows values(), but that slot stays 0.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_chevron.ordinal()] = 17;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_block_arrow_left.ordinal()] = 18;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_right_chiseled_arrow.ordinal()] = 19;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_block_arrow_up.ordinal()] = 20;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // The constant name is used exactly as declared in ShapeType2. A misspelled or renamed
            // constant would fail to compile, or would throw NoSuchFieldError against an older
            // ShapeType, and that is caught above.
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_callout_elipse.ordinal()] = 21;
        }
        catch (NoSuchFieldError ignored) {}
        // st_lightning receives 22, the next number after the block for st_callout_elipse, which
        // assigns 21.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_lightning.ordinal()] = 22;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_sun.ordinal()] = 23;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_donut.ordinal()] = 24;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_plus.ordinal()] = 25;
        }
        catch (NoSuchFieldError ignored) {}
        // st_left_arrow receives 26, well after st_right_arrow's 12, because numbers follow the
        // order of these blocks and not the grouping of names.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_left_arrow.ordinal()] = 26;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_down_arrow.ordinal()] = 27;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_up_down_arrow.ordinal()] = 28;
        }
        catch (NoSuchFieldError ignored) {}
        // st_bent_arrow receives 29. Like every store in this table, it writes a distinct slot, so
        // the final contents do not depend on which earlier blocks succeeded.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_bent_arrow.ordinal()] = 29;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_striped_right_arrow.ordinal()] = 30;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_u_turn_arrow.ordinal()] = 31;
        }
        catch (NoSuchFieldError ignored) {}
        // st_flow_chart_decision receives 32, the first of the flow-chart constants. The
        // flow-chart run continues up to st_flow_chart_offpage_connector at 47.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_decision.ordinal()] = 32;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_predefined_process.ordinal()] = 33;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_document.ordinal()] = 34;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_multidocument.ordinal()] = 35;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_preparation.ordinal()] = 36;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_manual_input.ordinal()] = 37;
        }
        catch (NoSuchFieldError ignored) {}
        // st_flow_chart_punched_tape receives 38. If this constant were absent at run time, its
        // slot would stay 0 and the next block would still give st_flow_chart_magnetic_disk 39.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_punched_tape.ordinal()] = 38;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_magnetic_disk.ordinal()] = 39;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_display.ordinal()] = 40;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_delay.ordinal()] = 41;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_input_output.ordinal()] = 42;
        }
        catch (NoSuchFieldError ignored) {}
        // st_flow_chart_punched_card receives 43. Numbers stay consecutive, with exactly one value
        // per block, so a missing constant leaves a gap in the table rather than shifting later
        // values.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_punched_card.ordinal()] = 43;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_online_storage.ordinal()] = 44;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_magnetic_tape.ordinal()] = 45;
        }
        catch (NoSuchFieldError ignored) {}
        // st_flow_chart_process receives 46, followed by st_flow_chart_offpage_connector at 47.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_process.ordinal()] = 46;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_flow_chart_offpage_connector.ordinal()] = 47;
        }
        catch (NoSuchFieldError ignored) {}
        // st_picture_frame receives 48, the last and highest shapeTypeMap case number, so the
        // filled slots hold each of 1 to 48 exactly once.
        try {
            ShapeSwitchMap2.shapeTypeMap[ShapeType2.st_picture_frame.ordinal()] = 48;
        }
        catch (NoSuchFieldError ignored) {}
        // Allocated only after all ShapeType2 stores are done, with its length taken from
        // ShapeCodes.values(). The blocks below store up to index 196, so ShapeCodes.values() must
        // have at least 197 entries. A shorter array would throw ArrayIndexOutOfBoundsException,
        // which the NoSuchFieldError catches do not handle, and class initialization would then
        // fail with ExceptionInInitializerError.
        ShapeSwitchMap2.shapeCodeMap = new int[ShapeCodes.values().length];
        try {
            // The field read comes before the store, so if CODE_0 cannot be resolved the
            // NoSuchFieldError is thrown first and slot 0 stays 0. The local named code lives only
            // inside this try block, which is why every following block can declare its own.
            int code = ShapeCodes.CODE_0;
            // The index is the literal 0 and the stored value is 1, so the slot follows this
            // block's place in the sequence rather than the value read from CODE_0. In general,
            // the block that reads CODE_n writes n + 1 into slot n.
            ShapeSwitchMap2.shapeCodeMap[0] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 1 receives 2 once CODE_1 resolves. Its success or failure is independent of the
        // CODE_0 block above.
        try {
            int code = ShapeCodes.CODE_1;
            ShapeSwitchMap2.shapeCodeMap[1] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 2 receives 3. Each block pairs the field CODE_n with index n, so the field suffix,
        // the index and the stored value minus one always agree.
        try {
            int code = ShapeCodes.CODE_2;
            ShapeSwitchMap2.shapeCodeMap[2] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_3;
            ShapeSwitchMap2.shapeCodeMap[3] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_4;
            ShapeSwitchMap2.shapeCodeMap[4] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_5;
            ShapeSwitchMap2.shapeCodeMap[5] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_6;
            ShapeSwitchMap2.shapeCodeMap[6] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_7;
            ShapeSwitchMap2.shapeCodeMap[7] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_8;
            ShapeSwitchMap2.shapeCodeMap[8] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_9;
            ShapeSwitchMap2.shapeCodeMap[9] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 10 receives 11, which shows the rule that the value is always one more than the
        // index.
        try {
            int code = ShapeCodes.CODE_10;
            ShapeSwitchMap2.shapeCodeMap[10] = 11;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 11 receives 12. Because the stored value is never 0 here, a 0 read from
        // shapeCodeMap can only mean that its block did not complete.
        try {
            int code = ShapeCodes.CODE_11;
            ShapeSwitchMap2.shapeCodeMap[11] = 12;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_12;
            ShapeSwitchMap2.shapeCodeMap[12] = 13;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_13;
            ShapeSwitchMap2.shapeCodeMap[13] = 14;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_14;
            ShapeSwitchMap2.shapeCodeMap[14] = 15;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_15;
            ShapeSwitchMap2.shapeCodeMap[15] = 16;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_16;
            ShapeSwitchMap2.shapeCodeMap[16] = 17;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_17;
            ShapeSwitchMap2.shapeCodeMap[17] = 18;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_18;
            ShapeSwitchMap2.shapeCodeMap[18] = 19;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_19;
            ShapeSwitchMap2.shapeCodeMap[19] = 20;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 20 receives 21. If CODE_20 alone were missing, the table around it would read 20 at
        // slot 19, 0 at slot 20 and 22 at slot 21, because later blocks still run.
        try {
            int code = ShapeCodes.CODE_20;
            ShapeSwitchMap2.shapeCodeMap[20] = 21;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_21;
            ShapeSwitchMap2.shapeCodeMap[21] = 22;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_22;
            ShapeSwitchMap2.shapeCodeMap[22] = 23;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_23;
            ShapeSwitchMap2.shapeCodeMap[23] = 24;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_24;
            ShapeSwitchMap2.shapeCodeMap[24] = 25;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_25;
            ShapeSwitchMap2.shapeCodeMap[25] = 26;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_26;
            ShapeSwitchMap2.shapeCodeMap[26] = 27;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_27;
            ShapeSwitchMap2.shapeCodeMap[27] = 28;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_28;
            ShapeSwitchMap2.shapeCodeMap[28] = 29;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_29;
            ShapeSwitchMap2.shapeCodeMap[29] = 30;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 30 receives 31. Unlike the enum tables, the index here is fixed in the source, so
        // it does not move if the declarations in ShapeCodes are reordered.
        try {
            int code = ShapeCodes.CODE_30;
            ShapeSwitchMap2.shapeCodeMap[30] = 31;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_31;
            ShapeSwitchMap2.shapeCodeMap[31] = 32;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_32;
            ShapeSwitchMap2.shapeCodeMap[32] = 33;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_33;
            ShapeSwitchMap2.shapeCodeMap[33] = 34;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_34;
            ShapeSwitchMap2.shapeCodeMap[34] = 35;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_35;
            ShapeSwitchMap2.shapeCodeMap[35] = 36;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_36;
            ShapeSwitchMap2.shapeCodeMap[36] = 37;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_37;
            ShapeSwitchMap2.shapeCodeMap[37] = 38;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_38;
            ShapeSwitchMap2.shapeCodeMap[38] = 39;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_39;
            ShapeSwitchMap2.shapeCodeMap[39] = 40;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 40 receives 41. The store at this index needs ShapeCodes.values() to have more than
        // 40 entries, the same bound the allocation above must meet for index 196.
        try {
            int code = ShapeCodes.CODE_40;
            ShapeSwitchMap2.shapeCodeMap[40] = 41;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_41;
            ShapeSwitchMap2.shapeCodeMap[41] = 42;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_42;
            ShapeSwitchMap2.shapeCodeMap[42] = 43;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_43;
            ShapeSwitchMap2.shapeCodeMap[43] = 44;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_44;
            ShapeSwitchMap2.shapeCodeMap[44] = 45;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_45;
            ShapeSwitchMap2.shapeCodeMap[45] = 46;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_46;
            ShapeSwitchMap2.shapeCodeMap[46] = 47;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_47;
            ShapeSwitchMap2.shapeCodeMap[47] = 48;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_48;
            ShapeSwitchMap2.shapeCodeMap[48] = 49;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_49;
            ShapeSwitchMap2.shapeCodeMap[49] = 50;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 50 receives 51. The sequence has no gaps in the source: every index from 0 to 196
        // has exactly one block.
        try {
            int code = ShapeCodes.CODE_50;
            ShapeSwitchMap2.shapeCodeMap[50] = 51;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_51;
            ShapeSwitchMap2.shapeCodeMap[51] = 52;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_52;
            ShapeSwitchMap2.shapeCodeMap[52] = 53;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_53;
            ShapeSwitchMap2.shapeCodeMap[53] = 54;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_54;
            ShapeSwitchMap2.shapeCodeMap[54] = 55;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_55;
            ShapeSwitchMap2.shapeCodeMap[55] = 56;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_56;
            ShapeSwitchMap2.shapeCodeMap[56] = 57;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_57;
            ShapeSwitchMap2.shapeCodeMap[57] = 58;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_58;
            ShapeSwitchMap2.shapeCodeMap[58] = 59;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_59;
            ShapeSwitchMap2.shapeCodeMap[59] = 60;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 60 receives 61. The read of CODE_60 only decides whether the store happens; the
        // value written is the fixed 61.
        try {
            int code = ShapeCodes.CODE_60;
            ShapeSwitchMap2.shapeCodeMap[60] = 61;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_61;
            ShapeSwitchMap2.shapeCodeMap[61] = 62;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_62;
            ShapeSwitchMap2.shapeCodeMap[62] = 63;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_63;
            ShapeSwitchMap2.shapeCodeMap[63] = 64;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_64;
            ShapeSwitchMap2.shapeCodeMap[64] = 65;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_65;
            ShapeSwitchMap2.shapeCodeMap[65] = 66;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_66;
            ShapeSwitchMap2.shapeCodeMap[66] = 67;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_67;
            ShapeSwitchMap2.shapeCodeMap[67] = 68;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_68;
            ShapeSwitchMap2.shapeCodeMap[68] = 69;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_69;
            ShapeSwitchMap2.shapeCodeMap[69] = 70;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_70;
            ShapeSwitchMap2.shapeCodeMap[70] = 71;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_71;
            ShapeSwitchMap2.shapeCodeMap[71] = 72;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_72;
            ShapeSwitchMap2.shapeCodeMap[72] = 73;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_73;
            ShapeSwitchMap2.shapeCodeMap[73] = 74;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_74;
            ShapeSwitchMap2.shapeCodeMap[74] = 75;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_75;
            ShapeSwitchMap2.shapeCodeMap[75] = 76;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_76;
            ShapeSwitchMap2.shapeCodeMap[76] = 77;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_77;
            ShapeSwitchMap2.shapeCodeMap[77] = 78;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_78;
            ShapeSwitchMap2.shapeCodeMap[78] = 79;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_79;
            ShapeSwitchMap2.shapeCodeMap[79] = 80;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 80 receives 81. Each block's catch covers both the read and the store, but only a
        // failed field resolution is swallowed.
        try {
            int code = ShapeCodes.CODE_80;
            ShapeSwitchMap2.shapeCodeMap[80] = 81;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_81;
            ShapeSwitchMap2.shapeCodeMap[81] = 82;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_82;
            ShapeSwitchMap2.shapeCodeMap[82] = 83;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_83;
            ShapeSwitchMap2.shapeCodeMap[83] = 84;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_84;
            ShapeSwitchMap2.shapeCodeMap[84] = 85;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_85;
            ShapeSwitchMap2.shapeCodeMap[85] = 86;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_86;
            ShapeSwitchMap2.shapeCodeMap[86] = 87;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_87;
            ShapeSwitchMap2.shapeCodeMap[87] = 88;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_88;
            ShapeSwitchMap2.shapeCodeMap[88] = 89;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_89;
            ShapeSwitchMap2.shapeCodeMap[89] = 90;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_90;
            ShapeSwitchMap2.shapeCodeMap[90] = 91;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_91;
            ShapeSwitchMap2.shapeCodeMap[91] = 92;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_92;
            ShapeSwitchMap2.shapeCodeMap[92] = 93;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_93;
            ShapeSwitchMap2.shapeCodeMap[93] = 94;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_94;
            ShapeSwitchMap2.shapeCodeMap[94] = 95;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_95;
            ShapeSwitchMap2.shapeCodeMap[95] = 96;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_96;
            ShapeSwitchMap2.shapeCodeMap[96] = 97;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_97;
            ShapeSwitchMap2.shapeCodeMap[97] = 98;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_98;
            ShapeSwitchMap2.shapeCodeMap[98] = 99;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_99;
            ShapeSwitchMap2.shapeCodeMap[99] = 100;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 100 receives 101, the first three-digit index in the sequence.
        try {
            int code = ShapeCodes.CODE_100;
            ShapeSwitchMap2.shapeCodeMap[100] = 101;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_101;
            ShapeSwitchMap2.shapeCodeMap[101] = 102;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_102;
            ShapeSwitchMap2.shapeCodeMap[102] = 103;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_103;
            ShapeSwitchMap2.shapeCodeMap[103] = 104;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_104;
            ShapeSwitchMap2.shapeCodeMap[104] = 105;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_105;
            ShapeSwitchMap2.shapeCodeMap[105] = 106;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_106;
            ShapeSwitchMap2.shapeCodeMap[106] = 107;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_107;
            ShapeSwitchMap2.shapeCodeMap[107] = 108;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_108;
            ShapeSwitchMap2.shapeCodeMap[108] = 109;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_109;
            ShapeSwitchMap2.shapeCodeMap[109] = 110;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_110;
            ShapeSwitchMap2.shapeCodeMap[110] = 111;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_111;
            ShapeSwitchMap2.shapeCodeMap[111] = 112;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_112;
            ShapeSwitchMap2.shapeCodeMap[112] = 113;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_113;
            ShapeSwitchMap2.shapeCodeMap[113] = 114;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_114;
            ShapeSwitchMap2.shapeCodeMap[114] = 115;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_115;
            ShapeSwitchMap2.shapeCodeMap[115] = 116;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_116;
            ShapeSwitchMap2.shapeCodeMap[116] = 117;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_117;
            ShapeSwitchMap2.shapeCodeMap[117] = 118;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_118;
            ShapeSwitchMap2.shapeCodeMap[118] = 119;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_119;
            ShapeSwitchMap2.shapeCodeMap[119] = 120;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 120 receives 121. By this point, 121 stores have been attempted in shapeCodeMap,
        // covering slots 0 through 120.
        try {
            int code = ShapeCodes.CODE_120;
            ShapeSwitchMap2.shapeCodeMap[120] = 121;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_121;
            ShapeSwitchMap2.shapeCodeMap[121] = 122;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_122;
            ShapeSwitchMap2.shapeCodeMap[122] = 123;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_123;
            ShapeSwitchMap2.shapeCodeMap[123] = 124;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_124;
            ShapeSwitchMap2.shapeCodeMap[124] = 125;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_125;
            ShapeSwitchMap2.shapeCodeMap[125] = 126;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_126;
            ShapeSwitchMap2.shapeCodeMap[126] = 127;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_127;
            ShapeSwitchMap2.shapeCodeMap[127] = 128;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_128;
            ShapeSwitchMap2.shapeCodeMap[128] = 129;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_129;
            ShapeSwitchMap2.shapeCodeMap[129] = 130;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_130;
            ShapeSwitchMap2.shapeCodeMap[130] = 131;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_131;
            ShapeSwitchMap2.shapeCodeMap[131] = 132;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_132;
            ShapeSwitchMap2.shapeCodeMap[132] = 133;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_133;
            ShapeSwitchMap2.shapeCodeMap[133] = 134;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_134;
            ShapeSwitchMap2.shapeCodeMap[134] = 135;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_135;
            ShapeSwitchMap2.shapeCodeMap[135] = 136;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_136;
            ShapeSwitchMap2.shapeCodeMap[136] = 137;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_137;
            ShapeSwitchMap2.shapeCodeMap[137] = 138;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_138;
            ShapeSwitchMap2.shapeCodeMap[138] = 139;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_139;
            ShapeSwitchMap2.shapeCodeMap[139] = 140;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 140 receives 141. The stores run strictly in index order, though each writes its
        // own slot, so the order does not affect the final contents.
        try {
            int code = ShapeCodes.CODE_140;
            ShapeSwitchMap2.shapeCodeMap[140] = 141;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_141;
            ShapeSwitchMap2.shapeCodeMap[141] = 142;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_142;
            ShapeSwitchMap2.shapeCodeMap[142] = 143;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_143;
            ShapeSwitchMap2.shapeCodeMap[143] = 144;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_144;
            ShapeSwitchMap2.shapeCodeMap[144] = 145;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_145;
            ShapeSwitchMap2.shapeCodeMap[145] = 146;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_146;
            ShapeSwitchMap2.shapeCodeMap[146] = 147;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_147;
            ShapeSwitchMap2.shapeCodeMap[147] = 148;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_148;
            ShapeSwitchMap2.shapeCodeMap[148] = 149;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_149;
            ShapeSwitchMap2.shapeCodeMap[149] = 150;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_150;
            ShapeSwitchMap2.shapeCodeMap[150] = 151;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_151;
            ShapeSwitchMap2.shapeCodeMap[151] = 152;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_152;
            ShapeSwitchMap2.shapeCodeMap[152] = 153;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_153;
            ShapeSwitchMap2.shapeCodeMap[153] = 154;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_154;
            ShapeSwitchMap2.shapeCodeMap[154] = 155;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_155;
            ShapeSwitchMap2.shapeCodeMap[155] = 156;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_156;
            ShapeSwitchMap2.shapeCodeMap[156] = 157;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_157;
            ShapeSwitchMap2.shapeCodeMap[157] = 158;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_158;
            ShapeSwitchMap2.shapeCodeMap[158] = 159;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_159;
            ShapeSwitchMap2.shapeCodeMap[159] = 160;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 160 receives 161. Slots from index 197 upward, if ShapeCodes.values() is longer
        // than 197, never receive a store and keep 0.
        try {
            int code = ShapeCodes.CODE_160;
            ShapeSwitchMap2.shapeCodeMap[160] = 161;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_161;
            ShapeSwitchMap2.shapeCodeMap[161] = 162;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_162;
            ShapeSwitchMap2.shapeCodeMap[162] = 163;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_163;
            ShapeSwitchMap2.shapeCodeMap[163] = 164;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_164;
            ShapeSwitchMap2.shapeCodeMap[164] = 165;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_165;
            ShapeSwitchMap2.shapeCodeMap[165] = 166;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_166;
            ShapeSwitchMap2.shapeCodeMap[166] = 167;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_167;
            ShapeSwitchMap2.shapeCodeMap[167] = 168;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_168;
            ShapeSwitchMap2.shapeCodeMap[168] = 169;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_169;
            ShapeSwitchMap2.shapeCodeMap[169] = 170;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_170;
            ShapeSwitchMap2.shapeCodeMap[170] = 171;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_171;
            ShapeSwitchMap2.shapeCodeMap[171] = 172;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_172;
            ShapeSwitchMap2.shapeCodeMap[172] = 173;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_173;
            ShapeSwitchMap2.shapeCodeMap[173] = 174;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_174;
            ShapeSwitchMap2.shapeCodeMap[174] = 175;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_175;
            ShapeSwitchMap2.shapeCodeMap[175] = 176;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_176;
            ShapeSwitchMap2.shapeCodeMap[176] = 177;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_177;
            ShapeSwitchMap2.shapeCodeMap[177] = 178;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_178;
            ShapeSwitchMap2.shapeCodeMap[178] = 179;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_179;
            ShapeSwitchMap2.shapeCodeMap[179] = 180;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 180 receives 181, leaving sixteen more blocks up to index 196.
        try {
            int code = ShapeCodes.CODE_180;
            ShapeSwitchMap2.shapeCodeMap[180] = 181;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_181;
            ShapeSwitchMap2.shapeCodeMap[181] = 182;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_182;
            ShapeSwitchMap2.shapeCodeMap[182] = 183;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_183;
            ShapeSwitchMap2.shapeCodeMap[183] = 184;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_184;
            ShapeSwitchMap2.shapeCodeMap[184] = 185;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_185;
            ShapeSwitchMap2.shapeCodeMap[185] = 186;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_186;
            ShapeSwitchMap2.shapeCodeMap[186] = 187;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_187;
            ShapeSwitchMap2.shapeCodeMap[187] = 188;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_188;
            ShapeSwitchMap2.shapeCodeMap[188] = 189;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_189;
            ShapeSwitchMap2.shapeCodeMap[189] = 190;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_190;
            ShapeSwitchMap2.shapeCodeMap[190] = 191;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_191;
            ShapeSwitchMap2.shapeCodeMap[191] = 192;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_192;
            ShapeSwitchMap2.shapeCodeMap[192] = 193;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_193;
            ShapeSwitchMap2.shapeCodeMap[193] = 194;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_194;
            ShapeSwitchMap2.shapeCodeMap[194] = 195;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            int code = ShapeCodes.CODE_195;
            ShapeSwitchMap2.shapeCodeMap[195] = 196;
        }
        catch (NoSuchFieldError ignored) {}
        // Slot 196 receives 197, the highest index written. That sets the minimum length of 197
        // for ShapeCodes.values() noted at the allocation.
        try {
            int code = ShapeCodes.CODE_196;
            ShapeSwitchMap2.shapeCodeMap[196] = 197;
        }
        catch (NoSuchFieldError ignored) {}
        // Allocated last, after shapeCodeMap is filled; as a blank final, this is its single
        // assignment. If any earlier step threw something other than NoSuchFieldError, this line
        // would never run and the class would stay uninitialized, so later uses of ShapeSwitchMap2
        // would fail with NoClassDefFoundError.
        connectorTypeMap = new int[ConnectorType.values().length];
        try {
            // _ct_straight's slot receives 1. As with shapeTypeMap, ordinals keep every index in
            // range, and distinct constants never share a slot.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_straight.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // _ct_unknown receives the ordinary case number 2, not 0. That keeps it distinct from
            // a ConnectorType constant with no block here, whose slot reads 0.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_unknown.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_connector_1.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // _ct_curved_2 receives 4 and _ct_curved, stored next, receives 5, so the numbers
            // follow block order, not the suffixes in the names.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_curved_2.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_curved.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // _ct_curved_3 receives 6, continuing after _ct_curved's 5, and _ct_curved_4 and
            // _ct_curved_5 follow with 7 and 8.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_curved_3.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_curved_4.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_curved_5.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // _ct_bent_2 receives 9. _ct_elbow comes between it and _ct_bent_3, which is why
            // _ct_bent_3 receives 11 rather than 10.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_bent_2.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // _ct_elbow receives 10. A lookup of connectorTypeMap at its ordinal therefore yields
            // 10.
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_elbow.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_bent_3.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_bent_4.ordinal()] = 12;
        }
        catch (NoSuchFieldError ignored) {}
        // _ct_bent_5 receives 13, the highest connector case number, so the filled slots of
        // connectorTypeMap hold each of 1 to 13 exactly once.
        try {
            ShapeSwitchMap2.connectorTypeMap[ConnectorType._ct_bent_5.ordinal()] = 13;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
